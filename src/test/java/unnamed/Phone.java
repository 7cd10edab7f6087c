package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import main.uConverter;

/**
 * Runs the real MIDlet in MicroEmulator's headless host, on the test's own classes, and waits for
 * the screens it shows (the host sets them on its own thread).
 */
final class Phone {
    /**
     * Negative so they never clash with the character codes type() sends.
     */
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;
    static final int CLEAR = -8;

    private Phone() {}

    static boolean running() {
        // getInstance can still hold a MIDlet that has exited, so it counts only while the bridge
        // reports it as current.
        return uConverter.getInstance() != null && MIDletBridge.getCurrentMIDlet() == uConverter.getInstance();
    }

    /** Starts main.uConverter unless it runs already, and returns its category list. */
    static synchronized MainCanvas start() throws Exception {
        if (!running()) {
            // A leftover instance from an earlier exit must not pass as started, so the wait below
            // needs a new instance that is also current.
            Object before = uConverter.getInstance();
            // The system class loader gives the MIDlet the test's own classes, so the test can
            // cast its screens and read the same statics, such as UnitTable.
            Headless.main(new String[] {"--appclassloader", "system", "main.uConverter"});
            for (int i = 0; i < 500 && (uConverter.getInstance() == before || !running()); i++) Thread.sleep(10);
        }
        return (MainCanvas) waitFor(MainCanvas.class);
    }

    /**
     * Polls for up to 5 seconds, then fails naming the class it expected.
     */
    static Canvas waitFor(Class screen) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            Display display = uConverter.getDisplay();
            Object current = display == null ? null : display.getCurrent();
            if (screen.isInstance(current)) return (Canvas) current;
            Thread.sleep(10);
        }
        throw new AssertionError(screen.getName() + " is not shown");
    }

    /** Moves the list up to the category and opens it with FIRE. */
    static CalcCanvas open(int category) throws Exception {
        MainCanvas list = start();
        while (((Integer) field(list, "selectedIndex")).intValue() != category) list.keyPressed(UP);
        list.keyPressed(FIRE);
        return (CalcCanvas) waitFor(CalcCanvas.class);
    }

    /** Picks the left unit, then the right one, and returns to the left column. */
    static void pick(CalcCanvas calc, int left, int right) {
        while (calc.selectedIndex != left) calc.keyPressed(DOWN);
        calc.keyPressed(RIGHT);
        while (calc.secondIndex != right) calc.keyPressed(DOWN);
        calc.keyPressed(LEFT);
    }

    static void type(CalcCanvas calc, String keys) {
        // Each character goes in as its own key code.
        for (int i = 0; i < keys.length(); i++) calc.keyPressed(keys.charAt(i));
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
