// Stand-in for the app's file CDN (the static.example URLs), which can't be reached from here: each
// file comes back at once as a small placeholder image, as a fetch that goes well does.
package com.yy.host.cdn;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Fetches files by URL. */
public final class Cdn {
    private Cdn() {
    }

    /** Writes the file at url to the given file; throws when it can't be had. */
    public static void fetch(String url, File to) throws IOException {
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(Math.abs(url.hashCode()) % 256, 160, 90));
        try (OutputStream out = new FileOutputStream(to)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
