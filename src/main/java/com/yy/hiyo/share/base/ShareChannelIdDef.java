package com.yy.hiyo.share.base;

/** Ids of the share channels and the names statistics report them with. */
public final class ShareChannelIdDef {
    public static final int FACEBOOK = 1;
    public static final int WHATSAPP = 2;
    public static final int MESSENGER = 3;
    public static final int LINE = 4;
    public static final int ZALO = 5;
    public static final int COPY_LINK = 10;
    /** The system share sheet ("more"). */
    public static final int SYSTEM = 11;

    private ShareChannelIdDef() {
    }

    /** The channel's report name, "" for an unknown channel. */
    public static String getReportChannel(int channel) {
        switch (channel) {
            case FACEBOOK:
                return "facebook";
            case WHATSAPP:
                return "whatsapp";
            case MESSENGER:
                return "messenger";
            case LINE:
                return "line";
            case ZALO:
                return "zalo";
            case COPY_LINK:
                return "copy_link";
            case SYSTEM:
                return "more";
            default:
                return "";
        }
    }
}
