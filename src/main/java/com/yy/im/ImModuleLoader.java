/*
 * Wires the IM feature into the app's staged startup: each lifecycle hook of
 * AbsFirstOrderModuleLoader registers a batch of services and controllers, from environment init
 * through one, three and five seconds after startup, with the ten-second hook left empty.
 * Controllers go to IControllerRegistryService as a message-id array and a notification-id array
 * together with their class and a constructor reference. Services go to the service manager as
 * factories that build the implementation from the environment the manager passes in. The loader
 * also registers the ImModule KVO module on the main thread and listens for N_BEFORE_WEB_LOAD,
 * answering it through the ImService set up in afterStartup.
 */
package com.yy.im;

import com.yy.appbase.AppbaseMsgDef;
import com.yy.appbase.abtest.StartABTestUtil;
import com.yy.appbase.core.AbsFirstOrderModuleLoader;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.ImModule;
import com.yy.appbase.notify.NotificationIdDef;
import com.yy.appbase.service.ICIMService;
import com.yy.appbase.service.IControllerRegistryService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.DontProguardClass;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.INotify;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.hiyo.im.FindFriendNotificationDef;
import com.yy.hiyo.im.IAddFriendService;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.base.IFBService;
import com.yy.im.addfriend.AddFriendService;
import com.yy.im.addfriend.NewAddFriendsController;
import com.yy.im.addfriend.detail.NewAddFriendDetailController;
import com.yy.im.chatim.ui.ImPageController;
import com.yy.im.cim.CIMServer;
import com.yy.im.controller.AddFriendsController;
import com.yy.im.controller.ChatSessionController;
import com.yy.im.controller.FriendListController;
import com.yy.im.controller.ImController;
import com.yy.im.controller.SearchFriendController;
import com.yy.im.controller.WhoHasSeenMeController;
import com.yy.im.fb.FBService;
import com.yy.im.findfriend.FindFriendController;
import com.yy.im.follow.FollowMeListController;
import com.yy.im.hiido.ImHiidoReportController;
import com.yy.im.module.room.OfficialMessageController;
import com.yy.im.module.whohasseenme.NewMyVisitorsController;
import com.yy.im.msg.ImModuleMsgDef;
import com.yy.im.msg.ImNotificationDef;
import com.yy.im.oas.OfficialAccountController;
import com.yy.im.pushnotify.NotifyPushToastController;
import com.yy.im.recharge.RechargeAccountController;
import com.yy.im.report.ChatSessionReportController;
import com.yy.im.session.ImModuleImplV1;

/**
 * Implements INotify so that afterEnvInit can register this loader with the global
 * NotificationCenter for N_BEFORE_WEB_LOAD.
 */
