/*
 * Runs a friend-data load for a FindFriendController cache task and schedules the next one. If the
 * Kvo module environment is not ready yet, it posts WaitInitEnvTask to the main thread. That task
 * registers InitEnvCallbackImpl, which later runs loadFriendsData through RunLoadOnTaskExecutor.
 * Each load uses one count of the current strategy. The load is scheduled again after the
 * strategy's timeInterval while the strategy stays valid. Otherwise the next strategy is popped
 * from mCacheStacks, and the current strategy is cleared when that one is not valid either.
 */
package com.yy.im.findfriend;

import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.PlatformPermissionModule;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;

class LoadFriendsTask implements Runnable{
    final FindFriendController.MaxLimitCacheTask task;
    LoadFriendsTask(FindFriendController.MaxLimitCacheTask task){
        this.task = task;
    }

    @Override
    public void run() {
        if(KvoModuleManager.isKvoInitEnved()){
            loadFriendsData();
        }else {
            YYTaskExecutor.postToMainThread(new WaitInitEnvTask(this));
        }
    }

     final void loadFriendsData(){
        // The strategy is read once, outside the lock, to decide whether this run loads at all. An
        // invalid or missing strategy clears mCurStrategy.
        FindFriendController.LoadDataStrategy curStrategy = task.mCurStrategy;
        if(curStrategy != null && curStrategy.isValid()){
            // The time is recorded when the request starts, not when it completes.
            task.mLastUpdateTime = System.currentTimeMillis();
            PlatformPermissionModule module = KvoModuleManager.getModule(PlatformPermissionModule.class);
            // This task is passed as the context object that the load callbacks receive back.
            module.loadFriendsData(this, curStrategy.limits, new LoadFriendsDataCallback(this));
            if(MLog.isLogLevelBlowInfo()){
                MLog.info("FindFriendController", "excute load data task" + task.mLastUpdateTime);
            }
            // mCurStrategy and mCacheStacks are shared with the controller task, so the countdown
            // and the choice of the next strategy happen under its lock.
            synchronized (task.mLock){
                if(task.mCurStrategy != null){
                    // Uses up one count of the current strategy. If that was its last count,
                    // isValid below decides whether a cached strategy takes over.
                    task.mCurStrategy.countDown();
                }

                if (task.mCurStrategy != null && task.mCurStrategy.isValid()) {
                    task.executeTask(task.mCurStrategy.timeInterval);
                } else if (!task.mCacheStacks.isEmpty()) {
                    // The popped strategy is used only if it is valid; otherwise it is cleared and
                    // nothing more is scheduled.
                    task.mCurStrategy = task.mCacheStacks.pop();
                    if (task.mCurStrategy != null && task.mCurStrategy.isValid()) {
                        task.executeTask(task.mCurStrategy.timeInterval);
                    }else{
                        task.mCurStrategy = null;
                    }
                }
            }
        }else{
            task.mCurStrategy = null;
        }
    }
}
