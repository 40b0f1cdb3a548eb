/*
 * Keeps a text button in step with the relation between the current user and one bound user, and
 * sends a follow request on a click. bindFollowStatus looks up the cached RelationInfo from
 * IRelationService and binds this view to it through KVO. onRelationChanged then sets the label
 * and passes the new and previous relation to the status listener, while onEPathChanged passes the
 * follow path on. The EPath value stored at binding time is the one a click sends, and a bound
 * RelationInfo stays observed until removeBinding or a bind to another user.
 */
package com.yy.hiyo.relation.base.follow.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.yy.appbase.R;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.event.kvo.Kvo;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.hiyo.relation.base.IRelationService;
import com.yy.hiyo.relation.base.data.Relation;
import com.yy.hiyo.relation.base.data.RelationInfo;

import net.ihago.room.srv.follow.EPath;

/**
 * The follow button of a user: shows "Follow", "Following" or "Friends" for the bound user and
 * follows them on a click, unless an interceptor takes the click. It follows the relation live
 * through KVO until removeBinding.
 */
public class FollowView extends YYTextView {
    /**
     * The RelationInfo observed through KVO; null when nothing is bound, which makes clicks do
     * nothing.
     */
    private RelationInfo mRelationInfo;
    /**
     * Relation last shown, handed to the status listener as the old value; it is cleared with the
     * binding, so the first event after a new bind reports null as the old value.
     */
    private Relation mShownRelation;
    /**
     * Follow path sent with a click, PATH_OTHER until a bind passes another value;
     * bindFollowStatus(uid) keeps whatever value is current.
     */
    private int mEPath = EPath.PATH_OTHER.getValue();
    private IFollowClickInterceptor mClickInterceptor;
    private IFollowStatusListener mStatusListener;
    private IFollowPathListener mPathListener;

    public FollowView(Context context) {
        this(context, null);
    }

    public FollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.relation_follow);
        setOnClickListener(v -> onFollowClick());
    }

    public void setBoldStyle() {
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setClickInterceptor(IFollowClickInterceptor interceptor) {
        mClickInterceptor = interceptor;
    }

    public void setFollowStatusListener(IFollowStatusListener listener) {
        mStatusListener = listener;
    }

    public void setFollowEPathListener(IFollowPathListener listener) {
        mPathListener = listener;
    }

    public void bindFollowStatus(long uid) {
        bindFollowStatus(uid, mEPath);
    }

    /** Shows the relation with uid; a click follows with the given EPath value. */
    public void bindFollowStatus(long uid, int ePath) {
        mEPath = ePath;
        IRelationService service = ServiceManagerProxy.getService(IRelationService.class);
        RelationInfo info = service == null ? null : service.getRelationLocal(uid);
        // Binding the same RelationInfo again is skipped so the observer is not registered twice,
        // but the new ePath still applies; with no service the info is null, and a view with
        // nothing bound stays as it is.
        if (info == mRelationInfo) {
            return;
        }
        // Unbinds the previous user first so events from their RelationInfo stop reaching this
        // view.
        removeBinding();
        mRelationInfo = info;
        Kvo.autoBindingTo(info, this);
    }

    /** Stops following the bound user's relation. */
    public void removeBinding() {
        if (mRelationInfo != null) {
            Kvo.autoUnbindingFrom(mRelationInfo, this);
            mRelationInfo = null;
            mShownRelation = null;
        }
    }

    @KvoMethodAnnotation(name = "relation", sourceClass = RelationInfo.class, thread = 1)
    public void onRelationChanged(KvoEventIntent intent) {
        RelationInfo info = (RelationInfo) intent.source();
        // Drops events from a RelationInfo this view no longer shows, such as one that arrives
        // after a rebind.
        if (info != mRelationInfo) {
            return;
        }
        Relation old = mShownRelation;
        mShownRelation = info.getRelation();
        // Checked in order: friend first, then following, otherwise Follow.
        setText(info.isFriend() ? R.string.relation_friends
                : info.isFollow() ? R.string.relation_following : R.string.relation_follow);
        if (mStatusListener != null) {
            mStatusListener.updateFollowStatus(info, old);
        }
    }

    @KvoMethodAnnotation(name = "ePath", sourceClass = RelationInfo.class, thread = 1)
    public void onEPathChanged(KvoEventIntent intent) {
        if (intent.source() == mRelationInfo && mPathListener != null) {
            mPathListener.updateFollowEPath(mRelationInfo.getEPath());
        }
    }

    private void onFollowClick() {
        RelationInfo info = mRelationInfo;
        if (info == null || (mClickInterceptor != null && mClickInterceptor.interceptor(info))) {
            return;
        }
        IRelationService service = ServiceManagerProxy.getService(IRelationService.class);
        // A click while already following sends nothing, so unfollowing is never done from this
        // button.
        if (service != null && !info.isFollow()) {
            service.requestFollow(info, mEPath);
        }
    }
}
