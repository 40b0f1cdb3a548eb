package com.yy.framework.core;

/** Receives the notifications that it is registered for in NotificationCenter. */
public interface INotify {
    void notify(Notification notification);
}
