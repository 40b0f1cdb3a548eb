/*
 * Runs the deferred loadFriendsData, reached through the callback chain, once the Kvo environment
 * is ready.
 */
package com.yy.im.findfriend;

class RunLoadOnTaskExecutor implements Runnable{
    final InitEnvCallbackImpl initCallback;
    RunLoadOnTaskExecutor(InitEnvCallbackImpl initCallback){
        this.initCallback = initCallback;
    }

    @Override
    public void run() {
        initCallback.waitTask.loadTask.loadFriendsData();
    }
}
