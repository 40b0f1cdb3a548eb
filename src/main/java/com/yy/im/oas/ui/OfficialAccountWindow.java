/*
 * Builds a window in code: a vertical layout holds a tappable title showing the account's said,
 * with a RecyclerView of message texts below it. The window keeps its own copy of the messages,
 * which setMessages replaces as a whole. Both kinds of tap are handed to the callback.
 */
package com.yy.im.oas.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.appbase.data.oas.OfficialAccountsMsgDb;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.utils.ResolutionUtils;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.framework.core.ui.UICallBacks;

import java.util.ArrayList;
import java.util.List;

/** The messages of one official account: a title that leads back, and the messages, each tappable. */
@SuppressLint("ViewConstructor")
public class OfficialAccountWindow extends DefaultWindow {
    /** What the window's taps do. */
    public interface IOfficialAccountWindowCallback {
        void onBack();

        void onMessageClick(OfficialAccountsMsgDb msg);
    }

    /**
     * The adapter reads only this list, which changes only through setMessages.
     */
    private final List<OfficialAccountsMsgDb> mMsgs = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

    public OfficialAccountWindow(Context context, UICallBacks callBacks, IOfficialAccountWindowCallback callback,
                                 String said) {
        super(context, callBacks, "OfficialAccount");
        // 12dp in pixels, used as padding on every side of the title and of each row.
        int padding = ResolutionUtils.dip2Px(12);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        YYTextView title = new YYTextView(context);
        title.setText(said);
        title.setPadding(padding, padding, padding, padding);
        title.setOnClickListener(v -> callback.onBack());
        content.addView(title);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                YYTextView text = new YYTextView(parent.getContext());
                text.setPadding(padding, padding, padding, padding);
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
                return new RecyclerView.ViewHolder(text) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                OfficialAccountsMsgDb msg = mMsgs.get(position);
                ((YYTextView) holder.itemView).setText(msg.getText());
                // Set on every bind, so a recycled row taps through to the message now at its
                // position.
                holder.itemView.setOnClickListener(v -> callback.onMessageClick(msg));
            }

            @Override
            public int getItemCount() {
                return mMsgs.size();
            }
        };
        list.setAdapter(mAdapter);
        // A height of 0 with weight 1 lets the list fill the height left under the title.
        content.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        getBaseLayer().addView(content);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setMessages(List<OfficialAccountsMsgDb> msgs) {
        // The caller's list is copied, so later changes to it show only after the next call; an
        // empty list clears the window.
        mMsgs.clear();
        mMsgs.addAll(msgs);
        mAdapter.notifyDataSetChanged();
    }
}
