/*
 * Interface for objects whose text can be set and read as a String.
 */
package unnamed;

public interface TextHolder {
	void setText(String text);

	String getText();
}
