/*
 * Builds its three children in code, in one centred horizontal row: a 40dp square image, a
 * two-line text that takes the remaining width, and a close button at the end. setData fills the
 * text and the image. setOnCloseListener hands close taps to the caller, who decides what closing
 * does.
 */
package com.yy.im.module.room.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.memoryrecycle.views.YYImageView;
import com.yy.base.memoryrecycle.views.YYLinearLayout;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.utils.ResolutionUtils;
import com.yy.hiyo.im.IMPostData;
import com.yy.im.R;

/** The bar at the top of a chat opened from a post: the post's picture and text, and a close button. */
public class PostQuoteView extends YYLinearLayout {
    private final RecycleImageView mImage;
    private final YYTextView mContent;
    private final YYImageView mClose;

    public PostQuoteView(Context context) {
        this(context, null);
    }

    public PostQuoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // dip2Px turns 40dp into pixels for this screen's density, so the image keeps the same
        // physical size on every device.
        int size = ResolutionUtils.dip2Px(40);
        mImage = new RecycleImageView(context);
        addView(mImage, new LinearLayout.LayoutParams(size, size));
        mContent = new YYTextView(context);
        mContent.setMaxLines(2);
        // Width 0 with weight 1 gives the text whatever width the image and the close button
        // leave. Long text then wraps within its two lines instead of pushing the close button off
        // the bar.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        lp.leftMargin = ResolutionUtils.dip2Px(8);
        addView(mContent, lp);
        mClose = new YYImageView(context);
        // The fixed id lets other code find the close button by id, since the button is created
        // here and not inflated from a layout.
        mClose.setId(R.id.iv_post_quote_close);
        mClose.setImageResource(R.drawable.im_icon_close);
        addView(mClose);
    }

    public void setOnCloseListener(OnClickListener listener) {
        mClose.setOnClickListener(listener);
    }

    public void setData(IMPostData data) {
        mContent.setText(data.content);
        // A null or empty imageUrl sets the image to GONE, which also frees its 40dp. The text
        // then starts at the left edge plus its 8dp margin. Any other URL makes the image VISIBLE
        // again, so a reused view shows the right state.
        mImage.setVisibility(data.imageUrl == null || data.imageUrl.isEmpty() ? GONE : VISIBLE);
        ImageLoader.loadImage(mImage, data.imageUrl);
    }
}
