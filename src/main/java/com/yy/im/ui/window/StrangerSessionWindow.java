/*
 * Opens the shared session-list window for chats with strangers, under the window name
 * "StrangerSession" and the stranger-message string as its title. The rows, the back button and
 * the detach handling all come from SessionListWindow.
 */
package com.yy.im.ui.window;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.yy.base.utils.ResourceUtils;
import com.yy.framework.core.ui.UICallBacks;
import com.yy.im.R;
import com.yy.im.interfaces.OnItemDataClickListener;
import com.yy.im.interfaces.OnItemDataLongClickListener;
import com.yy.im.model.ChatSession;

import java.util.List;

/** The chats with strangers, opened from the stranger entrance of the Messages tab. */
public class StrangerSessionWindow extends SessionListWindow {
    public StrangerSessionWindow(Context context, UICallBacks callBacks, OnItemDataClickListener<ChatSession> clickListener,
                                 MutableLiveData<List<ChatSession>> sessions,
                                 OnItemDataLongClickListener<ChatSession> longClickListener) {
        // The title is a fixed string resource rather than an entrance's title, unlike the folded
        // official-account window.
        super(context, callBacks, "StrangerSession", ResourceUtils.getString(R.string.title_stranger_message),
                clickListener, sessions, longClickListener);
    }
}
