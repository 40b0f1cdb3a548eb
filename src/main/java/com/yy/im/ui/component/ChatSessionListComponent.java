/*
 * Binds a live list of chat sessions to a ListView inside a SessionListLayout and turns row taps
 * and long presses into actions. The constructor wires the adapter and item listeners and starts
 * observing the session LiveData. onSessions either hands each new list to the adapter or parks it
 * in mWaitingList while mPageHidden is set, and onPageState passes the parked list on once the
 * page is shown again. onWindowAttach and onWindowDetach add and remove the same session observer,
 * so lists are not received while detached.
 */
package com.yy.im.ui.component;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.ImModule;
import com.yy.base.utils.ResourceUtils;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.ui.dialog.frame.DialogLinkManager;
import com.yy.framework.core.ui.dialog.popmenu.ButtonItem;
import com.yy.im.R;
import com.yy.im.interfaces.IComponent;
import com.yy.im.interfaces.OnItemDataClickListener;
import com.yy.im.interfaces.OnItemDataLongClickListener;
import com.yy.im.model.ChatSession;
import com.yy.im.model.UserChatSession;
import com.yy.im.model.WhoHasSeenMeSession;
import com.yy.im.report.ChatSessionEventReporter;
import com.yy.im.ui.adapter.ChatSessionListAdapter;
import com.yy.im.ui.widget.SessionListLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of session rows fed by a live list of sessions. A tap is first told to the click listener,
 * then handled: by the row's presenter when it has one, else a chat row opens the chat
 * (IM_ROOM_SHOW) and marks it read, and the who-has-seen-me row opens its list. A long press is
 * told to the long-click listener, then the row's presenter shows its menu, or the list offers
 * "ignore unread" (when unread) and "delete". While the page is hidden (setPageCallback) new
 * lists wait and are shown when it shows again.
 */
public class ChatSessionListComponent implements IComponent {
    /** im_page_source of a chat opened from a session list. */
    public static final int IM_PAGE_SOURCE_SESSION_LIST = 1;

    private final SessionListLayout mRoot;
    private final ChatSessionListAdapter mAdapter;
    private final MutableLiveData<List<ChatSession>> mSessions;
    private final OnItemDataClickListener<ChatSession> mClickListener;
    private final OnItemDataLongClickListener<ChatSession> mLongClickListener;
    private final int mFrom;
    private final DialogLinkManager mDialogLinkManager;
    /**
     * True only after the page callback last reported FALSE; a null report counts as shown.
     */
    private boolean mPageHidden;
    /**
     * Holds only the newest list that arrived while hidden: each later one replaces it, and it is
     * cleared once it reaches the adapter.
     */
    private List<ChatSession> mWaitingList;

    /**
     * Kept as fields so that removeObserver and a later observeForever get the very same
     * instances; a fresh method reference each time would not match the one registered.
     */
    private final Observer<List<ChatSession>> mSessionsObserver = this::onSessions;
    private final Observer<Boolean> mPageObserver = this::onPageState;

