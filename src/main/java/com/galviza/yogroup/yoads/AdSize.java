/*
 * Defines fixed ad dimensions that are handed to the ad interfaces as IAdSize values. Five preset
 * sizes are provided as shared constants, and callers can build custom ones through the public
 * constructor.
 */
package com.galviza.yogroup.yoads;

import com.galviza.ad.IAdSize;

public class AdSize implements IAdSize {
    /** 320x50 mobile banner. */
    public static final AdSize BANNER = new AdSize(320, 50, "");

    /** 300x50 mobile banner. */
    public static final AdSize SMALL_BANNER = new AdSize(300, 50, "");

    /** 320x100 mobile banner. */
    public static final AdSize LARGE_BANNER = new AdSize(320, 100, "");

    /** 300x250 medium rectangle. */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250, "");

    /** 970x90 leaderboard. */
    public static final AdSize LEADERBOARD = new AdSize(970, 90, "");

    private int width;
    private int height;
    private String label;

    public AdSize(int width,int height, String label) {
        this.width=width;
        this.height=height;
        this.label=label;
    }
    @Override
    public String toString() {
        // The two numbers are joined with no separator, so BANNER (320, 50) yields "32050" and
        // LARGE_BANNER (320, 100) yields "320100".
        return width + "" + height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

}
