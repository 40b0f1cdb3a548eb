// Stand-in for the GIF search provider, an outside web service that can't be reached from here:
// it searches a small catalogue of its own, each GIF with its tags, as the provider searches its
// own; the trending ones are the whole catalogue.
package com.yy.host.gif;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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
        String tags;
    }

    private static final List<Gif> CATALOGUE = new ArrayList<>();

    static {
        add("hello wave hi", 220, 160);
        add("thanks thank you", 200, 200);
        add("laugh lol funny", 240, 180);
    }

    private GifProvider() {
    }

    private static void add(String tags, int width, int height) {
        Gif gif = new Gif();
        String name = tags.split(" ")[0];
        gif.tags = tags;
        gif.url = "https://gif.example/" + name + ".gif";
        gif.width = width;
        gif.height = height;
        gif.previewUrl = "https://gif.example/" + name + "_tiny.gif";
        gif.previewWidth = width / 2;
        gif.previewHeight = height / 2;
        CATALOGUE.add(gif);
    }

    /** Blocks until the provider answers. */
    public static List<Gif> search(String keyword) throws IOException {
        String word = keyword.trim().toLowerCase(Locale.ROOT);
        List<Gif> found = new ArrayList<>();
        for (Gif gif : CATALOGUE) {
            if (word.isEmpty() || (" " + gif.tags + " ").contains(" " + word + " ")) {
                found.add(gif);
            }
        }
        return found;
    }
}
