package com.yy.hiyo.im.base.data;

/**
 * A message sent through the new IM path (the IM SDK), as handed to send listeners.
 */
public interface INewImData {
}
