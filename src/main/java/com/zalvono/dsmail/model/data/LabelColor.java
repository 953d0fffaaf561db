/*
 * An immutable color pair with static helpers that convert between "#rrggbb" strings and 24-bit
 * RGB ints.
 */
package com.zalvono.dsmail.model.data;

/**
 * The text and background colors of a label, as RGB ints without alpha.
 */
public class LabelColor {
    private final int mFgColor;
    private final int mBgColor;

    public LabelColor(int fgColor, int bgColor) {
        mFgColor = fgColor;
        mBgColor = bgColor;
    }

    public int getFgColor() {
        return mFgColor;
    }

    public int getBgColor() {
        return mBgColor;
    }

    /**
     * "#rrggbb" (or "rrggbb") to an RGB int; an empty string gives 0 (black).
     */
    public static int parseColor(String colorString) {
        String hex = colorString.startsWith("#") ? colorString.substring(1) : colorString;
        // The mask keeps the low 24 bits. An eight-digit value above 7fffffff overflows parseInt
        // and throws instead.
        return hex.isEmpty() ? 0 : Integer.parseInt(hex, 16) & 0xFFFFFF;
    }

    /**
     * The "#rrggbb" form the server takes.
     */
    public static String toColorString(int color) {
        // The mask drops alpha and %06x pads with zeros: 0x0000ff gives "#0000ff".
        return String.format("#%06x", color & 0xFFFFFF);
    }
}
