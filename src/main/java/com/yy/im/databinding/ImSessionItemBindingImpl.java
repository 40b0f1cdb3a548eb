/*
 * Binds one chat-session row to the views of its layout. setData swaps the observed session,
 * moving the change callback from the old session to the new one, and asks for a rebind; any later
 * property change of that session asks for another. executeBindings then reads every field of the
 * current session in one pass and writes every view. A null session leaves each local at its
 * default, so the row is cleared rather than keeping the last session's values.
 */
package com.yy.im.databinding;

import android.graphics.Typeface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Observable;

import com.yy.im.BR;
import com.yy.im.R;
import com.yy.im.model.ChatSession;

import java.util.List;

/**
 * The binding of layout im_session_item, as data binding generates it: variable data (a
 * ChatSession) is observed, and each change of it rebinds the row's title (bold or not), text,
 * time, unread badge (a number, "99+" above 99, or an empty dot for unread type 1), avatars with
 * their background and default, and the online marks.
 */
public class ImSessionItemBindingImpl extends ImSessionItemBinding {
    /**
     * Rebinds on any property of the session, whatever propertyId changed, so executeBindings
     * always rereads every field.
     */
    private final Observable.OnPropertyChangedCallback mDataChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            requestRebind();
        }
    };

    public ImSessionItemBindingImpl(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1,
                root.findViewById(R.id.div1),
                root.findViewById(R.id.game_download_view),
                root.findViewById(R.id.iv_avatar),
                root.findViewById(R.id.iv_online_state),
                root.findViewById(R.id.iv_small_icon),
                root.findViewById(R.id.tv_content),
                root.findViewById(R.id.tv_ignore),
                root.findViewById(R.id.tv_name),
                root.findViewById(R.id.tv_time),
                root.findViewById(R.id.tv_unread_counts),
                root.findViewById(R.id.v_online_state));
        // Marks every binding dirty, so the first executeBindings writes all views even before a
        // session is set.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the data variable belongs to this layout; any other id returns false so the caller
        // knows it was not taken.
        if (BR.data == variableId) {
            setData((ChatSession) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setData(@Nullable ChatSession data) {
        // The callback is taken off the old session first; otherwise a session that moved to
        // another row would still force rebinds of this one.
        if (mData != null) {
            mData.removeOnPropertyChangedCallback(mDataChanged);
        }
        mData = data;
        if (data != null) {
            data.addOnPropertyChangedCallback(mDataChanged);
        }
        // Both steps are needed: observers of the binding learn that data changed, and the views
        // are refreshed on the next frame.
        notifyPropertyChanged(BR.data);
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        ChatSession data = mData;
        CharSequence title = null;
        CharSequence subTitle = null;
        String time = null;
        boolean titleBold = false;
        int unread = 0;
        int unreadType = 0;
        int online = 0;
        List<String> avatarUrls = null;
        int avatarType = 0;
        int defaultAvatar = 0;
        int avatarBg = 0;
        // With no session every local keeps its default: texts null, badge and online marks gone,
        // background cleared, avatars given a null list.
        if (data != null) {
            title = data.getTitle();
            subTitle = data.getSubTitle();
            time = data.getTimeStr();
            titleBold = data.isTitleBold();
            unread = data.getUnReadCounts();
            unreadType = data.getUnReadType();
            online = data.getOnlineState();
            avatarUrls = data.getAvatarUrls();
            avatarType = data.getAvatarType();
            defaultAvatar = data.getDefaultAvatar();
            avatarBg = data.getBgColor();
        }
        tvName.setText(title);
        tvName.setTypeface(null, titleBold ? Typeface.BOLD : Typeface.NORMAL);
        tvContent.setText(subTitle);
        tvTime.setText(time);
        // A count of 0 hides the badge, even though its text is still set to "0" below.
        tvUnreadCounts.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // Unread type 1 shows an empty dot whatever the count; otherwise 150 shows "99+", 99 shows
        // "99" and 5 shows "5".
        tvUnreadCounts.setText(unreadType == 1 ? "" : unread > 99 ? "99+" : String.valueOf(unread));
        // A value of 0 means no background resource, so the old one is cleared, since a reused row
        // could otherwise keep the previous session's background.
        if (avatarBg != 0) {
            ivAvatar.setBackgroundResource(avatarBg);
        } else {
            ivAvatar.setBackground(null);
        }
        ivAvatar.setAvatars(avatarUrls, avatarType, defaultAvatar);
        // Only the value 1 shows the two online marks; every other state hides both.
        vOnlineState.setVisibility(online == 1 ? View.VISIBLE : View.GONE);
        ivOnlineState.setVisibility(online == 1 ? View.VISIBLE : View.GONE);
    }
}
