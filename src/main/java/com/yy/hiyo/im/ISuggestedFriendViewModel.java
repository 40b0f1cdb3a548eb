package com.yy.hiyo.im;

import androidx.lifecycle.MutableLiveData;

import com.yy.hiyo.im.base.SuggestFriendData;

import java.util.List;

/** The friends suggested on the Messages tab. */
public interface ISuggestedFriendViewModel {
    MutableLiveData<List<SuggestFriendData>> getSuggestedFriendDatas();
}
