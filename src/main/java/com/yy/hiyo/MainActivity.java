/*
 * Starts the app in one Activity. onCreate sets runtime flags, builds the window stack and the
 * Environment, and registers service factories, controllers and data modules. It then sets the
 * account from system properties and connects to the backend. Next it loads the IM module loader
 * by reflection and runs its stages in a fixed order: afterEnvInit, the home window push,
 * afterStartup, then posted stages at one, three, five and ten seconds, each followed by its
 * global notification. Back presses, foreground changes, activity results and permission results
 * are passed to the window stack, the notification center, the camera service and the permission
 * helper.
 */
package com.yy.hiyo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.yy.appbase.AppbaseMsgDef;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.constant.WindowNameDef;
import com.yy.hiyo.bbs.PostDetailController;
import com.yy.hiyo.user.ProfileController;
import com.yy.hiyo.share.ShareController;
import com.yy.hiyo.game.base.MsgGameDefProvider;
import com.yy.hiyo.service.game.SameScreenController;
import com.yy.hiyo.service.wallet.CoinCheckController;
import com.yy.appbase.notify.NotificationIdDef;
import com.yy.framework.core.BaseMsgDef;
import com.yy.hiyo.wallet.RechargeController;
import com.yy.hiyo.camera.base.ICameraService;
import com.yy.hiyo.service.camera.CameraService;
import com.yy.appbase.core.AbsFirstOrderModuleLoader;
import com.yy.appbase.kvomodule.module.PlatformPermissionModule;
import com.yy.appbase.permission.helper.PermissionHelper;
import com.yy.appbase.push.tips.PushPermissionTipManager;
import com.yy.im.findfriend.PlatformPermissionModuleImpl;
import com.yy.appbase.core.ControllerRegistry;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.service.IControllerRegistryService;
import com.yy.appbase.service.ServiceManager;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.env.RuntimeContext;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.framework.core.Environment;
import com.yy.hiyo.im.IContactService;
import com.yy.im.controller.ContactController;
import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.im.IChatSessionController;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.framework.core.ui.WindowManager;
import com.yy.hiyo.proto.GlobalBanInterface;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.server.LocalServer;
import com.yy.hiyo.amongus.base.IAmongUsService;
import com.yy.hiyo.channel.base.IChannelCenterService;
import com.yy.hiyo.channel.base.IRoomService;
import com.yy.hiyo.channel.base.service.IBigFaceService;
import com.yy.hiyo.emotion.base.IEmotionService;
import com.yy.hiyo.game.service.IGameAudioService;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.IGameInviteService;
import com.yy.hiyo.game.service.IGameService;
import com.yy.hiyo.mixmodule.base.whatsappsticker.StickerMsgDef;
import com.yy.hiyo.service.amongus.AmongUsService;
import com.yy.hiyo.service.channel.BigFaceService;
import com.yy.hiyo.service.channel.ChannelCenterService;
import com.yy.hiyo.service.channel.RoomService;
import com.yy.hiyo.service.emotion.EmotionService;
import com.yy.hiyo.service.game.GameAudioService;
import com.yy.hiyo.service.game.GameCenterService;
import com.yy.hiyo.service.game.GameInfoService;
import com.yy.hiyo.service.game.GameInviteService;
import com.yy.hiyo.service.game.GameService;
import com.yy.hiyo.service.mixmodule.WhatsAppStickerController;
import com.yy.hiyo.service.wallet.AdService;
import com.yy.hiyo.service.wallet.GiftService;
import com.yy.hiyo.wallet.base.IAdService;
import com.yy.hiyo.wallet.base.IGiftService;
import com.yy.appbase.kvomodule.module.UserInfoModule;
import com.yy.appbase.newuserpath.INewUserService;
import com.yy.appbase.service.ICustomEmojiService;
import com.yy.appbase.service.IDBService;
import com.yy.appbase.service.IHomePlanService;
import com.yy.appbase.service.IHonorService;
import com.yy.appbase.service.IUserAgeLevelService;
import com.yy.appbase.service.IUserInfoService;
import com.yy.appbase.service.IWebService;
import com.yy.appbase.service.IYYUriService;
import com.yy.appbase.service.home.IHomeService;
import com.yy.hiyo.bbs.base.service.IPostService;
import com.yy.hiyo.relation.base.IRelationService;
import com.yy.hiyo.relation.base.blacklist.IBlacklistService;
import com.yy.hiyo.relation.base.friend.IFriendServices;
import com.yy.hiyo.service.BlacklistServiceImpl;
import com.yy.hiyo.service.CustomEmojiServiceImpl;
import com.yy.hiyo.service.DBServiceImpl;
import com.yy.hiyo.service.FriendServiceImpl;
import com.yy.hiyo.service.HomePlanServiceImpl;
import com.yy.hiyo.service.HomeServiceImpl;
import com.yy.hiyo.service.HonorServiceImpl;
import com.yy.hiyo.service.IntlShareServiceImpl;
import com.yy.hiyo.service.InterestLabelServiceImpl;
import com.yy.hiyo.service.NewUserServiceImpl;
import com.yy.hiyo.service.PostServiceImpl;
import com.yy.hiyo.service.RelationServiceImpl;
import com.yy.hiyo.service.UserAgeLevelServiceImpl;
import com.yy.hiyo.service.UserInfoModuleImpl;
import com.yy.hiyo.service.UserInfoServiceImpl;
import com.yy.hiyo.service.WebServiceImpl;
import com.yy.hiyo.service.YYUriServiceImpl;
import com.yy.hiyo.share.base.IIntlShareService;
import com.yy.hiyo.user.interest.IInterestLabelService;
import com.yy.hiyo.voice.base.offlinevoice.IVoiceChatService;
import com.yy.hiyo.service.voice.VoiceChatService;
import com.yy.appbase.AppbaseMsgDef;
import com.yy.hiyo.channel.ChannelBaseMsgDef;
import com.yy.hiyo.service.channel.ChannelController;

