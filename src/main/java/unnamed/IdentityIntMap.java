/*
 * Hash map from objects, compared by identity, to int handles, using chains of ByteCodec entries.
 * put replaces the handle of an existing key or prepends a new entry, growing to 2n + 1 buckets
 * once size reaches threshold; get returns 0 for an absent key, so callers treat 0 as no handle.
 */
package unnamed;

public	final class IdentityIntMap {
	private ByteCodec[] table;
	public  int   size;
	private int threshold;

	public IdentityIntMap() {
		this.threshold = 11;
		this.table = new ByteCodec[14];
	}

	public final void put(Object object, int handle) {
		ByteCodec[] table = this.table;
		int hash = System.identityHashCode(object);
		// Masking the sign bit keeps the remainder a valid non-negative index.
		int index = (hash & Integer.MAX_VALUE) % table.length;

		ByteCodec entry;
		for (entry = table[index]; entry != null; entry = entry.next) {
			if (entry.object == object) {
				entry.handle = handle;
				return;
			}
		}

		if (this.size >= this.threshold) {
			int oldCap = this.table.length;
			ByteCodec[] oldTab = this.table;
			ByteCodec[] newTab = new ByteCodec[(oldCap << 1) + 1];
			this.threshold = newTab.length * 75;
			this.table = newTab;

			int i = oldCap;
			while (--i >= 0) {
				// Each node is relinked at the head of its new bucket; entry holds the next node
				// before old.next is overwritten.
				for (ByteCodec old = oldTab[i]; old != null; old = entry) {
					entry = old.next;
					int newIndex = (System.identityHashCode(old.object) & Integer.MAX_VALUE) % newTab.length;
					old.next = newTab[newIndex];
					newTab[newIndex] = old;
				}
			}

			table = this.table;
			// The table length changed, so the bucket for the new entry is recomputed.
			index = (hash & Integer.MAX_VALUE) % table.length;
		}

		table[index] = new ByteCodec(handle, object, table[index]);
		++this.size;
	}

	public final int get(Object key) {
		ByteCodec[] table = this.table;
		ByteCodec entry;
		for (entry = table[(System.identityHashCode(key) & Integer.MAX_VALUE) % table.length]; entry != null; entry = entry.next) {
			if (entry.object == key) {
				return entry.handle;
			}
		}

		return 0;
	}
}
