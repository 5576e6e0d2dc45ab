/*
 * Describes fixed ad dimensions for the IAdSize contract: five preset banner and rectangle
 * constants, plus a public constructor for custom sizes. Each size holds a width, a height and a
 * render-size label.
 */
package com.galviza.ad.yoads;

import com.galviza.ad.IAdSize;

public class AdSize implements IAdSize {

	public static final AdSize BANNER_300X50 = new AdSize(300, 50, "300x50_vs");
	public static final AdSize BANNER_320X50 = new AdSize(320, 50, "320x50_vs");
	public static final AdSize BANNER_320X100 = new AdSize(320, 100, "320x100_vs");
	public static final AdSize MEDIUM_RECTANGLE_300X250 = new AdSize(300, 250, "300x250_vs");
	public static final AdSize LEADERBOARD_970X90 = new AdSize(970, 90, "970x90_hs");
	
	private int width;
	private int height;
	private String sizeName;
	
	public AdSize(int width,int height,String renderSize){
		this.width = width;
		this.height = height;
		this.sizeName = renderSize;
	}
	
	@Override
	public String toString() {
		// Joins the two dimensions with a comma, e.g. BANNER_320X50 gives "320,50"; the
		// render-size label is left out.
		return width + "," + height;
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