@DontProguardClass
public class ImModuleLoader extends AbsFirstOrderModuleLoader implements INotify {
    @Override
    public void afterEnvInit() {
        this.registerChatSessionController();
        this.registerOfficialAccountController();
        this.registerMessagePageControllers();
        this.registerNotifyPushControllers();
        this.registerFindFriendsController();

        // Only a factory is stored here; the CIMServer is built from whatever environment the
        // service manager hands the lambda.
        ServiceManagerProxy.getServiceManager().setService(ICIMService.class, (environment, serviceManager) -> new CIMServer(environment));
        // the IM module and the web-load listener must be registered on the main thread
        if (YYTaskExecutor.isMainThread()) {
            // Already on the main thread, so the module and the listener are registered
            // synchronously, before afterEnvInit returns.
            KvoModuleManager.registerModule(ImModule.class, () -> new ImModuleImplV1(new ImModuleData()));
            NotificationCenter.getGlobalInstance().register(NotificationIdDef.N_BEFORE_WEB_LOAD, this);
        } else {
            // Off the main thread the same two registrations are posted, so they take effect only
            // when the main thread runs the task, possibly after afterEnvInit has returned.
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    KvoModuleManager.registerModule(ImModule.class, () -> new ImModuleImplV1(new ImModuleData()));
                    // ImModuleLoader.this is required: inside the anonymous Runnable a plain this
                    // would be the Runnable, which is not an INotify.
                    NotificationCenter.getGlobalInstance().register(NotificationIdDef.N_BEFORE_WEB_LOAD, ImModuleLoader.this);
                }
            });
        }

        // Both controllers listen for N_STARTUP_FINISHED_AFTER_10_SECONDS, and registering them at
        // env init puts them in place well before any later startup stage.
        registerChatSessionReportController();
        registerWhoHasSeenMeController();
    }

    @Override
    public void afterStartup() {
        ServiceManagerProxy.getServiceManager().setService(ImService.class, (environment, serviceManager) -> new ImController(environment));
    }

    @Override
    public void afterStartupOneSecond() {
        ServiceManagerProxy.getServiceManager().setService(IFBService.class, (environment, serviceManager) -> new FBService(environment));
        ServiceManagerProxy.getServiceManager().setService(IAddFriendService.class, (environment, manager) -> new AddFriendService(environment));

        this.registerFriendListController();
        this.registerOfficialMessageController();
        this.registerRechargeAccountController();

    }

    @Override
    public void afterStartupThreeSecond() {
        this.registerAddFriendsPageControllers();
        this.registerSearchFriendsPageControllers();
        this.registerNewAddFriendsPageControllers();
        this.registerNewAddFriendsDetailControllers();
    }

    @Override
    public void afterStartupFiveSecond() {
        this.registerFollowListController();
        this.registerImHiidoReportController();
        this.registerNewMyVisitorsController();
    }

    @Override
    public void afterStartupTenSecond() {

    }

    @Override
    public void notify(Notification notification) {
        if (notification == null)
            return;
        if (notification.id == NotificationIdDef.N_BEFORE_WEB_LOAD) {
            ImService imService = ServiceManagerProxy.getServiceManager().getService(ImService.class);
            imService.addImJsEvent();
        }
    }

    /**
     * ImPageController gets the same four message ids in both branches; only its notification list
     * depends on the start A/B test.
     */
    private void registerMessagePageControllers() {
        int[] messageIds = new int[]{
                BaseMsgDef.IM_ROOM_SHOW,
                ImModuleMsgDef.IM_GET_MSG_HISTROY,
                BaseMsgDef.SHOW_BANNED_DIALOG,
                ImBaseMsgDef.ADD_PUSH_TXT_ADVANCE};
        // With the start test on, N_STARTUP_FINISHED is left out; with it off, it is added as a
        // third notification, so the controller also hears of startup finishing.
        if (StartABTestUtil.INSTANCE.isStartTest()) {
            int[] notificationIds = new int[]{
                    ImNotificationDef.IM_VM_GO_TO_CHAT,
                    ImNotificationDef.IM_ENTER_FROM_PUSH
            };
            ServiceManagerProxy.getService(IControllerRegistryService.class).registerController(messageIds, notificationIds, ImPageController.class, ImPageController::new);
        } else {
            int[] notificationIds = new int[]{
                    ImNotificationDef.IM_VM_GO_TO_CHAT, ImNotificationDef.IM_ENTER_FROM_PUSH, NotificationDef.N_STARTUP_FINISHED
            };
            ServiceManagerProxy.getService(IControllerRegistryService.class).
                    registerController(messageIds,
                            notificationIds,
                            ImPageController.class,
                            ImPageController::new);


        }
    }

    /**
     * ChatSessionController answers one message, the request for the chat session page controller,
     * and listens for N_STARTUP_FINISHED.
     */
    private void registerChatSessionController() {
        int[] messageIds = new int[]{
                ImModuleMsgDef.GET_CHAT_SESSION_PAGE_CONTROLLER
        };
        int[] notificationIds = new int[]{
                NotificationDef.N_STARTUP_FINISHED
        };
        ServiceManagerProxy.getService(IControllerRegistryService.class).registerController(messageIds, notificationIds, ChatSessionController.class, ChatSessionController::new);
    }

    /**
     * FindFriendController listens for the home friend-list request and for websocket connect
     * success, and answers two friend messages.
     */
    private void registerFindFriendsController() {
        int[] notificationIds = new int[]{
                FindFriendNotificationDef.GET_HOME_FRIEND_LIST,
                NotificationDef.WSCLIENT_CONNECT_SUCCESS
        };

        int[] messageIds = new int[]{
                ImBaseMsgDef.OPEN_PLAY_WITH_FRIENDS,
                ImBaseMsgDef.SEARCH_FRIEND_WITH_SEARCH_TEXT
        };
        ServiceManagerProxy.getService(IControllerRegistryService.class).registerController(messageIds, notificationIds, FindFriendController.class, FindFriendController::new);
    }


    /**
     * NotifyPushToastController takes one notification and 22 message ids; adding an id to this
     * array ties that message to this controller.
     */
    private void registerNotifyPushControllers() {
        int[] notificationIds = new int[]{
                NotificationDef.N_STARTUP_FINISHED_AFTER_1_SECONDS
        };
        int[] messageIds = new int[]{
                BaseMsgDef.NOTIFY_RECEIVE_FRIEND,
                BaseMsgDef.NOTIFY_RECEIVE_PK,
                BaseMsgDef.MSG_RECHARGE_RESULT_NOTIFY_TOAST,
                ImModuleMsgDef.OPEN_MATCH_SUCCESS_TOAST,
                ImModuleMsgDef.QUIZ_REGISTER_SUCCESS_TOAST,
                BaseMsgDef.VOICE_ROOM_INVITE_TOAST,
                BaseMsgDef.MSG_SHOW_NOTIFY_TOAST,
                BaseMsgDef.SHOW_GROUP_TOAST_MSG,
                BaseMsgDef.CHANNEL_INVITE_TOAST,
                BaseMsgDef.SHOW_CHANNEL_TOAST_MSG,
                BaseMsgDef.SHOW_DEEPLINK_GAME_TOAST,//YYGame：展示游戏跳转通知
                BaseMsgDef.OFFICIAL_GAME_TO_CHANNEL,
                BaseMsgDef.MSG_BBS_TYPE,
                BaseMsgDef.MSG_DISABLE_SHOW_NOTIFY_TOAST,
                ImBaseMsgDef.MSG_SHOW_FLOAT_NOTICE,
                ImBaseMsgDef.MSG_HIDE_FLOAT_NOTICE,
                ImBaseMsgDef.MSG_UPDATE_FLOAT_NOTICE,
                ImBaseMsgDef.MSG_HAGO_CERTIFICATION,
                ImBaseMsgDef.MSG_PLAT_FRIEND,
                ImBaseMsgDef.MSG_SHOW_GAME_OFFICIAL_TOAST_NOTIFY,
                BaseMsgDef.MSG_SHOW_FOLLOW_MOST_ACTIVE_ROOM,
                BaseMsgDef.SHOW_INTEREST_LABEL_NOTIFY_TOAST
        };
        ServiceManagerProxy.getService(IControllerRegistryService.class).registerController(messageIds, notificationIds, NotifyPushToastController.class, NotifyPushToastController::new);
    }

    private void registerAddFriendsPageControllers() {
        int[] messageIds = new int[]{
                ImModuleMsgDef.OPEN_ADD_FRIENDS_PAGE
        };
        // Three of these ids are OR-ed with FLAG_NO_CREATE, so the flag travels inside the same
        // int the registry receives; the two page-open notifications carry no flag.
        // IM_OPEN_SEARCH_FRIENDS_PAGE is also registered for SearchFriendController, so both
        // controllers list it.
        int[] notificationIds = new int[]{
                ImNotificationDef.IM_OPEN_ADD_FRIENDS_PAGE,
                ImNotificationDef.IM_OPEN_SEARCH_FRIENDS_PAGE,
                (ImNotificationDef.IM_CHAT_SESSION_PAGE_SHOW_LOADING | IControllerRegistryService.FLAG_NO_CREATE),
                (ImNotificationDef.IM_CHAT_SESSION_PAGE_HIDE_LOADING | IControllerRegistryService.FLAG_NO_CREATE),
                (NotificationDef.N_FOREGROUND_CHANGE | IControllerRegistryService.FLAG_NO_CREATE)
        };
        ServiceManagerProxy.getService(IControllerRegistryService.class).registerController(messageIds, notificationIds, AddFriendsController.class, AddFriendsController::new);
    }

    /**
     * SearchFriendController is registered for open and pop of the search page, each both as a
     * message and as a notification.
     */
    private void registerSearchFriendsPageControllers() {
        int[] messageIds = new int[]{
                ImModuleMsgDef.OPEN_SEARCH_FRIEND_PAGE,
                ImModuleMsgDef.POP_SEARCH_FRIEND_PAGE
        };

        int[] notificationsIds = new int[]{
                ImNotificationDef.IM_OPEN_SEARCH_FRIENDS_PAGE,
                ImNotificationDef.IM_POP_SEARCH_FRIENDS_PAGE
        };

        ServiceManagerProxy.getService(IControllerRegistryService.class).registerController(messageIds, notificationsIds, SearchFriendController.class, SearchFriendController::new);

    }

    /**
     * Registered in the one-second stage, yet it lists N_STARTUP_FINISHED_AFTER_3_SECONDS among
     * its notifications, along with the register and unregister callback ids for the friend list.
     */
    private void registerFriendListController() {
        int[] messageIds = new int[]{
                ImModuleMsgDef.OPEN_FRIEND_LIST_PAGE,
                ImModuleMsgDef.DATA_FRIEND_LIST,
                ImModuleMsgDef.DATA_FRIEND_UIDS,
                ImModuleMsgDef.CHECK_RELATIONSHIP,
        };
        int[] notificationIds = new int[]{
                ImNotificationDef.IM_OPEN_FRIEND_LIST_PAGE,
                NotificationDef.N_STARTUP_FINISHED_AFTER_3_SECONDS,
                ImNotificationDef.IM_REGISTER_FRIEND_LIST_CALLBACK,
                ImNotificationDef.IM_UNREGISTER_FRIEND_LIST_CALLBACK
        };
        ServiceManagerProxy.getService(IControllerRegistryService.class).registerController(messageIds, notificationIds, FriendListController.class, FriendListController::new);
    }

    /**
     * Passes null for notifications, so this controller is registered with a single message id and
     * nothing else.
     */
    private void registerOfficialMessageController() {
        int[] messageIds = new int[]{
                AppbaseMsgDef.GOTO_OFFICIAL_MESSAGE_PAGE
        };

        ServiceManagerProxy.getService(IControllerRegistryService.class).
                registerController(messageIds, null,
                        OfficialMessageController.class,
                        OfficialMessageController::new);
    }

    /**
     * Same pattern as the official message controller: one message id and null notifications.
     */
    private void registerRechargeAccountController() {
        int[] messageIds = new int[]{
                AppbaseMsgDef.GOTO_RECHARGE_OFFICIAL_PAGE
        };

        ServiceManagerProxy.getService(IControllerRegistryService.class).
                registerController(messageIds, null,
                        RechargeAccountController.class, RechargeAccountController::new);
    }

    /**
     * One message id and null notifications, registered in the five-second stage.
     */
    private void registerFollowListController() {
        int[] msgIds = new int[]{ImBaseMsgDef.OPEN_FOLLOW_LIST_WINDOW};
        ServiceManagerProxy.getService(IControllerRegistryService.class).registerController(msgIds, null,
                FollowMeListController.class, FollowMeListController::new);
    }

    /**
     * Both id arrays are null, so this controller is registered with no message or notification
     * ids, only its class and factory.
     */
    private void registerImHiidoReportController() {
        ServiceManagerProxy.getService(IControllerRegistryService.class).registerController(null, null,
                ImHiidoReportController.class, ImHiidoReportController::new);
    }


    /**
     * OfficialAccountController listens for incoming official account messages and answers remove,
     * open and open-with-SAID messages.
     */
    private void registerOfficialAccountController() {
        int[] notifications = new int[]{
                ImNotificationDef.IM_RECEIVE_OFFICIAL_ACCOUNT_MSG,
        };
        int[] msgIds = new int[]{
                ImBaseMsgDef.MSG_REMOVE_OFFICIAL_ACCOUNT_MSG,
                ImBaseMsgDef.MSG_OPEN_OFFICIAL_ACCOUNT_WINDOW,
                ImBaseMsgDef.MSG_OPEN_OFFICIAL_ACCOUNT_WINDOW_WITH_SAID,
        };
        ServiceManagerProxy.getService(IControllerRegistryService.class).
                registerController(msgIds, notifications,
                        OfficialAccountController.class, OfficialAccountController::new);
    }

    /**
     * Registered during afterEnvInit for two chat session messages and the ten-second startup
     * notification.
     */
    private void registerChatSessionReportController() {
        int[] msgIds = new int[]{ImModuleMsgDef.IM_CHAT_SESSION_ARRIVE, ImModuleMsgDef.IM_CHAT_SESSION_SHOW};
        int[] notifications = new int[]{NotificationDef.N_STARTUP_FINISHED_AFTER_10_SECONDS};
        ServiceManagerProxy.getService(IControllerRegistryService.class).
                registerController(msgIds, notifications,
                        ChatSessionReportController.class, ChatSessionReportController::new);
    }

    /**
     * Shares the ten-second notification with the chat session report controller and answers two
     * who-has-seen-me messages.
     */
    private void registerWhoHasSeenMeController() {
        int[] notifications = new int[]{NotificationDef.N_STARTUP_FINISHED_AFTER_10_SECONDS};
        int[] messages = new int[]{BaseMsgDef.OPEN_WHO_HAS_SEEN_ME_LIST, ImModuleMsgDef.IM_GET_WHO_HAS_SEEN_ME_RECENT_TIME};
        ServiceManagerProxy.getService(IControllerRegistryService.class).registerController(messages, notifications, WhoHasSeenMeController.class, WhoHasSeenMeController::new);
    }

    /**
     * Passes an empty notification array rather than null, as the detail controller below also
     * does.
     */
    private void registerNewAddFriendsPageControllers() {
        int[] messageIds = new int[]{
                ImModuleMsgDef.OPEN_NEW_ADD_FRIENDS_PAGE
        };
        int[] notificationIds = new int[]{};
        ServiceManagerProxy.getService(IControllerRegistryService.class).registerController(messageIds, notificationIds, NewAddFriendsController.class, NewAddFriendsController::new);
    }

    private void registerNewAddFriendsDetailControllers() {
        int[] messageIds = new int[]{
                ImModuleMsgDef.OPEN_NEW_ADD_FRIENDS_DETAIL
        };
        int[] notificationIds = new int[]{};
        ServiceManagerProxy.getService(IControllerRegistryService.class).registerController(messageIds, notificationIds, NewAddFriendDetailController.class, NewAddFriendDetailController::new);
    }

    /**
     * Open and close of the new visitors list are registered as messages only, with null
     * notifications.
     */
    private void registerNewMyVisitorsController() {
        int[] messageIds = new int[] {
                BaseMsgDef.OPEN_NEW_MY_VISITORS_LIST,
                BaseMsgDef.CLOSE_NEW_MY_VISITORS_LIST
        };

        ServiceManagerProxy.getService(IControllerRegistryService.class).
                registerController(messageIds, null, NewMyVisitorsController.class, NewMyVisitorsController::new);
    }
}
