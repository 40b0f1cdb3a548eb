/*
 * Receives the game-history outcome: the list with a request id, an okhttp Call failure with its
 * exception, or an error response.
 */
package com.yy.appbase.service.callback;

import com.yy.appbase.data.GameHistoryBean;

import java.util.List;

import okhttp3.Call;

/** Result of IUserInfoService.getMineGameHistoryCacheFirst. */
public interface OnGameHistoryCallback {
    void onUISuccess(List<GameHistoryBean> historyList, int id);

    void onError(Call call, Exception e, int id);

    void onResponseError(int id, String message, String errExceptionMsg);
}
