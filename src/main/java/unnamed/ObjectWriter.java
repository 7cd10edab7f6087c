/*
 * Serializes values into the inherited growable buffer as a stream of tagged records. writeObject
 * picks a one-byte tag for each type and appends the big-endian payload through ByteCodec. Null,
 * Storable, Vector and Hashtable values go instead to the subclass's writeCustom, and their
 * contents can be written with writeContainer. Strings pass through setText, so a Storable that
 * writes its fields with setText produces the same tag-7 records as writeObject. Arrays are
 * written as a tag, a 4-byte count and then the elements.
 */
package unnamed;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class ObjectWriter extends ByteBuilder implements TextHolder {

	/**
	 * Receives null, Storable, Vector and Hashtable values, which writeObject does not tag itself.
	 */
	protected abstract void writeCustom(Object obj);

	public final void setText(String txt) {
		if (txt == null) {
			// A null string takes three bytes: tag 7 and then length -1, which getString reads
			// back as null.
			ensureCapacity(3);
			buffer[count++] = 7;
			ByteCodec.putShort(buffer, count, (short) -1);
			count += 2;
			return;
		}
		int length = txt.length();
		// Shift binds looser than +, so this reserves 1 tag byte plus (length + 1) * 2. For
		// example, "abc" needs 1 + 8 = 9 bytes.
		ensureCapacity(1 + (length + 1 << 1));
		buffer[count++] = 7;
		ByteCodec.putString(buffer, count, txt);
		count += length + 1 << 1;
	}

	/**
	 * A writer only writes; reading text back is RecordReader's half.
	 */
	public final String getText() {
		throw new SerializationException("A writer can not read text");
	}

	// containers are written without a type tag
	protected final void writeContainer(Object obj) {
		if (obj instanceof Storable) {
			((Storable) obj).write(this);
		} else if (obj instanceof Vector) {
			// A Vector is written as a 4-byte element count followed by each element as a full
			// tagged value.
			ensureCapacity(4);
			Vector v = (Vector) obj;
			ByteCodec.putInt(buffer, count, v.size());
			count += 4;
			for (int i = 0, len = v.size(); i < len; i++) {
				writeObject(v.elementAt(i));
			}
		} else if (obj instanceof Hashtable) {
			ensureCapacity(4);
			Hashtable h = (Hashtable) obj;
			ByteCodec.putInt(buffer, count, h.size());
			count += 4;
			// Each entry is written as its key followed by its value. The pairing is kept, but the
			// order follows the table's enumeration.
			for (Enumeration e = h.keys(); e.hasMoreElements();) {
				Object key = e.nextElement();
				writeObject(key);
				writeObject(h.get(key));
			}
		} else {
			// A null passed directly to this method also ends here.
			throw new SerializationException("Bad object type");
		}
	}

	// each value is written as a one-byte type tag followed by its big-endian data
	public final void writeObject(Object obj) {
		if (obj == null || obj instanceof Storable || obj instanceof Vector || obj instanceof Hashtable) {
			writeCustom(obj);
		} else if (obj instanceof Boolean) {
			boolean b = ((Boolean) obj).booleanValue();
			ensureCapacity(2);
			buffer[count++] = 1;
			ByteCodec.putBoolean(buffer, count, b);
			count++;
		} else if (obj instanceof Byte) {
			byte b = ((Byte) obj).byteValue();
			ensureCapacity(2);
			buffer[count++] = 2;
			buffer[count++] = b;
		} else if (obj instanceof Short) {
			short s = ((Short) obj).shortValue();
			ensureCapacity(3);
			buffer[count++] = 4;
			ByteCodec.putShort(buffer, count, s);
			count += 2;
		} else if (obj instanceof Integer) {
			int i = ((Integer) obj).intValue();
			ensureCapacity(5);
			buffer[count++] = 5;
			ByteCodec.putInt(buffer, count, i);
			count += 4;
		} else if (obj instanceof Long) {
			long l = ((Long) obj).longValue();
			ensureCapacity(9);
			buffer[count++] = 6;
			ByteCodec.putLong(buffer, count, l);
			count += 8;
		} else if (obj instanceof String) {
			setText((String) obj);
		} else if (obj instanceof Date) {
			Date d = (Date) obj;
			ensureCapacity(9);
			buffer[count++] = 8;
			ByteCodec.putDate(buffer, count, d);
			count += 8;
		} else if (obj instanceof boolean[]) {
			boolean[] a = (boolean[]) obj;
			if (a == null) {
				ensureCapacity(5);
				buffer[count++] = 12;
				ByteCodec.putInt(buffer, count, -1);
				count += 4;
				return;
			}
			// Booleans take one byte each, so the array needs 5 + n bytes.
			ensureCapacity(5 + a.length);
			buffer[count++] = 12;
			ByteCodec.putInt(buffer, count, a.length);
			count += 4;
			for (int i = 0; i < a.length; i++) {
				ByteCodec.putBoolean(buffer, count++, a[i]);
			}
		} else if (obj instanceof byte[]) {
			byte[] a = (byte[]) obj;
			if (a == null) {
				ensureCapacity(5);
				buffer[count++] = 13;
				ByteCodec.putInt(buffer, count, -1);
				count += 4;
				return;
			}
			ensureCapacity(5 + a.length);
			buffer[count++] = 13;
			ByteCodec.putInt(buffer, count, a.length);
			count += 4;
			// Byte arrays are copied into the buffer in one block.
			System.arraycopy(a, 0, buffer, count, a.length);
			count += a.length;
		} else if (obj instanceof short[]) {
			short[] a = (short[]) obj;
			if (a == null) {
				ensureCapacity(5);
				buffer[count++] = 15;
				ByteCodec.putInt(buffer, count, -1);
				count += 4;
				return;
			}
			// Shorts take 2 bytes each. The short array uses tag 15 and the char array uses tag
			// 14, so readers must match the numbers rather than the order of these branches.
			ensureCapacity(5 + (a.length << 1));
			buffer[count++] = 15;
			ByteCodec.putInt(buffer, count, a.length);
			count += 4;
			for (int i = 0; i < a.length; i++) {
				ByteCodec.putShort(buffer, count, a[i]);
				count += 2;
			}
		} else if (obj instanceof char[]) {
			char[] a = (char[]) obj;
			if (a == null) {
				ensureCapacity(5);
				buffer[count++] = 14;
				ByteCodec.putInt(buffer, count, -1);
				count += 4;
				return;
			}
			ensureCapacity(5 + (a.length << 1));
			buffer[count++] = 14;
			ByteCodec.putInt(buffer, count, a.length);
			count += 4;
			for (int i = 0; i < a.length; i++) {
				ByteCodec.putChar(buffer, count, a[i]);
				count += 2;
			}
		} else if (obj instanceof int[]) {
			int[] a = (int[]) obj;
			if (a == null) {
				ensureCapacity(5);
				buffer[count++] = 16;
				ByteCodec.putInt(buffer, count, -1);
				count += 4;
				return;
			}
			ensureCapacity(5 + (a.length << 2));
			buffer[count++] = 16;
			ByteCodec.putInt(buffer, count, a.length);
			count += 4;
			for (int i = 0; i < a.length; i++) {
				ByteCodec.putInt(buffer, count, a[i]);
				count += 4;
			}
		} else if (obj instanceof long[]) {
			long[] a = (long[]) obj;
			if (a == null) {
				ensureCapacity(5);
				buffer[count++] = 17;
				ByteCodec.putInt(buffer, count, -1);
				count += 4;
				return;
			}
			ensureCapacity(5 + (a.length << 3));
			buffer[count++] = 17;
			ByteCodec.putInt(buffer, count, a.length);
			count += 4;
			for (int i = 0; i < a.length; i++) {
				ByteCodec.putLong(buffer, count, a[i]);
				count += 8;
			}
		} else if (obj instanceof String[]) {
			String[] a = (String[]) obj;
			// Only the tag and count are reserved up front because element sizes vary, so each
			// element reserves its own space. Elements are written as untagged length-prefixed
			// strings, with -1 for a null entry.
			ensureCapacity(5);
			buffer[count++] = 18;
			if (a == null) {
				ByteCodec.putInt(buffer, count, -1);
				count += 4;
				return;
			}
			ByteCodec.putInt(buffer, count, a.length);
			count += 4;
			for (int i = 0; i < a.length; i++) {
				String s = a[i];
				if (s == null) {
					ensureCapacity(2);
					ByteCodec.putShort(buffer, count, (short) -1);
					count += 2;
				} else {
					int length = s.length();
					ensureCapacity(length + 1 << 1);
					ByteCodec.putString(buffer, count, s);
					count += length + 1 << 1;
				}
			}
		} else if (obj instanceof Date[]) {
			Date[] a = (Date[]) obj;
			if (a == null) {
				ensureCapacity(5);
				buffer[count++] = 19;
				ByteCodec.putInt(buffer, count, -1);
				count += 4;
				return;
			}
			// Each date takes 8 bytes, and a null entry is stored as -1.
			ensureCapacity(5 + (a.length << 3));
			buffer[count++] = 19;
			ByteCodec.putInt(buffer, count, a.length);
			count += 4;
			for (int i = 0; i < a.length; i++) {
				ByteCodec.putDate(buffer, count, a[i]);
				count += 8;
			}
		} else if (obj instanceof Object[]) {
			Object[] a = (Object[]) obj;
			ensureCapacity(5);
			buffer[count++] = 20;
			if (a == null) {
				ByteCodec.putInt(buffer, count, -1);
				count += 4;
				return;
			}
			ByteCodec.putInt(buffer, count, a.length);
			count += 4;
			for (int i = 0; i < a.length; i++) {
				// Each element is written as its own tagged value, recursing into nested arrays
				// and containers.
				writeObject(a[i]);
			}
		} else {
			// Types with no tag, such as a Character, stop serialization here.
			throw new SerializationException("Object of type " + obj.getClass() + " can not be serialized");
		}
	}
}
