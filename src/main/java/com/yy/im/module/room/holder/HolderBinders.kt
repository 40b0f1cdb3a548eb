/*
 * Makes item binders for holders by reflection. createBinder looks up the holder's class in
 * HOLDER_LAYOUTS, inflates that layout and calls the holder's (View, IMvpContext) constructor. The
 * reified overload lets Kotlin callers name the holder as a type argument. JvmName exposes these
 * functions to Java as statics of HolderBinders.
 */
@file:JvmName("HolderBinders")

package com.yy.im.module.room.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yy.appbase.ui.adapter.BaseItemBinder
import com.yy.hiyo.mvp.base.IMvpContext
import com.yy.im.R

/** Row layout of each holder whose binder createBinder makes. */
private val HOLDER_LAYOUTS: Map<Class<*>, Int> = mapOf(
    ChatShareBigRevHolder::class.java to R.layout.item_chat_share_big_received,
    ChatShareSmallRevHolder::class.java to R.layout.item_chat_share_small_received,
    ChatShareMultiVideoRevHolder::class.java to R.layout.item_chat_share_small_received,
    ChatBaseBbsShareHolder::class.java to R.layout.item_chat_bbs_share,
    ChatNewPostLikeHolder::class.java to R.layout.item_chat_post_like
)

/**
 * A class with no entry here throws IllegalArgumentException. This happens when the first row is
 * created, not when the binder is made.
 */
private fun holderLayout(clazz: Class<*>): Int =
    HOLDER_LAYOUTS[clazz] ?: throw IllegalArgumentException("no row layout for ${clazz.name}")

/** A binder that inflates the holder's layout and makes the holder with its (View, IMvpContext) constructor. */
fun <T, VH : BaseItemBinder.ViewHolder<T>> createBinder(context: IMvpContext?, clazz: Class<VH>): BaseItemBinder<T, VH> =
    object : BaseItemBinder<T, VH>() {
        // getConstructor finds only a public constructor with exactly these two parameter types. A
        // holder without one fails with NoSuchMethodException when a row is created. The lookup is
        // repeated for each holder created.
        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH =
            clazz.getConstructor(View::class.java, IMvpContext::class.java)
                .newInstance(inflater.inflate(holderLayout(clazz), parent, false), context)
    }

/**
 * VH::class.java works only because VH is reified in this inline function. The call then goes to
 * the Class-taking overload above.
 */
inline fun <T, reified VH : BaseItemBinder.ViewHolder<T>> createBinder(context: IMvpContext?): BaseItemBinder<T, VH> =
    createBinder(context, VH::class.java)
