// Stand-in for the WhatsApp app and its sticker pack interface, which aren't on this device:
// answers as when WhatsApp is not installed.
package com.yy.host.whatsapp;

/** WhatsApp's sticker packs. */
public final class WhatsApp {
    /** addStickerPack result when WhatsApp is not installed. */
    public static final int NOT_INSTALLED = 2;

    private WhatsApp() {
    }

    /** Whether WhatsApp holds the pack with this identifier. */
    public static boolean isStickerPackAdded(String identifier) {
        return false;
    }

    /**
     * Asks WhatsApp (and the user) to add the pack described by the JSON: 1 added, 2 WhatsApp is not
     * installed, 7 the user backed out, any other value failed.
     */
    public static int addStickerPack(String packJson) {
        return NOT_INSTALLED;
    }
}
