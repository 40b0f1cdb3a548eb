// Stand-in for the IM SDK (com.hummer.im), which can't be had: its chained completion.
package com.hummer.im.model.completion;

import com.hummer.im.Error;

/** A completion built from separate success and failure actions; CompletionUtils fires them. */
public final class RichCompletion {
    public interface OnFailure {
        void onFailure(Error error);
    }

    Runnable mSuccess;
    OnFailure mFailure;

    public RichCompletion onSuccess(Runnable success) {
        mSuccess = success;
        return this;
    }

    public RichCompletion onFailure(OnFailure failure) {
        mFailure = failure;
        return this;
    }
}
