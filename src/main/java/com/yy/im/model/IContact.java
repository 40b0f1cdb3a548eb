package com.yy.im.model;

/** An entry of a contact list; its view type picks the row layout. */
public interface IContact {
    int getListViewType();
}
