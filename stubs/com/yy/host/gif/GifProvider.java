// Stand-in for the GIF search provider, an outside web service that can't be reached from here:
// every search fails as an unreachable provider does.
package com.yy.host.gif;

import java.io.IOException;
import java.util.List;

/** Searches GIFs by keyword; the trending ones for an empty keyword. */
public final class GifProvider {
    /** One found GIF: its small preview and the rendition that is sent, each url, width, height. */
    public static final class Gif {
        public String previewUrl;
        public int previewWidth;
        public int previewHeight;
        public String url;
        public int width;
        public int height;
    }

    private GifProvider() {
    }

    /** Blocks until the provider answers. */
    public static List<Gif> search(String keyword) throws IOException {
        throw new IOException("GIF provider not reachable");
    }
}
