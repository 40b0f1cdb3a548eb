package com.yy.im.addfriend.hiido

import com.yy.yylite.commonbase.hiido.HiidoEvent
import com.yy.yylite.commonbase.hiido.HiidoStatis

/** Statistics of the new add-friends page. */
object AddFriendReporter {
    private const val EVENT_ID = "20023781"

    private fun event(functionId: String) = HiidoEvent.obtain().eventId(EVENT_ID).put("function_id", functionId)

    fun reportMobileContactsClick() = HiidoStatis.reportEvent(event("add_friends_contacts_click"))

    fun reportFacebookClick() = HiidoStatis.reportEvent(event("add_friends_facebook_click"))

    fun reportZaloClick() = HiidoStatis.reportEvent(event("add_friends_zalo_click"))

    /** The page was shown with these sources authorised; source is where it was opened from. */
    fun reportAddNewFriendsPageShow(contactAuth: Boolean, facebookAuth: Boolean, zaloAuth: Boolean, source: Int) =
        HiidoStatis.reportEvent(event("add_friends_show")
            .put("contact_auth", if (contactAuth) "1" else "0")
            .put("fb_auth", if (facebookAuth) "1" else "0")
            .put("zalo_auth", if (zaloAuth) "1" else "0")
            .put("source", source.toString()))
}
