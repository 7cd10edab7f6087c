/*
 * Holds root and current XmlNode references, a text buffer filled by appendText, and a table that
 * returns one shared String for equal strings.
 */
package unnamed;

import java.util.Hashtable;

public final class DisplayText {
	public XmlNode root;
	public XmlNode currentNode;
	private Hashtable internTable = new Hashtable();
	final StringBuffer buffer = new StringBuffer();
	private boolean allowOverwrite = true;

	public final void appendText(String text) {
		// With allowOverwrite false, text is appended only while the buffer is empty.
		if (!this.allowOverwrite && this.buffer.length() > 0) {
			return;
		}

		this.buffer.append(text);
	}

	public final String intern(String s) {
		if (this.internTable.containsKey(s)) {
			return (String) this.internTable.get(s);
		}
		// Stores a fresh copy of the characters, which later equal strings get back.
		String internedString = new String(s.toCharArray());
		this.internTable.put(internedString, internedString);
		return internedString;
	}
}
