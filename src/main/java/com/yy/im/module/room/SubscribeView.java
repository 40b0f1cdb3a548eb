package com.yy.im.module.room;

import android.content.Context;
import android.util.AttributeSet;

import com.yy.base.event.kvo.Kvo;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.memoryrecycle.views.YYLinearLayout;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.hiyo.relation.base.IRelationService;
import com.yy.hiyo.relation.base.data.RelationInfo;
import com.yy.hiyo.relation.base.follow.FollowerUtils;
import com.yy.im.R;
import com.yy.im.module.room.refactor.callback.ISubscribeVM;

/**
 * The follow prompt at the top of a chat: a text and a follow button. It watches the relation with
 * the chat's user and tells its view model of every change; the button follows the user.
 */
public class SubscribeView extends YYLinearLayout {
    /** The follow path of a follow made from a 1:1 chat. */
    private static final String ENTER_TYPE_IM_CHAT = "15";
    private final YYTextView mDescText;
    private ISubscribeVM mCallback;
    private RelationInfo mRelation;
    /** The text came from the who-has-seen-me guide, so its follow click is reported as such. */
    private boolean mFromWhoHasSeenMe;

    public SubscribeView(Context context) {
        this(context, null);
    }

    public SubscribeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_im_subscribe, this);
        mDescText = findViewById(R.id.tv_subscribe_desc);
        findViewById(R.id.tv_subscribe_follow).setOnClickListener(v -> onFollowClick());
        setVisibility(GONE);
    }

    public void setCallback(ISubscribeVM callback) {
        mCallback = callback;
    }

    /** Starts watching the relation with uid. */
    public void setTargetUid(long uid) {
        IRelationService service = ServiceManagerProxy.getService(IRelationService.class);
        if (service == null) {
            return;
        }
        unbind();
        mRelation = service.getRelationLocal(uid);
        Kvo.autoBindingTo(mRelation, this);
    }

    /** The window came to the front: the prompt follows the relation as it is now. */
    public void onWindowShow() {
        if (mRelation != null && mCallback != null) {
            mCallback.updateFollowLayout(mRelation);
        }
    }

    public void onDestroy() {
        unbind();
    }

    public void setSubscribeDescText(String text) {
        mDescText.setText(text);
        mFromWhoHasSeenMe = true;
    }

    public void showSubscribeLayout() {
        setVisibility(VISIBLE);
    }

    public void hideSubscribeLayout() {
        setVisibility(GONE);
    }

    @KvoMethodAnnotation(name = "relation", sourceClass = RelationInfo.class, thread = 1)
    public void onRelationChanged(KvoEventIntent intent) {
        if (intent.source() == mRelation && mCallback != null) {
            mCallback.updateFollowLayout(mRelation);
        }
    }

    private void onFollowClick() {
        IRelationService service = ServiceManagerProxy.getService(IRelationService.class);
        if (service == null || mRelation == null || mRelation.isFollow()) {
            return;
        }
        service.requestFollow(mRelation, FollowerUtils.enterType2ePath(ENTER_TYPE_IM_CHAT));
        if (mCallback != null) {
            mCallback.onFollowClick(mFromWhoHasSeenMe);
        }
    }

    private void unbind() {
        if (mRelation != null) {
            Kvo.autoUnbindingFrom(mRelation, this);
            mRelation = null;
        }
    }
}
