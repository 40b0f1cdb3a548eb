/*
 * Opens a post page on OPEN_POST_DETAIL. It builds a window with a title bar, a content text and a
 * likes text, and pushes it at once. It then asks the server for the post and fills both texts
 * from the reply. The controller is the window's UICallBacks, and the title bar's back button pops
 * this exact window.
 */
package com.yy.hiyo.bbs;

import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.appbase.AppbaseMsgDef;
import com.yy.appbase.core.DefaultController;
import com.yy.appbase.ui.widget.bar.SimpleTitleBar;
import com.yy.base.logger.MLog;
import com.yy.base.utils.ResourceUtils;
import com.yy.framework.core.Environment;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.IProtoCallback;
import com.yy.im.R;

import net.ihago.bbs.srv.mgr.GetPostInfoReq;
import net.ihago.bbs.srv.mgr.GetPostInfoRes;

/**
 * The post module's post page (OPEN_POST_DETAIL, post id "bbs_post_detail_postid" in the data):
 * a window with the post's text and its number of likes from the server
 * ("net.ihago.bbs.srv.mgr/GetPostInfo"); back closes it.
 */
public class PostDetailController extends DefaultController {
    private static final String TAG = "PostDetail";

    public PostDetailController(Environment env) {
        super(env);
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message id is ignored.
        if (msg.what != AppbaseMsgDef.BBSMsgDef.OPEN_POST_DETAIL) {
            return;
        }
        // A missing post id becomes the empty string, which is still sent in the request.
        String postId = msg.getData().getString("bbs_post_detail_postid", "");
        DefaultWindow window = new DefaultWindow(mContext, this, "PostDetail");
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        SimpleTitleBar titleBar = new SimpleTitleBar(mContext);
        titleBar.setLeftTitle(ResourceUtils.getString(R.string.post_detail_title));
        // This pops the window by reference rather than the top, so the button closes this page
        // even when another window lies above it.
        titleBar.setLeftBtn(R.drawable.icon_nav_back, v -> mWindowMgr.popWindow(true, window));
        content.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ResourceUtils.getDimen(R.dimen.chatsession_title_bar)));
        TextView text = new TextView(mContext);
        text.setId(R.id.tv_post_content);
        TextView likes = new TextView(mContext);
        likes.setId(R.id.tv_post_likes);
        content.addView(text);
        content.addView(likes);
        window.getBaseLayer().addView(content);
        // The window is pushed before the request is sent, so the page shows with empty texts
        // until the reply arrives.
        mWindowMgr.pushWindow(window, true);
        ProtoManager.getInstance().sendRpc(new GetPostInfoReq.Builder().post_id(postId).build(),
                new IProtoCallback<GetPostInfoRes>() {
                    @Override
                    public void onResponse(GetPostInfoRes res, long code, String message) {
                        // A nonzero code shows the post-gone text and leaves the likes text empty.
                        if (code != 0) {
                            text.setText(R.string.post_detail_gone);
                            return;
                        }
                        text.setText(res.content);
                        // The like count fills the format string's argument; for example, 12 likes
                        // puts 12 into that string.
                        likes.setText(ResourceUtils.getString(R.string.post_detail_likes, res.likes));
                    }

                    @Override
                    public boolean retryWhenTimeout(boolean canRetry) {
                        // Returning canRetry means a retry happens only when the proto layer
                        // allows one.
                        return canRetry;
                    }

                    @Override
                    public boolean retryWhenError(boolean canRetry, String reason, int code) {
                        // Errors are logged with the post id, then the same retry choice as on
                        // timeout is returned.
                        MLog.error(TAG, "post %s not loaded: %s", postId, reason);
                        return canRetry;
                    }
                });
    }
}
