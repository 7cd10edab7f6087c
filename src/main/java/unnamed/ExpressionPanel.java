/*
 * Holds a calculator display's state and paints it as a translucent panel over the current screen.
 * paint dims the visible canvas with a shared 500×500 overlay, shifts the origin by
 * offsetX/offsetY, draws the gradient panel, the result or typed expression and the action-icon
 * strip, then shifts back. The constructor calls reset first, so input is set before any paint,
 * and sizes the panel as font height plus icon height plus 20 pixels.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ExpressionPanel {
    public int width;
    public Canvas canvas;
    public boolean textHidden;
    public int offsetX;
    public int offsetY;
    private TextFont font;
    public Decimal expression;
    public Decimal result;
    public int     selection;
    public StringBuffer input;
    public int panelHeight;

    private ExpressionPanel() {}

    public ExpressionPanel(Canvas canvas) {
        reset();
        font = Fonts.plainFont;
        panelHeight = Fonts.plainFont.getHeight() + 10
                    + ImageLoader.loadImage("/icons/mathActions.png").getHeight()
                    + 10;
        this.canvas  = canvas;
    }

    public final void paint(Graphics g) {
        // The overlay buffer lives in static Gradient fields; it is rebuilt only when they no
        // longer describe 500×500 pixels of 0xAA000000, otherwise the same array is reused on
        // every paint.
        if (Gradient.overlayWidth * Gradient.overlayHeight < 250000
                || Gradient.overlayColor != 0xAA000000
                || Gradient.overlayPixels == null) {
            Gradient.overlayWidth = 500;
            Gradient.overlayHeight = 500;
            Gradient.overlayColor = 0xAA000000;
            Gradient.overlayPixels = new int[250000];
            for (int i = 0; i < Gradient.overlayPixels.length; i++)
                Gradient.overlayPixels[i] = Gradient.overlayColor;
        }
        // Drawn no larger than the canvas: MicroEmulator does not clip drawRGB to the screen.
        g.drawRGB(Gradient.overlayPixels, 0, 500, 0, 0,
                Math.min(500, canvas.getWidth()), Math.min(500, canvas.getHeight()), true);

        g.translate(offsetX, offsetY);
        Gradient.drawCachedGradient(g, 0, width, panelHeight, 0xAA8A8A90, 0xAA303437);

        if (!textHidden) {
            Fonts.plainFont.setColor(0xFFFFFF);
            if (input.length() == 0) {
                // Shows result while input is empty.
                Fonts.plainFont.drawStringAnchored(g, fitText(result), 5, 3, 0);
            } else {
                // A trailing '.' in the input buffer is appended to the text, so a point just
                // typed stays visible.
                Fonts.plainFont.drawStringAnchored(
                        g,
                        fitText(expression) + (TextUtils.lastChar(input) == '.' ? "." : ""),
                        5, 3, 0);
            }
        }

        g.drawImage(
                ImageLoader.loadImage("/icons/mathActions.png"),
                width / 2,
                font.getHeight() + 10,
                Graphics.HCENTER | Graphics.TOP);

        g.translate(-offsetX, -offsetY);
    }

    public final void reset() {
        expression = Decimal.ZERO;
        result     = Decimal.ZERO;
        selection  = -1;
        input      = new StringBuffer();
    }

    /**
     * Tries plain, engineering and default notation of the rounded value, then ever lower scales,
     * until the text fits width - 10 (5 pixels each side); the -1000 bound ends the loop even if
     * the text is still too wide.
     */
    private String fitText(Decimal value) {
        Decimal scaled = value.round(Fonts.mathContext);
        String text = scaled.toPlainString();
        if (font.stringWidth(text) > width - 10)
            text = scaled.toEngineeringString();
        if (font.stringWidth(text) > width - 10)
            text = scaled.toString();
        int exp = scaled.scale();
        while (font.stringWidth(text) > width - 10 && exp > -1000) {
            text = scaled.setScale(exp, 4).toEngineeringString();
            exp--;
        }
        return text;
    }

    /**
     * Input becomes the longest prefix of the plain text for which prefixWidth stays within width
     * - 10; if no prefix fits, input is left as it was.
     */
    public final void setExpression(Decimal value) {
        expression = value;
        String full = value.toPlainString();
        for (int n = full.length(); n > 0; n--) {
            if (font.prefixWidth(full, n) <= width - 10) {
                input = new StringBuffer(full.substring(0, n));
                return;
            }
        }
    }
}
