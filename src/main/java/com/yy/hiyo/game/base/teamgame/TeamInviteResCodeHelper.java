package com.yy.hiyo.game.base.teamgame;

import android.content.Context;
import android.widget.Toast;

import com.yy.appbase.core.DefaultController;
import com.yy.base.env.RuntimeContext;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameService;
import com.yy.im.R;

/** Turns the result codes of team and independent game invites into what the user sees. */
public class TeamInviteResCodeHelper {
    public static final long CODE_NO_MATCH = 1001;
    public static final long CODE_MAINTAINING = 1010;
    public static final long CODE_FULL = 1011;

    /** Shows the toast that explains a failed invite or accept with this code. */
    public static void showToast(long code) {
        ToastUtils.showToast(RuntimeContext.sApplicationContext, ResourceUtils.getString(messageOf(code)),
                Toast.LENGTH_SHORT);
    }

    /**
     * Explains the code, naming the game. When the game's package is not usable on this device
     * (missing or outdated), its download is started, since the invite cannot work without it.
     */
    public static void handleResCode(long code, Context context, DefaultController controller, GameInfo gameInfo) {
        ToastUtils.showToast(context, ResourceUtils.getString(R.string.game_invite_failed_with_name,
                gameInfo.getGname(), ResourceUtils.getString(messageOf(code))), Toast.LENGTH_SHORT);
        IGameService gameService = controller.getServiceManager() == null ? null
                : controller.getServiceManager().getService(IGameService.class);
        if (gameService != null && !gameService.isGameValid(gameInfo)) {
            gameService.downloadGame(gameInfo);
        }
    }

    private static int messageOf(long code) {
        if (code == CODE_FULL) {
            return R.string.game_invite_failed_full;
        } else if (code == CODE_MAINTAINING) {
            return R.string.game_invite_failed_maintaining;
        } else if (code == CODE_NO_MATCH) {
            return R.string.game_invite_failed_no_match;
        }
        return R.string.game_invite_failed;
    }
}
