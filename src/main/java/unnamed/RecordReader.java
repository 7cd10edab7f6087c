/*
 * Decodes a tagged binary format from a byte array, moving one shared cursor, position, forward as
 * it goes. Every value starts with a type byte, and readObject dispatches on it to fixed-width
 * scalar reads, length-prefixed strings and typed arrays whose helpers recheck the tag. Vectors
 * and Hashtables are filled through readInto, and Storable objects read themselves through this
 * reader as their TextHolder. Resolving references and shared objects is left to subclasses
 * through the two abstract methods.
 */
package unnamed;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public abstract class RecordReader implements TextHolder {
    /**
     * Offset of the next unread byte; each read moves it past exactly what it consumed, so values
     * must be read in the order they were written.
     */
    protected int position;
    protected byte[] data;

    /**
     * Consumes the type byte even on a mismatch, then names both the expected and the actual type
     * in the exception.
     */
    private void expectType(final int type) {
        if (this.data[this.position++] != type) {
            throw new SerializationException("Expected field type " + TypeNames.names[type] + ", actual type "
                    + TypeNames.names[this.data[this.position - 1]]);
        }
    }

    /**
     * Reads a string tagged 7: a 2-byte header, then 2 bytes per char, so "abc" takes 1 + 2 + 6 =
     * 9 bytes. When getString yields null, only the header is skipped.
     */
    public final String getText() {
        this.expectType(7);
        final String value = ByteCodec.getString(this.data, this.position);
        this.position += 2;
        if (value != null) {
            this.position += value.length() << 1;
        }
        return value;
    }

    /**
     * A reader only reads; writing text is ObjectWriter's half.
     */
    public final void setText(final String text) {
        throw new SerializationException("A reader can not write text");
    }

    /**
     * Layout shared by the array readers: type byte, 4-byte length, then the elements; a negative
     * length stands for a null array and consumes no element bytes. Here each element is one byte,
     * and non-zero means true.
     */
    private boolean[] readBooleanArray() {
        this.expectType(12);
        final int length = ByteCodec.getInt(this.data, this.position);
        this.position += 4;

        if (length < 0) return null;
        final boolean[] values = new boolean[length];
        int position = this.position;
        for (int i = 0; i < length; i++) {
            values[i] = this.data[position++] != 0;
        }
        this.position = position;

        return values;
    }

    private char[] readCharArray() {
        this.expectType(14);
        final int length = ByteCodec.getInt(this.data, this.position);
        this.position += 4;

        if (length < 0) return null;
        final char[] values = new char[length];
        // Works on a local copy of the cursor and stores it back after the loop; each char takes 2
        // bytes.
        int position = this.position;
        for (int i = 0; i < length; i++) {
            values[i] = ByteCodec.getChar(this.data, position);
            position += 2;
        }
        this.position = position;

        return values;
    }

    private short[] readShortArray() {
        this.expectType(15);
        final int length = ByteCodec.getInt(this.data, this.position);
        this.position += 4;

        if (length < 0) return null;
        final short[] values = new short[length];
        int position = this.position;
        for (int i = 0; i < length; i++) {
            values[i] = ByteCodec.getShort(this.data, position);
            position += 2;
        }
        this.position = position;

        return values;
    }

    /**
     * An int array of 3 takes 1 + 4 + 3 * 4 = 17 bytes.
     */
    private int[] readIntArray() {
        this.expectType(16);
        final int length = ByteCodec.getInt(this.data, this.position);
        this.position += 4;

        if (length < 0) return null;
        final int[] values = new int[length];
        int position = this.position;
        for (int i = 0; i < length; i++) {
            values[i] = ByteCodec.getInt(this.data, position);
            position += 4;
        }
        this.position = position;

        return values;
    }

    private long[] readLongArray() {
        this.expectType(17);
        final int length = ByteCodec.getInt(this.data, this.position);
        this.position += 4;

        if (length < 0) return null;
        final long[] values = new long[length];
        int position = this.position;
        for (int i = 0; i < length; i++) {
            values[i] = ByteCodec.getLong(this.data, position);
            position += 8;
        }
        this.position = position;

        return values;
    }

    private String[] readStringArray() {
        this.expectType(18);
        final int length = ByteCodec.getInt(this.data, this.position);
        this.position += 4;

        if (length < 0) return null;
        final String[] values = new String[length];
        int position = this.position;
        // Each element is encoded like getText's payload without its own type byte: 2 header bytes
        // plus 2 per char, or the header alone for null.
        for (int i = 0; i < length; i++) {
            final String value = ByteCodec.getString(this.data, position);
            position += 2;
            values[i] = value;
            if (value != null) {
                position += value.length() << 1;
            }
        }
        this.position = position;

        return values;
    }

    private Date[] readDateArray() {
        this.expectType(19);
        final int length = ByteCodec.getInt(this.data, this.position);
        this.position += 4;

        if (length < 0) return null;
        final Date[] values = new Date[length];
        int position = this.position;
        for (int i = 0; i < length; i++) {
            values[i] = ByteCodec.getDate(this.data, position);
            position += 8;
        }
        this.position = position;

        return values;
    }

    /**
     * Unlike the other arrays, each element is a full tagged value read recursively by readObject,
     * so elements may mix types or be arrays themselves.
     */
    private Object[] readObjectArray() {
        this.expectType(20);
        final int length = ByteCodec.getInt(this.data, this.position);
        this.position += 4;

        if (length < 0) return null;
        final Object[] values = new Object[length];
        for (int i = 0; i < length; i++) {
            values[i] = this.readObject();
        }

        return values;
    }

    /**
     * Fills a container that already exists. A Storable reads its own fields, a Vector gets a
     * 4-byte count followed by that many values, and a Hashtable gets a count followed by that
     * many key and value pairs; any other type throws.
     */
    protected final void readInto(final Object collection) {
        if (collection instanceof Storable) {
            ((Storable)collection).read(this);
            return;
        }

        int count;
        if (collection instanceof Vector) {
            final Vector vector = (Vector)collection;
            count = ByteCodec.getInt(this.data, this.position);
            this.position += 4;
            // Runs count times; a count of 0 or below adds nothing.
            while (--count >= 0) {
                vector.addElement(this.readObject());
            }
        } else if (collection instanceof Hashtable) {
            final Hashtable hashtable = (Hashtable)collection;
            count = ByteCodec.getInt(this.data, this.position);
            this.position += 4;
            while (--count >= 0) {
                // The key is read before the value, since Java evaluates arguments left to right.
                hashtable.put(this.readObject(), this.readObject());
            }
        } else {
            throw new SerializationException("Bad object type");
        }
    }

    public final Object readObject() {
        // Reads and consumes the type byte; the payload follows directly.
        switch (this.data[this.position++]) {
            case 1:
                // Booleans take one byte, and non-zero means true.
                return this.data[this.position++] != 0 ? Boolean.TRUE : Boolean.FALSE;

            case 2:
                return new Byte(this.data[this.position++]);

            case 3: {
                final Character value = new Character(ByteCodec.getChar(this.data, this.position));
                this.position += 2;
                return value;
            }

            case 4: {
                final Short value = new Short(ByteCodec.getShort(this.data, this.position));
                this.position += 2;
                return value;
            }

            case 5: {
                final Integer value = new Integer(ByteCodec.getInt(this.data, this.position));
                this.position += 4;
                return value;
            }

            case 6: {
                final Long value = new Long(ByteCodec.getLong(this.data, this.position));
                this.position += 8;
                return value;
            }

            case 7: {
                final String value = ByteCodec.getString(this.data, this.position);
                // Parses as (length + 1) << 1: the 2-byte header plus 2 bytes per char, the same
                // span getText skips for a non-null string.
                this.position += value.length() + 1 << 1;
                return value;
            }

            case 8: {
                final Date value = ByteCodec.getDate(this.data, this.position);
                this.position += 8;
                return value;
            }

            case 10: {
                // A reference is a 4-byte value handed to the subclass to resolve.
                final int ptr = ByteCodec.getInt(this.data, this.position);
                this.position += 4;
                return this.readReference(ptr);
            }

            case 11:
                // The subclass reads the shared object's encoding, starting right after the type
                // byte.
                return this.readSharedObject();

            // the array readers check the type byte themselves, so step back onto it
            case 12:
                this.position--;
                return this.readBooleanArray();

            case 13: {
                this.position--;
                // The byte array is the one array type read inline: after the same type and length
                // header, its bytes are copied in one block.
                this.expectType(13);
                final int length = ByteCodec.getInt(this.data, this.position);
                this.position += 4;
                if (length < 0) return null;
                final byte[] value = new byte[length];
                System.arraycopy(this.data, this.position, value, 0, length);
                this.position += length;
                return value;
            }

            case 14:
                this.position--;
                return this.readCharArray();
            case 15:
                this.position--;
                return this.readShortArray();
            case 16:
                this.position--;
                return this.readIntArray();
            case 17:
                this.position--;
                return this.readLongArray();
            case 18:
                this.position--;
                return this.readStringArray();
            case 19:
                this.position--;
                return this.readDateArray();
            case 20:
                this.position--;
                return this.readObjectArray();
        }

        // Reached for any type byte no case handles, such as 0 or 9; the switch has already
        // consumed that byte.
        throw new SerializationException("Unexpected field type: " + TypeNames.names[this.data[this.position - 1]]);
    }

    protected abstract Object readReference(int ptr);

    protected abstract Object readSharedObject();

    /**
     * Keeps the given array itself, without copying; reading starts at offset 0.
     */
    public RecordReader(final byte[] data) {
        this.data = data;
    }
}