    /**
     * root and baseLayer are the page's views; the list builds its own. uiMapper: session type to
     * row layout (the rows shown); from: the list, handed to the presenters (1: the Messages tab).
     */
    public ChatSessionListComponent(Context context, ViewGroup root, OnItemDataClickListener<ChatSession> clickListener,
                                    MutableLiveData<List<ChatSession>> sessions,
                                    OnItemDataLongClickListener<ChatSession> longClickListener,
                                    SparseIntArray uiMapper, int from, ViewGroup baseLayer) {
        mClickListener = clickListener;
        mLongClickListener = longClickListener;
        mSessions = sessions;
        mFrom = from;
        mDialogLinkManager = new DialogLinkManager(context);
        mRoot = new SessionListLayout(context);
        mAdapter = new ChatSessionListAdapter(uiMapper);
        ListView listView = mRoot.getRefreshableView();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Object item = parent.getItemAtPosition(position);
            if (item instanceof ChatSession) {
                // ListView positions include header rows, so the header count is subtracted: with
                // one header, a tap at position 3 reaches onClick as row 2. Items that are not a
                // ChatSession, such as headers, are ignored.
                onClick(view, (ChatSession) item, position - listView.getHeaderViewsCount());
            }
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            Object item = parent.getItemAtPosition(position);
            // Returning false leaves a press on a non-session item unconsumed; returning true
            // below consumes the press, so no item click follows the long press.
            if (!(item instanceof ChatSession)) {
                return false;
            }
            onLongClick(view, (ChatSession) item, position - listView.getHeaderViewsCount());
            return true;
        });
        // Observing starts here as well as in onWindowAttach; LiveData treats a second
        // observeForever with the same observer as a no-op, so an attach right after construction
        // still leaves one registration.
        mSessions.observeForever(mSessionsObserver);
    }

    private void onSessions(List<ChatSession> sessions) {
        if (mPageHidden) {
            mWaitingList = sessions;
        } else {
            mAdapter.setData(sessions);
        }
    }

    private void onPageState(Boolean shown) {
        // Only an explicit FALSE hides the page; TRUE and null both count as shown.
        mPageHidden = Boolean.FALSE.equals(shown);
        // Clearing the waiting list after the flush means each parked list reaches the adapter
        // only once.
        if (!mPageHidden && mWaitingList != null) {
            mAdapter.setData(mWaitingList);
            mWaitingList = null;
        }
    }

    public SessionListLayout getPullToRefreshListView() {
        return mRoot;
    }

    private void onClick(View view, ChatSession session, int position) {
        // The external listener runs first for every session type, including sessions that have a
        // presenter.
        if (mClickListener != null) {
            mClickListener.onClickItem(view, session, position);
        }
        // A presenter takes over completely, and gets mFrom. The built-in chat and who-has-seen-me
        // handling below applies only to sessions without one.
        if (session.getPresenter() != null) {
            session.getPresenter().handleClickItem(session, view, position, mFrom);
        } else if (session instanceof UserChatSession) {
            openChat(session);
        } else if (session instanceof WhoHasSeenMeSession) {
            MsgDispatcher.getInstance().sendMessage(BaseMsgDef.OPEN_WHO_HAS_SEEN_ME_LIST);
        }
    }

    private void openChat(ChatSession session) {
        ImModule imModule = KvoModuleManager.getModule(ImModule.class);
        // When the module lookup returns null, the session is not updated, but the chat still
        // opens.
        if (imModule != null) {
            imModule.updateSession(session.getSessionId());
        }
        Message msg = Message.obtain();
        msg.what = BaseMsgDef.IM_ROOM_SHOW;
        Bundle bundle = new Bundle();
        // The target uid and IM_PAGE_SOURCE_SESSION_LIST go in the message's data bundle under the
        // keys target_uid and im_page_source.
        bundle.putLong("target_uid", session.getUid());
        bundle.putInt("im_page_source", IM_PAGE_SOURCE_SESSION_LIST);
        msg.setData(bundle);
        MsgDispatcher.getInstance().sendMessageSync(msg);
    }

    private void onLongClick(View view, ChatSession session, int position) {
        if (mLongClickListener != null) {
            mLongClickListener.onLongClickItem(view, session, position);
        }
        if (session.getPresenter() != null) {
            session.getPresenter().handleLongClickItem(session, view, position, mFrom);
            return;
        }
        // Menu order: "ignore unread" first, only when the session has unread messages, then
        // "delete", which is always offered. Each action reports the press (code 2 for ignore, 1
        // for delete) before calling the module; if the module is missing, the action only
        // reports.
        List<ButtonItem> buttons = new ArrayList<>();
        if (session.getUnReadCounts() > 0) {
            buttons.add(new ButtonItem(ResourceUtils.getString(R.string.button_ignore_unread), () -> {
                ChatSessionEventReporter.INSTANCE.reportLongPressClick(session, "2");
                ImModule imModule = KvoModuleManager.getModule(ImModule.class);
                if (imModule != null) {
                    imModule.updateSession(session.getSessionId());
                }
            }));
        }
        buttons.add(new ButtonItem(ResourceUtils.getString(R.string.button_delete), () -> {
            ChatSessionEventReporter.INSTANCE.reportLongPressClick(session, "1");
            ImModule imModule = KvoModuleManager.getModule(ImModule.class);
            if (imModule != null) {
                imModule.deleteSession(session.getSessionId());
            }
        }));
        mDialogLinkManager.showCommonPopupDialog(buttons, true, true);
    }

    @Override
    public View getRoot() {
        return mRoot;
    }

    @Override
    public void onWindowAttach() {
        // Re-registers after a detach. LiveData redelivers its current value to a re-added
        // observer, so the adapter catches up on lists missed while detached.
        mSessions.observeForever(mSessionsObserver);
    }

    @Override
    public void onWindowDetach() {
        mSessions.removeObserver(mSessionsObserver);
    }

    @Override
    public void setPageCallback(MutableLiveData<Boolean> pageState) {
        // LiveData delivers the current page state at once if one is set, so a page that is
        // already hidden starts parking lists immediately.
        pageState.observeForever(mPageObserver);
    }
}
