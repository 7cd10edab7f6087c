/*
 * Static helpers that fill rectangles with vertical color gradients. drawSplitGradient stacks two
 * opaque bands drawn one line at a time, while drawCachedGradient builds an ARGB pixel array drawn
 * with alpha and keeps it in static fields, rebuilding it whenever size or colors change.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Gradient {
	private static int cachedWidth;
	private static int cachedHeight;
	private static int cachedTopColor;
	private static int cachedBottomColor;
	private static int[] cachedPixels;
	public static int overlayWidth;
	public static int overlayHeight;
	public static int overlayColor;
	public static int[] overlayPixels;

	private Gradient() {
	}

	public static void drawSplitGradient(Graphics g, int x, int y, int width, int height, int topFrom, int topTo, int botFrom, int botTo, int splitAt) {
		// splitAt is a percentage of height; e.g. height 34, splitAt 50 gives splitY 17, a top
		// band of 18 rows and a bottom band of 17 rows starting on the top band's last row, which
		// it overdraws.
		int splitY = height * splitAt / 100;
		drawGradientBand(g, x, y, width, splitY + 1, topFrom, topTo);
		drawGradientBand(g, x, y + splitY, width, height - splitY, botFrom, botTo);
	}

	private static void drawGradientBand(Graphics g, int x, int y, int width, int height, int fromColor, int toColor) {
		int fr = fromColor >> 16 & 255;
		int fg = fromColor >> 8 & 255;
		int fb = fromColor & 255;
		int tr = toColor >> 16 & 255;
		int tg = toColor >> 8 & 255;
		int tb = toColor & 255;

		for (int i = 0; i < height; ++i) {
			// Row i gets from + (to - from) * i / height per channel, so the last row stops one
			// step short of toColor; e.g. height 2, red 0 to 255 gives 0 then 127.
			g.setColor((tr - fr) * i / height + fr, (tg - fg) * i / height + fg, (tb - fb) * i / height + fb);
			g.drawLine(x, y + i, x + width, y + i);
		}

	}

	// the ARGB pixels are reused while size and colors stay the same
	public static void drawCachedGradient(Graphics g, int y, int width, int height, int topColor, int bottomColor) {
		// Only a full match on all four values reuses the pixels; any change rebuilds the whole
		// array.
		if (cachedWidth == width && cachedHeight == height && cachedTopColor == topColor && cachedBottomColor == bottomColor && cachedPixels != null) {
			g.drawRGB(cachedPixels, 0, width, 0, y, width, height, true);
		} else {
			cachedWidth = width;
			cachedHeight = height;
			cachedTopColor = topColor;
			cachedBottomColor = bottomColor;
			// The unsigned shift keeps the alpha byte from turning negative when its top bit is
			// set, as with 0xFF000000.
			int topA = (topColor & 0xFF000000) >>> 24;
			int topR = topColor >>> 16 & 255;
			int topG = topColor >>> 8 & 255;
			int topB = topColor & 255;
			int botA = (bottomColor & 0xFF000000) >>> 24;
			int botR = bottomColor >>> 16 & 255;
			int botG = bottomColor >>> 8 & 255;
			int botB = bottomColor & 255;
			cachedPixels = new int[width * height];

			for (int row = 0; row < height; ++row) {
				int a = topA + (botA - topA) * row / height;
				int r = topR + (botR - topR) * row / height;
				int gr = topG + (botG - topG) * row / height;
				int b = topB + (botB - topB) * row / height;

				for (int col = 0; col < width; ++col) {
					cachedPixels[row * width + col] = a << 24 | r << 16 | gr << 8 | b;
				}
			}

			// processAlpha true lets the per-pixel alpha blend with what is already drawn.
			g.drawRGB(cachedPixels, 0, width, 0, y, width, height, true);
		}

	}
}
