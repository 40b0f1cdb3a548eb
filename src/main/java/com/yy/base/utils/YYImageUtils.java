package com.yy.base.utils;

/** Builds the image-CDN query that asks for a thumbnail of an image URL. */
public final class YYImageUtils {
    private YYImageUtils() {
    }

    /** The query for a square thumbnail of the given size in pixels. */
    public static String getThumbnailPostfix(int size) {
        return getThumbnailPostfix(size, false);
    }

    /** As above; webp asks the CDN for the thumbnail in WebP format. */
    public static String getThumbnailPostfix(int size, boolean webp) {
        return "?x-oss-process=image/resize,m_fill,w_" + size + ",h_" + size + (webp ? "/format,webp" : "");
    }

    /** The query for a small (75 px) thumbnail. */
    public static String getThumbSmall() {
        return getThumbnailPostfix(75);
    }
}
