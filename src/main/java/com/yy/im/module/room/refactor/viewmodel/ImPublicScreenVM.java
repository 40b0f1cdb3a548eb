package com.yy.im.module.room.refactor.viewmodel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.SharedPreferencesUtils;
import com.yy.base.utils.StringUtils;
import com.yy.im.chatim.IMViewModel;
import com.yy.im.module.room.ImMsgListAdapter;
import com.yy.im.module.room.callback.IMessageDraftCallback;
import com.yy.im.module.room.utils.ChatMessageDataGenerator;

/** The message list of the chat (the "public screen"), and the chat's draft. */
public class ImPublicScreenVM extends IMViewModel implements ImMsgVM.IMsgListObserver {
    private static final String DRAFT_PREF = "im_draft";
    private RecyclerView mListView;
    private ImMsgListAdapter mAdapter;

    public void initView(RecyclerView listView) {
        mListView = listView;
        LinearLayoutManager layoutManager = new LinearLayoutManager(listView.getContext());
        layoutManager.setStackFromEnd(true);
        listView.setLayoutManager(layoutManager);
        ImMsgVM msgVM = getMvpContext().getImMsgVm();
        mAdapter = new ImMsgListAdapter(getMvpContext(), msgVM.getMsgList());
        listView.setAdapter(mAdapter);
        msgVM.setMsgListObserver(this);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onMsgListChanged(boolean scrollToEnd) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.notifyDataSetChanged();
        if (scrollToEnd) {
            scrollChatRecyclerViewToBottom(false);
        }
    }

    /** Adds a grey local line (such as "you followed X") and keeps it with the chat. */
    public void sendLocalMsgSuccess(String text) {
        getMvpContext().getImMsgVm().addChatMsgHistory(ChatMessageDataGenerator.generateLocalSystemData(text, mTargetUid));
    }

    /** Moves the list down (in dp) to make room for a bar above it. */
    public void updateTopMarge(float topDp) {
        if (mListView != null && mListView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mListView.getLayoutParams();
            lp.topMargin = ResolutionUtils.dip2Px(topDp);
            mListView.setLayoutParams(lp);
        }
    }

    public void scrollChatRecyclerViewToBottom(boolean smooth) {
        if (mListView == null || mAdapter == null || mAdapter.getItemCount() == 0) {
            return;
        }
        int last = mAdapter.getItemCount() - 1;
        if (smooth) {
            mListView.smoothScrollToPosition(last);
        } else {
            mListView.scrollToPosition(last);
        }
    }

    private SharedPreferences drafts() {
        return SharedPreferencesUtils.getSharedPreferences(mContext, DRAFT_PREF, Context.MODE_PRIVATE);
    }

    /** Keeps the unsent text of the chat sessionId; an empty text drops the draft. */
    public void saveDraft(String sessionId, String content) {
        if (StringUtils.isEmpty(content)) {
            drafts().edit().remove(sessionId).apply();
        } else {
            drafts().edit().putString(sessionId, content).apply();
        }
    }

    /** Hands the draft of sessionId, if any, to the callback. */
    public void restoreDraft(String sessionId, IMessageDraftCallback callback) {
        String draft = drafts().getString(sessionId, "");
        if (!StringUtils.isEmpty(draft)) {
            callback.onGetDraftSuccess(draft);
        }
    }
}
