/*
 * Base for fonts drawn one character at a time. Subclasses supply drawChar, charWidth and
 * getHeight, and the shared methods place the characters left to right by summing their widths
 * against an anchor point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class TextFont {
	protected int color = 0xff000000;

	public abstract void drawChar(Graphics g, char chr, int x, int y);

	public final void drawCharRight(Graphics g, char chr, int x, int y) {
		drawChar(g, chr, x - charWidth(chr), y);
	}

	private void drawAligned(Graphics g, String str, int len, int x, int y, int align) {
		if ((align & Graphics.RIGHT) != 0) {
			// RIGHT shifts the start left by the whole width and HCENTER by half of it. For
			// example, width 30 centred at x = 100 starts at 85. BOTTOM raises the text by one
			// line height; any other vertical anchor is treated as top.
			x -= prefixWidth(str, len);
		} else if ((align & Graphics.HCENTER) != 0) {
			x -= prefixWidth(str, len) / 2;
		}
		if ((align & Graphics.BOTTOM) != 0) {
			y -= getHeight();
		}
		for (int i = 0; i < len; i++) {
			drawChar(g, str.charAt(i), x, y);
			x += charWidth(str.charAt(i));
		}
	}

	public final void drawStringAnchored(Graphics g, String str, int x, int y, int align) {
		drawAligned(g, str, str.length(), x, y, align);
	}

	public final void drawString(Graphics g, String str, int x, int y) {
		drawAligned(g, str, str.length(), x, y, Graphics.TOP | Graphics.LEFT);
	}

	public abstract int charWidth(char c);

	public final int prefixWidth(String str, int len) {
		int w = 0;
		for (int i = 0; i < len; i++) {
			w += charWidth(str.charAt(i));
		}
		return w;
	}

	public final int stringWidth(String str) {
		return prefixWidth(str, str.length());
	}

	public abstract int getHeight();

	public final void setColor(int c) {
		// A colour whose alpha byte is zero is made opaque, so 0x00FF00 becomes 0xFF00FF00. A
		// fully transparent colour therefore cannot be set.
		if ((c & 0xff000000) == 0) {
			c |= 0xff000000;
		}
		color = c;
	}
}
