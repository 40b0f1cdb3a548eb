package com.yy.base.taskexecutor;

/** Runs tasks one after another, in the order they are given. */
public interface IQueueTaskExecutor {
    void execute(Runnable task, long delayMillis);
}
