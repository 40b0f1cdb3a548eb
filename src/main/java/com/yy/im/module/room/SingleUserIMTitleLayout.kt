/*
 * Builds the title bar for a one-to-one chat screen: a back button, the other user's avatar, name,
 * mic indicator and a follow button, plus a toggle for this user's own voice. The host pushes
 * state in through updateUserInfo, updateTargetVoiceStatus and updateMyVoiceStatus, and receives
 * clicks through the listeners and onFollowClick. Two flags, one for this user's voice and one for
 * the other user's mic, decide together whether the wave animation behind the avatar runs. The uid
 * stored by updateUserInfo filters follow-status callbacks and appears in reported events.
 */
package com.yy.im.module.room

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import com.yy.appbase.data.UserInfoBean
import com.yy.appbase.extensions.setGone
import com.yy.appbase.extensions.setVisible
import com.yy.appbase.ui.widget.headframe.HeadFrameImageView
import com.yy.appbase.ui.widget.waveview.WaveView
import com.yy.base.env.RuntimeContext
import com.yy.base.featurelog.FeatureLog
import com.yy.base.imageloader.ImageLoader
import com.yy.base.imageloader.view.RecycleImageView
import com.yy.base.memoryrecycle.views.YYConstraintLayout
import com.yy.base.memoryrecycle.views.YYImageView
import com.yy.base.memoryrecycle.views.YYTextView
import com.yy.base.utils.MikeDeviceFilterUtils
import com.yy.base.utils.ResourceUtils
import com.yy.base.utils.YYImageUtils
import com.yy.hiyo.relation.base.data.Relation
import com.yy.hiyo.relation.base.data.RelationInfo
import com.yy.hiyo.relation.base.follow.FollowerUtils
import com.yy.hiyo.relation.base.follow.view.IFollowClickInterceptor
import com.yy.hiyo.relation.base.follow.view.IFollowStatusListener
import com.yy.im.R
import com.yy.yylite.commonbase.hiido.HiidoEvent
import com.yy.yylite.commonbase.hiido.HiidoStatis

class SingleUserIMTitleLayout : YYConstraintLayout {
    private var mIvTargetUserAvatar: HeadFrameImageView? = null
    private var mIvBack: YYImageView? = null
    private var mIvTargetVoiceStatus: YYImageView? = null
    /**
     * Set only by updateTargetVoiceStatus, true on status 1 and false on status 0; status 2 reads
     * it.
     */
    private var mIsTargetVoiceOpen: Boolean = false
    /**
     * Flipped locally by the voice icon click and overwritten by updateMyVoiceStatus on status 0
     * or 1.
     */
    private var mIsVoiceOpen: Boolean = false
    private var mWvRight: WaveView? = null
    private var mIMicButtonClickListener: IMicButtonClickListener? = null
    private var mIvVoice: YYImageView? = null
    /**
     * Stays 0 until updateUserInfo receives a non-null bean, so until then every follow callback
     * with a real uid is ignored.
     */
    private var mTargetUserUid: Long = 0
    private var mTvTargetUserName: YYTextView? = null

    var onFollowClick: (() -> Unit)? = null

    /**
     * Resolved on first access, which is initFollowView inside init, after the layout has been
     * inflated.
     */
    private val followView: SimpleMessageFollowView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<SimpleMessageFollowView>(R.id.follow_view)
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        // Attaches the inflated children to this layout, so the findViewById lookups below must
        // come after this call.
        LayoutInflater.from(context).inflate(R.layout.layout_im_title_single_user_layout, this, true)
        mIvBack = findViewById<View>(R.id.iv_back) as YYImageView
        mIvTargetUserAvatar = findViewById<View>(R.id.iv_right_header) as HeadFrameImageView
        mIvTargetVoiceStatus = findViewById<View>(R.id.iv_right_voice) as YYImageView
        mWvRight = findViewById<View>(R.id.wv_right_header) as WaveView
        mIvVoice = findViewById<View>(R.id.iv_voice) as YYImageView
        mTvTargetUserName = findViewById<View>(R.id.tv_right_name) as YYTextView

