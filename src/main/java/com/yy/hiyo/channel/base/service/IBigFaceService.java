package com.yy.hiyo.channel.base.service;

import android.content.Context;
import android.view.View;

/** The big animated faces that can be sent in chats. */
public interface IBigFaceService {
    /** Releases the face panel and the loaded faces. */
    void destroy();

    /** A page of faces to pick from; each face picked goes to the listener. */
    View createBigFacePage(Context context, IBigFaceSelectListener listener);

    /** Receives a picked face: its id, name and picture. */
    interface IBigFaceSelectListener {
        void onBigFaceSelected(String id, String name, String url);
    }
}
