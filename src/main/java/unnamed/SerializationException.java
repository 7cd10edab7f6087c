package unnamed;

/**
 * Thrown when a record cannot be written or read back.
 */
public final class SerializationException extends RuntimeException {
    public SerializationException(String message) {
        // Unchecked, so writers and readers need not declare it.
        super(message);
    }
}
