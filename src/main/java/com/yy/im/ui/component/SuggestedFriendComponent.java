/*
 * Builds a horizontal strip of suggested-friend cards for the chat session view and keeps it in
 * step with two LiveData sources. The constructor inflates the view and registers one list
 * observer forever on the suggestion list. A second observer, on the Facebook friend list, reruns
 * that observer with the current suggestion value. Each run rebuilds one shared list from the
 * capped server suggestions, the Facebook friends and an optional bind guide at the front, then
 * refreshes the adapter. Clicking a guide starts a bind flow whose callback schedules a delayed
 * reload of suggestions, and onWindowDetach cancels a reload that is still pending.
 */
package com.yy.im.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.kvo.FindFriend;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYImageView;
import com.yy.base.memoryrecycle.views.YYLinearLayout;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.LanguageUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.hiyo.im.base.SuggestFriendData;
import com.yy.hiyo.login.base.stat.ZaloStat;
import com.yy.hiyo.relation.base.IRelationService;
import com.yy.im.R;
import com.yy.im.interfaces.IComponent;
import com.yy.im.model.SearchFriend;
import com.yy.im.ui.SuggestFriendsRecyclerView;
import com.yy.im.ui.adapter.SuggestFriendsAdapter;
import com.yy.im.viewmodel.ChatSessionViewModel;
import com.yy.im.viewmodel.SuggestedFriendViewModel;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.util.ArrayList;
import java.util.List;

public class SuggestedFriendComponent implements IComponent {
    private static final String TAG = "SuggestedFriendComponent";

    private View mRoot;
    private YYImageView ivClose;
    private SuggestFriendsRecyclerView rvSuggestFriend;
    /**
     * Single list object handed to the adapter on the first change. Each observer run clears and
     * refills it in place, and it is never reassigned, so later runs only need
     * notifyDataSetChanged.
     */
    private List<SuggestFriendData> mSuggestFriendsList = new ArrayList<>();
    private SuggestFriendsAdapter mSuggestFriendsAdapter;
    private Observer<List<SuggestFriendData>> mListObserver;
    private MutableLiveData<List<SuggestFriendData>> mSuggestFriends;
    private SuggestedFriendViewModel mSuggestedFriendViewModel;

