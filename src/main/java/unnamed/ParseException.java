/*
 * Checked parse error whose message reads "error at character ", the given position, a colon and
 * the message.
 */
package unnamed;

public final class ParseException extends Exception {
    public ParseException(String message, String position) {
        super("error at character " + position + ":" + message);
    }
}
