package com.yy.hiyo.service.amongus;

import com.yy.hiyo.amongus.base.IAmongUsService;
import com.yy.hiyo.amongus.base.ITeamUpRoomSimpleCallback;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.IProtoCallback;

import net.ihago.channel.srv.mgr.TeamUpStatusReq;
import net.ihago.channel.srv.mgr.TeamUpStatusRes;

/**
 * The team-up rooms, which are channels: the server's channel service "net.ihago.channel.srv.mgr"
 * says whether this user can enter one now. Without an answer the user is sent to the game's page.
 */
public class AmongUsService implements IAmongUsService {
    @Override
    public void getSimpleTeamUpRoomStatus(String roomId, ITeamUpRoomSimpleCallback callback) {
        ProtoManager.getInstance().sendRpc(new TeamUpStatusReq.Builder().cid(roomId).build(),
                new IProtoCallback<TeamUpStatusRes>() {
                    @Override
                    public void onResponse(TeamUpStatusRes res, long code, String msg) {
                        callback.onResult(code == 0 && res.can_enter);
                    }

                    @Override
                    public boolean retryWhenTimeout(boolean canRetry) {
                        return retryWhenError(false, "timeout", ProtoManager.CODE_TRANSPORT_ERROR);
                    }

                    @Override
                    public boolean retryWhenError(boolean canRetry, String reason, int code) {
                        callback.onResult(false);
                        return false;
                    }
                });
    }
}
