/*
 * A recommendation row for the IM session list that may request a recommendation when built, then
 * waits for setData to decide between a discover-groups entry and a single-channel entry. setData
 * stores the response, fills the views from the first channel, reports an exposure event and makes
 * the row visible. A tap reads that stored response and dispatches either the discovery list or a
 * channel entry through MsgDispatcher. A long press opens a one-button delete popup, and deleting
 * a discover entry sets a persistent flag that setData checks on every later discover response.
 */
package com.yy.im.ui.component

import android.content.Context
import android.os.Message
import android.view.View

import biz.PluginType

import com.yy.appbase.AppbaseMsgDef
import com.yy.appbase.extensions.setGone
import com.yy.appbase.extensions.setVisible
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.base.imageloader.ImageLoader
import com.yy.base.logger.MLog
import com.yy.base.memoryrecycle.views.YYConstraintLayout
import com.yy.base.utils.ResourceUtils
import com.yy.base.utils.SettingFlags
import com.yy.framework.core.MsgDispatcher
import com.yy.framework.core.ui.dialog.frame.DialogLinkManager
import com.yy.framework.core.ui.dialog.popmenu.ButtonItem
import com.yy.hiyo.channel.ChannelBaseMsgDef
import com.yy.hiyo.channel.base.EnterParam
import com.yy.hiyo.channel.base.bean.DiscoveryChannelParams
import com.yy.hiyo.game.service.IGameInfoService
import com.yy.im.R
import com.yy.im.interfaces.IComponent
import com.yy.im.utils.RecommendConfigUtil
import com.yy.im.viewmodel.ChannelGroupRecommendViewModel
import com.yy.yylite.commonbase.hiido.HiidoEvent
import com.yy.yylite.commonbase.hiido.HiidoStatis

import kotlinx.android.synthetic.main.im_channel_group_recommend_component.view.*

import net.ihago.room.api.rrec.ImRecomRes

/**
 * mViewModel is a plain constructor parameter, not a property, so it is used only inside init to
 * start the request.
 */
class ChannelGroupRecommendComponent(mViewModel: ChannelGroupRecommendViewModel, context: Context) : YYConstraintLayout(context), IComponent {

    /**
     * Created in init and used only by showDialogBottom; the safe call means a null manager makes
     * a long press show nothing.
     */
    var mDialogLinkManager: DialogLinkManager? = null

    /**
     * Holds the last non-null response given to setData and is read by both listeners;
     * setData(null) hides the row but leaves this value unchanged, and so does hide().
     */
    private var mImRecommendRes: ImRecomRes? = null

