/*
 * Growable byte buffer: writers call ensureCapacity before writing at count, and toByteArray
 * copies out only bytes 0 to count.
 */
package unnamed;

public class ByteBuilder {
	protected byte[] buffer = new byte[64];
	protected int count;

	protected final void ensureCapacity(int needed) {
		int newCount = this.count + needed;
		if (newCount > this.buffer.length) {
			// Grows to twice the length, or to exactly count + needed if larger; e.g. length 64,
			// count 60, needed 200 gives 260.
			byte[] newBuf = new byte[newCount > this.buffer.length << 1 ? newCount : this.buffer.length << 1];
			System.arraycopy(this.buffer, 0, newBuf, 0, this.count);
			this.buffer = newBuf;
		}

	}

	public final byte[] toByteArray() {
		byte[] out = new byte[this.count];
		System.arraycopy(this.buffer, 0, out, 0, this.count);
		return out;
	}

	ByteBuilder() {
	}
}
