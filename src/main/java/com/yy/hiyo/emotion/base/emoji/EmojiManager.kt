package com.yy.hiyo.emotion.base.emoji

import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan

/**
 * The emoji set of the app. Each emoji has a text code such as "[smile]", which older clients
 * and pasted text may carry; text is shown and sent with the emoji characters themselves.
 */
object EmojiManager {
    private val CODES = arrayOf(
        "[smile]" to 0x1F604, "[laugh]" to 0x1F602, "[wink]" to 0x1F609, "[love]" to 0x1F60D,
        "[kiss]" to 0x1F618, "[cool]" to 0x1F60E, "[think]" to 0x1F914, "[shy]" to 0x1F633,
        "[cry]" to 0x1F62D, "[angry]" to 0x1F620, "[sleep]" to 0x1F634, "[shock]" to 0x1F631,
        "[tongue]" to 0x1F61C, "[sad]" to 0x1F622, "[hug]" to 0x1F917, "[party]" to 0x1F389,
        "[heart]" to 0x2764, "[broken]" to 0x1F494, "[ok]" to 0x1F44C, "[thumb]" to 0x1F44D,
        "[clap]" to 0x1F44F, "[pray]" to 0x1F64F, "[fire]" to 0x1F525, "[rose]" to 0x1F339
    )

    private val emojis = ArrayList<EmojiEntity>()

    /** Builds the emoji set once. */
    @Synchronized
    fun init() {
        if (emojis.isEmpty()) {
            CODES.forEach { (name, codePoint) -> emojis.add(EmojiEntity(String(Character.toChars(codePoint)), name)) }
        }
    }

    /** All emoji, in panel order. */
    fun getEmojiList(): List<EmojiEntity> {
        init()
        return emojis
    }

    /** Replaces every emoji code in text with its emoji, e.g. "hi [smile]" gives "hi 😄". */
    fun replaceSelfEmojiForCode(text: String): String {
        var result = text
        getEmojiList().forEach { result = result.replace(it.name, it.code) }
        return result
    }

    /** The text for an input field: codes replaced, each emoji drawn a little larger. */
    fun getExpressionString(text: String): SpannableString {
        val spannable = SpannableString(replaceSelfEmojiForCode(text))
        getEmojiList().forEach { emoji ->
            var index = spannable.indexOf(emoji.code)
            while (index >= 0) {
                spannable.setSpan(RelativeSizeSpan(1.2f), index, index + emoji.code.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                index = spannable.indexOf(emoji.code, index + emoji.code.length)
            }
        }
        return spannable
    }

    /** The text to send: every emoji code expanded to its emoji. */
    fun getExtendExpressionString(text: String): String = replaceSelfEmojiForCode(text)
}
