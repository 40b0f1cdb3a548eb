/*
 * A grid of sticker cells four columns wide, drawn from a list that setStickList replaces as a
 * whole. Install-icon entries show a fixed icon and label, other entries load the image from their
 * local path and show their label. A tap on any cell hands that cell's StickerInfo to the
 * callback, and onPanelShow passes the tab's selection on to the presenter.
 */
package com.yy.im.module.room.sticker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.utils.ResolutionUtils;
import com.yy.im.R;
import com.yy.im.module.room.sticker.IStickerHandlerCallback;
import com.yy.im.module.room.sticker.ImWhatsAppStickerPresenter;
import com.yy.im.module.room.sticker.StickerInfo;

import java.util.ArrayList;
import java.util.List;

/** The WhatsApp tab of the emoticon panel: a grid of the pack's stickers and the install icon. */
@SuppressLint("ViewConstructor")
public class WhatsAppStickerPanel extends FrameLayout {
    private final ImWhatsAppStickerPresenter mPresenter;
    private final IStickerHandlerCallback mCallback;
    private final List<StickerInfo> mList = new ArrayList<>();
    /**
     * Reads mList directly, so mList changes only in setStickList, followed by a full refresh.
     */
    private final RecyclerView.Adapter<CellHolder> mAdapter = new RecyclerView.Adapter<CellHolder>() {
        @NonNull
        @Override
        public CellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // One view type; each holder builds its whole cell in code.
            return new CellHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull CellHolder holder, int position) {
            StickerInfo info = mList.get(position);
            if (info.isInstallIcon) {
                holder.image.setImageResource(R.drawable.ic_whatsapp_launcher);
                holder.label.setText(R.string.btn_im_whats_app_add_sticker);
            } else {
                // Both branches set the image and the label, so a recycled cell keeps nothing from
                // its previous sticker.
                ImageLoader.loadImage(holder.image, info.path);
                holder.label.setText(info.label);
            }
            // Set on every bind for this position's sticker, so a recycled cell never reports the
            // one it showed before.
            holder.itemView.setOnClickListener(v -> mCallback.onItemClick(info));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    };

    public WhatsAppStickerPanel(Context context, ImWhatsAppStickerPresenter presenter, IStickerHandlerCallback callback) {
        super(context);
        mPresenter = presenter;
        mCallback = callback;
        RecyclerView recyclerView = new RecyclerView(context);
        // Four columns: nine stickers fill rows of 4, 4 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(mAdapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The tab became the selected page; the presenter loads the pack on the first show. */
    public void onPanelShow() {
        mPresenter.onPanelShow();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setStickList(List<StickerInfo> list) {
        // The items are copied into mList, so later changes to the caller's list don't reach the
        // grid; list must not be null.
        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    private static class CellHolder extends RecyclerView.ViewHolder {
        final RecycleImageView image;
        final YYTextView label;

        CellHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout cell = (LinearLayout) itemView;
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            // Each cell is a 60 dp square image with a one-line label under it, centered
            // horizontally.
            int size = ResolutionUtils.dip2Px(60);
            image = new RecycleImageView(context);
            cell.addView(image, new LinearLayout.LayoutParams(size, size));
            label = new YYTextView(context);
            label.setMaxLines(1);
            cell.addView(label);
        }
    }
}
