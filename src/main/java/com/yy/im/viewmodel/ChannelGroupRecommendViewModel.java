package com.yy.im.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.yy.base.logger.MLog;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.IProtoCallback;

import net.ihago.room.api.rrec.ImRecomReq;
import net.ihago.room.api.rrec.ImRecomRes;

/**
 * The channel / group recommendation row of the Messages tab: asks the room recommendation service
 * (ImRecom) and holds its last successful answer.
 */
public class ChannelGroupRecommendViewModel extends BizViewModel {
    private static final String TAG = "ChannelGroupRecommendViewModel";

    private final MutableLiveData<ImRecomRes> mRecommend = new MutableLiveData<>();

    public ChannelGroupRecommendViewModel(@NonNull Application application) {
        super(application);
    }

    /** The last recommendation; nothing until the first successful answer. */
    public LiveData<ImRecomRes> getRecommendList() {
        return mRecommend;
    }

    /** Asks for a recommendation; a failed request leaves the last one. */
    public void getImRecommend() {
        ProtoManager.getInstance().sendRpc(new ImRecomReq.Builder().build(), new IProtoCallback<ImRecomRes>() {
            @Override
            public void onResponse(ImRecomRes res, long code, String msg) {
                if (ProtoManager.isSuccessCode(code) && res != null) {
                    mRecommend.setValue(res);
                } else {
                    MLog.info(TAG, "getImRecommend failed, code: %d, msg: %s", code, msg);
                }
            }
        });
    }
}