    public SuggestedFriendComponent(Context context, YYLinearLayout root, final ChatSessionViewModel vm, SuggestedFriendViewModel suggestedFriendViewModel) {
        mRoot = LayoutInflater.from(context).inflate(R.layout.im_view_suggest_friends, root, false);
        mSuggestedFriendViewModel = suggestedFriendViewModel;

        mSuggestFriends = suggestedFriendViewModel.getSuggestedFriendDatas();
        // Initial visibility comes from whatever value the LiveData already holds: the strip is
        // hidden when that value is null or empty. The observer sets visibility again on every
        // change.
        mRoot.setVisibility(mSuggestFriends.getValue() != null && !mSuggestFriends.getValue().isEmpty() ? View.VISIBLE : View.GONE);
        ivClose = mRoot.findViewById(R.id.iv_close);
        rvSuggestFriend = mRoot.findViewById(R.id.rv_suggest_friends);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSuggestFriend.setLayoutManager(layoutManager);
        // The arrow icon and the recycler follow the session view model's show flag, while the
        // root itself stays visible.
        updateSuggestedFriendView(vm.getShowSuggestFriend().get());
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view model flips its show flag first, so the re-read on the next line sees
                // the new state.
                vm.onClickSuggestArrow(v);
                updateSuggestedFriendView(vm.getShowSuggestFriend().get());
            }
        });

        mListObserver = new Observer<List<SuggestFriendData>>() {
            @Override
            public void onChanged(@Nullable List<SuggestFriendData> searchFriends) {
                // The list is rebuilt from scratch on every call, whichever of the two LiveData
                // sources triggered it.
                mSuggestFriendsList.clear();
                if (null != searchFriends) {
                    // Keeps at most 10 of the server's suggestions. The Facebook friends follow
                    // them, and a guide entry may go first at index 0.
                    if (searchFriends.size() >= 10) {
                        mSuggestFriendsList.addAll(searchFriends.subList(0, 10));
                    } else {
                        mSuggestFriendsList.addAll(searchFriends);
                    }
                }
                // Facebook friends who have an account and no card yet, as cards of source 0 (Facebook).
                List<SearchFriend> fbFriends = vm.getmSuggestedFbFriends().getValue();
                if (null != fbFriends) {
                    for (SearchFriend fbFriend : fbFriends) {
                        // The check runs against the list as it grows, so a uid already among the
                        // server cards, or repeated in the Facebook list, gets only one card.
                        if (hasCard(fbFriend.getUid())) {
                            continue;
                        }
                        FindFriend friend = new FindFriend();
                        friend.setUid(fbFriend.getUid());
                        friend.setNick(fbFriend.getName());
                        friend.setAvatar(fbFriend.getAvatarUrl());
                        friend.setSex(fbFriend.getSex());
                        // Each card carries the relation looked up locally for its uid at the
                        // moment the list is rebuilt.
                        mSuggestFriendsList.add(new SuggestFriendData(friend,
                                ServiceManagerProxy.getService(IRelationService.class).getRelationLocal(friend.getUid())));
                    }
                }

                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "mSuggestFriendsList size:%s", mSuggestFriendsList.size());
                }


                // A guide is added only when at least one real card exists and the session state
                // is known. With 0 server entries and 0 Facebook entries, the strip gets no guide.
                if (!mSuggestFriendsList.isEmpty()) {
                    ChatSessionViewModel.SessionDataState sessionDataState = vm.getSessionDataState().getValue();
                    if (null != sessionDataState) {
                        FindFriend findFriend = null;

                        // Debuggable builds also take the Vietnamese path, which offers Zalo or
                        // contacts. Every other case offers Facebook or contacts.
                        if (LanguageUtils.isVietnamese() || RuntimeContext.sIsDebuggable) {
                            findFriend = handleVietnam(sessionDataState);
                        } else {
                            findFriend = handleNormal(sessionDataState);
                        }

                        if (null != findFriend) {
                            // Type 3 marks a guide card. The FindFriend's own type (9 for Zalo, 0
                            // for Facebook, 1 for contacts) selects the click action below.
                            SuggestFriendData suggestFriendData = new SuggestFriendData(3);
                            suggestFriendData.mFriend = findFriend;
                            mSuggestFriendsList.add(0, suggestFriendData);
                        }
                    }
                }


                // The first run attaches the adapter with the shared list; later runs only notify
                // it.
                if (null == mSuggestFriendsAdapter) {
                    mSuggestFriendsAdapter = new SuggestFriendsAdapter(mSuggestFriendsList);

                    rvSuggestFriend.setAdapter(mSuggestFriendsAdapter);
                } else {
                    mSuggestFriendsAdapter.notifyDataSetChanged();
                }

                // The listener is set again on each run. Only guide cards of type 3 are handled
                // here, and clicks on real friend cards fall through with no action.
                mSuggestFriendsAdapter.setOnItemClickListener((clickView, item) -> {
                    if (item.type == 3) {
                        FindFriend findFriend = item.mFriend;
                        if (null != findFriend) {
                            long type = findFriend.getType();

                            if (type == 9L) {
                                // When the view model invokes the callback, a suggestion reload is
                                // scheduled 3000 ms later instead of running at once.
                                vm.gotoBindZaloCallback(clickView, () -> {
                                    refreshSuggesFriendListRunnable();
                                });
                                //点击
                                ZaloStat.statZaloBindGuideClick();
                            } else if (type == 0L) {
                                vm.goToBindFacebook(() -> {
                                    refreshSuggesFriendListRunnable();
                                });
                                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023781")
                                        .put("function_id", "fb_guide_click"));
                            } else if (type == 1L) {
                                vm.goToBindContact(clickView, () -> {
                                    // The contacts flow also shows a success toast before
                                    // scheduling the same delayed reload.
                                    ToastUtils.showToast(context, R.string.tips_im_bind_permission_success);
                                    refreshSuggesFriendListRunnable();
                                });
                                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023781")
                                        .put("function_id", "contact_guide_click"));
                            }
                        }
                    }

                });

                //没有推荐好友时不显示
                mRoot.setVisibility(searchFriends != null && !searchFriends.isEmpty() ? View.VISIBLE : View.GONE);
            }
        };

        // Both observers stay registered with observeForever. A Facebook list change reruns the
        // same observer with the current server value, so every run merges both lists.
        mSuggestFriends.observeForever(mListObserver);
        vm.getmSuggestedFbFriends().observeForever(fbFriends -> mListObserver.onChanged(mSuggestFriends.getValue()));
    }

    /** Whether the strip already has a card of the user. */
    private boolean hasCard(long uid) {
        for (SuggestFriendData data : mSuggestFriendsList) {
            if (data.mFriend != null && data.mFriend.getUid() == uid) {
                return true;
            }
        }
        return false;
    }

    private void refreshSuggesFriendListRunnable() {
        // Posting this same Runnable instance is what lets onWindowDetach remove it before it
        // runs.
        YYTaskExecutor.postToMainThread(refreshSuggesFriendListRunnable, 3000);
    }

    /**
     * Returns the Zalo guide when Zalo binding is shown and Zalo is unauthorized, otherwise the
     * contacts guide when contact permission is closed, otherwise null. Each guide built also
     * reports a show event, so every observer run that builds one reports it again.
     */
    private FindFriend handleVietnam(ChatSessionViewModel.SessionDataState sessionDataState) {
        FindFriend findFriend = null;
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "Zalo State = " + sessionDataState.mZaloState);
        }
        if (AccountUtil.isShowZaloBind() && sessionDataState.mZaloState == ChatSessionViewModel.ZALO_UNAUTHORIZED) {
            // zalo未绑定
            findFriend = new FindFriend();
            findFriend.setType(9L);
            findFriend.setNick(ResourceUtils.getString(R.string.tips_im_suggest_virtural_zalo_friend));
            // 上报引导展示
            ZaloStat.statZaloBindGuideShow();
        } else if(sessionDataState.mContactState == ChatSessionViewModel.CONTACT_PERMISSION_CLOSED){
            // 通讯录未授权
            findFriend = new FindFriend();
            findFriend.setType(1L);
            findFriend.setNick(ResourceUtils.getString(R.string.tips_im_suggest_virtural_contact_friend));

            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023781")
                    .put("function_id", "contact_guide_show"));
        }

        return findFriend;
    }

    /**
     * Mirrors handleVietnam with Facebook in place of Zalo: an unbound Facebook account is checked
     * first, then closed contact permission, and the method returns null when neither applies.
     */
    private FindFriend handleNormal(ChatSessionViewModel.SessionDataState sessionDataState) {
        FindFriend findFriend = null;
        if (sessionDataState.mFbState == ChatSessionViewModel.FB_UNBIND) {
            findFriend = new FindFriend();
            findFriend.setType(0L);
            findFriend.setNick(ResourceUtils.getString(R.string.tips_im_suggest_virtural_fb_friend));

            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023781")
                    .put("function_id", "fb_guide_show"));
        } else if (sessionDataState.mContactState == ChatSessionViewModel.CONTACT_PERMISSION_CLOSED) {
            findFriend = new FindFriend();
            findFriend.setType(1L);
            findFriend.setNick(ResourceUtils.getString(R.string.tips_im_suggest_virtural_contact_friend));

            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023781")
                    .put("function_id", "contact_guide_show"));
        }

        return findFriend;
    }

    @Override
    public void onWindowAttach() {

    }

    @Override
    public void onWindowDetach() {
        //移除未执行的刷新任务
        YYTaskExecutor.removeRunnableFromMainThread(refreshSuggesFriendListRunnable);
    }

    @Override
    public View getRoot() {
        return mRoot;
    }

    private void updateSuggestedFriendView(boolean showSuggestedFriends) {
        // The arrow points up while the cards are shown and down while they are collapsed.
        ivClose.setImageResource(showSuggestedFriends ? R.drawable.icon_arrow_up : R.drawable.icon_arrow_down);
        rvSuggestFriend.setVisibility(showSuggestedFriends ? View.VISIBLE : View.GONE);
    }


    /**
     * Created as a field initializer, so it already exists when the constructor body wires the
     * click callbacks that post it. It checks the view model for null before asking it to reload
     * the suggestion list.
     */
    private Runnable refreshSuggesFriendListRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != mSuggestedFriendViewModel) {
                mSuggestedFriendViewModel.handleSuggestFriendList();
            }
        }
    };

}
