package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas whose paint draws nothing of its own.
 */
final class BlankCanvas2 extends Canvas {
    BlankCanvas2() {
        setFullScreenMode(true);
    }

    protected final void paint(Graphics g) {
    }
}
