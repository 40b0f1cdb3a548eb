/*
 * Binds a row's big emoji picture: each setData loads the message's image url into sv_big_face
 * along with a default photo, then tags the view with the row.
 */
package com.yy.im.module.room.holder;

import android.view.View;

import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.hiyo.mvp.base.IMvpContext;
import com.yy.im.R;
import com.yy.im.model.ChatMessageData;

/** A row that shows a big emoji picture (sv_big_face), tagged with its row for long presses. */
public abstract class BaseEmojiHolder extends ChatBaseHolder {
    protected final RecycleImageView svBigFace;

    BaseEmojiHolder(View itemView, IMvpContext mvpContext) {
        super(itemView, mvpContext);
        svBigFace = itemView.findViewById(R.id.sv_big_face);
    }

    @Override
    public void setData(ChatMessageData data) {
        super.setData(data);
        ImageLoader.loadImage(svBigFace, data.message.getImageUrl(), R.drawable.icon_default_photo);
        // Re-tagged on every bind, so a recycled view points at its current row and not the one it
        // showed before.
        svBigFace.setTag(R.id.chat_message_data, data);
    }
}
