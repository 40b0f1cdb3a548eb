/*
 * Reports two taps in the emoji panel as statistics events that share one event id and differ only
 * in function_id: one for the custom emoji tab, one for the emoji edit page.
 */
package com.yy.im.module.room.utils

import com.yy.yylite.commonbase.hiido.HiidoEvent
import com.yy.yylite.commonbase.hiido.HiidoStatis

/** Statistics of the chat window's emoji panel. */
object IMTrack {
    private const val EVENT_ID = "20023799"

    fun reportCustomEmojiTab() {
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId(EVENT_ID).put("function_id", "custom_emoji_tab_click"))
    }

    fun reportOpenEmojiEditPage() {
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId(EVENT_ID).put("function_id", "custom_emoji_edit_click"))
    }
}
