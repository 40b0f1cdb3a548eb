/*
 * The bottom input bar of an IM chat room: a text field with send, photo, record and game buttons,
 * a tabbed emoticon panel that is built on request, and a game panel opened from the game icon.
 * Taps and touches are offered first to an IInputInterceptor, and actions the bar does not handle
 * go to the host's IInputLayoutCallback. The callback also decides which optional emoticon tabs
 * exist, so setInputLayoutCallback has to come before initEmoticonPanel. mViewState records which
 * bottom panel or keyboard is up, and currentPage records which emoticon tab is selected, using a
 * type code that is also sent in analytics events.
 */
package com.yy.im.module.room;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yy.appbase.common.Callback;
import com.yy.appbase.service.IEmojiListCallback;
import com.yy.appbase.service.IFeatchEmojiListCallback;
import com.yy.appbase.ui.widget.edit.FixEditTextView;
import com.yy.appbase.unifyconfig.BssCode;
import com.yy.appbase.unifyconfig.UnifyConfig;
import com.yy.appbase.unifyconfig.config.EmoticonConfig;
import com.yy.base.env.RuntimeContext;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.memoryrecycle.views.YYImageView;
import com.yy.base.memoryrecycle.views.YYLinearLayout;
import com.yy.base.utils.FP;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.SystemServiceUtils;
import com.yy.hiyo.emotion.base.EmoticonContainerView;
import com.yy.hiyo.emotion.base.EmoticonHelper;
import com.yy.hiyo.emotion.base.EmoticonViewHandler;
import com.yy.hiyo.emotion.base.container.page.IPageSelectListener;
import com.yy.hiyo.emotion.base.container.page.PageEntity;
import com.yy.hiyo.emotion.base.container.page.PageViewInstantiateListener;
import com.yy.hiyo.emotion.base.container.widget.widget.EmoticonViewPager;
import com.yy.hiyo.emotion.base.customemoji.EmojiTabUICallback;
import com.yy.hiyo.emotion.base.emoji.EmojiEntity;
import com.yy.hiyo.emotion.base.emoji.EmojiManager;
import com.yy.hiyo.emotion.base.gif.GifEventHandler;
import com.yy.hiyo.emotion.base.gif.GifViewDelegate;
import com.yy.hiyo.emotion.base.gif.bean.GifSet;
import com.yy.hiyo.emotion.base.gif.widget.FastSearchGifPopupWindow;
import com.yy.hiyo.emotion.base.hotemoji.HotEmojiItem;
import com.yy.hiyo.emotion.base.hotemoji.HotEmojiTabCallback;
import com.yy.im.R;
import com.yy.im.gift.free.ImFreeGiftNotifyInfo;
import com.yy.im.module.room.callback.IMessageDraftCallback;
import com.yy.im.module.room.data.EmojiTypeData;
import com.yy.im.module.room.game.BottomGameTab;
import com.yy.im.module.room.game.IGameListTab;
import com.yy.im.module.room.sticker.view.WhatsAppStickerPanel;
import com.yy.im.module.room.utils.IMTrack;
import com.yy.im.ui.widget.EmojiEmotionsView;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.util.List;

import net.ihago.im.srv.emoji.FavorItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A vertical layout: the inflated input row comes first, and the emoticon container and game tab
 * are appended below it when they are created. EmoticonViewHandler calls back into this class on
 * panel and keyboard changes through the delegate and callback interfaces.
 */
