package com.yy.im;

/** The data binding ids of the module's bindable properties and layout variables. */
public class BR {
    public static final int _all = 0;
    public static final int avatarUrl = 1;
    public static final int bbsLogo = 2;
    public static final int data = 3;
    public static final int nick = 4;
    public static final int uid = 5;
    public static final int userOnlineDBBean = 6;
}
