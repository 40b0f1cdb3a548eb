package com.yy.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * An empty, invisible slot in a layout that is filled later: inflate(view) puts the given view in
 * its place in the parent, with the slot's id, index and layout params, like a ViewStub that takes a
 * ready view.
 */
public class PlaceHolderView extends View {

    public PlaceHolderView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public PlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /** Replaces this slot with view; does nothing once the slot has left its parent. */
    public void inflate(View view) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(this);
        parent.removeViewInLayout(this);
        if (getId() != NO_ID && view.getId() == NO_ID) {
            view.setId(getId());
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            parent.addView(view, index, params);
        } else {
            parent.addView(view, index);
        }
    }
}
