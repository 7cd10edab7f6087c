/*
 * Shows a full-screen about page: the constructor builds once a credit line and the totals of
 * categories and units summed over UnitTable, wrapped to the screen width. paint draws those lines
 * on white at the scroll offset with a back icon; up and down scroll, and the right soft key calls
 * MainCanvas.show(-1).
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class InfoCanvas extends Canvas {
    static InfoCanvas instance;
    private String[] text;
    int scrollY;
    private int scrollSpeed = 40;

    public InfoCanvas() {
        setFullScreenMode(true);

        int unitCount = 0;
        for (int i = 0; i < UnitTable.categories.length; i++) {
            unitCount += UnitTable.getUnits(i).length;
        }

        String info = "© Converter Team, http://converter.example\n\n"
                + "Всего категорий: " + UnitTable.categories.length + "\n"
                + "Всего единиц измерения: " + unitCount;

        text = TextUtils.wrap(info, getWidth() - 3, Fonts.smallFont);
    }

    public final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, Fonts.screenWidth, Fonts.screenHeight);
        Fonts.smallFont.setColor(0x000000);
        for (int i = 0; i < text.length; i++) {
            Fonts.smallFont.drawString(g, text[i], 1, scrollY + i * Fonts.smallFont.getHeight());
        }
        // Back icon near the bottom-right corner
        g.drawImage(ImageLoader.loadImage("/icons/back.png"), Fonts.screenWidth - 3, Fonts.screenHeight - 12, Graphics.VCENTER | Graphics.RIGHT);
    }

    protected final void keyPressed(int key) {
        // scrollY stays between minus the text height and 0, so at the lower limit the last line
        // has just left the top. Example: 5 lines of 12 px allow -60 to 0.
        if (Keys.isUpAction(key)) scrollY = Math.min(scrollY + scrollSpeed, 0);
        else if (Keys.isDownAction(key)) scrollY = Math.max(scrollY - scrollSpeed, -text.length * Fonts.smallFont.getHeight());
        else if (Keys.isSoftKeyRight(key)) MainCanvas.show(-1);

        repaint();
    }

    protected final void keyRepeated(int key) {
        keyPressed(key);
    }
}
