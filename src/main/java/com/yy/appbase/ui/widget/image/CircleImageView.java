/*
 * Clips the drawing of an image view to a circle: the circle path is rebuilt whenever the view's
 * size changes and is applied around the normal drawing.
 */
package com.yy.appbase.ui.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.yy.base.imageloader.view.RecycleImageView;

/** An image view that shows its picture cut to the largest centred circle. */
public class CircleImageView extends RecycleImageView {
    private final Path mClip = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClip.reset();
        // Centred, with a radius of half the shorter side: a 100x60 view gives a circle at (50,
        // 30) with radius 30.
        mClip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Restoring to the saved count lifts the clip after the image is drawn, so it affects
        // nothing drawn later on this canvas.
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
