/*
 * Builds the add-friend guide line for an incoming chat message and turns it into an "added"
 * notice once a follow succeeds. createMessage filters the message, reports an exposure event and
 * sets a spannable on the bean: the content, an inline icon and a clickable link. Tapping the link
 * checks the network, asks the relation service to follow the uid captured in the span, and
 * reports click events. The follow callback sets the shared fields mMessageDBBean, mContent and
 * targetUid back to that span's values before onFollowResult rewrites the bean and tells the
 * listener.
 */
package com.yy.im.guide;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.yy.appbase.appsflyer.AppsFlyerEvent;
import com.yy.appbase.appsflyer.AppsFlyerHelper;
import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.base.utils.network.NetworkUtils;
import com.yy.hiyo.relation.base.IBooleanCallback;
import com.yy.hiyo.relation.base.IRelationService;
import com.yy.hiyo.relation.base.data.RelationInfo;
import com.yy.im.R;
import com.yy.im.model.ChatMessageData;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import net.ihago.room.srv.follow.EPath;

/**
 * 加好友引导Presenter
 * 逻辑 -> 先显示【对方消息内容】【（图片）】【加好友】，点击【加好友】发起关注
 * 关注成功后替换成【对方消息内容】和【已添加提示】
 */
public class FriendGuidePresenter {
    /**
     * The presenter holds one message at a time; a follow result rewrites the message whose link
     * was tapped.
     */
    private final static String TAG = "FriendGuidePresenter";

    /**
     * Message and content that onFollowResult reads; they are set by createMessage and again by
     * each follow callback, so both must describe the same message when onFollowResult runs.
     */
    private ImMessageDBBean mMessageDBBean;
    private long targetUid = 0L;
    private String mContent = "";

    /**
     * Optional receiver of the rewritten bean after a successful follow; when it is null the
     * rewrite still happens and only the notification is skipped.
     */
    private IFriendGuideClickListener mListener;

    /**
     * Called only from onFollowResult on success, with the bean whose spannable was just replaced,
     * so the implementer can redraw that message.
     */
    public interface IFriendGuideClickListener {
        void onClick(ImMessageDBBean messageBean);
    }

    public void setOnClickListener(IFriendGuideClickListener listener) {
        mListener = listener;
    }

    /**
     * Returns null when the message fails checkValid, the uid is not positive, or the local
     * relation already marks the sender as a friend. Otherwise it sets the spannable on the given
     * bean and wraps that same bean in a new ChatMessageData.
     */
    public ChatMessageData createMessage(ImMessageDBBean messageDBBean, long targetUid) {
        // This is assigned before any check, so the field changes even when null is returned.
        // onFollowResult reports the tapped link's uid, which its span sets back before the call.
        this.targetUid = targetUid;

        if(!checkValid(messageDBBean)) {
            if(MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "createMessage invalid:%s", messageDBBean);
            }
            return null;
        }

