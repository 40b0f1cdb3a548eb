package com.yy.appbase.yyuri;

/** The codes IYYUriService.matchCode gives for the app's deep links. */
public final class YYUriCode {
    /** hago://game/jumpGame?gameId=... */
    public static final int jumpGame = 1;

    private YYUriCode() {
    }
}
