package com.yy.hiyo.game.service;

import com.yy.appbase.im.GameMessageModel;
import com.yy.hiyo.game.base.IMPKAcceptReqBean;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.callback.IIMGameInviteListener;
import com.yy.hiyo.game.service.callback.IIMPKGameListener;
import com.yy.hiyo.game.service.callback.IIMTeamGameListener;
import com.yy.hiyo.game.service.callback.IIndepGameAcceptCallback;

/**
 * Game invites between chat partners: the invites cached on this device, the invite messages the
 * IM module receives, and the PK, team and independent-game invite services.
 */
public interface IGameInviteService {
    /** Hands an invite message (type 0 invite, 1 cancel, 2 reject, 3 accept) to the listeners. */
    void receiveGameInviteMsg(GameMessageModel gameMessageModel);

    /** As above, with where the message was received, for the invite reports. */
    void receiveGameInviteMsg(GameMessageModel gameMessageModel, int from);

    /** An invite arrived for a game version this device cannot play. */
    void receiveIncompatibleMsg();

    void addIMGameInviteListener(IIMGameInviteListener listener);

    void removeIMGameInviteListener(IIMGameInviteListener listener);

    /** The pk id of the invite that came in through a system push, if any. */
    String getPushPkId();

    /** Caches an invite sent or received on this device. */
    void addGameInvite(GameInfo gameInfo, long fromUid, long toUid, String pkId, int state,
                       long inviteTime, int multiMode, boolean isGoldGame);

    boolean isGameInviteExist(String pkId);

    void removeGameInvite(String pkId);

    IMsgInviteService getMsgInviteService();

    ITeamInviteService getGameTeamInviteService();

    IPkInviteService getPkGameInviteService();

    /** Invites to independent games, which are played in an existing room. */
    interface IMsgInviteService {
        void indepGameAccept(String roomId, IIndepGameAcceptCallback callback);
    }

    /** Invites to team games. */
    interface ITeamInviteService {
        void teamImInviteAccept(String gameId, int teamTemplate, String teamId, boolean accept, long inviterUid,
                                IIMTeamGameListener listener);

        /** Invites targetUid to a team game of the mode; the result goes to the registered listeners. */
        void teamImInvite(String gameId, int teamTemplate, long targetUid);

        void registerImTeamGameListener(IIMTeamGameListener listener);

        void unRegisterImTeamGameListener(IIMTeamGameListener listener);
    }

    /** Invites to PK games. */
    interface IPkInviteService {
        void pkGameImPkAcceptReq(IMPKAcceptReqBean reqBean, IIMPKGameListener listener);
    }
}
