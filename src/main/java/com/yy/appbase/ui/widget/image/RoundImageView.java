/*
 * Clips the drawing of an image view to a rounded rectangle covering the whole view. The path is
 * rebuilt on each size change, and the clip is lifted again after the normal drawing.
 */
package com.yy.appbase.ui.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.utils.ResolutionUtils;

/** An image view that shows its picture with rounded corners (6dp). */
public class RoundImageView extends RecycleImageView {
    private final Path mClip = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The same 6dp radius is used for x and y, so each corner is a quarter circle.
        float radius = ResolutionUtils.dip2Px(6);
        mClip.reset();
        mClip.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The saved count is restored after drawing so the clip does not carry over to anything
        // drawn after this view.
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
