/*
 * Starts the whole app as uid 10001 and checks what the IM module registered. The chat-session
 * page controller answers a sync message as the same instance each time, and the IM services
 * resolve to their implementations. A posted message opens the add-friends user list, and the web
 * "openIm" JS event opens a chat window.
 */
package com.yy.im;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.yy.appbase.service.ICIMService;
import com.yy.appbase.service.IServiceManager;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.ui.WindowManager;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.im.IAddFriendService;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.base.IFBService;
import com.yy.im.addfriend.AddFriendService;
import com.yy.im.cim.CIMServer;
import com.yy.im.controller.ChatSessionController;
import com.yy.im.controller.ImController;
import com.yy.im.fb.FBService;
import com.yy.im.friend.UserListWindow;

import com.yy.appbase.notify.NotificationIdDef;
import com.yy.appbase.service.IWebService;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.im.chatim.ui.MsgWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImModuleLoaderTest {
    @Test
    public void startRegistersTheLoadersControllersAndServices() {
        WindowManager windows = AppHarness.start(10001).getEnvironment().getWindowManager();
        Object chats = MsgDispatcher.getInstance().sendMessageSync(ImBaseMsgDef.GET_CHAT_SESSION_PAGE_CONTROLLER);
        assertTrue(chats instanceof ChatSessionController);
        // A second ask returns the same controller, so it is built once and then kept.
        assertSame(chats, MsgDispatcher.getInstance().sendMessageSync(ImBaseMsgDef.GET_CHAT_SESSION_PAGE_CONTROLLER));

        // Each service interface is checked against its implementing class in the shared service
        // manager.
        IServiceManager services = ServiceManagerProxy.getServiceManager();
        assertTrue(services.getService(ImService.class) instanceof ImController);
        assertTrue(services.getService(ICIMService.class) instanceof CIMServer);
        assertTrue(services.getService(IFBService.class) instanceof FBService);
        assertTrue(services.getService(IAddFriendService.class) instanceof AddFriendService);

        // a controller of the three-second stage is built by its first message and opens its page
        MsgDispatcher.getInstance().sendMessage(ImBaseMsgDef.OPEN_ADD_FRIENDS_PAGE);
        // The message is posted, so the window appears only after the main looper runs; await
        // idles the looper until a UserListWindow is on top.
        AppHarness.await(() -> windows.getCurrentWindow() instanceof UserListWindow);

        // before a web page loads, the IM module adds its JS event; a page calling it opens the chat
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(NotificationIdDef.N_BEFORE_WEB_LOAD));
        // The argument is JSON naming peer uid 10002, and the call should end with a MsgWindow on
        // top.
        services.getService(IWebService.class).getJsEvent("openIm").call("{\"uid\":10002}");
        AppHarness.await(() -> windows.getCurrentWindow() instanceof MsgWindow);
    }
}