public class InputLayout extends YYLinearLayout implements View.OnClickListener, IMessageDraftCallback,
        EmoticonViewHandler.EmotionHandlerDelegate, EmoticonViewHandler.EmoticonHandlerCallback,
        View.OnTouchListener, EmojiTabUICallback, HotEmojiTabCallback {

    /**
     * Values for mViewState. beforeInputShow, the emoticon panel callbacks and show/hide of the
     * game panel set it, and hideEmojiPanel reads it before closing the emoji panel.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_SHOW_EMOJI = 1;
    public static final int STATE_SHOW_GAME_LIST = 2;
    public static final int STATE_SHOW_INPUT = 3;

    private ImageView ivFace;
    private FixEditTextView etInput;
    private ImageView ivPhoto;
    private ImageView ivSend;
    private RecycleImageView ivRedPoint;
    private YYImageView ivRecord;
    private Animation animImgBtnExit;//左侧图标退出动画
    private Animation animImgBtnEnter;//左侧图标进入动画
    private Animation animSendBtnExit;//发送按钮退出动画
    private Animation animSendBtnEnter;//发送按钮进入动画
    /**
     * Saved in beforeTextChanged so that afterTextChanged can tell when the field goes from empty
     * to non-empty or back.
     */
    private int lengthBeforeTextChanged = 0;
    /**
     * The record icon replaces the send button only when this and the requested show flag are both
     * true.
     */
    private boolean isRecordValid = false;//当前身份是否可以录音
    /**
     * The last requested record-icon visibility, kept so that setInputLayoutCallback and
     * onMicChanged can apply it again later.
     */
    private boolean isShowRecord = false;
    private boolean isMicOpen = false;
    /**
     * -1 means no mic status has arrived yet, so the first onMicChanged call always applies the
     * record state again.
     */
    private int lastMicStatus = -1;
    private IInputLayoutCallback inputLayoutCallback;
    private long picClickTs;//上次图片点击的时间，为了防止双击，所以加了时间限制
    /**
     * When false, buildInteractiveEmoticonPageEntity adds no interactive tab, and
     * initEmoticonPanelEvent opens on the normal emoji tab.
     */
    private boolean isInteractiveAndDressUpEmoticonVisible = true;//互动，和装扮表情显示

    //表情列表
    private EmoticonContainerView mEmoticonView;
    //普通表情
    private PageEntity mEmojiPageEntity;
    //长的自定义表情
    private PageEntity mCustomEmojiEntity;
    private PageEntity mHotEmojiEntity;
    private PageEntity mBigFaceEntity;
    private PageEntity mInteractivePageEntity;
    private PageEntity mWhatsAppStickerEntity;

    /**
     * Built only when the remote emoticon config turns on the GIF tab, and null otherwise.
     */
    private PageEntity gifPageEntity;


    /**
     * Set through mGifViewDelegate when the GIF search opens or closes, and exposed by
     * isGifSearchOpened.
     */
    private boolean isGifSearchOpened = false;
    private View mGameIcon;
    /**
     * Starts true, and only hideGameIcon clears it, so after that call showGameICon keeps the icon
     * hidden.
     */
    private boolean canShowGameIcon = true;

    private EmoticonViewHandler emoticonHandler;
    private IPageSelectListener mPageSelectListener;
    private IInputInterceptor mInputInterceptor;
    private View contentView;
    private FastSearchGifPopupWindow fastSearchGifPopupWindow;
    private BottomGameTab mBottomGameTab;
    private BottomGameTab.IGameOperateListener mIGameOperateListener;
    /**
     * One of the STATE_ constants. It starts as STATE_NONE.
     */
    private int mViewState = STATE_NONE;
    /**
     * showGamePanel sets it and hideGamePanel clears it. A game icon tap passes it to
     * setUpGameListView, where true closes the panel and false opens it.
     */
    private boolean currentShowGameList;//当前是否显示底部游戏列表

    /**
     * 当前面板page类型：0普通表情，1大表情，2自定义表情，3热门表情，4gif，5互动表情，7whatsapp表情
     */
    private int currentPage = 0;

    /**
     * Shared by the GIF tab and the fast-search popup. A chosen GIF goes to the host, and the
     * search-open flag is stored locally.
     */
    private GifViewDelegate mGifViewDelegate = new GifViewDelegate() {
        @Override
        public void onGifSelected(@NotNull GifSet set) {
            if (inputLayoutCallback != null) {
                inputLayoutCallback.clickGif(set);
            }
        }

        @Override
        public void onGifSearchOpened(boolean opened) {
            isGifSearchOpened = opened;
        }
    };

    public void setPageSelectListener(IPageSelectListener pageSelectListener) {
        mPageSelectListener = pageSelectListener;
    }

    /**
     * The interceptor gets the first chance at edit-text touches in onTouch and at every click in
     * onClick. Returning true consumes the event.
     */
    public void setInputInterceptor(IInputInterceptor inputInterceptor) {
        this.mInputInterceptor = inputInterceptor;
    }

    /**
     * Each constructor ends in init, so the input row and its listeners exist as soon as
     * construction finishes. The emoticon panel is not built until initEmoticonPanel.
     */
    public InputLayout(Context context) {
        super(context);
        init(context);
    }

    public InputLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InputLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Views must be looked up before initListener registers listeners on them.
     */
    private void init(Context context) {
        // Inflates the layout straight into this view, so findViewById below resolves against
        // these children.
        inflate(context, getLayout(), this);
        setOrientation(VERTICAL);
        initViews();
        initListener();
    }

    private int getLayout() {
        return R.layout.layout_im_room_bottom_new;
    }

    private void initViews() {
        contentView = findViewById(R.id.content_view);
        ivFace = findViewById(R.id.iv_face);
        ivPhoto = findViewById(R.id.iv_photo);
        etInput = findViewById(R.id.et_input);
        ivSend = findViewById(R.id.iv_send);
        ivRedPoint = findViewById(R.id.iv_red_point);
        ivRecord = findViewById(R.id.record_icon);
        // The red dot stays hidden until showFaceRedNotify(true).
        ivRedPoint.setVisibility(GONE);
        // No callback exists during construction, so this only stores isShowRecord; the icons are
        // actually switched once setInputLayoutCallback runs.
        showRecordIcon(!isMicOpen);

        // The handler switches between the keyboard and the emoticon panel, and reports to this
        // class through onEmoticonPanelShow/Hide, beforeEmoticonShow and beforeInputShow.
        emoticonHandler = new EmoticonViewHandler(this);
        emoticonHandler.addEmoticonHandlerCallback(this);
        emoticonHandler.attachEditText(etInput, this);

        //初始状态属于不可点
        if (FP.empty(etInput.getText())) {
            ivSend.setEnabled(false);
        }

        // The popup is tied to the edit text and the content view, and uses the same GIF delegate
        // as the GIF tab.
        fastSearchGifPopupWindow = new FastSearchGifPopupWindow(getContext(), etInput, contentView, mGifViewDelegate);
        // These listener methods only report analytics events: one each for popup show, scroll and
        // item click.
        fastSearchGifPopupWindow.setFastSearchListener(new FastSearchGifPopupWindow.FastSearchListener() {
            @Override
            public void onShow() {
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20028823").put("scene_type", "1")
                        .put("function_id", "face_connect_show"));
            }

            @Override
            public void onScroll() {
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20028823").put("scene_type", "1")
                        .put("function_id", "face_connect_slither"));
            }

            @Override
            public void onItemClickListener() {
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20028823").put("scene_type", "1")
                        .put("function_id", "face_connect_face_click"));
            }
        });
        // The layout may not contain this view, so every later use checks it for null.
        mGameIcon = findViewById(R.id.mGameIcon);

    }

    /**
     * Changes the record permission and asks for the icon to be shown or hidden to match it.
     */
    public void setRecordValid(boolean valid) {
        this.isRecordValid = valid;
        showRecordIcon(valid);
    }

    /**
     * The request is stored before the callback check, so it can be applied again later. For
     * example, valid=true with show=true shows the record icon and asks the host to create the
     * record view, while valid=false with show=true keeps the send button.
     */
    private void showRecordIcon(boolean show) {
        isShowRecord = show;
        // Nothing is toggled until a host exists, because showing the record icon needs the host's
        // createRecordView.
        if (inputLayoutCallback == null)
            return;
        if (isRecordValid && show) {
            ivSend.setVisibility(GONE);
            ivRecord.setVisibility(VISIBLE);
            if (inputLayoutCallback != null) {
                inputLayoutCallback.createRecordView();
            }
        } else {
            ivSend.setVisibility(VISIBLE);
            ivRecord.setVisibility(GONE);
        }
    }

    /**
     * A request to show is honoured only while canShowGameIcon is true. A request to hide always
     * hides the icon.
     */
    private void showGameICon(boolean show) {
        if (mGameIcon == null) {
            return;
        }

        if (show && canShowGameIcon) {
            mGameIcon.setVisibility(VISIBLE);
        } else {
            mGameIcon.setVisibility(GONE);
        }
    }

    /**
     * Status 1 marks the mic open and 0 marks it closed; other values leave isMicOpen as it was.
     * Only a change in status applies isShowRecord again, so 1 followed by 1 does nothing the
     * second time.
     */
    public void onMicChanged(int status) {
        if (status == 1) {
            isMicOpen = true;
        } else if (status == 0) {
            isMicOpen = false;
        }

        if (lastMicStatus == -1 || lastMicStatus != status) {
            lastMicStatus = status;
            showRecordIcon(isShowRecord);
        }
    }

    /**
     * Returns the icon's on-screen bounds. When the icon is not visible, the returned Rect is left
     * unfilled.
     */
    public Rect getRecordIconRect() {
        Rect iconViewRect = new Rect();
        if (ivRecord.getVisibility() == VISIBLE) {
            ivRecord.getGlobalVisibleRect(iconViewRect);
        }
        return iconViewRect;
    }

    /**
     * Added only when the host reports custom emoji. The page entity is built once and reused.
     */
    private void initCustomEmojiPanel() {
        if (inputLayoutCallback != null && inputLayoutCallback.hasCustomEmoji()) {
            if (mCustomEmojiEntity == null) {
                mCustomEmojiEntity = EmoticonHelper.INSTANCE.buildCustomEmjioPageEntity(getContext(), this);
            }
            mEmoticonView.addPageEntity(mCustomEmojiEntity);
        }
    }

    /**
     * Uses the same hasCustomEmoji gate as the custom tab. The request is asynchronous, and the
     * hot tab is added only when the response holds at least one item.
     */
    private void initHotEmojiPanel() {
        if (inputLayoutCallback != null && inputLayoutCallback.hasCustomEmoji()) {
            EmoticonHelper.INSTANCE.requestHotEmoji(new Callback<List<HotEmojiItem>>() {
                @Override
                public void onResponse(List<HotEmojiItem> data) {
                    if (!data.isEmpty()) {
                        addHotEmoji();
                    }
                }
            });
        }
    }

    /**
     * The hot tab arrives after the other tabs, so it is inserted before the custom-emoji page.
     * The GIF, interactive and WhatsApp pages (types 4, 5 and 7) were added after the custom page
     * and move one slot to the right. For example, with pages [emoji, custom, gif] and gif
     * selected at 2, the insert moves gif to 3 and the position is raised from 2 to 3 to keep it
     * selected.
     */
    private void addHotEmoji() {
        if (mHotEmojiEntity == null) {
            mHotEmojiEntity = EmoticonHelper.INSTANCE.buildHotEmjioPageEntity(getContext(), this);
        }

        mEmoticonView.addPageEntityBefore(mHotEmojiEntity, mCustomEmojiEntity);
        if (currentPage > 3) {
            mEmoticonView.setCurrentPagePosition(mEmoticonView.getCurrentPagePosition() + 1);
        }
    }

    /**
     * The host builds the big-face view once, and every instantiateItem call returns that same
     * instance. A null view means no big-face tab.
     */
    private void initBigFacePanel() {
        if (inputLayoutCallback != null) {
            final View bigFacePage = inputLayoutCallback.getBigFacePage(getContext());
            if (bigFacePage != null) {
                if (mBigFaceEntity == null) {
                    mBigFaceEntity = new PageEntity.Builder()
                            .tabIconDrawable(R.drawable.icon_tab_face)
                            .viewInstantiateListener(new PageViewInstantiateListener() {
                                @Nullable
                                @Override
                                public View instantiateItem(@NotNull ViewGroup container, int position) {
                                    return bigFacePage;
                                }
                            }).build();
                }
                mEmoticonView.addPageEntity(mBigFaceEntity);
            }
        }
    }

    /**
     * Returns a constant false. As a result, showSendAndPhotoBtnWithAimation and showPhotoBtn
     * return without acting, and the face icon background always changes on panel show and hide.
     */
    private boolean isShowGiftEnter() {
        return false;
    }

    private void initListener() {
        ivPhoto.setOnClickListener(this);
        etInput.setOnClickListener(this);
        ivSend.setOnClickListener(this);
        ivFace.setOnClickListener(this);
        // Only a change between empty and non-empty text switches the buttons; typing inside
        // non-empty text changes nothing. For example, "" to "a" (before 0, after 1) enables send,
        // hides the record and game icons, and shows send.
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lengthBeforeTextChanged = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //原先没内容现在有内容 显示发送按钮
                if ((lengthBeforeTextChanged <= 0) && (s.length() > 0)) {
                    ivSend.setEnabled(true);
                    showRecordIcon(false);
                    showGameICon(false);
                    showSendAndPhotoBtnWithAimation(true);
                    //原先着有内容，现在无内容，显示图片按钮
                } else if ((lengthBeforeTextChanged > 0) && (s.length() <= 0)) {
                    showSendAndPhotoBtnWithAimation(false);
                    ivSend.setEnabled(false);
                    // Asks for the record icon again. If recording is not valid, the send button
                    // stays visible but disabled.
                    showRecordIcon(true);
                    showGameICon(true);
                }
            }
        });
        // Focus entering the field hides the host's fast-input row.
        etInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && inputLayoutCallback != null) {
                    inputLayoutCallback.hideFastInput();
                }
            }
        });
        // When text is pasted, the first clip item is turned into emoji codes and then into an
        // emoji span string before it is placed in the field.
        etInput.setTextPasteCallback(() -> {
            int index = etInput.getSelectionStart();
            Editable editText = etInput.getEditableText();

            ClipData clipData = SystemServiceUtils.getClipboardManager2(RuntimeContext.sApplicationContext).getPrimaryClip();
            if (clipData != null && clipData.getItemAt(0) != null && clipData.getItemAt(0).getText() != null) {
                String clipText = clipData.getItemAt(0).getText().toString();
                if (StringUtils.isEmpty(clipText)) {
                    return;
                }

                clipText = EmojiManager.INSTANCE.replaceSelfEmojiForCode(clipText);
                SpannableString expression = EmojiManager.INSTANCE.getExpressionString(clipText);

                // Inserts at the cursor when it falls within the text. A cursor at the end, or a
                // negative index, appends instead, which has the same effect when the cursor is at
                // the end.
                if (index >= 0 && index < editText.length()) {
                    editText.insert(index, expression);
                } else {
                    editText.append(expression);
                }
            }

        });

        if (mGameIcon != null) {
            mGameIcon.setOnClickListener(this);
        }
    }

    /**
     * Only touches on the edit text are offered to the interceptor. Returning false lets normal
     * touch handling go on.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == etInput) {
            if (mInputInterceptor != null) {
                if (mInputInterceptor.interceptInputTouch(v.getId(), event)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds the emoticon container and adds it under the input row. Call it after
     * setInputLayoutCallback, hideInteractiveAndDressUpEmoticon and showFaceRedNotify, because the
     * tab set and the first tab shown depend on them.
     */
    public void initEmoticonPanel() {
        mEmoticonView = new EmoticonContainerView(getContext());
        mEmoticonView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mEmoticonView);
        emoticonHandler.setEmoticonView(mEmoticonView);
        setUpEmoticonPageEntity();
    }

    /**
     * Switches the face icon to its active look and records that the emoji panel is open.
     */
    @Override
    public void onEmoticonPanelShow(@Nullable View panelView) {
        hideGiftBtn();
        if (!isShowGiftEnter()) {
            ivFace.setBackgroundResource(R.drawable.input_face_active);
        }
        mViewState = STATE_SHOW_EMOJI;
    }

    /**
     * Restores the face icon and resets the state. This runs whenever the handler hides the panel,
     * including before the keyboard shows.
     */
    @Override
    public void onEmoticonPanelHide(@Nullable View panelView) {
        if (!isShowGiftEnter()) {
            ivFace.setBackgroundResource(R.drawable.im_bottom_emoji_icon);
        }
        mViewState = STATE_NONE;
    }

    /**
     * Closes the game panel so it is not shown at the same time as the emoticon panel or the
     * keyboard.
     */
    @Override
    public void beforeEmoticonShow() {
        hideGamePanel();
    }

    @Override
    public void beforeInputShow() {
        hideGamePanel();
        mViewState = STATE_SHOW_INPUT;
    }

    /**
     * An empty draft leaves the field as it is. A non-empty draft is set as an emoji span string,
     * which runs the text watcher and so enables send.
     */
    @Override
    public void onGetDraftSuccess(String draft) {
        if (!TextUtils.isEmpty(draft) && etInput != null) {
            etInput.setText(EmojiManager.INSTANCE.getExpressionString(draft));
        }
    }

    /**
     * 设置表情tab
     */
    private void setUpEmoticonPageEntity() {
        // Tabs are added in this order: emoji, big face, custom, GIF, interactive, WhatsApp, with
        // hot inserted before custom when it arrives. notifyPageSetChanged runs after all
        // synchronous additions, and initEmoticonPanelEvent runs last so that its choice of first
        // tab sees every page.
        mEmojiPageEntity = EmoticonHelper.INSTANCE.buildEmojiPageEntity(getContext(), EmoticonHelper.INSTANCE.getDefaultEmojiViewDelegate(etInput, new EmoticonHelper.onEmojiSelectListener() {
            @Override
            public void onEmojiSelected(@NotNull EmojiEntity entity) {
                if (entity != null) {
                    HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20028823").put("function_id", "emoticon_click")
                            .put("picture_send_enter", "2")
                            .put("emoticon_big_type", "1")
                            .put("emoticon_type", entity.getCode())
                    );
                }
            }
        }));
        mEmoticonView.addPageEntity(mEmojiPageEntity);
        initBigFacePanel();
        initCustomEmojiPanel();
        initHotEmojiPanel();
        EmoticonConfig config = UnifyConfig.INSTANCE.getConfigData(BssCode.EMOTICON_CONFIG);
        if (config.isShowGifTab()) {
            // Keys 1 to 3 are paired with the events whose function_id values name the back,
            // clear-up and lookup clicks in the GIF tab.
            GifEventHandler eventHandler = new GifEventHandler();
            eventHandler.addEvent(1, HiidoEvent.obtain().eventId("20028823")
                    .put("function_id", "gif_lookup_back_click")
                    .put("picture_send_enter", "2"));
            eventHandler.addEvent(2, HiidoEvent.obtain().eventId("20028823")
                    .put("function_id", "gif_lookup_clearup_click")
                    .put("picture_send_enter", "2"));
            eventHandler.addEvent(3, HiidoEvent.obtain().eventId("20028823")
                    .put("function_id", "gif_lookup_click")
                    .put("picture_send_enter", "2"));
            gifPageEntity = EmoticonHelper.INSTANCE.buildGifPageEntity(getContext(), eventHandler, mGifViewDelegate);
            mEmoticonView.addPageEntity(gifPageEntity);
        }
        buildInteractiveEmoticonPageEntity();
        initWhatsAppStickerPageEntity();
        mEmoticonView.notifyPageSetChanged();
        initEmoticonPanelEvent();
    }

    /**
     * A new interactive view is built for each instantiateItem call. Its clicked emoji goes to the
     * host.
     */
    private void buildInteractiveEmoticonPageEntity() {
        if (!isInteractiveAndDressUpEmoticonVisible) return;
        mInteractivePageEntity = new PageEntity.Builder()
                .tabIconDrawable(R.drawable.im_emoji_emotion_interactive_tag)
                .viewInstantiateListener((container, position) -> {
                    EmojiEmotionsView interactiveEmojiView = new EmojiEmotionsView(getContext(), etInput, 1);
                    interactiveEmojiView.setEmojiEmotionCallback(data -> {
                        if (inputLayoutCallback != null) {
                            inputLayoutCallback.clickEmoji(data);
                        }
                    });
                    return interactiveEmojiView;
                }).build();
        mEmoticonView.addPageEntity(mInteractivePageEntity);
    }

    /**
     * Omitted when there is no host or the host returns no panel. The panel fills the page, and
     * the same instance backs every instantiation.
     */
    private void initWhatsAppStickerPageEntity() {
        if (inputLayoutCallback == null) {
            return;
        }
        final WhatsAppStickerPanel panel = inputLayoutCallback.getWhatsAppPage(getContext());
        if (panel == null) {
            return;
        }

        panel.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mWhatsAppStickerEntity = new PageEntity.Builder()
                .tabIconDrawable(R.drawable.ic_whatsapp_launcher)
                .viewInstantiateListener(new PageViewInstantiateListener() {
                    @Nullable
                    @Override
                    public View instantiateItem(@NotNull ViewGroup container, int position) {
                        return panel;
                    }
                }).build();
        mEmoticonView.addPageEntity(mWhatsAppStickerEntity);
    }

    /**
     * Each selected page is matched to a type code by comparing object identity. A page that
     * matches none leaves currentPage as it was, but is still sent to the listener and reported.
     */
    private void initEmoticonPanelEvent() {
        mEmoticonView.addEmoticonPageChangeListener(new EmoticonViewPager.OnEmoticonPageChangeListener() {
            @Override
            public void onPageEntitySelected(@NotNull PageEntity pageEntity, int index) {
                if ((mEmojiPageEntity != null) && (pageEntity == mEmojiPageEntity)) {//普通表情
                    currentPage = 0;
                } else if ((mInteractivePageEntity != null) && pageEntity == mInteractivePageEntity) {
                    currentPage = 5;
                } else if ((mCustomEmojiEntity != null) && pageEntity == mCustomEmojiEntity) {//长的自定义表情
                    IMTrack.INSTANCE.reportCustomEmojiTab();
                    currentPage = 2;
                } else if (mWhatsAppStickerEntity != null && pageEntity == mWhatsAppStickerEntity) {//whatsapp表情
                    // Each WhatsApp tab selection asks the host for the panel again and calls
                    // onPanelShow on what it returns.
                    if (inputLayoutCallback != null && inputLayoutCallback.getWhatsAppPage(getContext()) != null) {
                        inputLayoutCallback.getWhatsAppPage(getContext()).onPanelShow();
                    }
                    currentPage = 7;
                } else if ((mHotEmojiEntity != null) && (pageEntity == mHotEmojiEntity)) {
                    HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20028823").put("function_id", "channel_hot_enter_click"));
                    currentPage = 3;
                } else if ((mBigFaceEntity != null) && (pageEntity == mBigFaceEntity)) {
                    currentPage = 1;
                } else if ((gifPageEntity != null) && (pageEntity == gifPageEntity)) {
                    currentPage = 4;
                }
                if (mPageSelectListener != null) {
                    mPageSelectListener.onSelectPage(pageEntity);
                }
                reportEmotionTabShow(getTabForReport(currentPage));
            }
        });
        // Choosing the first tab: with the red dot shown, open WhatsApp if that page exists and
        // clear the dot. Otherwise open the interactive tab the first time, and the normal emoji
        // tab after that. When interactive tabs are hidden, always open emoji.
        if (isInteractiveAndDressUpEmoticonVisible) {//有小红点时切到whatsapp表情，首次展示互动表情，否则展示普通表情
            if (ivRedPoint.getVisibility() == View.VISIBLE) {
                if (mWhatsAppStickerEntity != null) {
                    mEmoticonView.setCurrentPage(mWhatsAppStickerEntity);
                    ivRedPoint.setVisibility(GONE);
                } else {
                    ivRedPoint.setVisibility(GONE);
                }
            } else {
                // The persisted flag makes the interactive tab the first one shown only once
                // across sessions.
                if (!SettingFlags.getBoolean("show_interactive_emotion", false)) {
                    mEmoticonView.setCurrentPage(mInteractivePageEntity);
                    SettingFlags.setBoolean("show_interactive_emotion", true);
                    reportEmotionTabShow(getTabForReport(5));
                } else {
                    mEmoticonView.setCurrentPage(mEmojiPageEntity);
                    reportEmotionTabShow(getTabForReport(0));
                }
            }
        } else {
            reportEmotionTabShow(getTabForReport(0));
            mEmoticonView.setCurrentPage(mEmojiPageEntity);
        }
    }

    /**
     * Codes 0 to 5 move up by one for reporting, and 7 stays 7. For example, GIF type 4 is
     * reported as 5. Any other code, such as 6, is reported as 0.
     */
    private int getTabForReport(int position) {
        int tab = 0;
        switch (position) {
            case 0:
                tab = 1;
                break;
            case 1:
                tab = 2;
                break;
            case 2:
                tab = 3;
                break;
            case 3:
                tab = 4;
                break;
            case 4:
                tab = 5;
                break;
            case 5:
                tab = 6;
                break;
            case 7:
                tab = 7;
                break;
        }
        return tab;
    }

    private void reportEmotionTabShow(int tab) {
        //上报表情tab显示
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023799").put("function_id", "emotion_act").put("emotion_tab_show", String.valueOf(tab)));
    }

    /**
     * The interceptor must claim the ids it wants to handle specially, because returning true
     * skips all default handling below.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        //确保在interceptClick中先判定需要特殊处理的viewId，然后return true
        if (mInputInterceptor != null) {
            if (mInputInterceptor.interceptInputClick(viewId)) {
                return;
            }
        }

        if (viewId == R.id.iv_send) {
            if (inputLayoutCallback != null) {
                // Sends the raw text of the field. This method does not clear the field after
                // sending.
                inputLayoutCallback.sendMessage(etInput.getText().toString());
                inputLayoutCallback.hideFastInput();
            }
        } else if (viewId == R.id.iv_photo) {
            long ts = System.currentTimeMillis();
            // A 1000 ms guard against fast double taps. With taps at 5000, 5600 and 6100 ms, the
            // first and last are accepted, and the second is dropped because 600 ≤ 1000. Only
            // accepted taps update picClickTs.
            if (ts - picClickTs > 1000) {//防止快速点击产生双击问题
                picClickTs = ts;
                if (inputLayoutCallback != null) {
                    inputLayoutCallback.selectPhoto();
                    inputLayoutCallback.hideFastInput();
                }
            }
        } else if (viewId == R.id.et_input) {
            if (inputLayoutCallback != null) {
                inputLayoutCallback.onEditTextClick();
                inputLayoutCallback.hideFastInput();
            }
        } else if (viewId == R.id.iv_face) {
            if (emoticonHandler != null) {
                emoticonHandler.onEmoticonBtnClicked();
            }
        } else if (viewId == R.id.mGameIcon) {
            // Passes whether the game panel is open now, so the same icon both opens and closes
            // it.
            setUpGameListView(currentShowGameList);
        }
    }

    /**
     * Loads each animation once and caches it. Both buttons are made visible for the animation,
     * and the end listeners set their final visibility: when showing, photo ends GONE and send
     * ends VISIBLE, and the reverse when hiding.
     */
    private void showSendAndPhotoBtnWithAimation(final boolean show) {
        if (!isShowGiftEnter()) {
            return;
        }
        Animation imgAnimation;
        Animation sendAnimation;
        if (show) {
            if (animImgBtnExit == null) {
                animImgBtnExit = AnimationUtils.loadAnimation(getContext(), R.anim.im_img_btn_exit);
            }
            imgAnimation = animImgBtnExit;

            if (animSendBtnEnter == null) {
                animSendBtnEnter = AnimationUtils.loadAnimation(getContext(), R.anim.im_send_btn_enter);
            }
            sendAnimation = animSendBtnEnter;
        } else {
            if (animImgBtnEnter == null) {
                animImgBtnEnter = AnimationUtils.loadAnimation(getContext(), R.anim.im_img_btn_enter);
            }
            imgAnimation = animImgBtnEnter;

            if (animSendBtnExit == null) {
                animSendBtnExit = AnimationUtils.loadAnimation(getContext(), R.anim.im_send_btn_exit);
            }
            sendAnimation = animSendBtnExit;
        }

        imgAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivPhoto.setVisibility(show ? GONE : VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        sendAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivSend.setVisibility(show ? VISIBLE : GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Both views are made visible before the animation starts, so an exit animation can be
        // seen before its end listener hides the view.
        ivPhoto.setVisibility(VISIBLE);
        ivPhoto.startAnimation(imgAnimation);
        ivSend.setVisibility(VISIBLE);
        ivSend.startAnimation(sendAnimation);
    }

    public EmoticonViewHandler getEmoticonHandler() {
        return emoticonHandler;
    }

    /**
     * Calling this before initEmoticonPanel keeps the interactive tab from being built. Calling it
     * afterwards removes the existing tab and refreshes the pager.
     */
    public void hideInteractiveAndDressUpEmoticon() {
        isInteractiveAndDressUpEmoticonVisible = false;
        if (mEmoticonView != null) {
            mEmoticonView.removePageEntity(mInteractivePageEntity);
            mEmoticonView.notifyPageSetChanged();
        }
    }

    public boolean isGifSearchOpened() {
        return isGifSearchOpened;
    }

    /**
     * When the keyboard closes with text in the field, showPhotoBtn is called; it acts only if
     * isShowGiftEnter returns true.
     */
    public void onKeyboardShown(boolean isShow) {
        if (isShow) {
            hideGiftBtn();
        } else if (etInput.getText().length() > 0) {
            showPhotoBtn();
        }
    }

    private void hidePhotoBtn() {

        if (ivPhoto != null && ivPhoto.getVisibility() != GONE) {
            ivPhoto.setVisibility(GONE);
        }
    }

    private void showPhotoBtn() {
        if (isShowGiftEnter()) {
            if (ivPhoto != null && ivPhoto.getVisibility() != VISIBLE) {
                ivPhoto.setVisibility(VISIBLE);
            }
        }
    }

    public void onShowFreeGift(ImFreeGiftNotifyInfo info) {
        if (info == null)
            return;
    }

    /**
     * Puts the cursor after the last character. The text watcher treats this change the same as
     * typed input.
     */
    public void setText(CharSequence t) {
        etInput.setText(t);
        etInput.setSelection(t.length());
    }

    /**
     * Applies the stored record request again, because showRecordIcon returns early while there is
     * no callback.
     */
    public void setInputLayoutCallback(IInputLayoutCallback inputLayoutCallback) {
        this.inputLayoutCallback = inputLayoutCallback;
        showRecordIcon(isShowRecord);
    }

    /**
     * initEmoticonPanelEvent reads the red dot to open the WhatsApp tab first, so set it before
     * initEmoticonPanel for it to affect the first tab.
     */
    public void showFaceRedNotify(boolean visable) {
        if (ivRedPoint != null) {
            if (visable) {
                ivRedPoint.setVisibility(VISIBLE);
            } else {
                ivRedPoint.setVisibility(GONE);
            }
        }
    }

    public void hideGiftBtn() {
        if (isShowGiftEnter()) {
        }
    }

    /**
     * Hides the icon permanently. Later text changes cannot show it again, because canShowGameIcon
     * stays false.
     */
    public void hideGameIcon() {
        if (mGameIcon != null) {
            canShowGameIcon = false;
            mGameIcon.setVisibility(GONE);
        }
    }

    /**
     * Set by the host of the bar. Besides handling actions, its getters and hasCustomEmoji decide
     * which emoticon tabs are built, and they are read during initEmoticonPanel.
     */
    public interface IInputLayoutCallback {
        void sendMessage(String text);

        void selectPhoto();

        void onEditTextClick();

        void hideFastInput();

        void clickEmoji(EmojiTypeData data);

        void clickGift();

        void clickGif(GifSet set);

        void openEmojiEditPage();

        void fetchAllEmoji(boolean fetchAll, IFeatchEmojiListCallback callback);

        void openHagoAlbum(IEmojiListCallback callback);

        /**
         * Returning null leaves out the big-face tab. A non-null view is reused for every
         * instantiation.
         */
        View getBigFacePage(Context context);

        void clickCustomEmojiItem(@NotNull FavorItem item);

        void clickCustomEmojiItem(@NotNull HotEmojiItem item);

        /**
         * Controls both the custom-emoji tab and the hot-emoji request.
         */
        boolean hasCustomEmoji();

        void createRecordView();

        /**
         * Called once during setup to build the tab, and again on every selection of the WhatsApp
         * tab. Returning null during setup leaves out the tab.
         */
        WhatsAppStickerPanel getWhatsAppPage(Context context);

        void clickGameIcon();

        void onGamePanelShowOrHide(boolean isShow);
    }

    //获取内容
    public String getContent() {
        // Returns null only when the edit text view was not found in the layout.
        if (etInput != null) {
            return etInput.getText().toString();
        }
        return null;
    }


    /**
     * These emoji-tab methods only forward to the host. With no callback set, the call is dropped
     * without any effect.
     */
    public void openEmojiEditPage() {
        if (inputLayoutCallback != null) {
            inputLayoutCallback.openEmojiEditPage();
        }
    }

    public void fetchAllEmoji(boolean fetchAll, @NotNull IFeatchEmojiListCallback callback) {
        if (inputLayoutCallback != null) {
            inputLayoutCallback.fetchAllEmoji(fetchAll, callback);
        }
    }

    public void openHagoAlbum(@NotNull IEmojiListCallback callback) {
        if (inputLayoutCallback != null) {
            inputLayoutCallback.openHagoAlbum(callback);
        }
    }

    public void clickCustomEmojiItem(@NotNull FavorItem item) {
        if (inputLayoutCallback != null) {
            inputLayoutCallback.clickCustomEmojiItem(item);
        }
    }

    private boolean isNewLayout() {
        return true;
    }

    /**
     * Tells the host about the tap before toggling. Opening the game panel first closes the emoji
     * panel and the keyboard, so only one bottom area is shown.
     */
    private void setUpGameListView(boolean currentShowGameList) {
        if (inputLayoutCallback != null) {
            inputLayoutCallback.clickGameIcon();
        }
        if (currentShowGameList) {
            hideGamePanel();
            mViewState = STATE_NONE;
        } else {
            hideEmojiPanel();
            hideInputSoft();
            showGamePanel();
        }
    }

    /**
     * The game tab stays attached to the layout and is only hidden. The flag is reset and the host
     * is told even if the tab was never created.
     */
    public void hideGamePanel() {
        if (mBottomGameTab != null) {
            mBottomGameTab.setVisibility(GONE);
        }
        currentShowGameList = false;
        if (inputLayoutCallback != null) {
            inputLayoutCallback.onGamePanelShowOrHide(false);
        }
    }

    /**
     * The game tab is created the first time and attached once at 256 dp height under the input
     * row. The listener is set again on every show, so a listener set after creation takes effect
     * at the next show. onTabShow runs after the tab is visible.
     */
    public void showGamePanel() {
        if (mBottomGameTab == null) {
            mBottomGameTab = new BottomGameTab(getContext());
        }
        mBottomGameTab.setMGameOperateListener(mIGameOperateListener);
        if (mBottomGameTab.getParent() == null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ResolutionUtils.dip2Px(256));
            addView(mBottomGameTab, lp);
        }
        mBottomGameTab.setVisibility(VISIBLE);
        currentShowGameList = true;
        mViewState = STATE_SHOW_GAME_LIST;
        if (inputLayoutCallback != null) {
            inputLayoutCallback.onGamePanelShowOrHide(true);
        }
        mBottomGameTab.onTabShow();
    }

    /**
     * Acts only while mViewState is STATE_SHOW_EMOJI, which onEmoticonPanelShow sets and
     * onEmoticonPanelHide clears. In that state it reuses the face-button handler.
     */
    private void hideEmojiPanel() {
        if (mViewState == STATE_SHOW_EMOJI) {
            emoticonHandler.onEmoticonBtnClicked();
        }
    }

    public void hideInputSoft() {
        emoticonHandler.hideSoftKeyboard();
    }

    public void showInputSoft() {
        emoticonHandler.showSoftKeyboard();
    }

    /**
     * Reads the real view visibility instead of currentShowGameList, and returns false before the
     * tab has been created.
     */
    public boolean isGamePanelVisible() {
        return mBottomGameTab != null && mBottomGameTab.getVisibility() == VISIBLE;
    }

    public void setGameInviteOperateListener(BottomGameTab.IGameOperateListener iGameOperateListener) {
        mIGameOperateListener = iGameOperateListener;
    }

    /**
     * Null until showGamePanel has run at least once.
     */
    public IGameListTab getGameListTab() {
        return mBottomGameTab;
    }

    /**
     * Returns the type code of the last selected tab, from the same mapping used in
     * onPageEntitySelected. It starts at 0.
     */
    public int getCurrentPageType() {
        return currentPage;
    }

    /**
     * Sends the tapped hot emoji to the host, then reports an event with its image URL. With no
     * host, neither happens.
     */
    @Override
    public void clickEmojiItem(@NotNull HotEmojiItem item) {
        if (inputLayoutCallback != null) {
            inputLayoutCallback.clickCustomEmojiItem(item);
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20028823").put("function_id", "channel_hot_emotion_click")
                    .put("message_sence", "1")
                    .put("emotion_url", item.url)
            );
        }
    }

    /**
     * Implemented by the host to take over input events. Returning true from either method stops
     * this layout's own handling.
     */
    public interface IInputInterceptor {
        boolean interceptInputTouch(int viewId, MotionEvent event);

        boolean interceptInputClick(int viewId);
    }
}
