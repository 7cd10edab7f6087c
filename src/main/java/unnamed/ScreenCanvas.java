/*
 * Full-screen canvas that takes the whole display and whose paint draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class ScreenCanvas extends Canvas {
    ScreenCanvas() {
        setFullScreenMode(true);
    }

    protected final void paint(Graphics g) {
    }
}
