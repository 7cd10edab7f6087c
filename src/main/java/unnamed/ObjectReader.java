/*
 * Rebuilds objects from a byte array on top of RecordReader: each shared object starts with a
 * class reference, is created with its no-argument constructor, registered, then filled by
 * readInto. Object ids run from 1 in creation order, and classes are numbered from 1 as first
 * seen.
 */
package unnamed;

import java.util.Vector;

public final class ObjectReader extends RecordReader {
    private Vector instances = new Vector();
    private Vector classes   = new Vector();

    public ObjectReader(byte[] data) {
        super(data);
        instances.addElement(null); // index 0 = null sentinel
    }

    protected final Object readReference(int id) {
        return instances.elementAt(id);
    }

    protected final Object readSharedObject() {
        Class cls = null;
        String className = null;
        // Class ref 0 means the name follows inline and the class joins the table; e.g. the first
        // "A" is written by name and a later "A" as ref 1.
        int classRef = ByteCodec.getShort(data, position) & 0xFFFF;
        position += 2;
        try {
            if (classRef == 0) {
                className = ByteCodec.getString(data, position);
                position += 2 + (className.length() << 1); // length prefix + two bytes per char
                cls = Class.forName(className);
                classes.addElement(cls);
            } else {
                cls = (Class) classes.elementAt(classRef - 1);
            }

            Object instance = cls.newInstance();
            // Registered before readInto, so references to it met while filling its fields resolve
            // to this same instance.
            instances.addElement(instance);
            readInto(instance);
            return instance;
        } catch (ClassNotFoundException e) {
            throw new SerializationException("Class " + className + " not found");
        } catch (IllegalAccessException e) {
            throw new SerializationException("Class of instantiated object is not accessible: " + e);
        } catch (InstantiationException e) {
            throw new SerializationException("Failed to instantiate object: " + e);
        }
    }
}
