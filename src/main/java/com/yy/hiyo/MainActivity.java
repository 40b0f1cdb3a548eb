package com.yy.hiyo;

import android.app.Activity;
import android.os.Bundle;

import com.yy.appbase.core.AbsFirstOrderModuleLoader;
import com.yy.appbase.core.ControllerRegistry;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.service.IControllerRegistryService;
import com.yy.appbase.service.ServiceManager;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.framework.core.Environment;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.framework.core.ui.WindowManager;

/**
 * The app's start: builds the framework, loads the IM module's loader by its class name and runs
 * its stages at their times, and shows the home window.
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    static final String IM_MODULE_LOADER = "com.yy.im.ImModuleLoader";

    private Environment mEnvironment;
    private DefaultWindow mHomeWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RuntimeContext.sApplicationContext = getApplicationContext();
        RuntimeContext.sIsDebuggable = (getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        WindowManager windowManager = new WindowManager(this);
        mEnvironment = new Environment(this, windowManager);
        ServiceManager serviceManager = new ServiceManager(mEnvironment);
        ServiceManagerProxy.setup(serviceManager);
        serviceManager.setService(IControllerRegistryService.class, (env, manager) -> new ControllerRegistry(env));

        AbsFirstOrderModuleLoader loader = loadModule(IM_MODULE_LOADER);
        loader.afterEnvInit();
        KvoModuleManager.initEnv();

        mHomeWindow = new DefaultWindow(this, null, "HomePage");
        windowManager.pushWindow(mHomeWindow, false);

        loader.afterStartup();
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(NotificationDef.N_STARTUP_FINISHED));
        YYTaskExecutor.postToMainThread(() -> {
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

    private static void notifyStartup(int id) {
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(id));
    }

    private static AbsFirstOrderModuleLoader loadModule(String className) {
        try {
            return (AbsFirstOrderModuleLoader) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            MLog.error(TAG, "module loader %s is not in the build", className);
            return new AbsFirstOrderModuleLoader() {
            };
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
        RuntimeContext.sIsForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        RuntimeContext.sIsForeground = false;
    }
}
