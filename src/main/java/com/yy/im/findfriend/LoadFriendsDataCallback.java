/*
 * Receives the results of a friend-data load. Success does nothing, and retries are always
 * declined. An error is passed on as onNetWorkErr to the callback of the controller task that owns
 * the load.
 */
package com.yy.im.findfriend;

import com.yy.appbase.kvo.FindFriend;
import com.yy.appbase.kvomodule.callback.ILoadFindFriendsData;

import java.util.List;

class LoadFriendsDataCallback implements ILoadFindFriendsData{
    final LoadFriendsTask loadTask;
    LoadFriendsDataCallback(LoadFriendsTask loadTask){
        this.loadTask = loadTask;
    }

    @Override
    public void onLoadSuccess(Object ctx, List<FindFriend> friendList, int inputLimit) {

    }

    @Override
    public void onLoadError(Object ctx, int inputLimit, String errMsg, int errCode) {
        // The controller task's callback may be null, and in that case the error is dropped.
        if(loadTask.task.callback != null){
            loadTask.task.callback.onNetWorkErr();
        }
    }

    @Override
    public boolean onRetry(Object ctx, int inputLimit) {
        // Returning false declines the retry offered for this load.
        return false;
    }
}
