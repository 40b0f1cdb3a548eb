/*
 * Builds a centred spinner, with an optional white caption under it, as the body of a dialog when
 * the framework calls init. The constructor only stores the text, the two cancel flags and the
 * dismiss listener, which init then applies to the dialog.
 */
package com.yy.appbase.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.base.utils.ResolutionUtils;
import com.yy.framework.core.ui.dialog.frame.BaseDialog;

/** A loading spinner with an optional text, shown through DialogLinkManager.showDialog. */
public class ProgressDialog implements BaseDialog {
    private final String mText;
    private final boolean mCancelable;
    private final boolean mCanceledOnTouchOutside;
    private final DialogInterface.OnDismissListener mDismissListener;

    /** A spinner with no text that the back key closes. */
    public ProgressDialog() {
        // Empty text means no caption; back closes the dialog, outside touches do not, and no
        // dismiss listener is set.
        this("", true, false, null);
    }

    public ProgressDialog(String text, boolean cancelable, boolean canceledOnTouchOutside,
                          DialogInterface.OnDismissListener dismissListener) {
        mText = text;
        mCancelable = cancelable;
        mCanceledOnTouchOutside = canceledOnTouchOutside;
        mDismissListener = dismissListener;
    }

    @Override
    public void init(Dialog dialog) {
        Context context = dialog.getContext();
        int padding = ResolutionUtils.dip2Px(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        root.addView(new ProgressBar(context));
        // Null or empty text adds no caption, leaving only the spinner.
        if (!TextUtils.isEmpty(mText)) {
            TextView text = new TextView(context);
            text.setText(mText);
            text.setTextColor(Color.WHITE);
            root.addView(text);
        }
        // Requested before setContentView, since Android refuses window features once content is
        // set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(mCancelable);
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        // A null listener is allowed and leaves the dialog with no dismiss callback.
        dialog.setOnDismissListener(mDismissListener);
    }
}
