/*
 * Builds IM protocol envelopes for sending, acknowledging and pulling chat messages and sends them
 * through ProtoManager. Each init method wraps one request body in an IM with its matching Uri and
 * a header; sendRequest then maps timeouts, transport errors and response header codes onto
 * IMsgReqCallback.onSucceed or onFailed and tells ProtoManager whether to retry. The single enum
 * constant holds no mutable state.
 */
package com.yy.im;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.yy.appbase.ui.toast.TopToastUtils;
import com.yy.base.featurelog.FeatureLog;
import com.yy.base.utils.FP;
import com.yy.base.utils.ResourceUtils;
import com.yy.hiyo.im.Utils;
import com.yy.hiyo.im.base.IMsgReqCallback;
import com.yy.hiyo.im.base.ImMsgReqParam;
import com.yy.hiyo.im.base.PushTagManager;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.IProtoCallback;

import common.Header;

import ikxd.msg.AckMsgReq;
import ikxd.msg.ERet;
import ikxd.msg.IM;
import ikxd.msg.PullMsgReq;
import ikxd.msg.SendMsgReq;
import ikxd.msg.Uri;

import java.util.ArrayList;
import java.util.List;

public enum MsgProtocolHelper {
    Instance;

    private static final String TAG = "MsgProtocolHelper";
    /**
     * Passed to onFailed, with TIME_OUT_ERROR as the message, whenever ProtoManager reports a
     * timeout.
     */
    public static final long TIME_OUT_ERROR_CODE = -10000L;
    public static final String TIME_OUT_ERROR = "\u8d85\u6642\u9519\u8bef";

    /**
     * Unlike the other builders the caller supplies the header here; the ack body carries the
     * given seqs with front set to true.
     */
    public IM initAckMsgReq(List<String> seqList, Header header) {
        AckMsgReq.Builder ackMsgReqBuilder = new AckMsgReq.Builder();
        ackMsgReqBuilder.seqs(seqList);
        AckMsgReq ackMsgReq = ackMsgReqBuilder.front(true).build();
        return new IM.Builder().header(header).uri(Uri.kUriAckMsgReq).ack_msg_req(ackMsgReq).build();
    }

    public IM initMsgReq(ImMsgReqParam reqParam) {
        // Uses the current time in milliseconds as ts, which the overload below turns into the
        // request seq.
        return initMsgReq(reqParam, System.currentTimeMillis());
    }

    /**
     * ts becomes the seq as a decimal string, so ts 1234 gives seq "1234"; the header is fetched
     * under "ikxd_msg_d".
     */
    public IM initMsgReq(ImMsgReqParam reqParam, long ts) {
        Header imHeader = ProtoManager.getInstance().getHeader("ikxd_msg_d");
        // TextUtils.isEmpty covers both null and "", and either case falls back to
        // Utils.getSessionId built from the from and to uids.
        SendMsgReq req = new SendMsgReq.Builder().msg_type(reqParam.getMsgType())
                .msg_innertype(reqParam.getInnerType())
                .session_id(TextUtils.isEmpty(reqParam.getSessionId()) ? Utils.getSessionId(reqParam.getFromUid(), reqParam.getToUid()) : reqParam.getSessionId())
                .msg(reqParam.getMsg())
                .seq(ts + "")
                .push_title(reqParam.getPushTitle())
                .nopush(reqParam.isNopush())
                .push_content(reqParam.getPushContent())
                .push_payload(reqParam.getPushPayload())
                .build();
        IM message = new IM.Builder().header(imHeader).uri(Uri.kUriSendMsgReq).send_msg_req(req).build();
        // Logs the message and its ts only when the feature log level is below info.
        if (FeatureLog.isLogLevelBlowInfo())
            FeatureLog.i("FTMessage", "sendMessage:%s ts:%s", reqParam.getMsg(), ts);
        return message;
    }

    /**
     * A null tag list becomes an empty list; otherwise a new ArrayList copy is sent, so later
     * changes to PushTagManager's list do not alter this request.
     */
    public IM initPullMsgReq(long pullType) {
        List<String> pushTagList = PushTagManager.getTagList();
        if (pushTagList == null) {
            pushTagList = new ArrayList<>();
        } else {
            pushTagList = new ArrayList<>(pushTagList);
        }

        PullMsgReq pullMsgReq = new PullMsgReq.Builder().tags(pushTagList).pull_type(pullType).build();
        Header header = ProtoManager.getInstance().getHeader("ikxd_msg_d");
        return new IM.Builder().header(header).uri(Uri.kUriPullMsgReq).pull_msg_req(pullMsgReq).build();
    }

    /**
     * needRetryWhenTimeOut is the retry answer for timeouts and for any error code not excluded in
     * retryWhenError.
     */
    public void sendRequest(IM req, final IMsgReqCallback<IM> imMsgReqCallback, final boolean needRetryWhenTimeOut) {
        ProtoManager.getInstance().send(req, new IProtoCallback<IM>() {
            @Override
            public boolean retryWhenTimeout(boolean canRetry) {
                if (imMsgReqCallback != null) {
                    imMsgReqCallback.onFailed(TIME_OUT_ERROR_CODE, TIME_OUT_ERROR);
                }
                return needRetryWhenTimeOut;
            }

            @Override
            public boolean retryWhenError(boolean canRetry, String error, int code) {

                if (imMsgReqCallback != null) {
                    imMsgReqCallback.onFailed(code, error);

                }
                // Codes 4000, 4002, 4004 and 100 are never retried, whatever needRetryWhenTimeOut
                // says; the callback has still been told via onFailed.
                if (code == 4000 || code == 4004 || code == 4002) return false;
                if (code == 100) return false;
                return needRetryWhenTimeOut;
            }

            @Override
            public void onResponse(@Nullable IM response) {
                if (response == null || response.header == null) {
                    FeatureLog.e("FTMessage", "转换Header出错:");
                    return;
                }
                Header header = response.header;

                if (FeatureLog.isLogLevelBlowInfo()) {
                    FeatureLog.i("FTMessage", "消息发送:" + ProtoManager.getInstance().getResponseError(FP.orInt(header.code)));
                }

                // success, or the image was rejected as illegal (still treated as delivered)
                if (header.code.longValue() == 0L || header.code.longValue() == ERet.kRetAIIllegalImage.getValue()) {
                    if (imMsgReqCallback != null) {
                        imMsgReqCallback.onSucceed(response);
                    }
                } else {
                    // code 7: server overloaded
                    if (header.code.longValue() == 7L) {
                        TopToastUtils.showToast(ResourceUtils.getString(R.string.tip_im_server_overloaded), Toast.LENGTH_SHORT, ResourceUtils.getColor(com.yy.appbase.R.color.error_toast_bg), false);
                    }

                    if (imMsgReqCallback != null) {
                        imMsgReqCallback.onFailed(header.code, ProtoManager.getInstance().getResponseError(FP.orInt(header.code)));
                    }
                }
            }

        });
    }


    /**
     * Callback shape with a success IM and a failure code and message, declared alongside the
     * helper.
     */
    public interface IMsgRequestCallback {

        void onSucceed(IM imData);

        void onFailed(long errorCode, String errorMsg);

    }
}
