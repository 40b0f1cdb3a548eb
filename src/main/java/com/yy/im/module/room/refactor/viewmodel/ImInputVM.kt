/*
 * Connects the chat input bar to the rest of the chat screen. initView registers this object on
 * the InputLayout as its interceptor, layout callback, page listener, game-invite listener and
 * emoticon callback. Input events are then turned into sends through the shared context's message,
 * game, report and layout view models. The layout is held as nullable, so calls that go through it
 * do nothing until initView has supplied it; a mode and prefilled text recorded in onInit are
 * replayed there. Game invites pass network, version, blacklist and validity checks before being
 * sent or downloaded, and album images become custom emojis through an upload, create and refetch
 * chain.
 */
package com.yy.im.module.room.refactor.viewmodel

import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import com.yy.appbase.AppbaseMsgDef.CustomEmojiDef
import com.yy.appbase.account.AccountUtil
import com.yy.appbase.service.ICreateEmojiCallback
import com.yy.appbase.service.ICustomEmojiService
import com.yy.appbase.service.IEmojiListCallback
import com.yy.appbase.service.IFeatchEmojiListCallback
import com.yy.appbase.service.IHomePlanService
import com.yy.appbase.service.IUserAgeLevelService
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.appbase.service.callback.OnCameraCallbak
import com.yy.appbase.ui.toast.TopToastUtils
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.FP
import com.yy.base.utils.ResourceUtils
import com.yy.base.utils.SingleToastUtil
import com.yy.base.utils.ToastUtils
import com.yy.base.utils.network.NetworkUtils
import com.yy.framework.core.MsgDispatcher
import com.yy.hiyo.camera.base.ICameraService
import com.yy.hiyo.emotion.base.EmoticonHelper
import com.yy.hiyo.emotion.base.EmoticonViewHandler
import com.yy.hiyo.emotion.base.container.page.IPageSelectListener
import com.yy.hiyo.emotion.base.container.page.PageEntity
import com.yy.hiyo.emotion.base.emoji.EmojiManager
import com.yy.hiyo.emotion.base.gif.bean.GifSet
import com.yy.hiyo.emotion.base.hotemoji.HotEmojiItem
import com.yy.hiyo.game.base.bean.BasicGameInfo
import com.yy.hiyo.game.base.bean.GameInfo
import com.yy.hiyo.game.base.teamgame.TeamModeHelper
import com.yy.hiyo.im.Utils
import com.yy.hiyo.im.base.ImImageUploader
import com.yy.hiyo.relation.base.IRelationService
import com.yy.hiyo.relation.base.blacklist.IBlacklistService
import com.yy.hiyo.relation.base.data.RelationInfo
import com.yy.hiyo.voice.base.offlinevoice.IVoiceChatService
import com.yy.hiyo.voice.base.offlinevoice.VoiceScene
import com.yy.im.R
import com.yy.im.chatim.IMContext
import com.yy.im.chatim.IMViewModel
import com.yy.im.gift.free.ImFreeGiftNotifyInfo
import com.yy.im.module.room.InputLayout
import com.yy.im.module.room.InteractiveEmojiViewManager
import com.yy.im.module.room.callback.IModeSelectInviteCallback
import com.yy.im.module.room.data.EmojiTypeData
import com.yy.im.module.room.data.InteractiveEmojiTypeHelper
import com.yy.im.module.room.game.BottomGameTab
import com.yy.im.module.room.refactor.callback.IKeyBoarListener
import com.yy.im.module.room.sticker.view.WhatsAppStickerPanel
import com.yy.im.module.room.utils.IMTrack
import net.ihago.im.srv.emoji.FavorItem
import net.ihago.im.srv.emoji.Source

/**
 * <p>
 *    输入框和游戏邀请相关的视图模型
 */
