package com.yy.appbase.user;

import com.yy.base.event.kvo.KvoSource;

import net.ihago.medal.srv.mgr.MedalInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A user's observable BBS medals, one object per uid; observers bind to "medalInfoList", which the
 * medal loader sets through setValue.
 */
public class UserBBSMedalInfo extends KvoSource {
    private static final Map<Long, UserBBSMedalInfo> sInfos = new ConcurrentHashMap<>();

    public List<MedalInfo> medalInfoList = new ArrayList<>();

    public static UserBBSMedalInfo info(long uid) {
        return sInfos.computeIfAbsent(uid, key -> new UserBBSMedalInfo());
    }
}
