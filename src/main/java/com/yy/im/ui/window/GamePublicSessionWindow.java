package com.yy.im.ui.window;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.yy.framework.core.ui.UICallBacks;
import com.yy.im.interfaces.OnItemDataClickListener;
import com.yy.im.interfaces.OnItemDataLongClickListener;
import com.yy.im.model.ChatSession;

import java.util.List;

/**
 * The official accounts' chats folded under an entrance of the Messages tab (game accounts or
 * the others), titled as the entrance is.
 */
public class GamePublicSessionWindow extends SessionListWindow {
    public GamePublicSessionWindow(Context context, UICallBacks callBacks, OnItemDataClickListener<ChatSession> clickListener,
                                   MutableLiveData<List<ChatSession>> sessions, ChatSession entrance,
                                   OnItemDataLongClickListener<ChatSession> longClickListener) {
        super(context, callBacks, "GamePublicSession", entrance.getTitle(), clickListener, sessions, longClickListener);
    }
}
