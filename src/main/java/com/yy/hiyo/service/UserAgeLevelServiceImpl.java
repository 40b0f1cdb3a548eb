package com.yy.hiyo.service;

import com.yy.appbase.service.IUserAgeLevelService;

import net.ihago.user.srv.profile.UserInfo;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Users' age levels from their profiles on the server. A level not known yet is 0 (unknown) and is
 * fetched then; a failed fetch is tried again on the next ask.
 */
public class UserAgeLevelServiceImpl implements IUserAgeLevelService {
    private final Map<Long, Integer> mLevels = new ConcurrentHashMap<>();
    private final Set<Long> mFetching = ConcurrentHashMap.newKeySet();

    @Override
    public int getAgeLevel(long uid) {
        Integer level = mLevels.get(uid);
        if (level == null && mFetching.add(uid)) {
            UserInfoServiceImpl.fetch(Collections.singletonList(uid), users -> {
                mFetching.remove(uid);
                for (UserInfo user : users) {
                    mLevels.put(user.uid, user.age_level);
                }
            }, (code, msg) -> mFetching.remove(uid));
        }
        return level == null ? 0 : level;
    }
}
