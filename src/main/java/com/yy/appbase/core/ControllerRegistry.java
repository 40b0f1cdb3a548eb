/*
 * Lets a controller be declared together with the message and notification ids it handles, and be
 * built only when one of those ids first arrives. Each registerController call makes one Entry and
 * registers that same Entry under every id, so all the ids reach a single controller. The factory
 * creates that controller with the registry's Environment on first use, and it is then kept.
 * Notification ids that carry FLAG_NO_CREATE are registered without the flag, through a handler
 * that forwards only to a controller that is already built.
 */
package com.yy.appbase.core;

import android.os.Message;

import com.yy.appbase.service.IControllerRegistryService;
import com.yy.framework.core.Environment;
import com.yy.framework.core.IMessageHandler;
import com.yy.framework.core.INotify;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;

/** Builds each registered controller on the first message or notification that it handles. */
public class ControllerRegistry implements IControllerRegistryService {
    private final Environment mEnvironment;

    public ControllerRegistry(Environment environment) {
        mEnvironment = environment;
    }

    @Override
    public <T extends DefaultController> void registerController(int[] messageIds, int[] notificationIds, Class<T> clazz, ControllerFactory<T> factory) {
        Entry<T> entry = new Entry<>(factory);
        if (messageIds != null) {
            for (int id : messageIds) {
                MsgDispatcher.getInstance().registerHandler(id, entry);
            }
        }
        if (notificationIds != null) {
            for (int id : notificationIds) {
                // Example: an id of 5 with the flag bit added is registered as 5. A notification 5
                // that arrives before any message has built the controller is then dropped, not
                // used to build it.
                if ((id & FLAG_NO_CREATE) != 0) {
                    NotificationCenter.getGlobalInstance().register(id & ~FLAG_NO_CREATE, entry.existingOnly);
                } else {
                    NotificationCenter.getGlobalInstance().register(id, entry);
                }
            }
        }
    }

    private class Entry<T extends DefaultController> implements IMessageHandler, INotify {
        private final ControllerFactory<T> mFactory;
        private T mController;
        final INotify existingOnly = notification -> {
            if (mController != null) {
                mController.notify(notification);
            }
        };

        Entry(ControllerFactory<T> factory) {
            mFactory = factory;
        }

        /**
         * Builds the controller on the first call and caches it, so every later message reaches
         * the same instance; if the factory returns null, it is asked again on the next call.
         */
        private T controller() {
            if (mController == null) {
                mController = mFactory.create(mEnvironment);
            }
            return mController;
        }

        @Override
        public void handleMessage(Message msg) {
            controller().handleMessage(msg);
        }

        @Override
        public Object handleMessageSync(Message msg) {
            return controller().handleMessageSync(msg);
        }

        @Override
        public void notify(Notification notification) {
            controller().notify(notification);
        }
    }
}
