/*
 * Holds the chat page's launch parameters, filled once from an Android Bundle by of(). Every field
 * starts at an initialiser default. of() overwrites some fields only when their key is present and
 * reads the rest through getters with defaults, so for a few fields a null bundle and a bundle
 * missing the key give different values. A shared post is turned into IMPostData, its token and a
 * page source while parsing, so later readers never touch the raw Bundle.
 */
package com.yy.im.chatim.data

import android.os.Bundle

import com.yy.appbase.im.GameMessageModel
import com.yy.hiyo.bbs.base.BBSReportUtils
import com.yy.hiyo.bbs.base.bean.postinfo.BasePostInfo
import com.yy.hiyo.im.IMPostData
import com.yy.hiyo.im.IMPostUtils

class MsgBundle {
    var mPostToken: String = ""
    var mPostPageSource: String = ""
    var postInfo: IMPostData? = null

    var mFrom: Int = 0
    var mSource: Int = 0
    var mScene: Int = 4

    var gmm: GameMessageModel? = null
    var isAiGuide: Boolean = false
    var isNeedAiOperation = false
    var mTargetUid: Long = 0

    var gameId: String = ""
    var imInvite: Boolean = false
    var isFromWemeet: Boolean = false
    var showGamePanel: Boolean = false

    var aiPushMsg: Boolean = false
    var fromUid: Long = 0
    var aiPushDelay = 0

    var mode: Int = 0
    var text: String = ""

    var isReturnToWemeet: Boolean = false

    var gameIdFromGameResultPage: String = ""
    var isFromPKGameResultPage: Boolean = false
    var isPkGameMode :Boolean = false

    var isGameWn: Boolean = false


    companion object {
        /**
         * Never returns null. A null bundle returns early from apply and leaves every field at its
         * initialiser value.
         */
        fun of(bundle: Bundle?): MsgBundle {
            return MsgBundle().apply {
                if (bundle == null) return@apply

                if (bundle.containsKey("isReturnToWemeet")) {
                    this.isReturnToWemeet = bundle.getBoolean("isReturnToWemeet")
                }

                if (bundle.containsKey("im_game_id")) {
                    this.gameIdFromGameResultPage = bundle.getString("im_game_id", "")
                }

                if (bundle.containsKey("from_pk_game_result_page")) {
                    this.isFromPKGameResultPage = bundle.getBoolean("from_pk_game_result_page", false)
                }

                if (bundle.containsKey("is_pk_game_mode")) {
                    this.isPkGameMode = bundle.getBoolean("is_pk_game_mode", false)
                }


                if (bundle.containsKey("is_game_win")) {
                    this.isGameWn = bundle.getBoolean("is_game_win", false)
                }

                if (bundle.containsKey("im_post")) {
                    val bPost = bundle.getSerializable("im_post")
                    // Only a BasePostInfo is accepted. A missing value or any other type leaves
                    // the token and page source at "" and postInfo at null, and a null token is
                    // stored as "".
                    if (bPost is BasePostInfo) {
                        mPostToken = bPost.token ?: ""
                        mPostPageSource = BBSReportUtils.getPostPgSource(20)
                        postInfo = IMPostUtils.parseToIMPostData(bPost)
                    }
                }
                mFrom = bundle.getInt("bundle_im_from", 0)
                mSource = bundle.getInt("im_page_source", 0)
                mScene = bundle.getInt("im_page_scene", 4)
                gmm = bundle.getSerializable("bundle_im_join_game") as GameMessageModel?
                isNeedAiOperation = bundle.getBoolean("is_target_ai", false)
                if (bundle.containsKey("target_uid")) {
                    mTargetUid = bundle.getLong("target_uid")
                }
                if (bundle.containsKey("bundle_ai_guide_invation_game")) {
                    isAiGuide = bundle.getBoolean("bundle_ai_guide_invation_game")
                }
                if (bundle.containsKey("im_game_id")) {
                    gameId = bundle.getString("im_game_id", "")
                }
                imInvite = bundle.getBoolean("im_room_invation", false)
                isFromWemeet = bundle.getBoolean("isFromWemeetMatch", false)
                showGamePanel = bundle.getBoolean("im_game_panel", false)
                aiPushMsg = bundle.getBoolean("bundle_ai_push_invation_type", false)
                fromUid = bundle.getLong("bundle_ai_push_invation_from_uid", 0)
                aiPushDelay = bundle.getInt("bundle_ai_push_invation_delay", 3)

                mode = bundle.getInt("im_page_mode", 0)
                text = bundle.getString("im_page_text", "")
            }
        }
    }
}
