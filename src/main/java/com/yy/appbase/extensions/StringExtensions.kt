package com.yy.appbase.extensions

/** True for text with at least one character; callable as `s.isNotNullOrEmpty()` or `isNotNullOrEmpty(s)`. */
fun CharSequence?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()

@JvmName("isNotNullOrEmptyOf")
fun isNotNullOrEmpty(text: CharSequence?): Boolean = text.isNotNullOrEmpty()
