/*
 * Draws text from a glyph atlas: the constructor copies each glyph listed in a .dat table out of a
 * .png strip into its own ARGB array, indexed by char code minus the table's first code. drawChar
 * recolors the cached pixels to the current color and blits them, and charWidth gives the advance.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont extends TextFont {
    private int[] glyphX;
    private int[] glyphWidth;
    private int[][] glyphPixels;
    private int firstChar;
    private int glyphHeight;

    public BitmapFont(String resource) throws IOException {
        this(resource + ".png", resource + ".dat");
    }

    /**
     * The .dat layout is first char, last char, glyph count as a short, then for each glyph its
     * char, x offset in the atlas as a short and width as a byte; chars not listed keep x 0.
     */
    private BitmapFont(String imageResource, String metaFile) throws IOException {
        Image atlas = Image.createImage(imageResource);
        glyphHeight = atlas.getHeight();

        DataInputStream is = new DataInputStream(getClass().getResourceAsStream(metaFile));
        firstChar = is.readChar();
        char lastChar   = is.readChar();
        glyphX        = new int[lastChar - firstChar + 1];
        glyphWidth    = new int[lastChar - firstChar + 1];
        glyphPixels   = new int[lastChar - firstChar + 1][];

        short numChars = is.readShort();
        for (int i = 0; i < numChars; i++) {
            int ch = is.readChar() - firstChar;
            glyphX[ch]     = is.readShort();
            glyphWidth[ch] = is.readByte();
            int w = glyphWidth[ch];
            int x = glyphX[ch];
            glyphPixels[ch] = new int[w * glyphHeight];
            atlas.getRGB(glyphPixels[ch], 0, w, x, 0, w, glyphHeight);
        }
        is.close();
    }

    public final void drawChar(Graphics g, char ch, int x, int y) {
        int idx = ch - firstChar;
        // Out-of-range chars and glyphs with x 0 draw nothing; recoloring keeps each pixel's alpha
        // and rewrites the cached array in place.
        if (idx < 0 || idx > glyphX.length - 1 || glyphX[idx] <= 0)
            return;
        int w = glyphWidth[idx];
        int[] px = glyphPixels[idx];
        for (int i = 0; i < px.length; i++) {
            px[i] = (px[i] & 0xFF000000) | (color & 0xFFFFFF);
        }
        g.drawRGB(px, 0, w, x, y, w, glyphHeight, true);
    }

    public final int charWidth(char ch) {
        int idx = ch - firstChar;
        int w = (idx >= 0 && idx <= glyphX.length - 1 && glyphX[idx] > 0)
                ? glyphWidth[idx]
                : glyphHeight / 3;
        // A missing glyph uses a third of the height, e.g. height 18 gives 6, returned as 4 after
        // subtracting 2.
        return w - 2;
    }

    public final int getHeight() {
        return glyphHeight;
    }
}
