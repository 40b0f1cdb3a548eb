// Stand-in for the WhatsApp app and its sticker pack interface, which aren't on this device:
// answers as when WhatsApp is not installed, until setAnswer puts it on the device with what its
// user does in the add dialog.
package com.yy.host.whatsapp;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** WhatsApp's sticker packs. */
public final class WhatsApp {
    /** addStickerPack result when the pack was added. */
    public static final int ADDED = 1;
    /** addStickerPack result when WhatsApp is not installed. */
    public static final int NOT_INSTALLED = 2;

    private static volatile int sAnswer = NOT_INSTALLED;
    private static final Set<String> sPacks = ConcurrentHashMap.newKeySet();

    private WhatsApp() {
    }

    /** What the next adds answer (see addStickerPack); NOT_INSTALLED takes WhatsApp off the device. */
    public static void setAnswer(int code) {
        sAnswer = code;
    }

    /** Whether WhatsApp holds the pack with this identifier. */
    public static boolean isStickerPackAdded(String identifier) {
        return sPacks.contains(identifier);
    }

    /**
     * Asks WhatsApp (and the user) to add the pack described by the JSON: 1 added, 2 WhatsApp is not
     * installed, 7 the user backed out, any other value failed.
     */
    public static int addStickerPack(String packJson) {
        int code = sAnswer;
        if (code == ADDED) {
            try {
                sPacks.add(new JSONObject(packJson).getString("identifier"));
            } catch (JSONException e) {
                return 0;
            }
        }
        return code;
    }
}
