package unnamed;

import java.util.Vector;

public final class TextUtils {
    public static int indexOfDot(final StringBuffer buf) {
        for (int i = 0; i < buf.length(); i++) {
            if (buf.charAt(i) == '.') return i;
        }
        return -1;
    }

    public static char lastChar(StringBuffer buf) {
        return buf.length() == 0 ? '\0' : buf.charAt(buf.length() - 1);
    }

    /** Deletes the last character, and with it a minus sign left without digits, which is no number. */
    public static void deleteLast(final StringBuffer buf) {
        buf.setLength(buf.length() == 2 && buf.charAt(0) == '-' ? 0 : buf.length() - 1);
    }

    /**
     * Splits text into lines no wider than width pixels, breaking on newline, at the last space,
     * or mid-word when a line has no space.
     */
    public static String[] wrap(final String text, final int width, final TextFont font) {
        final Vector result = new Vector();

        for (int i = 0, length = text.length(); i < length; ++i) {
            final int start = i;
            int last = -1;
            int line = 0;

            for ( ; i < length; ++i) {
                final char current = text.charAt(i);
                if (current == '\n') break;
                if (current == ' ') last = i;

                line += font.charWidth(current);
                if (line <= width) continue;

                // break at the last space, or just before the character that overflows
                if (last != -1) {
                    // The outer ++i then steps past the space, so the space is dropped from both
                    // lines.
                    i = last;
                } else {
                    // Breaks before the overflowing character; a first character already wider
                    // than width still sits alone on one line.
                    i = Math.max(i, start + 1);
                }
                break;
            }

            // Trims a trailing carriage return so CRLF input yields the same lines as LF.
            if (i - 1 >= start && text.charAt(i - 1) == '\r') {
                result.addElement(text.substring(start, i - 1));
            } else {
                result.addElement(text.substring(start, i));
            }
            // After a break mid-word, backs up so the outer ++i starts the next line on the
            // character that overflowed.
            if (last == -1 && i < length && text.charAt(i) != '\n') --i;
        }

        final String[] ret = new String[result.size()];
        result.copyInto(ret);
        return ret;
    }

    private TextUtils() {
    }

    static {
        // Merely loading this class constructs Bootstrap.
        new Bootstrap();
    }
}
