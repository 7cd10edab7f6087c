/*
 * Static helpers write fixed-width big-endian values into a byte array supplied by the caller, at
 * an offset the caller must advance itself by the width written.
 */
package unnamed;

import java.util.Date;

/**
 * Big-endian encoding helpers; each put and get pair must use the same offsets and widths. The
 * next/object/handle fields form one entry of a singly linked chain.
 */
public final class ByteCodec {

	ByteCodec next;
	Object object;
	int handle;

	ByteCodec(int handle, Object object, ByteCodec next) {
		this.next = next;
		this.handle = handle;
		this.object = object;
	}

	public ByteCodec() {
	}

	public static void putShort(byte[] b, int offset, short value) {
		b[offset] = (byte) (value >> 8);
		b[offset + 1] = (byte) value;
	}

	public static short getShort(byte[] b, int offset) {
		// Each byte is masked with 0xff so it does not sign-extend. For example, bytes 0x01, 0xFF
		// give 0x01FF = 511; unmasked, the 0xFF would become -1 and overwrite the high byte.
		return (short) ((b[offset] & 0xff) << 8 | b[offset + 1] & 0xff);
	}

	public static void putChar(byte[] b, int offset, char value) {
		b[offset] = (byte) (value >> 8);
		b[offset + 1] = (byte) value;
	}

	public static char getChar(byte[] b, int offset) {
		return (char) ((b[offset] & 0xff) << 8 | b[offset + 1] & 0xff);
	}

	public static void putBoolean(byte[] b, int offset, boolean value) {
		b[offset] = (byte) (value ? 1 : 0);
	}

	public static void putInt(byte[] b, int offset, int value) {
		b[offset] = (byte) (value >> 24);
		b[offset + 1] = (byte) (value >> 16);
		b[offset + 2] = (byte) (value >> 8);
		b[offset + 3] = (byte) value;
	}

	public static int getInt(byte[] b, int offset) {
		// The top byte needs no mask because the shift by 24 pushes its sign-extended bits out of
		// the int.
		return b[offset] << 24 | (b[offset + 1] & 0xff) << 16 | (b[offset + 2] & 0xff) << 8 | b[offset + 3] & 0xff;
	}

	public static void putLong(byte[] b, int offset, long value) {
		putInt(b, offset, (int) (value >> 32));
		putInt(b, offset + 4, (int) value);
	}

	public static long getLong(byte[] b, int offset) {
		// The low word is masked to unsigned, so a negative low half does not fill the upper 32
		// bits with ones.
		return ((long) getInt(b, offset) << 32) | (getInt(b, offset + 4) & 0xffffffffL);
	}

	public static void putDate(byte[] b, int offset, Date value) {
		// Null is stored as -1. getDate turns any negative value into null, so a date before the
		// epoch also reads back as null.
		putLong(b, offset, value == null ? -1L : value.getTime());
	}

	public static Date getDate(byte[] b, int offset) {
		long l = getLong(b, offset);
		if (l < 0) {
			return null;
		}
		return new Date(l);
	}

	/**
	 * Layout is a 2-byte length and then 2 bytes per char, (length + 1) * 2 bytes in total, with
	 * -1 marking null. The length is cast to short, so it must stay within 32767 for getString to
	 * read it back.
	 */
	public static void putString(byte[] b, int offset, String value) {
		if (value == null) {
			putShort(b, offset, (short) -1);
			return;
		}
		int length = value.length();
		putShort(b, offset, (short) length);
		offset += 2;
		for (int i = 0; i < length; i++) {
			putChar(b, offset, value.charAt(i));
			offset += 2;
		}
	}

	public static String getString(byte[] b, int offset) {
		short length = getShort(b, offset);
		offset += 2;
		if (length < 0) {
			return null;
		}
		char[] s = new char[length];
		for (int i = 0; i < length; i++) {
			s[i] = getChar(b, offset);
			offset += 2;
		}
		return new String(s);
	}
}
