/*
 * Writes object references into the inherited byte buffer: null as tag 10 with handle 0, an object
 * seen before as tag 10 with its handle, and a new object as tag 11, a class reference and then
 * writeContainer's output. Object and class handles count up from 1, so 0 never names a real
 * entry.
 */
package unnamed;

public final class RecordObjectWriter
		extends ObjectWriter {
	private IdentityIntMap objectHandles = new IdentityIntMap();
	private IdentityIntMap classHandles = new IdentityIntMap();

	protected final void writeCustom(Object object) {
		int handle;
		if (object == null) {
			this.ensureCapacity(5);
			this.buffer[this.count++] = 10;
			ByteCodec.putInt(this.buffer, this.count, 0);
			this.count += 4;
		} else if ((handle = this.objectHandles.get(object)) == 0) {
			this.ensureCapacity(1);
			this.buffer[this.count++] = 11;
			// The handle is registered before writeContainer, so a reference back to this object
			// inside its own contents is written as a back reference.
			int objectHandle = this.objectHandles.size + 1;
			this.objectHandles.put(object, objectHandle);
			Class cls = object.getClass();
			int classHandle = this.classHandles.get(cls);
			// A new class is written as short 0 then its name; later objects of that class store
			// only its two-byte handle.
			if (classHandle == 0) {
				int newClassHandle = this.classHandles.size + 1;
				this.classHandles.put(cls, newClassHandle);
				String className = cls.getName();
				// Reserves 2 bytes for the zero marker, 2 for the string prefix and 2 per
				// character, matching the count advances below.
				this.ensureCapacity(4 + (className.length() << 1));
				ByteCodec.putShort(this.buffer, this.count, (short) 0);
				this.count += 2;
				ByteCodec.putString(this.buffer, this.count, className);
				this.count += 2 + (className.length() << 1);
			} else {
				this.ensureCapacity(2);
				ByteCodec.putShort(this.buffer, this.count, (short) classHandle);
				this.count += 2;
			}

			this.writeContainer(object);
		} else {
			// already written: store a back reference to its handle
			this.ensureCapacity(5);
			this.buffer[this.count++] = 10;
			ByteCodec.putInt(this.buffer, this.count, handle);
			this.count += 4;
		}

	}
}
