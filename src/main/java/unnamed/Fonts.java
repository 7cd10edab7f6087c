/*
 * Holds process-wide display values: the screen size, read from a ScreenCanvas when the class
 * loads, the shared MathContext used for rounding in conversions and display, and the text fonts.
 * The static block loads each font from a bitmap resource, choosing the variant with an "S" suffix
 * on screens narrower than 240 pixels, and falls back to a MIDP system font of matching style when
 * loading throws IOException.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class Fonts {
    private static final Canvas canvas;
    /**
     * canvas is assigned inside this initializer so screenHeight, declared next, reads the same
     * instance.
     */
    public static final int  screenWidth   = (canvas = new ScreenCanvas()).getWidth();
    public static final int  screenHeight  = canvas.getHeight();
    public static final MathContext mathContext = new MathContext();
    public static TextFont smallFont;
    public static TextFont plainFont;
    public static TextFont boldFont;
    public static TextFont largeFont;

    private Fonts() {}

    static {
        Image.createImage(1, 1);

        try {
            // E.g. a 176-pixel-wide screen loads /fonts/smallS.png and /fonts/smallS.dat.
            smallFont = new BitmapFont(
                    "/fonts/small" + (screenWidth < 240 ? "S" : ""));
        } catch (IOException e) {
            smallFont = new SystemFont(Font.STYLE_PLAIN, Font.SIZE_SMALL);
        }

        try {
            plainFont = new BitmapFont(
                    "/fonts/plain" + (screenWidth < 240 ? "S" : ""));
        } catch (IOException e) {
            plainFont = new SystemFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        }

        try {
            boldFont = new BitmapFont(
                    "/fonts/bold" + (screenWidth < 240 ? "S" : ""));
        } catch (IOException e) {
            boldFont = new SystemFont(Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        }

        try {
            new BitmapFont(
                    "/fonts/italic" + (screenWidth < 240 ? "S" : ""));
        } catch (IOException e) {
            new SystemFont(Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
        }

        try {
            new BitmapFont(
                    "/fonts/large" + (screenWidth < 240 ? "S" : ""));
        } catch (IOException e) {
            new SystemFont(Font.STYLE_PLAIN, Font.SIZE_LARGE);
        }

        try {
            // largeFont uses the same large bitmap as the plain-style attempt above but falls back
            // to a bold system font.
            largeFont = new BitmapFont(
                    "/fonts/large" + (screenWidth < 240 ? "S" : ""));
        } catch (IOException e) {
            largeFont = new SystemFont(Font.STYLE_BOLD, Font.SIZE_LARGE);
        }
    }
}