/**
 * The app's start: builds the framework, loads the IM module's loader by its class name and runs
 * its stages at their times, and shows the home window.
 */
public class MainActivity extends Activity {
    /**
     * The loader is named by a string and loaded by reflection in loadModule, so renaming or
     * moving that class makes onCreate throw IllegalStateException.
     */
    static final String IM_MODULE_LOADER = "com.yy.im.ImModuleLoader";

    /**
     * Set in onCreate and read by onBackPressed and getEnvironment.
     */
    private Environment mEnvironment;
    /**
     * This is the bottom of the stack. onBackPressed compares the top window with it by identity
     * to choose between closing a window and leaving the app.
     */
    private DefaultWindow mHomeWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static application context and the debuggable flag are set before any of the objects
        // below are built.
        RuntimeContext.sApplicationContext = getApplicationContext();
        RuntimeContext.sIsDebuggable = (getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // The WindowManager constructor calls setContentView, so the Activity's content becomes
        // the window and ext layers here.
        WindowManager windowManager = new WindowManager(this);
        mEnvironment = new Environment(this, windowManager);
        ServiceManager serviceManager = new ServiceManager(mEnvironment);
        // The proxy gets this manager before any service is registered, so later static lookups,
        // such as the one in onActivityResult, reach this instance.
        ServiceManagerProxy.setup(serviceManager);
        // The controller registry is registered first because every registerController call below
        // fetches it through getService.
        serviceManager.setService(IControllerRegistryService.class, (env, manager) -> new ControllerRegistry(env));
        // game, channel, gift, ad, emoticon and team-up room services, the WhatsApp sticker and channel pages
        serviceManager.setService(IGameInfoService.class, (env, sm) -> new GameInfoService(env.getContext()));
        // Each setService pairs an interface with a factory lambda that receives the Environment
        // and the ServiceManager. Some factories, such as GameCenterService's, pass the manager on
        // to the service.
        serviceManager.setService(IGameService.class, (env, sm) -> new GameService());
        serviceManager.setService(IGameCenterService.class, (env, sm) -> new GameCenterService(sm));
        serviceManager.setService(IGameInviteService.class, (env, sm) -> new GameInviteService(sm));
        serviceManager.setService(IGameAudioService.class, (env, sm) -> new GameAudioService());
        serviceManager.setService(IChannelCenterService.class, (env, sm) -> new ChannelCenterService());
        serviceManager.setService(IRoomService.class, (env, sm) -> new RoomService());
        serviceManager.setService(IBigFaceService.class, (env, sm) -> new BigFaceService());
        serviceManager.setService(IGiftService.class, (env, sm) -> new GiftService());
        serviceManager.setService(IAdService.class, (env, sm) -> new AdService());
        serviceManager.setService(IEmotionService.class, (env, sm) -> new EmotionService());
        serviceManager.setService(IAmongUsService.class, (env, sm) -> new AmongUsService());
        // Each registerController call gives, in order, the message ids the controller answers,
        // the notification ids (null for none), the controller class and a constructor reference.
        // The sticker controller here answers four sticker messages.
        serviceManager.getService(IControllerRegistryService.class).registerController(new int[]{
                StickerMsgDef.CHECK_WHATSAPP_STICKER_INSTALLED, StickerMsgDef.GET_STICKER_RES,
                StickerMsgDef.ADD_WHATSAPP_STICKER_HANDLER, StickerMsgDef.CANCEL_WHATS_APP_OP},
                null, WhatsAppStickerController.class, WhatsAppStickerController::new);
        // Besides its five message ids, this controller also gets one notification id, the new
        // channel notice.
        serviceManager.getService(IControllerRegistryService.class).registerController(new int[]{
                AppbaseMsgDef.ChannelMsgDef.ENTRY_CHANNEL, AppbaseMsgDef.ChannelMsgDef.OFFICIAL_MSG_GAME_USER_ENTER_CHANNEL,
                ChannelBaseMsgDef.OPEN_DISCOVERY_GROUP_CHAT, ChannelBaseMsgDef.OPEN_CHANNEL_CREATOR, BaseMsgDef.OPEN_CHANNEL_NOTICE_PAGE},
                new int[]{NotificationIdDef.CHANNEL_NOTICE_NEW_MSG}, ChannelController.class, ChannelController::new);
        serviceManager.getService(IControllerRegistryService.class).registerController(
                new int[]{AppbaseMsgDef.BBSMsgDef.OPEN_POST_DETAIL}, null, PostDetailController.class, PostDetailController::new);
        serviceManager.getService(IControllerRegistryService.class).registerController(
                new int[]{AppbaseMsgDef.SHOW_WINDOW_RECHARGE}, null, RechargeController.class, RechargeController::new);
        serviceManager.getService(IControllerRegistryService.class).registerController(
                new int[]{BaseMsgDef.MSG_CHECK_SELF_COIN_ENOUGH}, null, CoinCheckController.class, CoinCheckController::new);
        // The profile controller is bound both to a message and to a notification that open the
        // new profile window, so either path reaches it.
        serviceManager.getService(IControllerRegistryService.class).registerController(new int[]{BaseMsgDef.MSG_OPEN_PROFILE_NEW_WINDOW},
                new int[]{NotificationDef.OPEN_USER_NEW_PROFILE}, ProfileController.class, ProfileController::new);
        serviceManager.getService(IControllerRegistryService.class).registerController(
                new int[]{BaseMsgDef.MSG_SHARE_FIND_FRIEND, BaseMsgDef.MSG_SHARE_LIST}, null, ShareController.class, ShareController::new);
        serviceManager.getService(IControllerRegistryService.class).registerController(
                new int[]{MsgGameDefProvider.SELECT_SAMESCREEN}, null, SameScreenController.class, SameScreenController::new);
        // user, relation, post, share and other modules' services, and the profile data module
        serviceManager.setService(IUserInfoService.class, (env, sm) -> new UserInfoServiceImpl());
        // Services that need a Context take it from the Environment when created. Others get the
        // Environment or the ServiceManager itself.
        serviceManager.setService(IDBService.class, (env, sm) -> new DBServiceImpl(env.getContext()));
        serviceManager.setService(IYYUriService.class, (env, sm) -> new YYUriServiceImpl(sm));
        serviceManager.setService(IWebService.class, (env, sm) -> new WebServiceImpl(env));
        serviceManager.setService(IHomeService.class, (env, sm) -> new HomeServiceImpl(env));
        serviceManager.setService(IHomePlanService.class, (env, sm) -> new HomePlanServiceImpl());
        serviceManager.setService(IHonorService.class, (env, sm) -> new HonorServiceImpl());
        serviceManager.setService(IUserAgeLevelService.class, (env, sm) -> new UserAgeLevelServiceImpl());
        serviceManager.setService(ICustomEmojiService.class, (env, sm) -> new CustomEmojiServiceImpl());
        serviceManager.setService(INewUserService.class, (env, sm) -> new NewUserServiceImpl(sm));
        serviceManager.setService(IRelationService.class, (env, sm) -> new RelationServiceImpl());
        serviceManager.setService(IFriendServices.class, (env, sm) -> new FriendServiceImpl());
        // The contact service interface is served by the IM module's ContactController, built on
        // the Environment.
        serviceManager.setService(IContactService.class, (env, sm) -> new ContactController(env));
        serviceManager.setService(IBlacklistService.class, (env, sm) -> new BlacklistServiceImpl());
        serviceManager.setService(IPostService.class, (env, sm) -> new PostServiceImpl());
        serviceManager.setService(IIntlShareService.class, (env, sm) -> new IntlShareServiceImpl(env));
        serviceManager.setService(IInterestLabelService.class, (env, sm) -> new InterestLabelServiceImpl(env));
        serviceManager.setService(IVoiceChatService.class, (env, sm) -> new VoiceChatService());
        serviceManager.setService(ICameraService.class, (env, sm) -> new CameraService(env.getContext()));
        // Data modules are registered with KvoModuleManager by class, and they receive the
        // Environment later through initEnv. The user info module's supplier captures this
        // ServiceManager.
        KvoModuleManager.registerModule(UserInfoModule.class, () -> new UserInfoModuleImpl(serviceManager));
        KvoModuleManager.registerModule(PlatformPermissionModule.class, PlatformPermissionModuleImpl::new);
        PushPermissionTipManager.attach(this);
        // sign-in is the host's: the account is a setting (-Dim.uid, a seeded user by default), and so
        // is its register time in ms (-Dim.registerTime, 0: unknown)
        AccountUtil.setAccount(Long.getLong("im.uid", 10001L), 1, Long.getLong("im.registerTime", 0L), null);
        // the backend: the local server replacement when -Dim.server.local=true, then the connection
        LocalServer.startIfAsked();
        // The connection opens after setAccount and before the profile request just below, which
        // reads the uid back through AccountUtil.getUid.
        ProtoManager.getInstance().connect();
        // the signed-in user's own profile is at hand from the start, as callers read it without waiting
        serviceManager.getService(IUserInfoService.class).getUserInfo(AccountUtil.getUid(), null);
        GlobalBanInterface.INSTANCE.attach(this);

        // afterEnvInit runs after all the registrations above and before KvoModuleManager.initEnv,
        // so whatever the loader registers there is already in place when data modules get the
        // Environment.
        AbsFirstOrderModuleLoader loader = loadModule(IM_MODULE_LOADER);
        loader.afterEnvInit();
        KvoModuleManager.initEnv(mEnvironment);

        // The home window has no UICallBacks, so its attach, show, hide and detach calls reach
        // nobody, and onBackPressed never asks it about back.
        mHomeWindow = new DefaultWindow(this, null, WindowNameDef.HOME_PAGE);
        // Pushed onto an empty stack, it becomes the bottom window, which onBackPressed never
        // pops.
        windowManager.pushWindow(mHomeWindow, false);

        // afterStartup and the N_STARTUP_FINISHED notification run after the home window is on
        // screen, and the Messages page is added only after both.
        loader.afterStartup();
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(NotificationDef.N_STARTUP_FINISHED));
        showMessagesTab();
        // The later stages are posted to the main thread with delays of 1000, 3000, 5000 and 10000
        // ms. Each runs its loader stage first and then sends the matching startup notification.
        YYTaskExecutor.postToMainThread(() -> {
            // The flag is raised before afterStartupOneSecond, so code in that stage and the
            // listeners of its notification already see it as true.
            RuntimeContext.sIsAppStartFinishAfterOneSecond = true;
            loader.afterStartupOneSecond();
            notifyStartup(NotificationDef.N_STARTUP_FINISHED_AFTER_1_SECONDS);
        }, 1000);
        YYTaskExecutor.postToMainThread(() -> {
            loader.afterStartupThreeSecond();
            notifyStartup(NotificationDef.N_STARTUP_FINISHED_AFTER_3_SECONDS);
        }, 3000);
        YYTaskExecutor.postToMainThread(() -> {
            loader.afterStartupFiveSecond();
            notifyStartup(NotificationDef.N_STARTUP_FINISHED_AFTER_5_SECONDS);
        }, 5000);
        YYTaskExecutor.postToMainThread(() -> {
            loader.afterStartupTenSecond();
            notifyStartup(NotificationDef.N_STARTUP_FINISHED_AFTER_10_SECONDS);
        }, 10000);
    }

    /** The home window's Messages tab: the page that the IM module's chat session controller hands out. */
    private void showMessagesTab() {
        // The IM module hands back its chat session controller through a synchronous message. Any
        // result that is not an IChatSessionController, null included, leaves the home window
        // without a Messages page.
        Object controller = MsgDispatcher.getInstance().sendMessageSync(ImBaseMsgDef.GET_CHAT_SESSION_PAGE_CONTROLLER);
        if (controller instanceof IChatSessionController) {
            IChatSessionController chats = (IChatSessionController) controller;
            // The page goes into the home window's base layer with default layout params.
            // onChatSessionChanged(true) is called only once the page is in place.
            mHomeWindow.getBaseLayer().addView(chats.getChatSessionPage());
            chats.onChatSessionChanged(true);
        }
    }

    /**
     * Sends a notification that has only an id and no payload.
     */
    private static void notifyStartup(int id) {
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(id));
    }

    /**
     * The loader class needs a no-argument constructor. Any reflective failure (missing class,
     * missing or inaccessible constructor, instantiation error) becomes an IllegalStateException
     * naming the class. A class of the wrong type fails the cast with ClassCastException instead.
     */
    private static AbsFirstOrderModuleLoader loadModule(String className) {
        try {
            return (AbsFirstOrderModuleLoader) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("module loader " + className + " can't be loaded", e);
        }
    }

    public Environment getEnvironment() {
        return mEnvironment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static flag is written before the notification, so observers see the new value in
        // RuntimeContext, and the notification carries the same boolean.
        RuntimeContext.sIsForeground = true;
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(NotificationDef.N_FOREGROUND_CHANGE, true));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same order as onResume, with false.
        RuntimeContext.sIsForeground = false;
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(NotificationDef.N_FOREGROUND_CHANGE, false));
    }

    /** Back goes to the top window's own back first, else closes the window; on the home window it leaves the app. */
    @Override
    public void onBackPressed() {
        // Example: with stack [home, post page], the top is the post page. Unless its callbacks
        // return true from onWindowBackKeyEvent, popWindow(true) closes it and home is shown
        // again. With home on top, the default Activity back runs.
        WindowManager windowManager = mEnvironment.getWindowManager();
        AbstractWindow window = windowManager.getCurrentWindow();
        if (window != mHomeWindow) {
            // A window with no callbacks, or whose callbacks don't take the key (the interface
            // default returns false), is popped.
            if (window.getCallBacks() == null || !window.getCallBacks().onWindowBackKeyEvent(window)) {
                windowManager.popWindow(true);
            }
        } else {
            super.onBackPressed();
        }
    }

    /** The picture picker's answer goes to the camera service that asked. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The cast below relies on the registered ICameraService being the CameraService built in
        // onCreate.
        super.onActivityResult(requestCode, resultCode, data);
        ((CameraService) ServiceManagerProxy.getService(ICameraService.class)).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result goes to the static helper after the platform's own handling.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
