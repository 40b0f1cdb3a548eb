package com.yy.im.module.room.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.im.R;
import com.yy.im.chatim.IMContext;
import com.yy.im.chatim.data.MsgBundle;
import com.yy.im.ui.widget.MessageGameLayout;

/**
 * The chat page's game bar when the chat opens from a PK game's result page: the IM games over the
 * input bar, the played (or new) ones first as focus cards, and a drawer with every IM game that
 * wraps the page. A picked game is invited as the input bar's game panel invites it; the chat's
 * invites also show as the bar's cards (IMGameVM hands them on), whose buttons answer as the chat
 * rows' buttons do.
 */
public final class ImGameBar {
    private ImGameBar() {
    }

    /** Hosts the bar in the page, whose only child is the chat column holding the input bar. */
    public static void host(IMContext context, FrameLayout page) {
        View column = page.getChildAt(0);
        page.removeView(column);
        View.inflate(page.getContext(), R.layout.im_message_game_drawer, page);
        DrawerLayout drawer = page.findViewById(R.id.im_game_drawer);
        drawer.addView(column, 0, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        View bar = View.inflate(page.getContext(), R.layout.im_message_game_bar, null);
        View input = column.findViewById(R.id.input_layout);
        ((ViewGroup) column).addView(bar, ((ViewGroup) column).indexOfChild(input),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        MsgBundle bundle = context.getMMsgBundle();
        MessageGameLayout games = bar.findViewById(R.id.im_game_bar);
        games.setGameInviteLayout(bar.findViewById(R.id.im_game_bar_invites),
                bar.findViewById(R.id.im_game_bar_invites_box));
        games.initNewGameListLayout(page, page.findViewById(R.id.im_game_drawer_list), drawer,
                page.findViewById(R.id.im_game_drawer_side), bar.findViewById(R.id.im_game_bar_shadow),
                bar.findViewById(R.id.im_game_bar_more), bar.findViewById(R.id.im_game_bar_space),
                ServiceManagerProxy.getServiceManager(), true, bundle.isGameWn(), bundle.getMTargetUid());
        games.setGameOperateListener(new MessageGameLayout.IGameOperateListener() {
            @Override
            public void sendGameInvite(GameInfo gameInfo, int rowId, int columnId, int source, boolean isFocus) {
                context.getImInputVm().sendGameInvite(gameInfo, rowId, columnId, source, isFocus);
            }

            @Override
            public void inviteOperate(int state, boolean bUrl, GameInfo gameInfo, String pkId, boolean isUrl) {
                context.getGameVM().inviteOperate(state, false, gameInfo, pkId);
            }

            @Override
            public void cancelInvite() {
                context.getGameVM().stopAllGameInvite();
            }
        });
        context.getGameVM().setGameBar(games);
        games.setClickToGetGameListListener(() -> load(games, bundle));
        load(games, bundle);
    }

    private static void load(MessageGameLayout games, MsgBundle bundle) {
        IGameInfoService service = ServiceManagerProxy.getService(IGameInfoService.class);
        // each list a copy of its own: the bar reorders its list to put the focus cards first
        games.setGameList(service.getIMGameInfoList(), bundle.getGameIdFromGameResultPage());
        games.setDrawerGameList(service.getIMGameInfoList());
    }
}