        if(targetUid <= 0) {
            if(MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "createMessage uid null");
            }
            return null;
        }

        IRelationService service = ServiceManagerProxy.getService(IRelationService.class);


        // Friendship is checked for the message sender's uid, while the link, the follow and the
        // events all use targetUid.
        RelationInfo relationInfo = service.getRelationLocal(messageDBBean.getUid());
        if(relationInfo.isFriend()) {
            if(MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "createMessage is friend:%s", messageDBBean.getUid());
            }
            return null;
        }

        // Exposure is reported only for messages that passed every filter above.
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023799").put("function_id", "add_friend_guide_receive")
                .put("act_id", String.valueOf(targetUid)));

        String content = messageDBBean.getContent();
        mMessageDBBean = messageDBBean;
        mContent = content;

        String clickContent = ResourceUtils.getString(R.string.tips_friend_guide_add);

        ClickableSpan addFriendSpan = new ClickableSpan() {
            // The span keeps the uid it was built with, so clicking an older message follows and
            // reports that uid even after the field is overwritten.
            private long mTargetUid = targetUid;

            @Override
            public void onClick(@NonNull View widget) {
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023799")
                        .put("function_id", "add_friend_guide_click")
                        .put("act_id", String.valueOf(mTargetUid)));
                // Without a network no follow is requested and no AppsFlyer event is sent; only
                // the click event above has been reported.
                if (!NetworkUtils.isNetworkAvailable(RuntimeContext.sApplicationContext)) {
                    ToastUtils.showToast(RuntimeContext.sApplicationContext, ResourceUtils.getString(R.string.send_request_failed), Toast.LENGTH_SHORT);
                    return;
                }

                IRelationService service = ServiceManagerProxy.getInstance().getService(IRelationService.class);

                // The follow uses the relation record looked up by the span's own uid, not by the
                // current value of the field.
                RelationInfo relationInfo = service.getRelationLocal(mTargetUid);


                // The result goes to onFollowResult, with the message of this span set back first,
                // so it edits the bean this span belongs to.
                service.requestFollow(relationInfo, EPath.PATH_OLD_FRIENDS.getValue(), new IBooleanCallback() {
                    @Override
                    public void onResult(boolean value) {
                        mMessageDBBean = messageDBBean;
                        mContent = content;
                        FriendGuidePresenter.this.targetUid = mTargetUid;
                        onFollowResult(value);
                    }
                });

                // This event fires as soon as the request is issued, before its result is known,
                // so it is counted whether or not the follow succeeds.
                reportImOldAddFriends();

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Applied after super so the fixed blue and the underline replace the default link
                // styling.
                setDrawState(ds);
            }
        };

        // Example: content "hi" gives "hi [image] " followed by the link text; the marker starts
        // at index 3 and covers 7 chars, and the link starts right after the second space.
        String addStr = content + " " + "[image]" + " " + clickContent;

        SpannableString ss = new SpannableString(addStr);

        int index = addStr.indexOf("[image]");
        Drawable drawable = ResourceUtils.getDrawable(R.drawable.icon_friend_guide_add);
        // The icon is drawn as a 10dp square aligned to the text baseline and replaces the marker
        // characters on screen.
        drawable.setBounds(0, 0, ResolutionUtils.dip2Px(10), ResolutionUtils.dip2Px(10));
        ImageSpan imageSpan = new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE);
        ss.setSpan(imageSpan, index, index + "[image]".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);


        index = addStr.indexOf(clickContent);
        if(index > -1 && addFriendSpan != null) {
            ss.setSpan(addFriendSpan, index, index + clickContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The span is stored on the bean itself, so when onFollowResult later rewrites this same
        // bean, the link and icon are replaced.
        messageDBBean.setSpannableString(ss);
        ChatMessageData chatMessageData = new ChatMessageData();
        chatMessageData.message = messageDBBean;
        return chatMessageData;
    }

    private void reportImOldAddFriends() {
        AppsFlyerHelper.INSTANCE.reportEvent(new AppsFlyerEvent()
                .eventId("add_friend"));
    }

    /**
     * On failure the message is left untouched and its link stays active, so the user can tap
     * again. On success the link and icon are dropped and the text becomes the content, a space
     * and the added notice, with the notice grayed.
     */
    private void onFollowResult(boolean isSuccess) {

        if(isSuccess) {
            // This is null only when no message has been built or set back yet; in that case
            // nothing is rewritten or reported.
            if(mMessageDBBean == null) {
                return;
            }

            String content = mContent;
            String addedContent = ResourceUtils.getString(R.string.tips_friend_guide_added);
            String addStr = content + " " + addedContent;

            SpannableString ss = new SpannableString(addStr);
            // Example: content "hi" puts the notice at index 3, so the gray span covers index 3 to
            // the end of the notice.
            int index = addStr.indexOf(addedContent);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
            if(index > -1) {
                ss.setSpan(foregroundColorSpan,  index, index + addedContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            mMessageDBBean.setSpannableString(ss);

            if(mListener != null) {
                mListener.onClick(mMessageDBBean);
            }

            // The success event carries targetUid, which the follow callback has just set to the
            // span's uid.
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023803").put("function_id", "1")
                    .put("ent_id", "18")
                    .put("act_uid", String.valueOf(targetUid)));
        }
    }

    /**
     * Accepts only non-null beans of message type 40 with non-empty content.
     */
    private boolean checkValid(ImMessageDBBean messageDBBean) {
        if (messageDBBean != null
                && messageDBBean.getMsgType() == 40
                && !TextUtils.isEmpty(messageDBBean.getContent())
        ) {
            return true;
        }
        return false;
    }

    /**
     * Fixed link color #42a4ff with underline, whatever the theme.
     */
    private void setDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#42a4ff"));
        ds.setUnderlineText(true);
    }
}
