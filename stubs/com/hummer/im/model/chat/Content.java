// Stand-in for the IM SDK (com.hummer.im), which can't be had: message contents and their codecs.
package com.hummer.im.model.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * The body of a Message. Each content class travels as (type, bytes) through the Codec registered
 * for it; type 1 is the SDK's Notification, the app registers its own with other types.
 */
public abstract class Content {
    /** Turns one content class into bytes of one wire type and back. */
    public interface Codec {
        int type();

        Class<? extends Content> contentClass();

        byte[] encode(Content content) throws Exception;

        Content decode(byte[] data) throws Exception;
    }

    private static final Map<Integer, Codec> sByType = new HashMap<>();
    private static final Map<Class<?>, Codec> sByClass = new HashMap<>();

    public static void registerCodec(Codec codec) {
        sByType.put(codec.type(), codec);
        sByClass.put(codec.contentClass(), codec);
    }

    public static Codec getCodec(int type) {
        return sByType.get(type);
    }

    public static Codec getCodec(Content content) {
        return content == null ? null : sByClass.get(content.getClass());
    }
}