class ImInputVM : IMViewModel(), InputLayout.IInputInterceptor, InputLayout.IInputLayoutCallback,
        IPageSelectListener, EmoticonViewHandler.EmoticonHandlerCallback, BottomGameTab.IGameOperateListener {

    /**
     * Set only by initView, and every use is a safe call, so any method that touches the input bar
     * does nothing while it is still null.
     */
    private var mInputLayout: InputLayout? = null
    private val MAX_SEND_TEXT_SIZE = 1000// 限制输入消息最大长度
    /**
     * Written by the keyboard listener unless GIF search is open; onEmoticonPanelShow reads it to
     * decide whether to enable the clickable empty area.
     */
    private var mIsKeyboardShowing = false
    /**
     * Created lazily on the first openHagoAlbum call that receives a non-null callback.
     */
    private var mCameraCallback: CustomCameraCallback? = null
    /**
     * -1 means no mode has been set yet. setImMode stores the mode and text here, and sendMessage
     * compares sent text with mImText to leave mode 1.
     */
    private var mImMode: Int = -1
    private var mImText: String = ""

    /**
     * Must run before other input actions can take effect. A tap on the empty area closes the
     * emoticon panel, the soft keyboard and the game panel together. onInit can run before the
     * layout exists, so a stored mode 1 is replayed at the end to apply its text and keyboard to
     * the layout now present.
     */
    fun initView(view: InputLayout?) {
        mInputLayout = view
        mInputLayout?.apply {
            setInputInterceptor(this@ImInputVM)
            setInputLayoutCallback(this@ImInputVM)
            setPageSelectListener(this@ImInputVM)
            setGameInviteOperateListener(this@ImInputVM)
            getEmoticonHandler()?.addEmoticonHandlerCallback(this@ImInputVM)
            mvpContext.emptyViewVM.addClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    mInputLayout?.getEmoticonHandler()?.hideEmoticonView()
                    mInputLayout?.getEmoticonHandler()?.hideSoftKeyboard()
                    mInputLayout?.hideGamePanel()
                }
            })
        }
        // While GIF search is open, keyboard changes are ignored completely, so both the flag and
        // the layout keep their previous state. Otherwise a showing keyboard hides the emoticon
        // panel, so only one of the two fills the bottom area.
        getMvpContext().addKeyBoarListenerList(object : IKeyBoarListener {
            override fun onShow(isShowing: Boolean, keyboardHeight: Int) {
                if (isGifSearchOpened()) {
                    return
                }
                mIsKeyboardShowing = isShowing
                if (isShowing) {
                    mInputLayout?.getEmoticonHandler()?.hideEmoticonView()
                }
                mInputLayout?.onKeyboardShown(isShowing)
            }
        })
        // Enables or disables the record button from the voice service's validity check for the IM
        // scene.
        checkRecordValid()
        if (mImMode == 1) setImMode(mImMode, mImText)
    }
    fun showFaceRedNotify(visable : Boolean){
        mInputLayout?.showFaceRedNotify(visable)
    }

    /**
     * Only mode 1 with non-empty text is applied. mInputLayout may still be null at this point,
     * and then setImMode only stores the values for initView to replay.
     */
    override fun onInit(mvpContext: IMContext) {
        super.onInit(mvpContext)
        if(mvpContext.mMsgBundle.mode == 1 && !FP.empty(mvpContext.mMsgBundle.text)) {
            setImMode(mvpContext.mMsgBundle.mode, mvpContext.mMsgBundle.text)
        }
    }

    /**
     * Stores the mode and text for any mode. Only mode 1 fills the input and opens the keyboard,
     * and only when the layout exists.
     */
    private fun setImMode(mode: Int,text : String){
        mImMode = mode
        mImText = text
        if (mode == 1) {
            mInputLayout?.setText(text)
            mInputLayout?.showInputSoft()
        }
    }

    /**
     *  获取麦克风按钮的区域
     */
    fun getRecordIconRect(): Rect? {
        return mInputLayout?.getRecordIconRect()
    }

    fun onMicChanged(state: Int) {
        mInputLayout?.onMicChanged(state)
    }


    /**
     * Returns early when there is no layout; initView calls it right after assigning mInputLayout.
     */
    private fun checkRecordValid() {
        if (mInputLayout == null) return
        if (getServiceManager().getService(IVoiceChatService::class.java).isVoiceValid(VoiceScene.IM)) {
            mInputLayout?.setRecordValid(true)
        } else {
            mInputLayout?.setRecordValid(false)
        }
    }

    /**
     * Releases the interactive emoji views and clears the layout callback, so the layout stops
     * calling back into this object.
     */
    override fun onDestroy() {
        super.onDestroy()
        InteractiveEmojiViewManager.release()
        mInputLayout?.hideInputSoft()
        mInputLayout?.setInputLayoutCallback(null)
    }



    /**
     * 游戏邀请发送失败
     */
    fun sendGameInviteFail(gameId: String?) {
        // Turns off the sending indicator for that game id in the game list tab.
        mInputLayout?.getGameListTab()?.setSendingInviteState(gameId, false)
    }

    /**
     * 返回键是否处理掉了
     */
    fun onBackPressed(): Boolean {
        // Back is handled in priority order: a visible emoticon panel is closed first, then a
        // visible game panel, then running game invites are stopped if stopAllGameInvite reports
        // true. Only when none of these applies is the draft saved and false returned. For
        // example, with both panels hidden and nothing to stop, the current text is saved and the
        // caller goes on with its own back handling.
        if (mInputLayout != null && mInputLayout?.getEmoticonHandler()?.isEmoticonViewVisible() == true) {
            mInputLayout?.getEmoticonHandler()?.hideEmoticonView()
            mvpContext.emptyViewVM.showViewClick(false)
            mvpContext.imPublicScreenVM.scrollChatRecyclerViewToBottom(false)
            return true
        } else if (mInputLayout?.isGamePanelVisible() == true) {
            mInputLayout?.hideGamePanel()
            mvpContext.gameVM.hideGameIconGuide()
            mvpContext.imPublicScreenVM.scrollChatRecyclerViewToBottom(false)
            return true
        }
        if(mvpContext.gameVM.stopAllGameInvite()) return true
        saveDraft()
        return false
    }

    fun showGamePanel(){
        // Enables the clickable empty area first, so a tap outside can close the panel again.
        mvpContext.emptyViewVM.showViewClick(true)
        mInputLayout?.showGamePanel()
    }

    /**
     * The draft is keyed by the session id built from the current uid and mTargetUid. Nothing is
     * saved when there is no layout or getContent returns null.
     */
    fun saveDraft() {
        val content = mInputLayout?.getContent()
        content?.let {
            mvpContext.imPublicScreenVM.saveDraft(Utils.getSessionId(AccountUtil.getUid(), mTargetUid), it)
        }
    }
    fun onShowFreeGift(info: ImFreeGiftNotifyInfo?){
        if(info == null) return
        mInputLayout?.onShowFreeGift(info)
    }
    fun startDownloadGame(gameInfo: GameInfo){
        mInputLayout?.getGameListTab()?.startDownloadGame(gameInfo)
    }
    fun isGifSearchOpened() : Boolean {
        // Reports false when no layout is attached.
        return mInputLayout?.isGifSearchOpened()?:false
    }
    fun getExtendInfo() : Map<String,Any>?{
        return mInputLayout?.getGameListTab()?.getExtendInfo()
    }
    fun setSendInviteState(gameInfo: GameInfo){
        // Always sets the sending state to false for this game's gid.
        mInputLayout?.getGameListTab()?.setSendingInviteState(gameInfo.gid,false)
    }
    fun isEmoticonViewVisible() : Boolean {
        return mInputLayout?.getEmoticonHandler()?.isEmoticonViewVisible()?:false
    }
    /**
     * When canSendToMinor returns true, clicks on the face, photo, input and send views are
     * consumed and a toast is shown instead. Other view ids, or a false result, pass through.
     */
    override fun interceptInputClick(vId: Int): Boolean {
        if((R.id.iv_face == vId || R.id.iv_photo == vId || R.id.et_input == vId || R.id.iv_send == vId) && canSendToMinor()) {
            ToastUtils.showToast(mContext, R.string.tips_forbid_sendmsg_to_minor_new, Toast.LENGTH_SHORT)
            return true
        }
        return false
    }

    /**
     * Under the same condition every touch on the input field is consumed. The toast appears only
     * on ACTION_UP, so one tap gives one toast rather than one per touch event. event must be
     * non-null here.
     */
    override fun interceptInputTouch(vId: Int, event: MotionEvent?): Boolean {
        if(R.id.et_input == vId && canSendToMinor()) {
            if(event!!.action == MotionEvent.ACTION_UP) {
                ToastUtils.showToast(mContext, R.string.tips_forbid_sendmsg_to_minor_new, Toast.LENGTH_SHORT)
            }
            return true
        }
        return false
    }

    /**
     * Null or empty text is dropped. Text of up to MAX_SEND_TEXT_SIZE characters is converted by
     * EmojiManager, sent, and the box is cleared. Longer text stays in the box and a toast shows
     * the limit. For example, 1000 characters are sent and 1001 are not.
     */
    override fun sendMessage(msg: String?) {
        if (msg.isNullOrEmpty()) {
            return
        }
        // info is null when the target is not in the cache, and avatar and nick are then passed as
        // null.
        var info = mvpContext.imUserInfoVM.mCacheUserInfoList[mTargetUid]
        if (msg.length <= MAX_SEND_TEXT_SIZE) {
            mvpContext.imMsgVm.sendTextMsg(EmojiManager.getExtendExpressionString(msg), mTargetUid, info?.avatar, info?.nick)
            mInputLayout?.setText("")
        } else {
            ToastUtils.showToast(mContext,
                    ResourceUtils.getString(R.string.chat_text_too_long_tips,
                            MAX_SEND_TEXT_SIZE), Toast.LENGTH_SHORT)
        }
        // This runs whether or not the send happened. In mode 1, sending exactly the prefilled
        // text closes the keyboard, opens the game panel and empties mImText, so later messages no
        // longer match.
        if(mImMode == 1 && msg == mImText) {
            mInputLayout?.hideInputSoft()
            mInputLayout?.showGamePanel()
            mImText = ""
        }
    }

    override fun clickGameIcon(){
        mvpContext.hiidoReportVM.gameClick()
        mvpContext.gameVM.hideGameIconGuide()
    }

    /**
     * The last argument marks the origin: 1 for custom favorites, 2 for hot emojis, and clickGif
     * uses 3.
     */
    override fun clickCustomEmojiItem(entity: FavorItem) {
        sendEmojiItem(entity.source, entity.url, entity.width, entity.height, 1)
    }

    /**
     * 发送表情
     */
    private fun sendEmojiItem(source: Int, url: String, width: Int, height: Int, from: Int) {
        // Tenor-sourced images are flagged 1; every other source is flagged 0.
        val yyImg = if (source == Source.S_TENOR.value) 1 else 0
        val userInfo = mvpContext.imUserInfoVM.mCacheUserInfoList[mTargetUid]
        // The third argument appends the current milliseconds to the url, so sending the same
        // emoji twice gives two different values.
        mvpContext.imMsgVm.sendImgMsg("", url, url + System.currentTimeMillis(),
                mTargetUid, userInfo?.avatar, userInfo?.nick ?: "", width, height, yyImg, url, 1, from)
    }

    override fun clickCustomEmojiItem(entity: HotEmojiItem) {
        sendEmojiItem(entity.source, entity.url, entity.width, entity.height, 2)
    }

    override fun onEditTextClick() {
        mvpContext.hiidoReportVM.onReportEvent("dialog_box")
        mvpContext.gameVM.hideGameIconGuide()
    }

    override fun openEmojiEditPage() {
        MsgDispatcher.getInstance().sendMessage(CustomEmojiDef.OPEN_CUSTOM_EMOJI_EDIT_PAGE, 1)
        IMTrack.reportOpenEmojiEditPage()
    }

    override fun getBigFacePage(context: Context?): View? {
        return mvpContext.imBottomVM.getBigFacePage(context)
    }

    /**
     * With a null callback nothing is fetched.
     */
    override fun fetchAllEmoji(fetchAll: Boolean, callback: IFeatchEmojiListCallback?) {
        callback?.apply {
            getServiceManager().getService(ICustomEmojiService::class.java).fetchAllEmoji(fetchAll, this)
        }
    }

    override fun onGamePanelShowOrHide(isShow: Boolean) {
        mvpContext.emptyViewVM.showViewClick(isShow)
        mvpContext.imPublicScreenVM.scrollChatRecyclerViewToBottom(false)
    }

    override fun hasCustomEmoji(): Boolean {
        return true
    }

    override fun createRecordView() {
        mvpContext.recordVM.createRecordView()
    }

    override fun getWhatsAppPage(context: Context?): WhatsAppStickerPanel? {
        return mvpContext.imBottomVM.getWhatsAppEmojiPage(context)
    }

    /**
     * Closes the keyboard, the emoticon panel and the game panel, and disables the empty-area
     * click, before handing off to the bottom VM's image picker.
     */
    override fun selectPhoto() {
        mInputLayout?.getEmoticonHandler()?.hideSoftKeyboard()
        mInputLayout?.getEmoticonHandler()?.hideEmoticonView()
        mInputLayout?.hideGamePanel()
        mvpContext.emptyViewVM.showViewClick(false)
        mvpContext.imBottomVM.onSelectedImageButtonClick()
    }

    override fun clickGift() {
    }

    override fun openHagoAlbum(callback: IEmojiListCallback?) {
        // The camera callback is built once on the first call and reused afterwards, so it stays
        // bound to the IEmojiListCallback passed that first time. A null callback leaves it null.
        mCameraCallback ?: kotlin.run {
            mCameraCallback = callback?.let { CustomCameraCallback(it) }
        }
        // Asks the camera service to pick from the gallery with the given tag and arguments.
        // Nothing happens if the service manager or the service is missing.
        ServiceManagerProxy.getServiceManager()?.getService(ICameraService::class.java)
                ?.chooseFromGallery("FTImSelectImage", 5, 1, mCameraCallback)
    }

    override fun hideFastInput() {
    }

    override fun clickEmoji(data: EmojiTypeData?) {
        // Null data is ignored. The animation is shown on the base layer before sending, and the
        // same content string goes to both the message VM and the life-event dispatcher.
        data ?: return
        InteractiveEmojiViewManager.showView(mvpContext.baseLayer, data)
        val userInfo = mvpContext.imUserInfoVM.mCacheUserInfoList[mTargetUid]
        mvpContext.imMsgVm.sendInEmojiMsg(data.type, InteractiveEmojiTypeHelper.getContentByEmojiData(data),
                mTargetUid, userInfo?.avatar, userInfo?.nick)
        mvpContext.mImLifeEventDispatcher.onSendMsgEvent(mTargetUid, InteractiveEmojiTypeHelper.getContentByEmojiData(data))
        mvpContext.hiidoReportVM.reportSendEvent(10)
    }

    override fun clickGif(gifSet: GifSet?) {
        // The send uses only nanoGif's url, width and height plus the set's type, with the tinyGif
        // url passed along. Missing values become empty strings. If nanoGif is null the send is
        // skipped, but the report below still runs.
        gifSet?.let {
            it.nanoGif?.apply {
                val userInfo = mvpContext.imUserInfoVM.mCacheUserInfoList[mTargetUid]
                mvpContext.imMsgVm.sendImgMsg("", url
                        ?: "", this.url + System.currentTimeMillis(), mTargetUid, userInfo?.avatar, userInfo?.nick
                        ?: "", this.width, this.height, it.type, it.tinyGif?.url
                        ?: "", 0, 3)
            }
            mvpContext.hiidoReportVM.gifSend(it.tinyGif?.url ?: "")
        }
    }

    override fun onSelectPage(pageEntity: PageEntity) {
        // Reports only when the layout's current page type is 4.
        if (mInputLayout?.getCurrentPageType() == 4)
            mvpContext.hiidoReportVM.tenorEnterClick()
    }

    /**
     * 表情面板显示
     */
    override fun onEmoticonPanelShow(emoticonView: View) {


        // While the keyboard is showing, the empty-area click is left unchanged.
        if (!mIsKeyboardShowing) {
            mvpContext.emptyViewVM.showViewClick(true)
        }
        mvpContext.imPublicScreenVM.scrollChatRecyclerViewToBottom(false)
        hideFastInput()
        mvpContext.hiidoReportVM.onReportEvent("emoji_ent")
        mvpContext.recordVM.adjustRecordView(emoticonView, true)
        mvpContext.gameVM.hideGameIconGuide()
    }

    /**
     * 表情面板隐藏
     */
    override fun onEmoticonPanelHide(emoticonView: View) {
        // Unlike on show, the empty-area click is always turned off here. The same "emoji_ent"
        // event is reported as on show.
        mvpContext.emptyViewVM.showViewClick(false)
        mvpContext.imPublicScreenVM.scrollChatRecyclerViewToBottom(false)
        mvpContext.hiidoReportVM.onReportEvent("emoji_ent")
        mvpContext.recordVM.adjustRecordView(emoticonView, false)
    }

    /**
     * 弹出表情面板之前
     */
    override fun beforeEmoticonShow() {
        // Keeps the game panel and the emoticon panel from being open at the same time.
        mInputLayout?.hideGamePanel()
    }

    /**
     * 弹出输入法之前
     */
    override fun beforeInputShow() {
        mvpContext.gameVM.hideGameIconGuide()
    }
    /**
     * Checks run in order: null game, then network (error toast), then the game is stored as
     * current and saved, then the minimum app version. The rest is posted to the main thread. A
     * blacklisted target only gets a toast. Otherwise the invite source is set; a valid game opens
     * mode selection if it is multi-mode, or else marks the tab as sending and sends at once; an
     * invalid game starts a download.
     */
    override fun sendGameInvite(gameInfo: GameInfo?, rowId: Int, columnId: Int, source: Int, isFocusGame: Boolean) {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info("MessagePage", "sendGameInvite!")
        }
        if (gameInfo == null) {
            return
        }
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.network_error), Toast.LENGTH_SHORT)
            return
        }
        // These are stored before the version check, so they are set even when the invite stops
        // there.
        mvpContext.gameVM.setMCurrSendGameInfo(gameInfo)
        mvpContext.gameVM.saveGameInfo(gameInfo, true)
        if (!mvpContext.gameVM.checkMinSupportAppVersion(gameInfo.gid)) {
            return
        }
        YYTaskExecutor.postToMainThread(Runnable{
            kotlin.run {
                val blacklist = getServiceManager().getService(IBlacklistService::class.java).getBlacklist()
                if (!blacklist.isEmpty() && blacklist.contains(mTargetUid)) {
                    SingleToastUtil.showToast(mContext, ResourceUtils.getString(R.string.im_add_black_tips))
                } else {
                    val isValid : Boolean = mvpContext.gameVM.isGameValid(gameInfo)
                    gameInfo.setImGameInviteSource(source)
                    if (isValid) {
                        if (MLog.isLogLevelBlowInfo()) {
                            MLog.info("MessagePage", "onGameDownloadForSendInvite!")
                        }
                        if (TeamModeHelper.isMultiMode(gameInfo)) {
                            mvpContext.gameVM.openModeSelectWindow(gameInfo, null)
                        } else {
                            mInputLayout?.getGameListTab()?.setSendingInviteState(gameInfo.gid, true)
                            mvpContext.gameVM.sendInvite(gameInfo, null)
                        }
                    } else {
                        mInputLayout?.getGameListTab()?.startDownloadGame(gameInfo)
                    }
                    // Reported for every target that is not blacklisted, whether the game was
                    // valid or not.
                    mvpContext.hiidoReportVM.gameContentClick(isValid, gameInfo, columnId, rowId, source, isFocusGame)
                }
            }
        })
    }

    fun gameDownloadSucceed(info: GameInfo?) {
        mInputLayout?.getGameListTab()?.gameDownloadSucceed(info)
    }

    fun gameDownloadFailed(info: BasicGameInfo?){
        mInputLayout?.getGameListTab()?.gameDownloadFailed(info)
    }

    /**
     * Single-mode games are marked as sending, marked as downloaded in the tab, and invited at
     * once. Multi-mode games go through the same three steps only after the mode selection window
     * calls sendInviteSucceed.
     */
    fun inviteGame(info: GameInfo){
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info("IMViewModel", "onDownloadSucceed mCurrSendGameInfo")
        }
        if (TeamModeHelper.isMultiMode(info)) {
            mvpContext.gameVM.openModeSelectWindow(info, object : IModeSelectInviteCallback{
                override fun sendInviteSucceed() {
                    mInputLayout?.getGameListTab()?.setSendingInviteState(info.gid, true)
                    mInputLayout?.getGameListTab()?.gameDownloadSucceed(info)
                    mvpContext.gameVM.sendInvite(info)
                }
            })
        } else {
            mInputLayout?.getGameListTab()?.setSendingInviteState(info.gid, true)
            mInputLayout?.getGameListTab()?.gameDownloadSucceed(info)
            mvpContext.gameVM.sendInvite(info)
        }
    }

    override fun inviteOperate(operate: Int, isTimeout: Boolean, gameInfo: GameInfo?, pkId: String?, ext: Map<String, Any>?) {
    }

    override fun cancelInvite() {
    }
    /**
     * Returns true only when the target is not followed according to local relation data, the home
     * plan service reports enabled, and the target's age level is 10 or 0. Every other case
     * returns false, including a missing service, because a null age matches neither value. The
     * input interceptors block input when this is true.
     */
    fun canSendToMinor(): Boolean {
        var relation: RelationInfo = getServiceManager().getService(IRelationService::class.java).getRelationLocal(mTargetUid)
        if(!relation.isFollow) {
            val homePlanService = ServiceManagerProxy.getServiceManager()?.getService(IHomePlanService::class.java)
            if(homePlanService?.isHomePlanEnabled() == true) {
                val userAge = ServiceManagerProxy.getServiceManager()
                        ?.getService(IUserAgeLevelService::class.java)
                        ?.getAgeLevel(mTargetUid)
                if(userAge == 10 || userAge == 0) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Handles an image picked from the album: it uploads the image, creates one custom emoji from
     * the uploaded URL, then fetches the full emoji list again and hands it to the panel's
     * callback. Upload and create failures are only logged.
     */
    class CustomCameraCallback(val callback: IEmojiListCallback) : OnCameraCallbak {
        override fun onFinish(path: String?) {
            // onImageReady fills these and onImageUploadSuccess reads them later. If success
            // arrives without a ready call, both stay 0.
            var imgWidth = 0
            var imgHeight = 0
            ImImageUploader().uploader(path,object : ImImageUploader.IImageUpload{
                override fun onImageReady(path: String?, width: Int, height: Int) {
                    imgWidth = width
                    imgHeight = height
                }

                override fun onImageUploadSuccess(path: String?, url: String?) {
                    //调用createCustomEmojis创建表情
                    if(MLog.isLogLevelBlowInfo())
                        MLog.info("CustomEmoji", " upload success,url:%$url")
                    // A null url skips emoji creation.
                    url?.apply {
                        createEmoji(this,callback,imgWidth, imgHeight)
                    }
                }

                override fun onUploadFail(path: String?, errorCode: Int, e: java.lang.Exception?) {
                    if(MLog.isLogLevelBlowInfo())
                        MLog.info("CustomEmoji", " upload failed,errod cod:$errorCode")
                    e?.printStackTrace()
                }
            })
        }

        /**
         * Passes one-element lists: the album source, the uploaded URL, and a size EmoticonHelper
         * derives from width and height. The three lists line up by index.
         */
        private fun createEmoji(backgroundUrl: String /* 背景图 */, callback: IEmojiListCallback,
                                width : Int , height : Int) {
            val emojiService = ServiceManagerProxy.getServiceManager()?.getService(ICustomEmojiService::class.java)

            val sources: ArrayList<Int> = ArrayList()
            sources.add(Source.S_ALBUM.value)
            val backgroundUrls: ArrayList<String?> = ArrayList()
            backgroundUrls.add(backgroundUrl)

            val inputSizes: ArrayList<Int> = ArrayList()
            inputSizes.add(EmoticonHelper.getEmojiSize(width, height))

            emojiService?.createCustomEmojis(sources, backgroundUrls, inputSizes, object : ICreateEmojiCallback {
                override fun onSuccess(createItem: MutableList<FavorItem>) {
                    if(MLog.isLogLevelBlowInfo())
                        MLog.info("CustomEmoji", " createEmoji success,list:$createItem")
                    // The created items are only logged. The panel receives the whole list from a
                    // fresh fetch instead.
                    updateEmojiTab(callback)
                }

                override fun onError(code: Int, msg: String) {
                    if(MLog.isLogLevelBlowInfo())
                        MLog.info("CustomEmoji", " createEmoji onError,code:$code msg:$msg")
                }

            })
        }
        /**
         * Fetches with fetchAll set to true. Errors are ignored, so the panel keeps the list it
         * already has.
         */
        private fun updateEmojiTab(callback: IEmojiListCallback) {
            val emojiService = ServiceManagerProxy.getServiceManager()?.getService(ICustomEmojiService::class.java)

            // 重新拉取表情列表并回传给表情面板
            emojiService?.fetchAllEmoji(true, object : IFeatchEmojiListCallback {
                override fun onSuccess(emojiList: List<FavorItem>) {
                    callback.onSuccess(emojiList)
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                }
            })

        }
    }

}
