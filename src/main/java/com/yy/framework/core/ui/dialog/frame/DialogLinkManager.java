package com.yy.framework.core.ui.dialog.frame;

import android.app.Dialog;
import android.content.Context;

import com.yy.base.logger.MLog;
import com.yy.framework.core.ui.dialog.popmenu.ButtonItem;
import com.yy.framework.core.ui.dialog.popmenu.PopupMenuDialog;

import java.util.List;

/** Shows the app's dialogs in the Activity, one at a time. */
public class DialogLinkManager {
    private final Context mContext;

    public DialogLinkManager(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    private Dialog mDialog;

    /** Shows the dialog in the Activity, closing the one shown before. */
    public void showDialog(BaseDialog baseDialog) {
        dismissDialog();
        Dialog dialog = new Dialog(mContext);
        baseDialog.init(dialog);
        mDialog = dialog;
        dialog.show();
    }

    /** Closes the dialog shown last, if it is still showing. */
    public void dismissDialog() {
        Dialog dialog = mDialog;
        mDialog = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Shows a bottom menu of the buttons. */
    public void showCommonPopupDialog(List<ButtonItem> items, boolean cancelable, boolean canceledOnTouchOutside) {
        showDialog(new PopupMenuDialog(items, cancelable, canceledOnTouchOutside));
    }

    /** Shows a bottom menu of the buttons; the id (a DialogId) names it in the log. */
    public void showCommonPopupDialog(int dialogId, List<ButtonItem> items, boolean cancelable, boolean canceledOnTouchOutside) {
        MLog.info("DialogLinkManager", "show popup dialog %d with %d buttons", dialogId, items.size());
        showCommonPopupDialog(items, cancelable, canceledOnTouchOutside);
    }
}
