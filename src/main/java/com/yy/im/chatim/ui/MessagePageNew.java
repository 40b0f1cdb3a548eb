package com.yy.im.chatim.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.service.IHomePlanService;
import com.yy.appbase.service.IUserAgeLevelService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.hiyo.im.Utils;
import com.yy.im.R;
import com.yy.im.chatim.IMContext;
import com.yy.im.module.room.InputLayout;
import com.yy.im.module.room.game.ImGameBar;
import com.yy.im.module.room.post.PostQuoteView;
import com.yy.im.module.room.refactor.viewmodel.ImGiftVM;

/**
 * The content of the chat window: title bar, message list with the bars over it (follow prompt,
 * room badge, post quote, Hi button, gift button) and the input bar. Each part is handed to its
 * view model; the view models that act on their own (game invites, pushed invites, guides) start
 * here too. Opened from a PK game's result page, the page also hosts the game bar (ImGameBar).
 */
@SuppressLint("ViewConstructor")
public class MessagePageNew extends FrameLayout {
    public MessagePageNew(IMContext context) {
        super(context.getContext());
        inflate(getContext(), R.layout.layout_im_message_page, this);
        context.getImTopBarVM().initView(findViewById(R.id.im_title));
        context.getImPublicScreenVM().initView(findViewById(R.id.rv_chat));
        context.getEmptyViewVM().initView(findViewById(R.id.v_empty_click));
        InputLayout inputLayout = findViewById(R.id.input_layout);
        context.getImInputVm().initView(inputLayout);
        context.getImBottomVM().checkFaceRedPoint();
        // The emoticon panel is built on the first tap of the face button, so that while the
        // sticker tab is new (the red dot), it opens there.
        View face = inputLayout.findViewById(R.id.iv_face);
        face.setOnClickListener(v -> {
            face.setOnClickListener(inputLayout);
            inputLayout.initEmoticonPanel();
            inputLayout.onClick(v);
        });
        context.getImSubscribeVM().initView(findViewById(R.id.subscribe_view));
        context.getInChatRoomVM().initView(findViewById(R.id.in_chat_room_holder));
        PostQuoteView postQuote = findViewById(R.id.post_quote_view);
        context.getPostVM().initView(postQuote, findViewById(R.id.iv_hi_guide));
        postQuote.setOnCloseListener(v -> context.getPostVM().clearPostQuote());
        inflate(getContext(), R.layout.layout_im_gift_entry, (ViewGroup) findViewById(R.id.rv_chat).getParent());
        context.getViewModel(ImGiftVM.class).initView(findViewById(R.id.tv_im_gift), this);
        long targetUid = context.getMMsgBundle().getMTargetUid();
        // the input bar's minor check reads these without waiting
        ServiceManagerProxy.getService(IHomePlanService.class);
        ServiceManagerProxy.getService(IUserAgeLevelService.class).getAgeLevel(targetUid);
        context.getImPublicScreenVM().restoreDraft(Utils.getSessionId(AccountUtil.getUid(), targetUid), inputLayout);
        // These act without a view: profiles, invites, pushed invites, guides, match reports.
        context.getImUserInfoVM();
        context.getGameVM();
        context.getCanGoOtherPageVM();
        context.getPushVM();
        context.getImGuideVM();
        context.getWemeetVM();
        if (context.getMMsgBundle().isFromPKGameResultPage()) {
            ImGameBar.host(context, this);
        }
    }
}
