package com.yy.hiyo.user.interest;

import com.yy.appbase.callback.ICommonCallback;

import java.util.List;

/** The user's interest labels. */
public interface IInterestLabelService {
    /**
     * Opens the page for choosing interest labels; source says where from. The callback, which
     * may be null, gets the labels chosen.
     */
    void openChooseInterestLabel(int source, ICommonCallback<List<String>> callback);
}
