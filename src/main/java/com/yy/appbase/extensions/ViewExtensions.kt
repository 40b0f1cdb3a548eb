package com.yy.appbase.extensions

import android.view.View

/** Visibility helpers, callable as `view.setGone()` or `setGone(view)`. */
fun View.setGone() {
    visibility = View.GONE
}

fun View.setVisible() {
    visibility = View.VISIBLE
}

@JvmName("setGoneOf")
fun setGone(view: View) = view.setGone()
