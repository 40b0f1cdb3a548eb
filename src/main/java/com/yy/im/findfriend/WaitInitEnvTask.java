/*
 * Registers, when run on the main thread, a callback that resumes the waiting load once the Kvo
 * environment is ready.
 */
package com.yy.im.findfriend;

import com.yy.appbase.kvomodule.KvoModuleManager;

class WaitInitEnvTask implements Runnable{
    final LoadFriendsTask loadTask;
    WaitInitEnvTask(LoadFriendsTask loadTask){
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        KvoModuleManager.addInitEnvCallback(new InitEnvCallbackImpl(this));
    }
}
