package com.yy.framework.core.ui.dialog.frame;

import android.app.Dialog;

/** A dialog that DialogLinkManager shows: it fills the android Dialog the manager creates. */
public interface BaseDialog {
    /** Sets the content, cancel behaviour and listeners of the dialog before it is shown. */
    void init(Dialog dialog);
}
