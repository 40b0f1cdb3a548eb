/*
 * Fills one list row from a MemberRelationItem with the avatar, nickname, sex badge, age and city,
 * online marker and a follow button. The constructor wires the row click and the follow button to
 * an OnItemActionListener, which is supplied later through setItemActionListener. Follow-button
 * taps also report a statistics event tagged with entryType. setData refills every view each time
 * the row is bound, and the click handlers read the bound item only when a click happens. With
 * enableShowFansSource set, the follow view's path callback writes a source label into tvSource.
 */
package com.yy.im.friend

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.yy.appbase.ui.adapter.BaseItemBinder
import com.yy.appbase.ui.utils.AvatarUtils
import com.yy.appbase.ui.widget.image.CircleImageView
import com.yy.base.imageloader.ImageLoader
import com.yy.base.logger.MLog
import com.yy.base.memoryrecycle.views.YYImageView
import com.yy.base.memoryrecycle.views.YYTextView
import com.yy.base.utils.StringUtils
import com.yy.base.utils.YYImageUtils
import com.yy.hiyo.relation.base.data.RelationInfo
import com.yy.hiyo.relation.base.follow.FollowerUtils
import com.yy.hiyo.relation.base.follow.view.FollowView
import com.yy.hiyo.relation.base.follow.view.IFollowClickInterceptor
import com.yy.hiyo.relation.base.follow.view.IFollowPathListener
import com.yy.im.R
import com.yy.yylite.commonbase.hiido.HiidoEvent
import com.yy.yylite.commonbase.hiido.HiidoStatis

/**
 * entryType goes into every follow-click event and is converted to the path value that setData
 * passes to bindFollowStatus.
 */
abstract class AbsFanFollowViewHolder(itemView: View, val entryType: Int, enableShowFansSource: Boolean = false) : BaseItemBinder.ViewHolder<MemberRelationItem>(itemView) {
    private var statusClickListener: OnItemActionListener? = null

    private val followView: FollowView = itemView.findViewById(R.id.follow_view)
    private val avatar = itemView.findViewById<CircleImageView>(R.id.avatar)
    private val nickName = itemView.findViewById<TextView>(R.id.nickName)
    private val sex = itemView.findViewById<YYImageView>(R.id.sex)
    private val userMsg = itemView.findViewById<TextView>(R.id.userMsg)
    private val onlineIcon = itemView.findViewById<ImageView>(R.id.iv_online)
    private val tvSource = itemView.findViewById<YYTextView>(R.id.tvSource)


    init {
        // Clicks arriving before any item is bound, or before a listener is set, are ignored.
        itemView.setOnClickListener {
            data?.let {
                statusClickListener?.let {
                    statusClickListener!!.onItemClicked(data!!)
                }
            }
        }
        followView.setBoldStyle()
        // On each follow-button tap, the listener's onStatusClicked runs first and the statistics
        // event is reported after it.
        followView.setClickInterceptor(object:IFollowClickInterceptor{
            override fun interceptor(followStatus: RelationInfo): Boolean {
                data?.let {
                    statusClickListener?.let {
                        statusClickListener?.onStatusClicked(data!!)
                    }
                }
                // The event is chosen by the status before the tap: an already-followed user logs
                // no_follow_click, and any other user logs follow_click.
                if(followStatus.isFollow){
                    HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20028823")
                        .put("function_id", "no_follow_click")
                        .put("follow_uid", "${data!!.uid}")
                        .put("follow_enter_type", "${entryType}")
                    )
                }else {
                    HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20028823")
                        .put("function_id", "follow_click")
                        .put("follow_uid", "${data!!.uid}")
                        .put("follow_enter_type", "${entryType}")
                    )
                }
                return true
            }

        })
        // The path listener is registered only here, so without the flag tvSource is never written
        // by this class.
        if(enableShowFansSource){
            followView.setFollowEPathListener(object:IFollowPathListener{
                override fun updateFollowEPath(ePath: Int) {
                    MLog.info("AbsFanFollowViewHolder", "onListen updateFollowEPath ePath = " + ePath + " hash = " + hashCode());
                    tvSource.setText(FollowerUtils.ePath2Text(ePath))
                }

            })
        }
    }

    fun setItemActionListener(statusClickListener: OnItemActionListener?){
        this.statusClickListener = statusClickListener
    }


    override fun setData(data: MemberRelationItem?) {
        super.setData(data)
        if (data == null) return
        // The avatar URL gets the thumbnail suffix for size 75 appended, and the fallback image is
        // picked from sex.
        ImageLoader.loadImage(avatar, data.avatar + YYImageUtils.getThumbnailPostfix(75), 0, AvatarUtils.getDefaultAvatar(data.sex))
        nickName.text = data.nick
        // Only sex 1 gets the male badge, and any other value, including 0, shows the female
        // badge.
        if (data.sex== 1){
            sex.setImageResource(R.drawable.icon_male)
            sex.setBackgroundResource(R.drawable.male_bg)
        }else{
            sex.setImageResource(R.drawable.icon_female)
            sex.setBackgroundResource(R.drawable.female_bg)
        }
        // Both branches set a background, so a recycled row never keeps the previous item's
        // highlight.
        if (data.isNew){
            itemView.setBackgroundResource(R.drawable.bg_item_new_friend_selector)
        }else{
            itemView.setBackgroundResource(R.drawable.bg_item_selector)
        }

        // For example, age 25 with an empty city shows "25", while age 25 with city Paris shows
        // "25 , Paris".
        if(StringUtils.isEmpty(data.city)) {
            userMsg.text = StringUtils.formatWitUSLocal("%d", data.age)
        } else {
            val userMsgAge = "%d , %s"
            userMsg.text = StringUtils.formatWitUSLocal(userMsgAge, data.age, data.city)
        }
        followView.bindFollowStatus(data.uid, FollowerUtils.enterType2ePath(entryType.toString()))

        val onlineStatus = data.userOnlineStatus
        if (onlineStatus != null){
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info("AbsFanFollowViewHolder", "observer" + onlineStatus)
            }
            // Offline users hide the icon. Online users show it, and the image depends on whether
            // they are in a room and which plugin that room runs.
            if (!onlineStatus.isOnline) {
                onlineIcon.setVisibility(View.INVISIBLE)
            } else {
                onlineIcon.setVisibility(View.VISIBLE)
                if (onlineStatus.isInRoom) {
                    // Rooms running radio_video or multivideo get the live icon, while other rooms
                    // get the chat-room icon.
                    if (onlineStatus.getChannelPlugin() == "radio_video" || onlineStatus.getChannelPlugin() == "multivideo") {
                        onlineIcon.setImageResource(R.drawable.icon_only_live)
                    } else {
                        onlineIcon.setImageResource(R.drawable.icon_in_chatroom)
                    }
                } else {
                    onlineIcon.setImageResource(R.drawable.shape_contact_user_status_online_small)
                }
            }
        }else{
            // Clearing the image as well as hiding it means a recycled row cannot show a stale
            // status icon.
            onlineIcon.setVisibility(View.INVISIBLE)
            onlineIcon.setImageResource(0)
        }
    }
}
