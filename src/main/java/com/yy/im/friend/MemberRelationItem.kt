/*
 * Holds one user's profile, relation fields and online status, of which only the online status can
 * be reassigned.
 */
package com.yy.im.friend

import com.yy.appbase.data.UserOnlineDBBean

data class MemberRelationItem (
    val uid: Long,
    val nick: String,
    val avatar: String,
    val sex: Int,
    val birthday: String,
    val city: String,
    val ts: Long,
    val isNew:Boolean,
    val age:Int,
    val userFrom:Int,
    var userOnlineStatus:UserOnlineDBBean?
)
