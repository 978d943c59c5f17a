/*
 * InputFilter that caps a field by weighted length and cuts an insertion down so the result fits.
 * It weighs the text the field would keep outside the replaced range, then lets through only as
 * much of the new text as the remaining budget allows.
 */
package com.jd.andcomm.ui;

import android.text.InputFilter;
import android.text.Spanned;

import com.jd.andcomm.lifecycle.LoggerHolder;

public class ByteLengthFilter implements InputFilter {
    private final int maxLength;

    public ByteLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        LoggerHolder.getLogger().info(String.format("source:%s, %d, %d  dest:%s, %d, %d", source.toString(), start, end, dest.toString(), dstart, dend));
        int current = measureBytes(source, start, end);
        // Returning null tells Android to accept the source unchanged, so deletions and empty
        // replacements always pass.
        if (current == 0) {
            return null;
        }
        int dstTotal = measureBytes(dest, 0, dest.length());
        int dstReplaced = measureBytes(dest, dstart, dend);
        // Example: maxLength 10, dest of four ASCII characters, nothing replaced, and the source
        // is four two-unit characters (8). Then left = 10 - 4 = 6, which is below 8, so the loop
        // keeps the first three characters (6 units).
        int left = maxLength - (dstTotal - dstReplaced);
        if (left <= 0) {
            return "";
        } else if (left < current) {
            // The loop never reaches i == start, so the shortest kept prefix is one character. If
            // even that does not fit, returning "" drops the insertion.
            for (int i = end - 1; i > start; i--) {
                if (measureBytes(source, start, i) <= left) {
                    return source.subSequence(start, i);
                }
            }
            return "";
        }
        return null;
    }

    // Characters above U+0080 count as two units, all others as one.
    private int measureBytes(CharSequence input, int start, int end) {
        int len = 0;
        for (int i = start; i < end; i++) {
            len += input.charAt(i) > 128 ? 2 : 1;
        }
        return len;
    }

    public int getMaxLength() {
        return maxLength;
    }
}
