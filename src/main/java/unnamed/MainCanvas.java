/*
 * Category menu: a singleton Canvas that draws UnitTable's categories as a list scrolled so the
 * selected row sits at mid-screen, and routes keys. Up and down wrap the selection, fire fills the
 * shared CalcCanvas for the selected category and switches to it, and the soft keys exit or open
 * InfoCanvas. The rates category (UnitTable.lastCategoryIndex) cannot be opened while
 * CurrencyRatesLoader.loading is set, shows a loading or update hint, and reacts to held '*' and
 * '#'.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import main.uConverter;

public final class MainCanvas extends Canvas {
    /**
     * Created lazily by show and reused, so selectedIndex survives leaving and returning to this
     * screen.
     */
    private static MainCanvas instance;
    private int width;
    private int height;
    private int selectedIndex;

    /**
     * Starts on category 3 and caches the full-screen size once; paint uses these cached values.
     */
    private MainCanvas() {
        selectedIndex = 3;
        setFullScreenMode(true);
        width  = getWidth();
        height = getHeight();
        CurrencyRatesLoader.load();
    }

    public static void show(int index) {
        if (instance == null) {
            instance = new MainCanvas();
        }
        uConverter.setCurrent(instance);
        // Only a positive index moves the selection; 0 or less keeps the current row.
        if (index > 0) {
            instance.selectedIndex = index;
        }
        instance.repaint();
    }

    public final void paint(Graphics g) {
        // Background
        g.setColor(0x48494D);
        g.fillRect(0, 0, width, height);

        // Category list
        TextFont font = Fonts.boldFont;
        font.setColor(0xFDFDFD);
        int rowHeight = 29;
        for (int i = 0; i < UnitTable.categories.length; i++) {
            // Rows are placed relative to the selected one at height / 2; e.g. height 320 and
            // selection 3 put row 3's text at 165 and row 2's at 136.
            int y = rowHeight * (i - selectedIndex) + 5 + height / 2;
            font.drawString(g, UnitTable.categories[i].name, 31, y);
        }

        // Row dividers
        for (int i = 0; i <= UnitTable.categories.length; i++) {
            g.setColor(0x26272A);
            // Draws one more divider than rows, so each row has a line at top and bottom; the
            // selected row spans height / 2 to height / 2 + 29.
            int divY = rowHeight * (i - selectedIndex) + height / 2;
            g.drawLine(0, divY, width, divY);
        }

        // Selected item highlight gradient
        Gradient.drawSplitGradient(g, 0, height / 2, width, rowHeight,
                0xBEBEBF, 0x5F6063, 0x37393F, 0x35363C, 0x30);

        // Selected category name
        Fonts.largeFont.setColor(0xFDFDFD);
        // The highlight is painted over the list, so the selected name is redrawn on top of it in
        // the large font.
        Fonts.largeFont.drawString(g, UnitTable.categories[selectedIndex].name, 31, height / 2 + 2);

        // Rate-update status and list icons for the rates category
        if (selectedIndex == UnitTable.lastCategoryIndex) {
            // A clock shows while rates load; otherwise an update icon with a '*' hint, matching
            // the held-'*' action in keyRepeated.
            if (CurrencyRatesLoader.loading) {
                g.drawImage(ImageLoader.loadImage("/icons/clock.png"), width - 12 - 2,
                        height / 2 + 12 + 2, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                g.drawImage(ImageLoader.loadImage("/icons/update.png"), width - 12 - 2,
                        height / 2 + 12 + 2, Graphics.HCENTER | Graphics.VCENTER);
                Fonts.largeFont.drawCharRight(g, '*', width - 24 - 2, height / 2 + 3);
            }

            g.drawImage(ImageLoader.loadImage("/icons/list.png"), width - 60 - 2,
                    height / 2 + 12 + 2, Graphics.HCENTER | Graphics.VCENTER);
            Fonts.largeFont.drawCharRight(g, '#', width - 72 - 2, height / 2 + 3);
        }

        // Icons for each visible category
        for (int i = 0; i < UnitTable.categories.length; i++) {
            // Icons use the text's row positions and are drawn after the highlight so they stay
            // visible on the selected row.
            int y = rowHeight * (i - selectedIndex) + 5 + height / 2;
            g.drawImage(UnitTable.categories[i].icon, 14,
                    y + 12, Graphics.HCENTER | Graphics.VCENTER);
        }

        // Top/bottom gradients and soft-key bar icons
        Gradient.drawCachedGradient(g, 0, width, 80, 0xFF000000, 0x000000);
        // Both 80-pixel edge gradients are drawn before the soft-key icons, which sit on the
        // bottom one.
        Gradient.drawCachedGradient(g, height - 80, width, 80, 0x000000, 0xFF000000);
        g.drawImage(ImageLoader.loadImage("/icons/about.png"),
                3, height - 12, Graphics.LEFT | Graphics.VCENTER);
        g.drawImage(ImageLoader.loadImage("/icons/exit.png"),
                width - 3, height - 12,
                Graphics.RIGHT | Graphics.VCENTER);
    }

    protected final void keyPressed(int keyCode) {
        // Up from row 0 wraps via (0 - 1 + n) % n to n - 1; down from n - 1 wraps to 0.
        if (Keys.isDownAction(keyCode)) {
            // Scroll category list down, with wrap
            selectedIndex = (selectedIndex + 1) % UnitTable.categories.length;
        } else if (Keys.isUpAction(keyCode)) {
            // Scroll category list up, with wrap
            selectedIndex = (selectedIndex - 1 + UnitTable.categories.length)
                          % UnitTable.categories.length;
        } else if (Keys.isFireAction(keyCode)
                && (selectedIndex != UnitTable.lastCategoryIndex || !CurrencyRatesLoader.loading)) {
            // Open the selected category
            int catIndex = selectedIndex;
            // Show calculator for this category
            if (CalcCanvas.instance == null) {
                // One CalcCanvas is shared; each opening overwrites its items and state below.
                CalcCanvas.instance = new CalcCanvas();
            }
            uConverter.setCurrent(CalcCanvas.instance);

            // Abbreviate unit names to fit the calculator screen
            int maxNameWidth = CalcCanvas.instance.width / 2 - 6;
            // Unit names are abbreviated to half the calculator width less 6 pixels.
            UnitTable.abbreviateUnits(catIndex, maxNameWidth, Fonts.smallFont);

            // For the rates category, only show units that have available rates
            if (catIndex == UnitTable.lastCategoryIndex
                    && !CurrencyCanvas.getInstance().currencies.map.isEmpty()) {
                // When rates are known, only units whose symbol is a key of the currency map are
                // offered; with an empty map every unit in the category is.
                Vector available = new Vector(UnitTable.getUnits(catIndex).length);
                for (int i = 0; i < UnitTable.getUnits(catIndex).length; i++) {
                    if (CurrencyCanvas.getInstance().currencies
                            .hasKey(UnitTable.getUnits(catIndex)[i].getSymbol())) {
                        available.addElement(UnitTable.getUnits(catIndex)[i]);
                    }
                }
                CalcCanvas.instance.items = new Operation[available.size()];
                available.copyInto(CalcCanvas.instance.items);
            } else {
                CalcCanvas.instance.items = UnitTable.getUnits(catIndex);
            }

            // Reset calculator state
            CalcCanvas.instance.categoryIndex  = catIndex;
            CalcCanvas.instance.selectedIndex  = 0;
            CalcCanvas.instance.secondIndex    = 0;
            CalcCanvas.instance.editingSecond  = false;
            CalcCanvas.instance.currentValue   = Decimal.ZERO;
            CalcCanvas.instance.inputBuffer    = new StringBuffer();
            // Both sides start on item 0 with value zero, and the result is computed from them
            // before the first key.
            CalcCanvas.instance.resultValue    =
                UnitTable.convert(
                    CalcCanvas.instance.items[CalcCanvas.instance.selectedIndex],
                    CalcCanvas.instance.items[CalcCanvas.instance.secondIndex],
                    CalcCanvas.instance.currentValue);
            CalcCanvas.instance.repaint();
        } else if (Keys.isSoftKeyRight(keyCode)) {
            // Exit application
            uConverter.exit();
        } else if (Keys.isSoftKeyLeft(keyCode)) {
            // Show about screen
            if (InfoCanvas.instance == null) {
                InfoCanvas.instance = new InfoCanvas();
            }
            uConverter.setCurrent(InfoCanvas.instance);
            InfoCanvas.instance.scrollY = 0;
        }
        repaint();
    }

    /**
     * Held '*' fetches rates unless a load or download is running, and held '#' opens the
     * currency list; other keys repeat as presses.
     */
    protected final void keyRepeated(int keyCode) {
        // Outside the rates row a held key acts as repeated presses, so up and down scroll
        // continuously.
        if (selectedIndex == UnitTable.lastCategoryIndex) {
            if (keyCode == Canvas.KEY_STAR && !CurrencyRatesLoader.loading) {
                // Each held '*' while not loading starts a new RateFetcher given this canvas.
                new RateFetcher(this).start();
            } else if (keyCode == Canvas.KEY_POUND) {
                uConverter.setCurrent(CurrencyCanvas.getInstance());
                CurrencyRatesLoader.load();
                // Before the currency list is painted, rates are loaded and names abbreviated to
                // its width less 3 pixels.
                UnitTable.abbreviateUnits(UnitTable.lastCategoryIndex,
                        CurrencyCanvas.instance.width - 3, Fonts.smallFont);
                CurrencyCanvas.instance.repaint();
            }
            repaint();
        } else {
            keyPressed(keyCode);
        }
    }
}
