package com.yy.hiyo.user.base.profilesource

/**
 * Opens a user's profile: whose, and where from (showSource, source) for the profile's
 * statistics.
 */
class ProfileReportBean {
    var uid: Long = 0
    /** One of ShowSource. */
    var showSource: Int = 0
    /** The entry's code on the calling page. */
    var source: Int = 0

    /** The pages a profile is opened from. */
    object ShowSource {
        @JvmStatic
        val playWithFriends = 1

        @JvmStatic
        val friends = 2
    }
}
