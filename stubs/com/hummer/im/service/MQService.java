// Stand-in for the IM SDK (com.hummer.im), which can't be had: the message queue's fetch modes.
package com.hummer.im.service;

/**
 * The message queue. This stand-in always fetches Continuously (from the cursor it stores per
 * user); HMR.open takes no strategy, so callers only name one.
 */
public interface MQService {
    enum FetchStrategy { Continuously, SkipFetched }
}
