/*
 * Receives a head-frame fetch outcome: the worn frame ids, an okhttp Call failure with its
 * exception, or an error response with its message.
 */
package com.yy.appbase.service;

import java.util.List;

import okhttp3.Call;

/** Result of IHonorService.getSingleHeadFrame. */
public interface OnGetHeadFrameCallback {
    void onGetHeadFrameSuccess(List<Integer> list);

    void onError(Call call, Exception e, int id);

    void onResponseError(int id, String message, String response);
}
