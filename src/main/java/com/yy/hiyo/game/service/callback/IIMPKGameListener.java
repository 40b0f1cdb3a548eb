package com.yy.hiyo.game.service.callback;

import com.yy.hiyo.game.base.BaseGameReqBean;
import com.yy.hiyo.game.base.IMGamePkAcceptNotifyBean;
import com.yy.hiyo.game.base.IMGamePkCancelNotifyBean;
import com.yy.hiyo.game.base.IMGamePkNotifyBean;
import com.yy.hiyo.game.base.IMGameResBean;
import com.yy.hiyo.game.base.IMPKAcceptResBean;

/** Results and pushes of the PK game invite service. */
public interface IIMPKGameListener {
    void onPkGameImPkRes(IMGameResBean res);

    void onPkAcceptRes(IMPKAcceptResBean res);

    void onPKGameNotify(IMGamePkNotifyBean notify);

    void onPKGameAccptNotify(IMGamePkAcceptNotifyBean notify);

    void onPKGameCancelNotify(IMGamePkCancelNotifyBean notify);

    void onPkCancelRes();

    /** The request could not be sent or was refused. */
    void onPkFail(BaseGameReqBean gameReqBean);
}
