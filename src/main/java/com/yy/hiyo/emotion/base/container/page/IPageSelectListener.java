package com.yy.hiyo.emotion.base.container.page;

/** Told which page of the emoticon panel was selected. */
public interface IPageSelectListener {
    void onSelectPage(PageEntity pageEntity);
}
