package com.yy.base.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * Loads images into ImageViews. There is no network image library: a local file (a path or a
 * file:// URL; any query such as a thumbnail postfix is ignored) is decoded and shown, a remote
 * URL leaves the placeholder, and a local file that cannot be decoded shows the error image.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static void loadImage(ImageView view, String url) {
        loadImage(view, url, 0, 0);
    }

    public static void loadImage(ImageView view, String url, int placeholderRes) {
        loadImage(view, url, placeholderRes, placeholderRes);
    }

    public static void loadImage(ImageView view, String url, int placeholderRes, int errorRes) {
        Uri uri = TextUtils.isEmpty(url) ? null : Uri.parse(url);
        boolean local = uri != null && (uri.getScheme() == null || "file".equals(uri.getScheme()));
        Bitmap bitmap = local ? BitmapFactory.decodeFile(uri.getPath()) : null;
        int res = local ? errorRes : placeholderRes;
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else if (res != 0) {
            view.setImageResource(res);
        } else {
            view.setImageDrawable(null);
        }
    }
}
