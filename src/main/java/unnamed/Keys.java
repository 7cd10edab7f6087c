package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Key-code helpers backed by a hidden canvas, since game-action mapping is only available through
 * a Canvas instance.
 */
public final class Keys {
    private static final Canvas canvas;
    private static int clearKeyCode;

    static {
        // A canvas is needed only to call getGameAction; it is never shown.
        canvas = new BlankCanvas();
        // Clear key code used by isClearKey.
        clearKeyCode = -8;
    }

    private Keys() {}

    // ── Game actions ──

    public static boolean isUpAction(int keyCode) {
        return canvas.getGameAction(keyCode) == Canvas.UP;
    }

    public static boolean isDownAction(int keyCode) {
        return canvas.getGameAction(keyCode) == Canvas.DOWN;
    }

    public static boolean isFireAction(int keyCode) {
        return canvas.getGameAction(keyCode) == Canvas.FIRE;
    }

    // ── Navigation keys, excluding the digit keys mapped to the same action ──

    public static boolean isUpKey(int keyCode) {
        // Digit keys that map to the same action are excluded so they can still be used to type
        // numbers.
        return isUpAction(keyCode) && keyCode != Canvas.KEY_NUM2;
    }

    public static boolean isDownKey(int keyCode) {
        return isDownAction(keyCode) && keyCode != Canvas.KEY_NUM8;
    }

    public static boolean isLeftKey(int keyCode) {
        return canvas.getGameAction(keyCode) == Canvas.LEFT && keyCode != Canvas.KEY_NUM4;
    }

    public static boolean isRightKey(int keyCode) {
        return canvas.getGameAction(keyCode) == Canvas.RIGHT && keyCode != Canvas.KEY_NUM6;
    }

    public static boolean isFireKey(int keyCode) {
        return isFireAction(keyCode) && keyCode != Canvas.KEY_NUM5;
    }

    // ── Soft keys ──

    public static boolean isSoftKeyLeft(int keyCode) {
        // Soft keys are compared to fixed codes: −6 left, −7 right.
        return keyCode == -6;
    }

    public static boolean isSoftKeyRight(int keyCode) {
        return keyCode == -7;
    }

    public static boolean isSoftKey(int keyCode) {
        return isSoftKeyLeft(keyCode) || isSoftKeyRight(keyCode);
    }

    // ── Digit keys 0–9 ──

    public static boolean isDigitKey(int keyCode) {
        // The digit key codes are the ASCII digits '0' to '9', so KEY_NUM5 maps to 5.
        return Canvas.KEY_NUM0 <= keyCode && keyCode <= Canvas.KEY_NUM9;
    }

    /** Returns the numeric value (0–9) of a digit key, else throws. */
    public static int digitValue(int keyCode) {
        if (!isDigitKey(keyCode)) {
            throw new IllegalArgumentException("Keycode doesn't correspond to a digit.");
        }
        return keyCode - Canvas.KEY_NUM0;
    }

    /** Any directional or fire key other than the digit keys mapped to it. */
    public static boolean isNavigationKey(int keyCode) {
        return isUpKey(keyCode)   || isDownKey(keyCode)
            || isLeftKey(keyCode) || isRightKey(keyCode)
            || isFireKey(keyCode);
    }

    public static boolean isClearKey(int keyCode) {
        return keyCode == clearKeyCode;
    }
}
