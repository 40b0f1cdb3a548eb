package com.yy.hiyo.service.channel;

import android.widget.Toast;

import com.yy.base.env.RuntimeContext;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.hiyo.channel.base.EnterParam;
import com.yy.hiyo.channel.base.IRoomService;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.IProtoCallback;
import com.yy.host.media.VoiceRoomMedia;
import com.yy.im.R;

import net.ihago.channel.srv.mgr.EnterReq;
import net.ihago.channel.srv.mgr.EnterRes;

/**
 * Enters channels: the server's channel service "net.ihago.channel.srv.mgr" seats the user (a
 * locked room wants its password token), then the room's audio is joined by the voice-room media
 * (a host, see VoiceRoomMedia). A refusal is shown as a toast.
 */
public class RoomService implements IRoomService {
    @Override
    public void enterRoom(EnterParam param) {
        EnterReq req = new EnterReq.Builder().cid(param.roomId).password(param.password == null ? "" : param.password).build();
        ProtoManager.getInstance().sendRpc(req, new IProtoCallback<EnterRes>() {
            @Override
            public void onResponse(EnterRes res, long code, String msg) {
                if (code == 0) {
                    VoiceRoomMedia.join(param.roomId);
                } else {
                    retryWhenError(false, msg, (int) code);
                }
            }

            @Override
            public boolean retryWhenTimeout(boolean canRetry) {
                return retryWhenError(false, "timeout", ProtoManager.CODE_TRANSPORT_ERROR);
            }

            @Override
            public boolean retryWhenError(boolean canRetry, String reason, int code) {
                ToastUtils.showToast(RuntimeContext.sApplicationContext,
                        ResourceUtils.getString(R.string.channel_enter_failed, reason), Toast.LENGTH_SHORT);
                return false;
            }
        });
    }
}
