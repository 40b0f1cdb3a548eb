package com.yy.hiyo.service.game;

import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.appbase.core.DefaultController;
import com.yy.framework.core.Environment;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.hiyo.game.base.MsgGameDefProvider;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.im.R;

/**
 * The game module's same-screen picker (SELECT_SAMESCREEN): a window with the games played
 * against a friend (the IM games); a tap closes it and starts the game on this device through the
 * game center (from FROM_SAME_SCREEN). The title leads back.
 */
public class SameScreenController extends DefaultController {
    public SameScreenController(Environment env) {
        super(env);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MsgGameDefProvider.SELECT_SAMESCREEN) {
            return;
        }
        DefaultWindow window = new DefaultWindow(mContext, this, "SameScreen");
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(mContext);
        title.setText(R.string.find_friend_game_face);
        title.setOnClickListener(v -> mWindowMgr.popWindow(true, window));
        content.addView(title);
        for (GameInfo game : getServiceManager().getService(IGameInfoService.class).getIMGameInfoList()) {
            TextView row = new TextView(mContext);
            row.setText(game.getGname());
            row.setOnClickListener(v -> {
                mWindowMgr.popWindow(true, window);
                getServiceManager().getService(IGameCenterService.class)
                        .startJoinGameFlow(game, GameContextDef.JoinFrom.FROM_SAME_SCREEN);
            });
            content.addView(row);
        }
        window.getBaseLayer().addView(content);
        mWindowMgr.pushWindow(window, true);
    }
}
