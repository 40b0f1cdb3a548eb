package com.yy.appbase.ui.widget.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** An EditText whose paste action the owner can take over. */
public class FixEditTextView extends EditText {
    private ITextPasteCallback mPasteCallback;

    public FixEditTextView(Context context) {
        super(context);
    }

    public FixEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** With a callback set, paste runs it instead of the default paste. */
    public void setTextPasteCallback(ITextPasteCallback callback) {
        mPasteCallback = callback;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste && mPasteCallback != null) {
            mPasteCallback.onPaste();
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    /** Does the paste in place of the default. */
    public interface ITextPasteCallback {
        void onPaste();
    }
}
