package com.yy.im.chatim;

/**
 * Marks a part of the chat window that takes part in handling the messages it receives; every
 * hook is optional.
 */
public interface IMsgRecvListener {
}
