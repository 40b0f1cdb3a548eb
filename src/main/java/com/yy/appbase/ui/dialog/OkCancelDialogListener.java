package com.yy.appbase.ui.dialog;

/** What the buttons of an OkCancelDialog do; the dialog closes first. */
public interface OkCancelDialogListener {
    void onOk();

    void onCancel();
}
