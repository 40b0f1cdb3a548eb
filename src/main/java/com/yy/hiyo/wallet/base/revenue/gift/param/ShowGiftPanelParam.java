/*
 * Carries a gift panel request; GiftHandler reads roomId for the send, useChannel for the gift and
 * package loads, and selectedUid for the receiver.
 */
package com.yy.hiyo.wallet.base.revenue.gift.param;

import java.util.List;

/** How the gift panel opens: from which page, in which room, and which receivers it offers. */
public class ShowGiftPanelParam {
    public final int from;
    public String roomId;
    /**
     * Must hold at least one uid for the panel to open; the first uid receives the gift.
     */
    public List<Long> selectedUid;
    public int useChannel;
    /**
     * True unless set otherwise.
     */
    public boolean showHeadList = true;
    public List<GiftUserInfo> seatUser;

    public ShowGiftPanelParam(int from) {
        this.from = from;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSelectedUid(List<Long> selectedUid) {
        this.selectedUid = selectedUid;
    }

    public void setUseChannel(int useChannel) {
        this.useChannel = useChannel;
    }

    public void setShowHeadList(boolean showHeadList) {
        this.showHeadList = showHeadList;
    }

    public void setSeatUser(List<GiftUserInfo> seatUser) {
        this.seatUser = seatUser;
    }
}
