/*
 * Opens a profile window for a uid, reached either by a message or by a notification. Both carry a
 * ProfileReportBean, and only its uid is used. open builds and pushes a window with a title bar,
 * an avatar and a name view, then asks the user info service for the user. A user returned at once
 * fills the views, and the callback fills them when its list arrives. Errors leave the views
 * blank.
 */
package com.yy.hiyo.user;

import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.appbase.core.DefaultController;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.service.IUserInfoService;
import com.yy.appbase.service.callback.OnProfileListCallback;
import com.yy.appbase.ui.utils.AvatarUtils;
import com.yy.appbase.ui.widget.bar.SimpleTitleBar;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.utils.ResourceUtils;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.Environment;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationDef;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.hiyo.user.base.profilesource.ProfileReportBean;
import com.yy.im.R;

import java.util.List;

import okhttp3.Call;

/**
 * The user module's profile page (MSG_OPEN_PROFILE_NEW_WINDOW, or the notification
 * OPEN_USER_NEW_PROFILE, with a ProfileReportBean): a window with the user's avatar and name from
 * the user info service; back closes it.
 */
public class ProfileController extends DefaultController {
    public ProfileController(Environment env) {
        super(env);
    }

    @Override
    public void handleMessage(Message msg) {
        // The instanceof check also rejects a null obj, so a bad message opens nothing.
        if (msg.what == BaseMsgDef.MSG_OPEN_PROFILE_NEW_WINDOW && msg.obj instanceof ProfileReportBean) {
            open(((ProfileReportBean) msg.obj).getUid());
        }
    }

    @Override
    public void notify(Notification notification) {
        if (notification.id == NotificationDef.OPEN_USER_NEW_PROFILE && notification.extObj instanceof ProfileReportBean) {
            open(((ProfileReportBean) notification.extObj).getUid());
        }
    }

    private void open(long uid) {
        // A new window is built on every call, so two opens push two profile windows.
        DefaultWindow window = new DefaultWindow(mContext, this, "Profile");
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        SimpleTitleBar titleBar = new SimpleTitleBar(mContext);
        titleBar.setLeftTitle(ResourceUtils.getString(R.string.profile_title));
        // Pops this exact window, captured by the lambda.
        titleBar.setLeftBtn(R.drawable.icon_nav_back, v -> mWindowMgr.popWindow(true, window));
        content.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ResourceUtils.getDimen(R.dimen.chatsession_title_bar)));
        ImageView avatar = new ImageView(mContext);
        TextView name = new TextView(mContext);
        int size = ResourceUtils.getDimen(R.dimen.im_root_avatar_size);
        content.addView(avatar, new LinearLayout.LayoutParams(size, size));
        content.addView(name);
        window.getBaseLayer().addView(content);
        // Pushed before the user is requested, so the page can show blank views until data comes.
        mWindowMgr.pushWindow(window, true);
        // Either the returned bean or the callback may fill the views; when both do, the later one
        // wins.
        UserInfoBean cached = getServiceManager().getService(IUserInfoService.class).getUserInfo(uid,
                new OnProfileListCallback() {
                    @Override
                    public void onUISuccess(List<UserInfoBean> list) {
                        // An empty result leaves the views as they are.
                        if (!list.isEmpty()) {
                            show(list.get(0), avatar, name);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponseError(int id, String message, String response) {
                    }
                });
        if (cached != null) {
            show(cached, avatar, name);
        }
    }

    /**
     * Passes the image loader a default avatar picked by the user's sex along with the avatar url.
     */
    private static void show(UserInfoBean user, ImageView avatar, TextView name) {
        name.setText(user.getNick());
        ImageLoader.loadImage(avatar, user.getAvatar(), AvatarUtils.getDefaultAvatar(user.getSex()));
    }
}
