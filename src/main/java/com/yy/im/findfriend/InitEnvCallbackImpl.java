/*
 * Relays the Kvo module environment-ready signal by running the waiting friend load on the task
 * executor.
 */
package com.yy.im.findfriend;

import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.base.taskexecutor.YYTaskExecutor;

class InitEnvCallbackImpl implements KvoModuleManager.InitEnvCallback{
    final WaitInitEnvTask waitTask;
    InitEnvCallbackImpl(WaitInitEnvTask waitTask){
        this.waitTask = waitTask;
    }

    @Override
    public void onInitEnv() {
        YYTaskExecutor.execute(new RunLoadOnTaskExecutor(this));
    }
}
