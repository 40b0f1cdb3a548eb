package com.yy.appbase.service;

/** Users' head frames (avatar decorations). */
public interface IHonorService {
    /** Fetches the ids of the frames the user wears. */
    void getSingleHeadFrame(long uid, OnGetHeadFrameCallback callback);

    /** The image URL of the frame with this id if it is cached, null otherwise. */
    String getHeadFrameUrlFromCache(int headFrameId);
}
