/*
 * Lets the user choose which currencies are active. It shows a full-screen scrolling list of the
 * units in the last-used category, and fire toggles each unit's symbol in a set kept in a record
 * store. The single instance loads the set from record 1 when it is built and writes it back
 * whenever the canvas is hidden, so changes between those points live only in memory. Up and down
 * move a wrapping selection that paint keeps centred under a highlight band, and the right soft
 * key shows the main canvas.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class CurrencyCanvas extends Canvas {
    int width;
    /**
     * Active currency symbols; only its keys matter to paint and keyPressed.
     */
    MapKey currencies;
    private int height;
    /**
     * Index of the highlighted unit in the current category; keyPressed keeps it between 0 and
     * length minus 1 by wrapping.
     */
    private int selected;

    static CurrencyCanvas instance;

    private CurrencyCanvas() {
        this.setFullScreenMode(true);
        // Size is read once here, after entering full-screen mode, and paint relies on these
        // cached values.
        this.width = this.getWidth();
        this.height = this.getHeight();

        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("uConverter-ActiveCurrencies", true);
            // Record 1 holds the serialized Hashtable; on a new or empty store getRecord throws
            // InvalidRecordIDException, a RecordStoreException, which leaves currencies null.
            final ObjectReader reader = new ObjectReader(rs.getRecord(1));
            this.currencies = new MapKey((Hashtable)reader.readObject());
        } catch (final RecordStoreException rse) {
        } finally {
            // rs is null if opening failed, and then there is nothing to close.
            try { if (rs != null) rs.closeRecordStore(); } catch (final RecordStoreException e) {}
        }

        // Falls back to an empty set when nothing could be loaded, so later hasKey calls always
        // have a map to consult.
        if (this.currencies == null) {
            this.currencies = new MapKey();
        }
    }

    /**
     * Created lazily on the first call, so the stored set is read only once per run.
     */
    public static CurrencyCanvas getInstance() {
        if (instance == null) {
            instance = new CurrencyCanvas();
        }

        return instance;
    }

    protected final void hideNotify() {
        RecordStore rs = null;
        byte[] data = null;
        try {
            // Passing true creates the store on the first save.
            rs = RecordStore.openRecordStore("uConverter-ActiveCurrencies", true);
            final RecordObjectWriter writer = new RecordObjectWriter();
            writer.writeObject(this.currencies.map);
            data = writer.toByteArray();
            // Overwrites the record the constructor reads; when that record does not exist this
            // throws, and the handler below adds it instead, which in a store that has never held
            // records gets ID 1.
            rs.setRecord(1, data, 0, data.length);
        } catch (final InvalidRecordIDException irie) {
            try {
                rs.addRecord(data, 0, data.length);
            } catch (final Exception e) {
            }
        } catch (final Exception e) {
        } finally {
            try { if (rs != null) rs.closeRecordStore(); } catch (final RecordStoreException e) {}
        }
    }

    protected final void paint(final Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, this.width, this.height);

        // Each unit takes two lines (name, then symbol), so a row is 2 font heights tall, and
        // origin is where row 0 starts so that the selected row spans the screen centre. With
        // height 320, font height 10 and selected 20: origin = 160 - 10 - 400 = -250, and row 20
        // starts at -250 + 400 = 150, covering 150 to 170.
        final int origin = this.height / 2 - Fonts.smallFont.getHeight() - ((this.selected << 1) * Fonts.smallFont.getHeight());
        // Skips rows lying wholly above the top edge: continuing the example, 250 / 20 = 12 rows
        // are skipped and drawing starts at y = -250 + 240 = -10.
        final int itemsFromTop = origin >= 0 ? 0 : -origin / (Fonts.smallFont.getHeight() << 1);
        // Draws one row more than fits on screen to cover a partly shown last row, capped at the
        // unit count; in the example min(12 + 1 + 16, count).
        final int endPoint = Math.min(itemsFromTop + 1 + (this.height / (Fonts.smallFont.getHeight() << 1)),
                UnitTable.getUnits(UnitTable.lastCategoryIndex).length);
        int y = origin + (itemsFromTop * Fonts.smallFont.getHeight() << 1);

        g.setColor(0xB3B3B3);
        g.drawLine(0, y, this.width, y);

        for (int i = itemsFromTop; i < endPoint; i++) {
            final String name = UnitTable.getUnits(UnitTable.lastCategoryIndex)[i].getName();
            final String symbol = UnitTable.getUnits(UnitTable.lastCategoryIndex)[i].getSymbol();
            // Active symbols are drawn darker than inactive ones.
            Fonts.smallFont.setColor(this.currencies.hasKey(symbol) ? 0x535353 : 0xB0AEBC);
            Fonts.smallFont.drawStringAnchored(g, name, this.width - 2, y, Graphics.RIGHT | Graphics.TOP);
            y += Fonts.smallFont.getHeight();
            Fonts.smallFont.drawStringAnchored(g, symbol, this.width - 2, y, Graphics.RIGHT | Graphics.TOP);
            y += Fonts.smallFont.getHeight();
            g.setColor(0xB3B3B3);
            g.drawLine(0, y, this.width, y);
        }

        g.setColor(0xB3B3B3);
        g.drawLine(0, 0, 0, this.height);
        g.drawLine(this.width - 1, 0, this.width - 1, this.height);
        // The band is drawn over the list at the centre, 2 font heights plus a pixel on each side,
        // so the selected unit is drawn again on top of it below.
        Gradient.drawSplitGradient(g, 0, this.height / 2 - Fonts.smallFont.getHeight() - 1, this.width, 2 * Fonts.smallFont.getHeight() + 2,
                0xA1BBD1, 0x337AB5, 0x0965BB, 0x2D86CC, 50);

        // On the band the selected unit is white when active and dark when not; its symbol sits
        // just above the centre line and its name just below.
        Fonts.smallFont.setColor(this.currencies.hasKey(UnitTable.getUnits(UnitTable.lastCategoryIndex)[this.selected].getSymbol()) ?
                0xFFFFFF : 0x313132);
        Fonts.smallFont.drawStringAnchored(g, UnitTable.getUnits(UnitTable.lastCategoryIndex)[this.selected].getSymbol(), this.width - 2, this.height / 2, Graphics.RIGHT | Graphics.BOTTOM);
        Fonts.smallFont.drawStringAnchored(g, UnitTable.getUnits(UnitTable.lastCategoryIndex)[this.selected].getName(), this.width - 2, this.height / 2, Graphics.RIGHT | Graphics.TOP);

        // Drawn after the list and band, these 40-pixel gradients at the top and bottom edges lie
        // over the rows there.
        Gradient.drawCachedGradient(g, 0, this.width, 40, 0xFF000000, 0x00000000);
        Gradient.drawCachedGradient(g, this.height - 40, this.width, 40, 0x00000000, 0xFF000000);
        g.drawImage(ImageLoader.loadImage("/icons/back.png"), this.width - 3, this.height - 12, Graphics.VCENTER | Graphics.RIGHT);
    }

    protected final void keyPressed(final int keyCode) {
        // Fire toggles the selected symbol in the active set; the symbol is stored as both key and
        // value. The "[Пусто]" row of a category without rates is no currency and stays out of it,
        // since a set that matches no unit would leave the converter an empty list.
        if (Keys.isFireAction(keyCode) && UnitTable.getDefaultCategory().items.length > 0) {
            final String selectedSymbol = UnitTable.getUnits(UnitTable.lastCategoryIndex)[this.selected].getSymbol();
            if (this.currencies.hasKey(selectedSymbol)) {
                this.currencies.map.remove(selectedSymbol);
            } else {
                this.currencies.map.put(selectedSymbol, selectedSymbol);
            }
        } else if (Keys.isDownKey(keyCode)) {
            // Down wraps from the last unit back to 0.
            this.selected = (this.selected + 1) % UnitTable.getUnits(UnitTable.lastCategoryIndex).length;
        } else if (Keys.isUpKey(keyCode)) {
            // Adding the length before the modulo keeps the result non-negative: with 5 units and
            // selected 0, (0 - 1 + 5) % 5 = 4.
            this.selected = (this.selected - 1 + UnitTable.getUnits(UnitTable.lastCategoryIndex).length) % UnitTable.getUnits(UnitTable.lastCategoryIndex).length;
        } else if (Keys.isSoftKeyRight(keyCode)) {
            // Shows the main canvas for the same category index.
            MainCanvas.show(UnitTable.lastCategoryIndex);
        }
        // Repaints after every key, including keys that matched no action.
        this.repaint();
    }

    /**
     * Held keys repeat their action, so holding up or down scrolls continuously.
     */
    protected final void keyRepeated(final int keyCode) {
        this.keyPressed(keyCode);
    }
}
