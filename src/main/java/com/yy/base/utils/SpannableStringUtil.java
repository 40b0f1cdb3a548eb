/*
 * getSpannableString appends the blocks in order and colors only the range each block added, so
 * one block's color never covers its neighbors.
 */
package com.yy.base.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/** Joins pieces of text, each in its own color. */
public final class SpannableStringUtil {
    private SpannableStringUtil() {
    }

    /** A piece of text and its color. */
    public static class SpannableStringBlock {
        final CharSequence text;
        final int color;

        public SpannableStringBlock(CharSequence text, int color) {
            this.text = text;
            this.color = color;
        }
    }

    public static SpannableStringBuilder getSpannableString(SpannableStringBlock... blocks) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (SpannableStringBlock block : blocks) {
            // start is the length before appending; e.g. blocks "ab" and "cde" get colored ranges
            // 0–2 and 2–5.
            int start = builder.length();
            builder.append(block.text == null ? "" : block.text);
            // EXCLUSIVE_EXCLUSIVE keeps text inserted later at a block's edges from taking that
            // block's color.
            builder.setSpan(new ForegroundColorSpan(block.color), start, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
