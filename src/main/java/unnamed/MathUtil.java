package unnamed;

public final class MathUtil {
    /**
     * Only static helpers; the private constructor blocks instances.
     */
    private MathUtil() {}

    /** Returns -1, 0 or 1 as x is negative, zero or positive. */
    public static int sign(int x) {
        return x < 0 ? -1 : (x > 0 ? 1 : 0);
    }
}
