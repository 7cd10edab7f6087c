/*
 * MIDlet entry point that keeps itself and its Display in static fields during startApp and then
 * hands control to MainCanvas.show(3). The static helpers setCurrent and exit rely on those
 * fields, so they work only after startApp has run.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;

public class uConverter extends MIDlet {
    private static uConverter instance;
    private static Display display;

    public void startApp() {
        instance = this;
        display = Display.getDisplay(this);
        MainCanvas.show(3);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public static uConverter getInstance() {
        return instance;
    }

    public static Display getDisplay() {
        return display;
    }

    public static void setCurrent(Displayable d) {
        display.setCurrent(d);
    }

    public static void exit() {
        instance.notifyDestroyed();
    }
}
