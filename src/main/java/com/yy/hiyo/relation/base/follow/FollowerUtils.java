package com.yy.hiyo.relation.base.follow;

import com.yy.appbase.R;
import com.yy.base.utils.ResourceUtils;

import net.ihago.room.srv.follow.EPath;

/** Follow paths (EPath values) of the app's entries, and their labels. */
public final class FollowerUtils {
    /** Entry type of the follow button in a 1:1 chat's title. */
    private static final String ENTER_TYPE_IM_CHAT = "15";

    private FollowerUtils() {
    }

    /** The EPath value a follow from the given entry type is made with. */
    public static int enterType2ePath(String enterType) {
        return ENTER_TYPE_IM_CHAT.equals(enterType) ? EPath.PATH_OLD_FRIENDS.getValue() : EPath.PATH_OTHER.getValue();
    }

    /** The label telling where a fan followed from; "" when the path has none. */
    public static String ePath2Text(int ePath) {
        return ePath == EPath.PATH_OLD_FRIENDS.getValue() ? ResourceUtils.getString(R.string.relation_follow_from_chat) : "";
    }
}
