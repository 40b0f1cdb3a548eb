/*
 * Builds a window that lists chat sessions: a vertical white layout with a fixed-height title bar
 * on top and a ChatSessionListComponent below it, all added to the base layer in the constructor.
 * The rows come from the IM module's session-to-UI mapper for list type FROM_FOLDED_LIST, and the
 * same type is also handed to the component. The back button pops this window from the
 * environment's window manager, and onDetached tells the list component before the base class
 * detaches.
 */
package com.yy.im.ui.window;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.lifecycle.MutableLiveData;

import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.ImModule;
import com.yy.appbase.ui.widget.bar.SimpleTitleBar;
import com.yy.base.utils.ResourceUtils;
import com.yy.framework.core.Environment;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.framework.core.ui.UICallBacks;
import com.yy.im.R;
import com.yy.im.interfaces.OnItemDataClickListener;
import com.yy.im.interfaces.OnItemDataLongClickListener;
import com.yy.im.model.ChatSession;
import com.yy.im.ui.component.ChatSessionListComponent;

import java.util.List;

/**
 * A window listing the sessions folded under an entrance of the Messages tab: a title bar whose
 * back button closes the window, and the session rows (list 2, the folded lists' row layouts).
 */
abstract class SessionListWindow extends DefaultWindow {
    /**
     * The mapper and the component both get this one list type, so the row mapping and the list
     * agree on which layouts to use.
     */
    static final int FROM_FOLDED_LIST = 2;

    private final ChatSessionListComponent mList;

    SessionListWindow(Context context, UICallBacks callBacks, String name, CharSequence title,
                      OnItemDataClickListener<ChatSession> clickListener, MutableLiveData<List<ChatSession>> sessions,
                      OnItemDataLongClickListener<ChatSession> longClickListener) {
        super(context, callBacks, name);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        SimpleTitleBar titleBar = new SimpleTitleBar(context);
        // A null title is shown as an empty string, because calling toString on it would throw.
        titleBar.setLeftTitle(title == null ? "" : title.toString());
        titleBar.setLeftBtn(R.drawable.icon_nav_back, v -> close());
        // The title bar's height comes from a dimension resource, and the list takes the rest of
        // the height.
        content.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ResourceUtils.getDimen(R.dimen.chatsession_title_bar)));
        ImModule imModule = KvoModuleManager.getModule(ImModule.class);
        // The ImModule is looked up in KvoModuleManager and used without a null check, so it must
        // be registered before any of these windows is built.
        mList = new ChatSessionListComponent(context, content, clickListener, sessions, longClickListener,
                imModule.getSessionMsgUIMapper(FROM_FOLDED_LIST), FROM_FOLDED_LIST, getBaseLayer());
        content.addView(mList.getRoot(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Nothing is visible until the assembled layout goes into the base layer; the component
        // itself was given the content layout as its parent.
        getBaseLayer().addView(content);
    }

    /** Takes the window out of the window stack it is in. */
    private void close() {
        Environment env = KvoModuleManager.getEnvironment();
        // With no environment there is no window manager to pop from, so the back tap then does
        // nothing.
        if (env != null) {
            env.getWindowManager().popWindow(true, this);
        }
    }

    @Override
    public void onDetached() {
        // The list component is told first, while the window is still attached, and only then does
        // the base class run its own detach.
        mList.onWindowDetach();
        super.onDetached();
    }
}
