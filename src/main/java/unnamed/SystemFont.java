/*
 * Wraps a MIDP system-face Font as a TextFont; drawChar sets this font and the current color on
 * the Graphics on every call, so it needs no earlier state, and anchor 0 places the char by its
 * top-left corner.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Fallback font using the built-in MIDP system font. */
public final class SystemFont extends TextFont {
    private Font font;

    private SystemFont(Font f) {
        font = f;
    }

    public SystemFont(int style, int size) {
        this(Font.getFont(Font.FACE_SYSTEM, style, size));
    }

    public final void drawChar(Graphics g, char ch, int x, int y) {
        g.setFont(font);
        g.setColor(color);
        g.drawChar(ch, x, y, 0);
    }

    public final int charWidth(char ch) {
        return font.charWidth(ch);
    }

    public final int getHeight() {
        return font.getHeight();
    }
}
