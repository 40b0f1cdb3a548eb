package com.yy.im.floatnotice;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yy.appbase.floatnotice.FloatNoticeInfo;
import com.yy.base.memoryrecycle.views.YYFrameLayout;
import com.yy.im.R;

/**
 * A notice bar across the top of the screen that stays until the user closes it or its sender
 * cancels it by id.
 */
public class FloatNoticeView extends YYFrameLayout {
    private final TextView mContentView;
    private INoticeViewCallback mCallback;
    private String mNoticeId;

    public FloatNoticeView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        LayoutInflater.from(context).inflate(R.layout.im_layout_float_notice, this, true);
        mContentView = findViewById(R.id.tv_float_notice_content);
        findViewById(R.id.tv_float_notice_close).setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onDismiss(this);
            }
        });
    }

    public void setCallback(INoticeViewCallback callback) {
        mCallback = callback;
    }

    public void setNotice(FloatNoticeInfo info) {
        mNoticeId = info.getNoticeId();
        mContentView.setText(info.getContent());
    }

    /** Shows the new content of this notice; an update of another notice is ignored. */
    public void update(FloatNoticeInfo info) {
        if (isSameNotice(info.getNoticeId())) {
            mContentView.setText(info.getContent());
        }
    }

    public boolean isSameNotice(String noticeId) {
        return !TextUtils.isEmpty(noticeId) && TextUtils.equals(noticeId, mNoticeId);
    }
}
