package com.yy.appbase.im;

/** What a request to open a 1:1 chat carries: the other user and where the request came from. */
public class ImPageSourceData {
    public final long uid;
    public final int source;

    public ImPageSourceData(long uid, int source) {
        this.uid = uid;
        this.source = source;
    }
}
