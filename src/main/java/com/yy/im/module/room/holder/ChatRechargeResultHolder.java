/*
 * Binds a recharge-result chat message to a card that shows payment state, order ids, order time,
 * goods, price and pay channel, with a pay-again button and a feedback link. setData is the single
 * entry point. It stores the order id, second order id, formatted time, payment text and price in
 * fields, and the feedback listener built in the constructor reads those fields when clicked.
 * Every state-dependent choice (text, color, which rows show, the bottom constraint of the channel
 * row) first checks whether getReserveInt1() is 2 and otherwise falls back to a *Local method with
 * its own state numbering. Colors and visibilities are set for both outcomes, or reset first, so a
 * recycled holder keeps nothing from its previous message.
 */
package com.yy.im.module.room.holder;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.yy.appbase.AppbaseMsgDef;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.ui.adapter.BaseItemBinder;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.utils.ColorUtils;
import com.yy.base.utils.DateUtils;
import com.yy.base.utils.FontUtils;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.xml.CommonUtils;
import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.mvp.base.IMvpContext;
import com.yy.im.R;
import com.yy.im.model.ChatMessageData;
import com.yy.im.module.room.utils.ChatMessageEventHandler;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Currency;
import java.util.Locale;

/**
 * 充值结果item
 *
 */
public class ChatRechargeResultHolder extends ChatBaseHolder {

    private static String TAG = "ChatRechargeResultHolder";


    private YYTextView mTvPayStatus;// 支付状态
    private YYTextView mTvRechargeNumber;// 充值金额
    private YYTextView mTvOrderType;// 金额类型
    private YYTextView mTvOrderId;// 订单号
    private YYTextView mTvGpOrderId;// 订单号
    private YYTextView mTvOrderTime;// 订单时间
    private YYTextView mTvFeedback;// 反馈
    private YYTextView mTvOrderStatus;// 订单状态
    private YYTextView mTvGoods;// 商品
    private YYTextView mPayChannel;// 支付渠道
    private YYTextView mPayChannelTitle;// 支付渠道标题
    private YYTextView mTvPayAgain;// 再次支付
    /**
     * These cached strings are filled by setData and read only by the feedback click listener.
     * Before the first setData they are null, and the report would quote "null".
     */
    private String mPayStatus;// 支付状态
    private String mOrderId;// 备份orderid
    private String gpOrderIdText;// 备份gporderid
    private String mOrderTime;// 备份time
    /**
     * Formatter cached across binds; transformNumFormat drops and rebuilds it whenever the account
     * country differs from mCountry.
     */
    private DecimalFormat df;
    private String mCountry;//国家
    private String price;
    /**
     * Last bound item, kept for checkoutShowAmount; it is assigned before the null-message check,
     * so it can refer to an item whose message is null.
     */
    ChatMessageData data;

