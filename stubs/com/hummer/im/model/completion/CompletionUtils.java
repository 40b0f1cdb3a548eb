// Stand-in for the IM SDK (com.hummer.im), which can't be had: completion helpers.
package com.hummer.im.model.completion;

import com.hummer.im.Error;

/** Fires a RichCompletion's action; a null completion or action is skipped. */
public final class CompletionUtils {
    private CompletionUtils() {
    }

    public static void dispatchSuccess(RichCompletion completion) {
        if (completion != null && completion.mSuccess != null) {
            completion.mSuccess.run();
        }
    }

    public static void dispatchFailure(RichCompletion completion, Error error) {
        if (completion != null && completion.mFailure != null) {
            completion.mFailure.onFailure(error);
        }
    }
}
