package com.yy.im.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.yy.appbase.service.IServiceManager;
import com.yy.framework.core.INotify;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.framework.core.ui.dialog.frame.DialogLinkManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of the IM pages' view models: one instance per Activity and class (getVM), told by its
 * controller when the page's window attaches, shows, hides and detaches. It hears the account
 * change (N_LOGIN_ACCOUNT_CHANGED, then resetWhenLogout) and the app coming back to the
 * foreground (N_FOREGROUND_CHANGE with true, then onResume).
 */
public abstract class BizViewModel extends AndroidViewModel implements INotify {
    private static final Map<Context, ViewModelStore> sStores = new WeakHashMap<>();

    private Context mContext;
    private IServiceManager mServiceManager;

    public BizViewModel(@NonNull Application application) {
        super(application);
        NotificationCenter.getGlobalInstance().register(NotificationDef.N_LOGIN_ACCOUNT_CHANGED, this);
        NotificationCenter.getGlobalInstance().register(NotificationDef.N_FOREGROUND_CHANGE, this);
    }

    /**
     * The view model of that class for the Activity, made on the first call and the same
     * afterwards. The dialog manager is the page's; these view models show no dialogs of their own.
     */
    public static <T extends BizViewModel> T getVM(Context context, Class<T> clazz, IServiceManager serviceManager,
                                                   DialogLinkManager dialogLinkManager) {
        ViewModelStore store;
        synchronized (sStores) {
            store = sStores.get(context);
            if (store == null) {
                store = new ViewModelStore();
                sStores.put(context, store);
            }
        }
        Application application = (Application) context.getApplicationContext();
        T vm = new ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(clazz);
        BizViewModel model = vm;
        model.mContext = context;
        model.mServiceManager = serviceManager;
        return vm;
    }

    /** The Activity the page is in; null when the view model was got for another context. */
    public Activity getAty() {
        return mContext instanceof Activity ? (Activity) mContext : null;
    }

    public IServiceManager getService() {
        return mServiceManager;
    }

    @Override
    public void notify(Notification notification) {
        if (notification.id == NotificationDef.N_LOGIN_ACCOUNT_CHANGED) {
            resetWhenLogout();
        } else if (notification.id == NotificationDef.N_FOREGROUND_CHANGE && Boolean.TRUE.equals(notification.extObj)) {
            onResume();
        }
    }

    public void onWindowAttach() {
    }

    public void onWindowDetach() {
    }

    public void onWindowShow() {
    }

    public void onWindowHide() {
    }

    /** The app came back to the foreground (the user may have changed a permission meanwhile). */
    public void onResume() {
    }

    /** The account changed: what belonged to the previous one is dropped. */
    protected void resetWhenLogout() {
    }
}
