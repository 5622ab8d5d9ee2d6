// Stand-in for Audience Network's AdSize: a banner's width (-1: full width) and height in dp.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);
    /**
     * Kept without getWidth or getHeight, which Audience Network's AdSize offers.
     */
    private final int width, height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
