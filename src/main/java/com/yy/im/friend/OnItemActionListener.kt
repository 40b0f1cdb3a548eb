/*
 * Receives row callbacks for follow-button taps and whole-row taps.
 */
package com.yy.im.friend

interface OnItemActionListener {
    fun onStatusClicked(fansUserDetails: MemberRelationItem)
    fun onItemClicked(fansUserDetails: MemberRelationItem)
}
