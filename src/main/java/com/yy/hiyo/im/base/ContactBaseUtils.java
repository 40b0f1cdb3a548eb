package com.yy.hiyo.im.base;

/** State shared by the pages that ask for the contacts permission. */
public class ContactBaseUtils {
    /** Whether a page may still show the contacts permission dialog; pages clear it on leave. */
    public static boolean S_CAN_CONTACT_DIALOG_SHOW = true;
}
