/*
 * Type-name table read by position: 0 is "???", 1 to 9 scalar types, 10 empty, and 11 to 19 the
 * array forms, each 10 places after its element type.
 */
package unnamed;

public interface TypeNames {
    String[] names = {
        "???", "BOOLEAN", "BYTE", "CHAR", "SHORT", "INT",
        "LONG", "STRING", "DATE", "OBJECT", "",
        "ARRAY_OF_BOOLEAN", "ARRAY_OF_BYTE", "ARRAY_OF_CHAR",
        "ARRAY_OF_SHORT", "ARRAY_OF_INT", "ARRAY_OF_LONG",
        "ARRAY_OF_STRING", "ARRAY_OF_DATE", "ARRAY_OF_OBJECT"
    };
}
