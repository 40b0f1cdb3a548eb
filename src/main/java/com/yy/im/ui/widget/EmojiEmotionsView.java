package com.yy.im.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import com.yy.base.utils.ResolutionUtils;
import com.yy.im.module.room.data.EmojiTypeData;
import com.yy.im.module.room.data.InteractiveEmojiTypeHelper;

/**
 * One page of the emoticon panel listing emoji kinds in a 4-column grid. Type 1 lists the
 * interactive emojis. A tap goes to the callback; with no callback set, the emoji's text is typed
 * into the input box.
 */
public class EmojiEmotionsView extends GridLayout {
    /** Receives the emoji the user tapped. */
    public interface IEmojiEmotionCallback {
        void onEmojiClick(EmojiTypeData data);
    }

    public static final int TYPE_INTERACTIVE = 1;

    private final EditText mInput;
    private IEmojiEmotionCallback mCallback;

    public EmojiEmotionsView(Context context, EditText input, int type) {
        super(context);
        mInput = input;
        setColumnCount(4);
        int pad = ResolutionUtils.dip2Px(10f);
        setPadding(pad, pad, pad, pad);
        if (type == TYPE_INTERACTIVE) {
            for (EmojiTypeData data : InteractiveEmojiTypeHelper.getEmojiTypes()) {
                addItem(data);
            }
        }
    }

    private void addItem(final EmojiTypeData data) {
        TextView item = new TextView(getContext());
        item.setText(data.name);
        item.setGravity(Gravity.CENTER);
        item.setMinHeight(ResolutionUtils.dip2Px(60f));
        LayoutParams params = new LayoutParams(spec(UNDEFINED, 1f), spec(UNDEFINED, 1f));
        params.width = 0;
        item.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onEmojiClick(data);
            } else if (mInput != null) {
                mInput.getText().insert(Math.max(0, mInput.getSelectionStart()),
                        InteractiveEmojiTypeHelper.getContentByEmojiData(data));
            }
        });
        addView(item, params);
    }

    public void setEmojiEmotionCallback(IEmojiEmotionCallback callback) {
        mCallback = callback;
    }
}
