package com.yy.appbase.service;

import com.yy.appbase.core.DefaultController;
import com.yy.framework.core.Environment;

/**
 * Registers a controller by the message and notification ids it handles; the controller is built
 * when the first of them arrives, and gets it. A notification id with bit 30 (0x40000000) set is
 * delivered only once the controller exists: it never builds the controller.
 */
public interface IControllerRegistryService {
    int FLAG_NO_CREATE = 0x40000000;

    <T extends DefaultController> void registerController(int[] messageIds, int[] notificationIds, Class<T> clazz, ControllerFactory<T> factory);

    interface ControllerFactory<T extends DefaultController> {
        T create(Environment environment);
    }
}
