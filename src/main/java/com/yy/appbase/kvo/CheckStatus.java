package com.yy.appbase.kvo;

import com.yy.appbase.service.model.NetCheckUpload;
import com.yy.base.event.kvo.KvoSource;

/**
 * The observable state of one friend source (Facebook, contacts, location, Zalo): whether the user
 * allowed it, whether the server wants its friend list and whether it was uploaded. Change the
 * observed fields through setValue("permissionState" | "hasUpload", value).
 */
public class CheckStatus extends KvoSource {
    /** Not checked yet. */
    public static final int UNCHECK = 0;
    public static final int AUTH = 1;
    public static final int UNAUTH = 2;
    /** Allowed once, but the grant (a platform token) has run out. */
    public static final int EXPIRE = 3;

    public int permissionState = UNCHECK;
    public boolean hasUpload;
    /** Whether a quick re-check was already scheduled after an upload. */
    public boolean hasFastCheck;
    /** The server's answer on whether an upload is needed; null until asked. */
    public NetCheckUpload checkNeedUpload;
}
