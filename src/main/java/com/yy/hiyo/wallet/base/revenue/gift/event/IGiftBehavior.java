package com.yy.hiyo.wallet.base.revenue.gift.event;

import android.graphics.Point;

import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.reddot.IRedDot;
import com.yy.appbase.roomfloat.FloatMsgInfo;
import com.yy.hiyo.wallet.base.revenue.gift.IGiftHandler;
import com.yy.hiyo.wallet.base.revenue.gift.bean.GiftPushBroMessage;
import com.yy.hiyo.wallet.base.revenue.gift.param.GiftAnimDesParam;
import com.yy.hiyo.wallet.base.revenue.gift.param.GiftPublicScreenParam;
import com.yy.hiyo.wallet.base.revenue.gift.param.ShowGiftPanelParam;

import java.util.Collection;
import java.util.Map;

/** What a gift handler asks of the page it runs in: where users sit, what to show and where. */
public interface IGiftBehavior {
    void appendPublicScreen(IGiftHandler handler, GiftPublicScreenParam param);

    void appendSysPublicScreen(CharSequence text);

    void appendCustomPublicScreen(UserInfoKS user, CharSequence text);

    /** Screen position of each uid's avatar, where gift animations fly to. */
    Map<Long, Point> locateSeat(IGiftHandler handler, Collection<Long> uids);

    boolean isUserOnMicSeat(IGiftHandler handler, long uid);

    /** Position used for users without a seat. */
    Point defaultLocation();

    /** Where the gift button is, for the gift box animation; null when unknown. */
    GiftAnimDesParam getGiftButtonParam();

    void showGiftPanel(ShowGiftPanelParam param);

    void showGiftBoxAnim(String iconUrl, long giftId, long count);

    void addGiftRedDot(IRedDot redDot);

    void showFaceEmojiSvga(long uid, String svgaUrl);

    String getRoomListPushToken();

    void addRoomPush(GiftPushBroMessage pushMessage);

    /** The game played in the room; "" for none. */
    String getGameId();

    void openUserCard(long uid);

    void addGiftFloatView(FloatMsgInfo floatMsgInfo);
}
