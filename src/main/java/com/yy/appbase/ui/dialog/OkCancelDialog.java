/*
 * Builds the body of an OK/Cancel dialog when the dialog framework calls init: a white vertical
 * layout with the message above a row of Cancel and OK buttons. Each button closes the dialog and
 * then calls the matching listener method. When the dialog is cancelable, a back press or an
 * outside touch calls onCancel through the dialog's cancel listener. The constructor only stores
 * its five values, and nothing is built until init runs.
 */
package com.yy.appbase.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.base.utils.ResolutionUtils;
import com.yy.framework.core.ui.dialog.frame.BaseDialog;

/** A message with an OK and a Cancel button, shown through DialogLinkManager.showDialog. */
public class OkCancelDialog implements BaseDialog {
    private final String mContent;
    private final String mOkText;
    private final String mCancelText;
    private final boolean mCancelable;
    /**
     * May be null; every callback checks it first, so a null listener leaves the buttons just
     * closing the dialog.
     */
    private final OkCancelDialogListener mListener;

    /** A cancelable dialog also closes on back and outside touches, calling onCancel. */
    public OkCancelDialog(String content, String okText, String cancelText, boolean cancelable,
                          OkCancelDialogListener listener) {
        mContent = content;
        mOkText = okText;
        mCancelText = cancelText;
        mCancelable = cancelable;
        mListener = listener;
    }

    @Override
    public void init(Dialog dialog) {
        Context context = dialog.getContext();
        // 20dp in pixels for the left, top and right padding; the bottom gets half of it.
        int padding = ResolutionUtils.dip2Px(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);
        root.setBackgroundColor(Color.WHITE);

        TextView content = new TextView(context);
        content.setText(mContent);
        content.setTextSize(16);
        content.setTextColor(Color.BLACK);
        root.addView(content);

        LinearLayout buttons = new LinearLayout(context);
        // END puts both buttons at the trailing side, with Cancel before OK in the order they are
        // added.
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText(mCancelText);
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
            if (mListener != null) {
                mListener.onCancel();
            }
        });
        Button ok = new Button(context);
        ok.setText(mOkText);
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            if (mListener != null) {
                mListener.onOk();
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);

        // The title feature has to be requested before setContentView, as Android refuses window
        // features once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(mCancelable);
        dialog.setCanceledOnTouchOutside(mCancelable);
        // Only back presses and outside touches reach this, and only when cancelable; dismiss()
        // from the buttons does not fire the cancel listener, so the Cancel button calls onCancel
        // once.
        dialog.setOnCancelListener(d -> {
            if (mListener != null) {
                mListener.onCancel();
            }
        });
    }
}
