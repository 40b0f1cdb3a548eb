package com.yy.appbase.ui.utils;

import com.yy.appbase.R;

/** Placeholder avatars for users whose picture is not loaded. */
public final class AvatarUtils {
    private AvatarUtils() {
    }

    /** The male placeholder for sex 1, the female one for any other value. */
    public static int getDefaultAvatar(int sex) {
        return sex == 1 ? R.drawable.icon_avatar_default_male : R.drawable.icon_avatar_default_female;
    }
}
