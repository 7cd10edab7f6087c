package unnamed;

import java.util.Hashtable;

/** A key wrapper that delegates equality and hashing to an underlying Hashtable. */
public final class MapKey {
    public Hashtable map;

    public MapKey(Hashtable m) {
        map = m;
    }

    public MapKey() {
        map = new Hashtable();
    }

    public final boolean hasKey(Object key) {
        return map.containsKey(key);
    }

    public final boolean equals(Object obj) {
        return obj instanceof MapKey && map.equals(((MapKey) obj).map);
    }

    public final int hashCode() {
        // A null map hashes to 201.
        return 201 + (map != null ? map.hashCode() : 0);
    }
}
