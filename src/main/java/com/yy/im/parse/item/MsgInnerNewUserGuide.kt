/*
 * Converts a new-user guide message into a chat message builder, which parseMsg returns in every
 * case, left empty when the item is null. A "game" array fills the builder as its main content. A
 * "txt" object with a non-empty "info" also schedules a local system text to be written to the
 * database through the callback.
 */
package com.yy.im.parse.item

import com.yy.appbase.account.AccountUtil
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.FP
import com.yy.base.utils.StringUtils
import com.yy.hiyo.im.ImMsgUtils
import com.yy.hiyo.im.base.MsgData
import com.yy.hiyo.im.base.data.MessageBuilder
import com.yy.im.model.ChatMessageData
import com.yy.im.module.room.utils.ChatMessageDataGenerator
import com.yy.im.parse.IImMsgParse
import com.yy.im.parse.IMsgParseCtlCallback
import org.json.JSONObject

class MsgInnerNewUserGuide(val callback: IMsgParseCtlCallback) : IImMsgParse() {

    override fun parseMsg(item: MsgData?): MessageBuilder? {

        if (MLog.isLogLevelBlowInfo()) MLog.info(TAG, "receive msg:$item")
        val messageBuilder = MessageBuilder.newInstance()
        if (item != null) {
            val pair = ImMsgUtils.parseMsgJson(item.msg)
            val msgJson = pair.first
            val payloadJson: JSONObject? = pair.second

            val gameJsonArray = msgJson.optJSONArray("game")
            val txtJsonObject = msgJson.optJSONObject("txt")
            val group = msgJson.optInt("group")
            // Without a "game" array the builder gets no content, id or session. group falls back
            // to 0 when the key is absent.
            if (gameJsonArray != null) {
                messageBuilder.content(gameJsonArray.toString())
                    .clientSendTime(item.sendTime).sendTime(item.sendTime).sendByMe(false)
                    .msgId(StringUtils.parseLong(item.seq)).sessionId(item.sessionId)
                    .msgType(59).newUserStrategyType(group).uid(item.fromUid)
                    .toUserId(AccountUtil.getUid())
            }
            if (txtJsonObject != null) {
                val info = txtJsonObject.optString("info")
                if (!FP.empty(info)) {
                    val systemTxt = generateLocalSystemText(info, item.fromUid)
                    systemTxt?.let {
                        // The insert runs on the main thread 500 ms later, after parseMsg has
                        // already returned.
                        YYTaskExecutor.postToMainThread({
                            if (MLog.isLogLevelBlowInfo()) {
                                MLog.info(TAG, "insert Local sys text")
                            }
                            callback.addMessageToDb(it.message)
                        }, 500)
                        // reserve1 is set only when a system text was generated, so a uid of 0 or
                        // less leaves it unset.
                        messageBuilder.reserve1(info)
                    }
                }
            }
        }
        return messageBuilder
    }

    private fun generateLocalSystemText(content: String?, uid: Long): ChatMessageData? {
        // Needs both non-empty content and a positive uid; for example, uid 0 returns null, which
        // skips the insert.
        return if (!FP.empty(content) && uid > 0) {
            ChatMessageDataGenerator.generateLocalSystemData(content!!, uid)
        } else {
            null
        }
    }
}