        initWaWave()
        initFollowView()
        initVoiceIcon()
        setBackgroundColor(ResourceUtils.getColor(R.color.c_fdfdfd))
    }

    private fun initWaWave() {
        // The initial wave radius is half the avatar dimension, so the rings start at the avatar's
        // edge.
        val waveRadius = ResourceUtils.getDimen(R.dimen.im_root_avatar_size) / 2
        mWvRight?.run {
            setDuration(5000)
            setStyle(Paint.Style.FILL)
            setColor(ResourceUtils.getColor(R.color.wave_color))
            setInterpolator(LinearOutSlowInInterpolator())
            setInitialRadius(waveRadius)
        }
    }

    private fun initFollowView() {
        followView.setFollowStatusListener(object : IFollowStatusListener {
            override fun updateFollowStatus(followStatus: RelationInfo, oldStatus: Relation?) {
                // Drops status updates for any uid other than the one shown, for example updates
                // that arrive before updateUserInfo has run.
                if (followStatus.uid != mTargetUserUid) return
                // The button is hidden once the user is followed; when it is shown, an impression
                // event is reported with that uid.
                if (followStatus.isFollow) {
                    followView.setGone()
                } else {
                    followView.setVisible()
                    HiidoStatis.reportEvent(HiidoEvent.obtain()
                            .eventId("20023799")
                            .put("function_id", "follow_btn_show")
                            .put("act_uid", "${followStatus.uid}")
                    )
                }
            }

        })

        followView.setClickInterceptor(object : IFollowClickInterceptor {
            override fun interceptor(followStatus: RelationInfo): Boolean {
                // Only notifies onFollowClick; it returns false whatever the status.
                onFollowClick?.invoke()
                return false
            }

        })
    }

    private fun initVoiceIcon() {
        mIvVoice?.setOnClickListener {
            // On devices where needClickDelay is true, the click does nothing: the flag is not
            // toggled and the listener is not called.
            if (MikeDeviceFilterUtils.needClickDelay()) {
                return@setOnClickListener
            }

            // Toggles the local flag and reports an event only on the closed-to-open transition;
            // the listener then receives the new value.
            mIsVoiceOpen = if (mIsVoiceOpen) {
                false
            } else {
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023799")
                        .put("function_id", "open_voice")
                        .put("act_uid", "${mTargetUserUid}"))
                true
            }
            mIMicButtonClickListener?.onSwitch(it, mIsVoiceOpen)
        }
    }

    fun updateOtherHeadFrame(headFrameUrl: String) {
        // An empty URL leaves whatever frame is already shown.
        if (headFrameUrl.isNotEmpty()) {
            mIvTargetUserAvatar?.setHeadFrame(headFrameUrl)
        }
    }

    fun setOnBackButtonClickListener(listener: View.OnClickListener) {
        mIvBack?.setOnClickListener(listener)
    }

    fun updateTargetVoiceStatus(status: Int) {
        // The icon is updated first for every status; the flag and wave changes follow. For
        // example, status 1 followed by status 2, with mIsVoiceOpen true, starts the wave. Status
        // 2 after status 0 does nothing because mIsTargetVoiceOpen is false. Status 0 or 3 stops
        // the wave.
        updateMicStatus(mIvTargetVoiceStatus!!, status)
        when (status) {
            0 -> {
                mIsTargetVoiceOpen = false
                stopRightWaveView()
            }
            3 -> {
                stopRightWaveView()
            }
            1 -> {
                mIsTargetVoiceOpen = true
            }
            2 -> {
                if (mIsVoiceOpen && mIsTargetVoiceOpen) {
                    startRightWaveView()
                }
            }
        }
    }

    /**
     * Statuses 0 and 1 set the icon and record themselves in the view tag, so status 3 can redraw
     * the last open or closed state. Status 2 and unknown values leave the icon unchanged.
     */
    private fun updateMicStatus(view: YYImageView, status: Int) {
        when (status) {
            0 -> {
                view.setBackgroundResource(R.drawable.im_title_mic_portrait_close)
                view.setTag(R.id.voice_status, 0)
            }
            1 -> {
                view.setBackgroundResource(R.drawable.im_title_portrati_mic_open)
                view.setTag(R.id.voice_status, 1)
            }
            3 -> {
                // restore the icon from the last open/close status stored in the tag
                val savedStatus = view.getTag(R.id.voice_status)
                // If no status has been tagged yet, the closed icon is shown.
                if (savedStatus is Int && savedStatus == 1) {
                    view.setBackgroundResource(R.drawable.im_title_portrati_mic_open)
                } else {
                    view.setBackgroundResource(R.drawable.im_title_mic_portrait_close)
                }
            }
        }
    }

    private fun startRightWaveView() {
        mWvRight?.start()
    }

    private fun stopRightWaveView() {
        mWvRight?.stop()
    }

    fun setOnTargetUserAvatarClickListener(listener: OnClickListener) {
        mIvTargetUserAvatar?.setOnClickListener(listener)
    }

    fun setMicButtonClickListener(listener: IMicButtonClickListener) {
        mIMicButtonClickListener = listener
    }

    interface IMicButtonClickListener {
        fun onSwitch(view: View, turnOn: Boolean)
    }

    fun updateUserInfo(targetUserInfo: UserInfoBean?) {
        // A null bean only clears the name; the uid, avatar and follow binding from the previous
        // user stay in place.
        targetUserInfo?.let {
            mTargetUserUid = it.uid
            mTvTargetUserName?.text = it.nick
            showAvatar(mIvTargetUserAvatar?.circleImageView, it)
            // The uid is stored before binding, so the status listener's uid check matches the
            // first callback.
            followView.bindFollowStatus(mTargetUserUid
                    , FollowerUtils.enterType2ePath(15.toString()))

        } ?: kotlin.run {
            mTvTargetUserName?.text = ""
        }
    }

    internal fun showAvatar(imageView: RecycleImageView?, bean: UserInfoBean?) {
        // A null bean gets the female default; otherwise sex 1 selects the male default and any
        // other value the female one. The chosen default is used both as the placeholder and as
        // the error image.
        if (bean == null) {
            imageView?.setImageResource(R.drawable.icon_avatar_default_female)
        } else {
            val defaultAvatar: Int

            defaultAvatar = if (bean.sex == 1)
                R.drawable.icon_avatar_default_male
            else
                R.drawable.icon_avatar_default_female

            // Requests the avatar URL with the thumbnail postfix appended, not the full-size
            // image.
            ImageLoader.loadImage(imageView, bean.avatar + YYImageUtils.getThumbnailPostfix(75), defaultAvatar, defaultAvatar)
        }
    }

    fun updateMyVoiceStatus(status: Int) {
        // The log line is written only in debuggable builds when FeatureLog's level check passes.
        if (RuntimeContext.sIsDebuggable && FeatureLog.isLogLevelBlowInfo()) {
            FeatureLog.i("FTVoice", "updateMyVoiceStatus status = $status")
        }
        // Only statuses 0 and 1 change the flag and the icon. Status 3 does nothing, status 2 only
        // logs, and neither touches the wave.
        when (status) {
            0 -> {
                mIsVoiceOpen = false
                mIvVoice?.setImageResource(R.drawable.im_title_my_voice_off)
            }
            3 -> {
            }
            1 -> {
                mIsVoiceOpen = true
                mIvVoice?.setImageResource(R.drawable.im_title_my_voice_on)
            }
            2 -> {
                if (RuntimeContext.sIsDebuggable && FeatureLog.isLogLevelBlowInfo()) {
                    FeatureLog.i("FTVoice", "updateMyVoiceStatus mIsVoiceOpen = $mIsVoiceOpen")
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases the follow binding on detach; it is bound again only by a later updateUserInfo
        // call with a non-null bean.
        followView.removeBinding()
    }

}
