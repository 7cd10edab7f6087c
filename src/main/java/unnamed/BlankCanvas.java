/*
 * A Canvas that paints nothing; Keys makes one only to ask the platform for game-action mappings.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class BlankCanvas extends Canvas {
    protected final void paint(Graphics g) {}
}
