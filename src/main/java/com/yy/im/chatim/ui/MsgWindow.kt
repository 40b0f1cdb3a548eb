package com.yy.im.chatim.ui

import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

import com.yy.framework.core.ui.DefaultWindow
import com.yy.framework.core.ui.UICallBacks
import com.yy.im.chatim.IMContext

class MsgWindow(context: IMContext, callBacks: UICallBacks?) : DefaultWindow(context.context, callBacks, "MessagePage") {
    private var messagePage: MessagePageNew? = null
    /**
     * 最近一次按下事件
     */
    var touchEvent: MotionEvent? = null
        private set

    private fun initViews(context: IMContext) {
        // The guard means a repeated call adds no second page to baseLayer.
        if (messagePage == null) {
            context.initViewWindow(this)
            messagePage = MessagePageNew(context)
            baseLayer.addView(messagePage)
        }
    }

    override fun onShown() {
        super.onShown()
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * @return 需要上移的view
     */
    fun getNeedOffsetView(): View? {
        return messagePage
    }

    override fun isTranslucentBar(): Boolean {
        return true
    }

    override fun isDarkMode(): Boolean {
        return true
    }

    /**
     * Runs after the property initializers above. If this block came first, the null initializer
     * of messagePage would run afterwards and drop the page created here.
     */
    init {
        setWindowType(100)
        initViews(context)
    }

    /**
     * 事件分发
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN is stored, so touchEvent keeps the latest press until the next one;
        // move and up events never replace it. A copy is kept, as the framework reuses ev.
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            touchEvent?.recycle()
            touchEvent = MotionEvent.obtain(ev)
        }
        return super.dispatchTouchEvent(ev)
    }
}
