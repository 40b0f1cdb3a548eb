/*
 * Turns an incoming follow notice into on-screen feedback and never into a stored message, because
 * parseMsg always returns null. In the background it hands the item to the parse callback as a
 * system notification using its push content. In the foreground it reads the "notify" object from
 * the message JSON and packs its title, content and icon into a NotifyPushToastInfo. It dispatches
 * that as a toast message and then posts a global new-fans notification.
 */
package com.yy.im.parse.item

import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import com.yy.appbase.notify.NotifyPushToastInfo
import com.yy.base.env.RuntimeContext
import com.yy.framework.core.BaseMsgDef
import com.yy.framework.core.MsgDispatcher
import com.yy.framework.core.Notification
import com.yy.framework.core.NotificationCenter
import com.yy.hiyo.im.ImMsgUtils
import com.yy.hiyo.im.base.MsgData
import com.yy.hiyo.im.base.data.MessageBuilder
import com.yy.im.msg.ImNotificationDef
import com.yy.im.parse.IImMsgParse
import com.yy.im.parse.IMsgParseCtlCallback
import ikxd.msg.PushPayloadType
import org.json.JSONObject

/**
 * @Description: 关注通知消息，后台时展示系统通知，前台时弹出通知 toast
 */
class MsgInnerFollowNotice(private val parseCtlCallback: IMsgParseCtlCallback) : IImMsgParse() {
    /**
     * 不入库消息
     * @param item MsgData
     * @return 不入库消息，return null
     */
    override fun parseMsg(item: MsgData?): MessageBuilder? {
        if (item == null) {
            return null
        }
        // This is the background case, and it stops here, so the toast path below runs only while
        // the app is in the foreground.
        if (!RuntimeContext.sIsForeground) {
            parseCtlCallback.showNotification(item, item.pushContent, false)
            return null
        }
        if (!TextUtils.isEmpty(item.msg)) {
            // If the message JSON or its "notify" object is missing, nothing is shown and the
            // method falls through to return null.
            val pair = ImMsgUtils.parseMsgJson(item.msg)
            val msgJSONObject: JSONObject? = pair?.first
            msgJSONObject?.let { msgJson ->
                val nodeJSONObject = msgJson.optJSONObject(KEY_DATA_NODE)
                nodeJSONObject?.let { data ->

                    var msg = Message.obtain()
                    msg.what = BaseMsgDef.MSG_SHOW_NOTIFY_TOAST
                    // Only a "jump" value equal to the fans payload type opens the fans list;
                    // otherwise the friend list opens. optInt gives 0 for a missing key, so that
                    // case opens the friend list unless the fans value is itself 0.
                    val jumpUri =
                        if (data.optInt(KEY_JUMP_TYPE)== PushPayloadType.kPushPayloadFans.value) JUMP_TO_FANS else JUMP_TO_FRIEND
                    val pushToast = NotifyPushToastInfo()
                    pushToast.setPushType(10000)
                    pushToast.setImgUrl(data.optString(KEY_AVATAR))
                    pushToast.setPushTittle(data.optString(KEY_TITLE))
                    pushToast.setPushContent(data.optString(KEY_CONTENT))
                    pushToast.setJumpUri(jumpUri)
                    pushToast.setJumpType(10000)
                    pushToast.addShieldWindow(
                        intArrayOf(
                            101,
                            105,
                            109,
                            115,
                            103,
                            102,
                            114
                        )
                    )
                    // The toast info travels in the message data Bundle under
                    // "base_toast_info_type", so the receiver must read it with that key.
                    msg.data = Bundle(1).apply {
                        putSerializable("base_toast_info_type", pushToast)
                    }
                    MsgDispatcher.getInstance().sendMessage(msg)
                    // This is sent only after the toast has been dispatched, and only when a
                    // "notify" object was found.
                    NotificationCenter.getGlobalInstance()
                        .notify(Notification.obtain(ImNotificationDef.IM_RECEIVE_NEW_FANS_MSG))
                }
            }
        }
        return null
    }

    companion object {
        const val TAG = "MsgInnerFollowNotice"
        private const val JUMP_TO_FRIEND = "hago://friend/list"
        private const val JUMP_TO_FANS = "hago://fans/list"

        private const val KEY_DATA_NODE = "notify"
        private const val KEY_TITLE = "layer_title"
        private const val KEY_CONTENT= "layer_content"
        private const val KEY_AVATAR = "icon_url"
        private const val KEY_JUMP_TYPE = "jump"

    }
}
