package com.yy.hiyo.login.base.stat;

import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

/** Statistics of the "connect Zalo" guide on the Messages tab (event 20023781, as its FB guide). */
public final class ZaloStat {
    private static final String EVENT_ID = "20023781";

    private ZaloStat() {
    }

    public static void statZaloBindGuideShow() {
        report("zalo_guide_show");
    }

    public static void statZaloBindGuideClick() {
        report("zalo_guide_click");
    }

    public static void statZaloBindGuideSucess() {
        report("zalo_guide_success");
    }

    private static void report(String functionId) {
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId(EVENT_ID).put("function_id", functionId));
    }
}
