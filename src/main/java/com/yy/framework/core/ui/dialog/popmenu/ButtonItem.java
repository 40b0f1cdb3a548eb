package com.yy.framework.core.ui.dialog.popmenu;

/** One entry of a popup menu: its text and what a tap on it does. */
public class ButtonItem {
    final String text;
    final OnClickListener listener;

    public ButtonItem(String text, OnClickListener listener) {
        this.text = text;
        this.listener = listener;
    }

    /** Runs after the menu has closed. */
    public interface OnClickListener {
        void onClick();
    }
}
