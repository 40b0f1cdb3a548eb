/*
 * Opens a recharge window listing the store's diamond packs, one button per Billing product, under
 * a title bar whose back button pops the window. The fromType in the message data is only logged.
 * A tapped pack calls Billing.purchase. A nonzero result shows the unpaid toast, and zero shows
 * nothing here.
 */
package com.yy.hiyo.wallet;

import android.os.Message;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yy.appbase.AppbaseMsgDef;
import com.yy.appbase.core.DefaultController;
import com.yy.appbase.ui.widget.bar.SimpleTitleBar;
import com.yy.base.logger.MLog;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.framework.core.Environment;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.host.billing.Billing;
import com.yy.im.R;

/**
 * The wallet's recharge page (SHOW_WINDOW_RECHARGE, "fromType" in the data): the diamond packs that
 * the store sells; a pack is bought through the store's billing (a host, see Billing), and a
 * purchase not paid is told as such. Back closes the page.
 */
public class RechargeController extends DefaultController {
    private static final String TAG = "Recharge";

    public RechargeController(Environment env) {
        super(env);
    }

    @Override
    public void handleMessage(Message msg) {
        // Every other message is ignored.
        if (msg.what != AppbaseMsgDef.SHOW_WINDOW_RECHARGE) {
            return;
        }
        // Bundle.getInt returns 0 when "fromType" is absent.
        MLog.info(TAG, "recharge page from %d", msg.getData().getInt("fromType"));
        DefaultWindow window = new DefaultWindow(mContext, this, "Recharge");
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        SimpleTitleBar titleBar = new SimpleTitleBar(mContext);
        titleBar.setLeftTitle(ResourceUtils.getString(R.string.recharge_title));
        titleBar.setLeftBtn(R.drawable.icon_nav_back, v -> mWindowMgr.popWindow(true, window));
        content.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ResourceUtils.getDimen(R.dimen.chatsession_title_bar)));
        // Products are read once when the window is built; no products leaves only the title bar.
        for (Billing.Product product : Billing.products()) {
            Button pack = new Button(mContext);
            pack.setText(ResourceUtils.getString(R.string.recharge_pack, product.diamonds, product.price));
            pack.setOnClickListener(v -> {
                // Every nonzero result is reported as unpaid, whatever its value.
                if (Billing.purchase(product.sku) != 0) {
                    ToastUtils.showToast(mContext, R.string.recharge_unpaid, Toast.LENGTH_SHORT);
                }
            });
            content.addView(pack);
        }
        window.getBaseLayer().addView(content);
        mWindowMgr.pushWindow(window, true);
    }
}
