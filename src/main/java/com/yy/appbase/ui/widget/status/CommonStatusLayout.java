/*
 * Adds one white overlay that fills the layout and holds a spinner and a message line; the
 * layout's other children stay beneath it. Each show method picks the spinner or a message string
 * and makes the overlay visible and topmost. hideAllStatus hides the overlay, which shows the
 * content again.
 */
package com.yy.appbase.ui.widget.status;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.appbase.R;

/**
 * The load state of a list page, laid over what the layout holds: loading (a spinner), no data,
 * error or no network (a message that, tapped, calls the status click listener), or none.
 */
public class CommonStatusLayout extends FrameLayout {
    private final FrameLayout mStatusView;
    private final ProgressBar mLoading;
    private final TextView mMessage;

    public CommonStatusLayout(Context context) {
        this(context, null);
    }

    public CommonStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStatusView = new FrameLayout(context);
        mStatusView.setBackgroundColor(Color.WHITE);
        // Clickable so taps on the overlay stop there instead of reaching the content underneath.
        mStatusView.setClickable(true);
        mStatusView.setVisibility(GONE);
        mLoading = new ProgressBar(context);
        mMessage = new TextView(context);
        mMessage.setGravity(Gravity.CENTER);
        mMessage.setTextColor(Color.GRAY);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        mStatusView.addView(mLoading, center);
        // A copy of the centred params, so the spinner and the message do not share one params
        // object.
        mStatusView.addView(mMessage, new LayoutParams(center));
        addView(mStatusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Called when the user taps the no-data, error or no-network message. */
    public void setOnStatusClickListener(View.OnClickListener listener) {
        // Only the message text takes the click; the message wraps its text, so taps elsewhere on
        // the overlay do nothing.
        mMessage.setOnClickListener(listener);
    }

    public void showLoading() {
        show(true, 0);
    }

    public void showNoData() {
        show(false, R.string.appbase_status_no_data);
    }

    public void showError() {
        show(false, R.string.appbase_status_error);
    }

    public void showNetworkError() {
        show(false, R.string.appbase_status_no_network);
    }

    public void hideAllStatus() {
        mStatusView.setVisibility(GONE);
    }

    private void show(boolean loading, int messageRes) {
        mLoading.setVisibility(loading ? VISIBLE : GONE);
        mMessage.setVisibility(loading ? GONE : VISIBLE);
        // messageRes is read only for a message; showLoading passes 0, which is never set as text.
        if (!loading) {
            mMessage.setText(messageRes);
        }
        mStatusView.setVisibility(VISIBLE);
        // Children added after the constructor, such as ones inflated from XML, would otherwise
        // draw above the overlay, so it is brought to the front each time.
        mStatusView.bringToFront();
    }
}