    /**
     * Looks up the views once and wires both click listeners here. The listeners read holder
     * fields at click time, so they always act on the most recently bound message.
     */
    public ChatRechargeResultHolder(View itemView, IMvpContext mvpContext) {
        super(itemView, mvpContext);
        mTvPayStatus = itemView.findViewById(R.id.tv_pay_result);
        mTvRechargeNumber = itemView.findViewById(R.id.tv_recharge_number);
        mTvOrderType = itemView.findViewById(R.id.tv_order_type);
        mTvOrderId = itemView.findViewById(R.id.tv_order_id);
        mTvGpOrderId = itemView.findViewById(R.id.tv_gp_order_id);
        mTvOrderTime = itemView.findViewById(R.id.tv_time);
        mTvFeedback = itemView.findViewById(R.id.tv_feedback);
        mTvOrderStatus = itemView.findViewById(R.id.tv_order_status);
        mTvGoods = itemView.findViewById(R.id.tv_goods);
        mPayChannel = itemView.findViewById(R.id.tv_pay_channel);
        mPayChannelTitle = itemView.findViewById(R.id.tv_title_pay_channel);
        mTvPayAgain = itemView.findViewById(R.id.tv_pay_again);
        mTvPayAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payAgain();
            }
        });
        mTvFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a four-line report of localized label plus value: order id, payment state
                // text, price and order time. The second order id is preferred when non-empty,
                // else the plain order id, and that same choice is passed as the id argument.
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(ResourceUtils.getString(R.string.short_tip_order_id) + ": ");
                stringBuffer.append((StringUtils.isEmpty(gpOrderIdText) ? mOrderId : gpOrderIdText) + "\n");
                stringBuffer.append(ResourceUtils.getString(R.string.short_tip_order_state) + ": ");
                stringBuffer.append(mPayStatus + "\n");
                stringBuffer.append(ResourceUtils.getString(R.string.short_tip_payment_amount) + ": ");
                stringBuffer.append(price + "\n");
                stringBuffer.append(ResourceUtils.getString(R.string.short_tip_order_time) + ": ");
                stringBuffer.append(mOrderTime);
                ChatMessageEventHandler.onJumpHelpCenterOrFeedback(v, stringBuffer.toString(), StringUtils.isEmpty(gpOrderIdText) ? mOrderId : gpOrderIdText);
            }
        });
        FontUtils.setFontType(mTvRechargeNumber, FontUtils.getTypeFace(FontUtils.FontType.DINMittelschriftAlternate));
    }

    /**
     * Requests the recharge window through a globally dispatched message; the bundle carries
     * fromType 107 for the receiver.
     */
    private void payAgain() {
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putInt("fromType", 107);
        msg.setData(bundle);
        msg.what = AppbaseMsgDef.SHOW_WINDOW_RECHARGE;
        MsgDispatcher.getInstance().sendMessage(msg);
    }


    /**
     * Creates holders by inflating item_recharge_result_msg with attachToRoot false, leaving
     * attachment to the list; all binding happens in setData.
     */
    public static BaseItemBinder<ChatMessageData, ChatRechargeResultHolder> getBinder(IMvpContext provider) {
        return new BaseItemBinder<ChatMessageData, ChatRechargeResultHolder>() {

            @Override
            @NonNull
            protected ChatRechargeResultHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                return new ChatRechargeResultHolder(inflater.inflate(R.layout.item_recharge_result_msg, parent, false), provider);
            }
        };
    }

    @Override
    public void setData(ChatMessageData data) {
        this.data = data;
        ImMessageDBBean message = data.message;
        if(message == null) {
            MLog.error(TAG, "updateItem message is null");
            return;
        }
        // The whole message is logged only when verbose logging is on, so its toString is skipped
        // otherwise.
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "state = %s", message.toString());
        }
        setPaymentStatusColor(message);
        // getOrderTime() is taken as milliseconds and formatted as yyyy-MM-dd HH:mm:ss; the result
        // is also what the feedback report quotes.
        mOrderTime = DateUtils.getTimeFromMillisecond(message.getOrderTime(),
                CommonUtils.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        mTvOrderTime.setText(mOrderTime);
        mOrderId = message.getOrderId();
        mTvOrderId.setText(mOrderId);
        // getDiamondNum() is inserted into the goods template string.
        String goods = String.format(ResourceUtils.getString(R.string.short_tips_msg_recharge_goods), message.getDiamondNum());
        mTvGoods.setText(goods);
        // The second order id and its title are hidden together when empty. gpOrderIdText is
        // stored either way, so the feedback falls back to mOrderId in that case.
        if(TextUtils.isEmpty(message.getGpOrderId())) {
            setGpOrderStatusGroup(View.GONE);
        } else {
            mTvGpOrderId.setText(message.getGpOrderId());
            setGpOrderStatusGroup(View.VISIBLE);
        }

        gpOrderIdText = message.getGpOrderId();
        mPayStatus = getPaymentState(message);
        mTvPayStatus.setText(mPayStatus);
        String orderStatus = getOrderStatus(message);
        mTvOrderStatus.setText(orderStatus);
        handleBottom(message);
        String currency;
        // Without a source currency symbol the price falls back to the US dollar symbol as
        // Locale.US renders it, "$".
        if (TextUtils.isEmpty(message.getSrcCurrencySymbol())) {
            currency = Currency.getInstance(Locale.US).getSymbol(Locale.US);
        } else {
            currency = message.getSrcCurrencySymbol();
        }
        // The symbol is prefixed with no space; for example, "$" and 1234.5 under the two-decimal
        // pattern with comma grouping give "$1,234.50".
        price = String.format(Locale.getDefault(), "%s%s", currency, transformNumFormat(message.getPrice()));
        mTvRechargeNumber.setText(price);
        mTvOrderType.setText(ResourceUtils.getString(R.string.short_tip_payment_amount));
        setFeedback(message);
        // The pay channel value and its title are shown only when a channel id exists, and hidden
        // together otherwise.
        if (!TextUtils.isEmpty(message.getChannelId())) {
            mPayChannel.setVisibility(View.VISIBLE);
            mPayChannelTitle.setVisibility(View.VISIBLE);
            mPayChannel.setText(message.getChannelId());
        } else {
            mPayChannel.setVisibility(View.GONE);
            mPayChannelTitle.setVisibility(View.GONE);
        }
        checkoutShowAmount();
        // handleBottom edits the channel row's LayoutParams object in place without calling
        // setLayoutParams, so this request is what makes those edits and the visibility changes
        // take effect.
        itemView.requestLayout();
    }

    /**
     * 控制是否显示支付金额
     */
    private void checkoutShowAmount() {
        // The amount and its title are hidden only when getReserve1() is non-empty and
        // parseBoolean reads it as false. An empty value, or one read as true, shows them.
        if (data == null) {
            return;
        }
        if (!TextUtils.isEmpty(data.message.getReserve1()) && !StringUtils.parseBoolean(data.message.getReserve1())) {
            mTvRechargeNumber.setVisibility(View.GONE);
            mTvOrderType.setVisibility(View.GONE);
        } else {
            mTvRechargeNumber.setVisibility(View.VISIBLE);
            mTvOrderType.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Whole-number pattern for ID, IN and VN, two-decimal pattern with at least one integer digit
     * for others. DecimalFormat rounds half-even, so 1234.5 gives "1,234" with "###,###" but
     * "1,234.50" with "###,##0.00" (shown with comma grouping; the real separators come from
     * getLocale).
     */
    private String transformNumFormat(double num) {
        String country = AccountUtil.realCountry();
        // A country different from the last call forces the pattern and symbols to be rebuilt. The
        // same country reuses the existing formatter.
        if (!StringUtils.equalsIgnoreCase(country, mCountry)) {
            df = null;
        }
        mCountry = country;
        if (df == null) {
            if (StringUtils.equalsIgnoreCase("ID", mCountry)
                    || StringUtils.equalsIgnoreCase("IN", mCountry)
                    || StringUtils.equalsIgnoreCase("VN", mCountry)) {
                df = new DecimalFormat("###,###", new DecimalFormatSymbols(getLocale(mCountry)));
            } else {
                df = new DecimalFormat("###,##0.00", new DecimalFormatSymbols(getLocale(mCountry)));
            }
        }
        return df.format(num);
    }

    /**
     * 根据国家返回带语言的 Locale
     */
    private Locale getLocale(String country) {
        if (StringUtils.equalsIgnoreCase("id", country)) {
            return new Locale("in", country);
        }
        if (StringUtils.equalsIgnoreCase("BR", country)) {
            return new Locale("pt", country);
        }
        return new Locale("", country);
    }

    /**
     * 设置支付状态颜色
     */
    private void setPaymentStatusColor(ImMessageDBBean message) {
        // Pairs with getPaymentState: in this scheme states 2 and 4 get the fail text and the
        // #ff4a00 color. In the local scheme, 12 is fail and 10 is cancel with #4a4a4a. Every
        // other state gets #00a479.
        if (message.getReserveInt1() == 2 ) {
            switch (message.getOrderState()) {
                case 2:
                case 4:
                    mTvPayStatus.setTextColor(ColorUtils.parseColor("#ff4a00"));
                    break;
                default:
                    mTvPayStatus.setTextColor(ColorUtils.parseColor("#00a479"));
            }
        } else {
            setPaymentStatusColorLocal(message);
        }
    }

    private void setPaymentStatusColorLocal(ImMessageDBBean message) {
        switch (message.getOrderState()) {
            case 10://取消订单
                mTvPayStatus.setTextColor(ColorUtils.parseColor("#4a4a4a"));
                break;
            case 12://失败
                mTvPayStatus.setTextColor(ColorUtils.parseColor("#ff4a00"));
                break;
            default:
                mTvPayStatus.setTextColor(ColorUtils.parseColor("#00a479"));
        }
    }


    /**
     * 获取支付状态文案
     */
    private String getPaymentState(ImMessageDBBean message) {

        // The two schemes number states differently. Here 1 is the success text, 2 and 4 fail, 3
        // wait. In the local scheme 1 is wait, 2 and 11 success, 10 cancel, 12 fail. So state 2
        // reads as fail here and as success there.
        if (message.getReserveInt1() == 2) {
            if (3 == message.getOrderState()) {
                //处理中
                return ResourceUtils.getString(R.string.short_tip_recharge_result_wait);
            } else if (2 == message.getOrderState() || 4 == message.getOrderState()) {
                //失败
                return ResourceUtils.getString(R.string.short_tip_recharge_result_fail);
            } else if (1 == message.getOrderState()) {
                //成功
                return ResourceUtils.getString(R.string.short_tip_recharge_result_success);
            } else {
                // Any unlisted state, such as 0, gives an empty label, and that empty text is also
                // what the feedback report quotes.
                return "";
            }
        } else {
            return getPaymentStateLocal(message);
        }
    }

    private String getPaymentStateLocal(ImMessageDBBean message) {
        if (1 == message.getOrderState()) {
            //处理中
            return ResourceUtils.getString(R.string.short_tip_recharge_result_wait);
        } else if (12 == message.getOrderState()) {
            //失败
            return ResourceUtils.getString(R.string.short_tip_recharge_result_fail);
        } else if (10 == message.getOrderState()) {
            //取消
            return ResourceUtils.getString(R.string.short_tip_recharge_result_cancel);
        } else if (11 == message.getOrderState() || 2 == message.getOrderState()) {
            //成功
            return ResourceUtils.getString(R.string.short_tip_recharge_result_success);
        } else {
            return "";
        }
    }

    /**
     * 获取订单状态文案
     */
    private String getOrderStatus(ImMessageDBBean message) {
        // Two-valued: only state 1 here, or 2 in the local scheme, gives the completed text, and
        // everything else reads as waiting. handleBottom hides this row for the fail and cancel
        // states, so the waiting text appears only on states left visible, such as 3 here or 1 and
        // 11 locally.
        if (message.getReserveInt1() == 2 ) {
            if (1 == message.getOrderState()) {
                //成功
                return ResourceUtils.getString(R.string.short_tips_msg_recharge_completed);
            } else {
                //处理中
                return ResourceUtils.getString(R.string.short_tip_recharge_result_wait);
            }
        } else {
            return getOrderStatusLocal(message);
        }
    }


    private String getOrderStatusLocal(ImMessageDBBean message) {
        if (2 == message.getOrderState()) {
            //成功
            return ResourceUtils.getString(R.string.short_tips_msg_recharge_completed);
        } else {
            //处理中
            return ResourceUtils.getString(R.string.short_tip_recharge_result_wait);
        }
    }

    private void setFeedback(ImMessageDBBean message) {
        // States outside the listed ones (e.g. 0) read as processing: feedback shown, status
        // orange, so a recycled holder keeps nothing from its previous bind.
        mTvFeedback.setVisibility(View.VISIBLE);
        mTvOrderStatus.setTextColor(ColorUtils.parseColor("#ff4a00"));
        // In this scheme only state 1 hides feedback and gives the status the #00a479 color. The
        // branch for 3, 4 and 2 restates the defaults above.
        if(message.getReserveInt1() == 2) {
            if (message.getOrderState() == 3 || message.getOrderState() == 4
                    || message.getOrderState() == 2) {
                //处理中或失败
                mTvFeedback.setVisibility(View.VISIBLE);
                mTvOrderStatus.setTextColor(ColorUtils.parseColor("#ff4a00"));
            } else if (message.getOrderState() == 1) {
                //成功
                mTvFeedback.setVisibility(View.GONE);
                mTvOrderStatus.setTextColor(ColorUtils.parseColor("#00a479"));
            }
        } else {
            setFeedbackLocal(message);
        }
    }

    /**
     * Feedback shows for 1, 10, 11 and 12, which includes 11 even though the payment text calls it
     * success. States other than these and 2 keep the processing look that setFeedback set.
     */
    private void setFeedbackLocal(ImMessageDBBean message) {
        if (message.getOrderState() == 1 || message.getOrderState() == 12
                || message.getOrderState() == 10 || message.getOrderState() == 11) {
            mTvFeedback.setVisibility(View.VISIBLE);
            mTvOrderStatus.setTextColor(ColorUtils.parseColor("#ff4a00"));
        } else if (message.getOrderState() == 2) {
            //成功
            mTvFeedback.setVisibility(View.GONE);
            mTvOrderStatus.setTextColor(ColorUtils.parseColor("#00a479"));
        }
    }


    private void handleBottom(ImMessageDBBean message) {
        // The channel row's bottom constraint and margin are cleared first, so a recycled holder
        // does not keep a previous pin. They are set again only below.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mPayChannel.getLayoutParams();
        layoutParams.bottomToBottom = ConstraintSet.UNSET;
        layoutParams.bottomMargin = 0;
        // States 0, 2 and 4 hide both the pay-again and order-status groups and pin the channel
        // row to the parent bottom with an 18dp margin, making it the card's last row. Other
        // states show order status; pay-again never shows in this scheme.
        if (message.getReserveInt1() == 2 ) {
            switch (message.getOrderState()) {
                case 0:
                case 2:
                case 4:
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "handleBottomLocal 11 GONE %s, %s", message.getOrderId(), this);
                    }
                    setPayAgainGroup(View.GONE);
                    setOrderStatusGroup(View.GONE);
                    layoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
                    layoutParams.bottomMargin = ResolutionUtils.dip2Px(18);
                    break;
                default:
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "handleBottomLocal 22  GONE %s, %s", message.getOrderId(), this);
                    }
                    setPayAgainGroup(View.GONE);
                    setOrderStatusGroup(View.VISIBLE);
                    break;
            }
        } else {
            handleBottomLocal(message, layoutParams);
        }

    }
    /**
     * Only state 10 shows pay again with its divider, in place of the order status, and leaves the
     * channel row unpinned. State 12 hides both groups and pins the row like the fail states
     * above. Every other state shows the order status.
     */
    private void handleBottomLocal(ImMessageDBBean message, ConstraintLayout.LayoutParams layoutParams) {
        switch (message.getOrderState()) {
            case 10:
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "handleBottomLocal 33 VISIBLE %s, %s", message.getOrderId(), this);
                }
                setPayAgainGroup(View.VISIBLE);
                setOrderStatusGroup(View.GONE);
                break;
            case 12:
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "handleBottomLocal 44 GONE %s, %s", message.getOrderId(), this);
                }
                setPayAgainGroup(View.GONE);
                setOrderStatusGroup(View.GONE);
                layoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
                layoutParams.bottomMargin = ResolutionUtils.dip2Px(18);

                break;

            default:
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "handleBottomLocal 55 GONE %s, %s", message.getOrderId(), this);
                }
                setPayAgainGroup(View.GONE);
                setOrderStatusGroup(View.VISIBLE);
        }
    }

    /**
     * The button and the divider are always toggled together. The divider is looked up by id on
     * each call rather than cached.
     */
    private void setPayAgainGroup(int visibility) {
        mTvPayAgain.setVisibility(visibility);
        itemView.findViewById(R.id.divider).setVisibility(visibility);
    }

    /**
     * tv_order_status is the same view held in mTvOrderStatus, fetched again by id; its title row
     * changes with it.
     */
    private void setOrderStatusGroup(int visibility) {
        itemView.findViewById(R.id.tv_order_status).setVisibility(visibility);
        itemView.findViewById(R.id.tv_title_order_status).setVisibility(visibility);
    }

    /**
     * The second order id value and its title are toggled as one group, matching the empty check
     * in setData.
     */
    private void setGpOrderStatusGroup(int visibility) {
        itemView.findViewById(R.id.tv_gp_order_id).setVisibility(visibility);
        itemView.findViewById(R.id.tv_title_gp_order_id).setVisibility(visibility);
    }
}
