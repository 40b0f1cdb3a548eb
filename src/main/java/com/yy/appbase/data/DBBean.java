package com.yy.appbase.data;

/** A row kept in a MyBox: the box gives it an id on its first put. */
public abstract class DBBean {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