    init {
        // When the config says no request is needed, the row stays gone until someone calls
        // setData.
        if (RecommendConfigUtil.needRequestRecommend()) {
            mViewModel.getImRecommend()
        }

        // Inflating into this lets the synthetic view properties such as mTvName resolve against
        // this layout.
        View.inflate(context, R.layout.im_channel_group_recommend_component, this)

        mDialogLinkManager = DialogLinkManager(context)

        setOnClickListener {
            // Taps before the first non-null setData do nothing.
            if (mImRecommendRes == null) {
                return@setOnClickListener
            }

            // The discover flag wins over channels, so any channels in a discover response are
            // ignored on click.
            if (mImRecommendRes?.is_group_discover == true) {
                // 跳转到 发现群列表
                MsgDispatcher.getInstance().sendMessage(ChannelBaseMsgDef.OPEN_DISCOVERY_GROUP_CHAT, DiscoveryChannelParams(DiscoveryChannelParams.From.IM_SESSION))
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023799").put("function_id", "channel_im_discoverygroup_click")
                        .put("discoverd_group_source", DiscoveryChannelParams.From.IM_SESSION.index.toString()))
            } else {
                // 跳转频道
                mImRecommendRes?.channels?.let {
                    // Only the first channel is entered; an empty list makes the tap a no-op,
                    // matching setData, which hides the row in that case.
                    if (it.isNotEmpty()) {
                        val channelId = mImRecommendRes!!.channels[0].id

                        // The response token goes into the entry extras and is also sent with the
                        // click event below, so both carry the same value.
                        val params = EnterParam.of(channelId)
                                .entry(110)
                                .isBackToList(true)
                                .putExtra("token", mImRecommendRes?.token)
                                .build()

                        // The message comes from the pool and needs both what and obj set before
                        // dispatch.
                        val msg = Message.obtain().apply {
                            what = AppbaseMsgDef.ChannelMsgDef.ENTRY_CHANNEL
                            obj = params
                        }
                        MsgDispatcher.getInstance().sendMessage(msg)

                        // 点击
                        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023799")
                                .put("function_id", "channel_im_recommend_click")
                                .put("gid", mImRecommendRes!!.channels[0].gameid)
                                .put("room_id", channelId)
                                .put("token", mImRecommendRes?.token))
                    }
                }
            }
        }

        setOnLongClickListener {
            if (mImRecommendRes == null) {
                // Returning true even with no data consumes the long press, so no click follows
                // it.
                return@setOnLongClickListener true
            }

            // "35" marks a discover entry and "34" a channel entry; the delete handler uses the
            // same mapping.
            val groupType = if (mImRecommendRes?.is_group_discover == true) "35" else "34"
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023781").
                    put("function_id", "message_press")
                    .put("message_group_type", "3")
                    .put("message_group_type_detail", groupType))

            showDialogBottom()
            // 消耗事件，避免点击
            return@setOnLongClickListener true
        }

        // 默认隐藏
        this.setGone()
    }

    /**
     * Callers may pass the same component new responses over time, so each branch resets both
     * sub-layouts and the row's own visibility.
     */
    fun setData(imRecommendRes: ImRecomRes?) {
        if (imRecommendRes == null) {
            this.setGone()
            return
        }

        mImRecommendRes = imRecommendRes

        // Hides the view once the discover entry was deleted, so no earlier channel stays shown
        // over the stored discover response.
        if (imRecommendRes.is_group_discover) { // 显示发现群入口

            // Set only by the delete button; once true, every later discover response keeps the
            // row hidden, while channel responses are still shown.
            val hadDeleted = SettingFlags.getBoolean("im_chat_session_discover_group_deleted", false)
            if (hadDeleted) {
                MLog.debug(TAG, "discover group had deleted")
                this.setGone()
                return
            }

            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023799")
                    .put("function_id", "channel_im_discoverygroup_show")
                    .put("discoverd_group_source", DiscoveryChannelParams.From.IM_SESSION.index.toString()))

            // 设置显示
            mDiscoverGroupLayout.setVisible()
            // Switching sub-layouts here matters because a row that earlier showed a channel
            // reuses the same views.
            mChannelLayout.setGone()
            this.setVisible()
        } else {
            // 显示频道入口
            val channelList = imRecommendRes.channels
            // A channel response with a null or empty list hides the whole row rather than showing
            // stale channel text.
            if (channelList.isNullOrEmpty()) {
                this.setGone()
                return
            }

            val channelItem = channelList[0]
            MLog.debug(TAG, "name=${channelItem.name}")
            // 设置数据
            mTvName.text = channelItem.name
            mTvSubtitle.text = channelItem.text
            ImageLoader.loadImage(mIvIcon, channelItem.url)

            // The plugin type picks the tag and subtitle: chat and make-friends use fixed strings,
            // while KTV and every other type show the game name for gameid; for example, a PT_KTV
            // channel gets the sing tag and the game's gname.
            when (channelItem.plugin_type) {
                PluginType.PT_CHAT.value -> {
                    mTvTag.setText(R.string.chat_session_recommend_plugin_chat)
                    mTvSubtitle.setText(R.string.chat_session_recommend_plugin_chat_name)
                }
                PluginType.PT_MAKEFRIENDS.value -> {
                    mTvTag.setText(R.string.chat_session_recommend_plugin_date)
                    mTvSubtitle.setText(R.string.chat_session_recommend_plugin_date_name)
                }
                PluginType.PT_KTV.value -> {
                    // Each step is a safe call, so a missing service manager, service or game info
                    // leaves the subtitle as an empty string.
                    val gameInfo = ServiceManagerProxy.getServiceManager()?.getService(IGameInfoService::class.java)?.getGameInfoByGid(channelItem.gameid)
                    mTvTag.setText(R.string.chat_session_recommend_plugin_sing)
                    mTvSubtitle.text = gameInfo?.gname ?: ""
                }
                else -> {
                    val gameInfo = ServiceManagerProxy.getServiceManager()?.getService(IGameInfoService::class.java)?.getGameInfoByGid(channelItem.gameid)
                    mTvTag.setText(R.string.chat_session_recommend_plugin_game)
                    mTvSubtitle.text = gameInfo?.gname ?: ""
                }
            }

            // 设置显示
            mDiscoverGroupLayout.setGone()
            mChannelLayout.setVisible()

            // 曝光
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023799")
                    .put("function_id", "channel_im_recommend_show")
                    .put("gid", mImRecommendRes!!.channels[0].gameid)
                    .put("room_id", channelItem.id)
                    .put("token", mImRecommendRes!!.token))

            // Visibility is switched on only after every view has been filled.
            this.setVisible()
        }
    }

    /**
     * Hides the row without clearing the stored response, so a later setData can show it again.
     */
    fun hide() {
        this.setGone()
    }

    /**
     * The component is its own root view.
     */
    override fun getRoot(): ChannelGroupRecommendComponent {
        return this
    }

    /**
     * Both window hooks only log under TAG.
     */
    override fun onWindowAttach() {
        MLog.debug(TAG, "onWindowAttach")
    }

    override fun onWindowDetach() {
        MLog.debug(TAG, "onWindowDetach")
    }

    /**
     * Builds a popup with a single delete button whose handler hides the row and reports the
     * press.
     */
    private fun showDialogBottom() {
        val buttonList: MutableList<ButtonItem> = ArrayList()

        val deleteButton = ButtonItem(ResourceUtils.getString(R.string.button_delete), object : ButtonItem.OnClickListener {
            override fun onClick() {
                // 隐藏 & 记录隐藏状态
                this@ChannelGroupRecommendComponent.setGone()
                // Only a discover deletion is persisted; a hidden channel entry comes back with
                // the next channel response passed to setData.
                if (mImRecommendRes?.is_group_discover == true) {
                    SettingFlags.setBoolean("im_chat_session_discover_group_deleted", true)
                }

                // Reads the response at click time, so the reported type follows the data shown
                // when delete is pressed.
                val groupType = if (mImRecommendRes?.is_group_discover == true) "35" else "34"
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023781")
                        .put("function_id", "message_press_click")
                        .put("message_group_type", "3")
                        .put("message_press_type_detail", "1")
                        .put("message_group_type_detail", groupType))
            }
        })

        buttonList.add(deleteButton)

        mDialogLinkManager?.showCommonPopupDialog(buttonList, true, true)
    }

    companion object {
        /**
         * Log tag shared by every MLog call in this class.
         */
        const val TAG = "IM_RECOMMEND"
    }
}
