/*
 * Objects that save and restore their own state through a TextHolder.
 */
package unnamed;

public interface Storable {
    public void write(TextHolder holder);

    public void read(TextHolder holder);
}
