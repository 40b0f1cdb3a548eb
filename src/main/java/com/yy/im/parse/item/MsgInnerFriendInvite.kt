/*
 * Handles a friend-invite push in two stages. In the background parseMsg hands the item to the
 * callback as a system notification labelled with the payload's push_source. In the foreground it
 * collects the jump URL, the first friend's avatar and the push title and content, then posts a
 * dispatcher message on the main thread. Either way it then asks getMessageBuilder to turn the
 * "friends" array into a digest-based chat message. Any exception along the way is logged and
 * yields null.
 */
package com.yy.im.parse.item

import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import com.yy.appbase.data.InviteFriendData
import com.yy.base.env.RuntimeContext
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.StringUtils
import com.yy.base.utils.URLUtils
import com.yy.base.utils.json.JsonParser
import com.yy.framework.core.MsgDispatcher
import com.yy.hiyo.im.ImBaseMsgDef
import com.yy.hiyo.im.base.MsgData
import com.yy.hiyo.im.base.data.MessageBuilder
import com.yy.im.model.DigestData
import com.yy.im.parse.IImMsgParse
import com.yy.im.parse.IMsgParseCtlCallback
import org.json.JSONObject

class MsgInnerFriendInvite(var callback: IMsgParseCtlCallback) : IImMsgParse() {
    companion object {
        private const val TAG = "MsgInnerFriendInvite"
    }

    override fun parseMsg(item: MsgData): MessageBuilder? {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, item.toString())
        }
        try {
            val payload: String? = item.pushPayload
            if (!RuntimeContext.sIsForeground) {
                val json = JsonParser.obtainJSONObject(payload)
                // An empty payload skips the notification but still falls through to building the
                // stored message.
                if (!TextUtils.isEmpty(payload)) {
                    val pushSource = json.optString("push_source")
                    callback.showNotification(item, pushSource, false)
                }
            } else {
                var url = ""
                var avatar = ""
                val json: JSONObject = JsonParser.obtainJSONObject(item.msg)
                val payLoad = JsonParser.obtainJSONObject(item.pushPayload)
                if (payLoad.has("appjump")) {
                    val appJump = payLoad.optJSONObject("appjump")
                    url = appJump.optString("url")
                }
                if (json.has("friends")) {
                    val friends = json.optJSONArray("friends")
                    friends?.let {
                        // An empty friends array makes getJSONObject(0) throw, and the catch below
                        // turns that into a null result.
                        avatar = it.getJSONObject(0).optString("avatar")
                    }
                }
                val title = item.pushTitle
                val content = item.pushContent
                // 在主线程分发好友邀请消息
                YYTaskExecutor.postToMainThread {
                    val msg = Message.obtain()
                    msg.what = ImBaseMsgDef.MSG_PLAT_FRIEND
                    val bundle = Bundle()
                    bundle.putString("content", content)
                    bundle.putString("avatar", avatar)
                    bundle.putString("title", title)
                    bundle.putString("url", url)
                    msg.obj = bundle
                    MsgDispatcher.getInstance().sendMessage(msg)
                }
            }
            // Both branches reach this line, so the message is built whether or not the app is in
            // the foreground.
            return getMessageBuilder(item)
        } catch (e: Exception) {
            MLog.error(TAG, e)
        }
        return null
    }

    /**
     * Returns null unless the message JSON has a "friends" value that is an array. An empty array
     * still yields a builder whose digest holds two empty JSON lists.
     */
    private fun getMessageBuilder(item: MsgData): MessageBuilder? {
        val messageBuilder = MessageBuilder.newInstance()
        val avatars = ArrayList<String>()
        val inviteFriendDatas = ArrayList<InviteFriendData>()
        val msgObject = JsonParser.obtainJSONObject(item.msg)
        if (msgObject.has("friends")) {
            val friends = msgObject.optJSONArray("friends")

            friends?.let {
                val length = it.length()
                // Each friend adds one avatar and one InviteFriendData built from its nick, uid
                // and type, so the two lists stay index-aligned.
                for (i in 0 until length) {
                    avatars.add(it.getJSONObject(i).optString("avatar"))
                    val friendData = InviteFriendData(
                        it.getJSONObject(i).optString("nick"),
                        it.getJSONObject(i).optLong("uid"),
                        it.getJSONObject(i).optInt("type")
                    )
                    inviteFriendDatas.add(friendData)
                }

                val digest = DigestData()
                digest.ts = item.sendTime
                digest.content = item.pushContent
                digest.inviteAvatar = JsonParser.toJson(avatars)
                digest.inviteFriendData = JsonParser.toJson(inviteFriendDatas)
                digest.type = 10
                val payLoad = JsonParser.obtainJSONObject(item.pushPayload)
                if (payLoad.has("appjump")) {
                    val appJump = payLoad.optJSONObject("appjump")
                    // The payload's jump URL gets backToAddFriend=false added before it is stored
                    // in the digest. Without "appjump", jumpUrl is left unset.
                    digest.jumpUrl =
                        URLUtils.addParam(appJump.optString("url"), "backToAddFriend", "false")
                }
                // The whole digest is serialized as the message content, and the push seq, parsed
                // to a long, becomes the message id.
                messageBuilder.content(JsonParser.toJson(digest))
                    .clientSendTime(item.sendTime)
                    .sendTime(item.sendTime)
                    .sendByMe(false)
                    .msgId(StringUtils.parseLong(item.seq))
                    .sessionId(item.sessionId)
                    .msgType(42)
                    .contentType(17)
                    .uid(item.fromUid)
                return messageBuilder
            }
        }
        return null
    }
}
