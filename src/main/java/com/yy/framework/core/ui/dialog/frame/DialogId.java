package com.yy.framework.core.ui.dialog.frame;

/** Ids naming the dialogs that DialogLinkManager shows, for its log. */
public final class DialogId {
    private DialogId() {
    }

    /** The long-press menu of a game or common push session row. */
    public static final int GamePublicSessonButtonDialog = 1;
}
