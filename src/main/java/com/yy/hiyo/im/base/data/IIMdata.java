package com.yy.hiyo.im.base.data;

import com.yy.appbase.data.ImMessageDBBean;

/**
 * A parsed chat message: the stored row it stands for (null when the message is not stored).
 */
public interface IIMdata {
    ImMessageDBBean getMessageDBBean();
}
