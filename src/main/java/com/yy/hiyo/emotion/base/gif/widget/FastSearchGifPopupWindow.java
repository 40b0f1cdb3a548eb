/*
 * Each text change in the input cancels any pending search. For a trimmed text of 1 to 20
 * characters, it schedules a new search on the main thread after 500 ms; any other text closes the
 * popup. search hands the current keyword to IEmotionService and shows the answer only if the
 * keyword still equals mKeyword. show rebuilds the row of previews and opens the popup above the
 * anchor. A tapped preview goes to the delegate, clears the input and closes the popup. mKeyword
 * is the state shared by the text watcher, the delayed search and the result callback.
 */
package com.yy.hiyo.emotion.base.gif.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.ResolutionUtils;
import com.yy.hiyo.emotion.base.IEmotionService;
import com.yy.hiyo.emotion.base.gif.GifViewDelegate;
import com.yy.hiyo.emotion.base.gif.bean.GifSet;

import java.util.List;

/**
 * While the user types a short word into the input field, GIFs found for it are offered in a row
 * above the anchor view; a tapped GIF goes to the delegate.
 */
public class FastSearchGifPopupWindow extends PopupWindow {
    /** Longer text is a sentence, not a search word. */
    private static final int MAX_KEYWORD_LENGTH = 20;
    /**
     * Example: typing "c", "ca", "cat" within 500 ms sends a single search for "cat", because each
     * change removes the task posted before it.
     */
    private static final long SEARCH_DELAY_MS = 500;

    private final EditText mInput;
    private final View mAnchor;
    private final GifViewDelegate mDelegate;
    private final LinearLayout mRow;
    private FastSearchListener mListener;
    private String mKeyword = "";
    /**
     * One Runnable instance is kept so removeRunnableFromMainThread can find and cancel the task
     * posted earlier.
     */
    private final Runnable mSearchTask = this::search;

    public FastSearchGifPopupWindow(Context context, EditText input, View anchor, GifViewDelegate delegate) {
        super(context);
        mInput = input;
        mAnchor = anchor;
        mDelegate = delegate;
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        mRow = new LinearLayout(context);
        scroll.addView(mRow);
        scroll.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
            if (mListener != null) {
                mListener.onScroll();
            }
        });
        setContentView(scroll);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(ResolutionUtils.dip2Px(90));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so "  cat " searches "cat" and text of only spaces counts
                // as empty.
                onInputChanged(s.toString().trim());
            }
        });
    }

    public void setFastSearchListener(FastSearchListener listener) {
        mListener = listener;
    }

    private void onInputChanged(String text) {
        YYTaskExecutor.removeRunnableFromMainThread(mSearchTask);
        mKeyword = text;
        // Example: 21 characters is over MAX_KEYWORD_LENGTH and closes the popup without a search.
        // The keyword is still stored first, so a late answer for an older word fails the match
        // and is dropped.
        if (text.isEmpty() || text.length() > MAX_KEYWORD_LENGTH) {
            dismiss();
        } else {
            YYTaskExecutor.postToMainThread(mSearchTask, SEARCH_DELAY_MS);
        }
    }

    private void search() {
        IEmotionService service = ServiceManagerProxy.getService(IEmotionService.class);
        // The keyword is captured before the call, so the answer can be compared with whatever
        // mKeyword holds when it arrives.
        final String keyword = mKeyword;
        if (service == null) {
            return;
        }
        // The answer is posted to the main thread, where mKeyword is written, so the comparison
        // and the view changes run there.
        service.searchGif(keyword, gifs -> YYTaskExecutor.postToMainThread(() -> {
            // Results of a word the user has since changed are dropped.
            if (keyword.equals(mKeyword)) {
                show(gifs);
            }
        }));
    }

    private void show(List<GifSet> gifs) {
        mRow.removeAllViews();
        // The row is cleared first, so stale previews never stay. With no results, or with an
        // anchor that has no window token, the popup closes instead, because showAtLocation needs
        // the anchor's window.
        if (gifs == null || gifs.isEmpty() || mAnchor.getWindowToken() == null) {
            dismiss();
            return;
        }
        int size = ResolutionUtils.dip2Px(80);
        for (GifSet gif : gifs) {
            ImageView image = new RecycleImageView(mRow.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadImage(image, gif.tinyGif != null ? gif.tinyGif.url : null);
            image.setOnClickListener(v -> {
                mDelegate.onGifSelected(gif);
                if (mListener != null) {
                    mListener.onItemClickListener();
                }
                // Clearing the input fires the watcher with empty text, which cancels any pending
                // search and dismisses the popup.
                mInput.setText("");
                dismiss();
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // The margins are a sixteenth of the 80 dp tile, 5 dp on each side, so each tile takes
            // 90 dp, the popup's height.
            lp.setMargins(size / 16, size / 16, size / 16, size / 16);
            mRow.addView(image, lp);
        }
        // Only the first set of results opens the popup and fires onShow. Later results refill the
        // row of the popup that is already open.
        if (!isShowing()) {
            showAtLocation(mAnchor, Gravity.TOP | Gravity.START, 0, locationAbove());
            if (mListener != null) {
                mListener.onShow();
            }
        }
    }

    private int locationAbove() {
        int[] location = new int[2];
        mAnchor.getLocationInWindow(location);
        // Puts the popup's top one popup height above the anchor's top, in window coordinates. For
        // example, an anchor at y 1500 px and a 270 px popup give y 1230.
        return location[1] - getHeight();
    }

    /** Told what the user does with the popup. */
    public interface FastSearchListener {
        void onShow();

        void onScroll();

        void onItemClickListener();
    }
}
