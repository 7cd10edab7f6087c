/*
 * XML-style tree node with a name, text value, attribute table and child list. The child Vector is
 * created only when getChildren is first called, so findChild returns null on a node that never
 * had one; otherwise it returns the first child whose name equals the argument, or null.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class XmlNode {
    private String   name = "";
    public  String   value = "";
    public  Hashtable attributes;
    Vector   children;
    XmlNode  parent;

    public XmlNode() {}

    public XmlNode(String name) {
        this.name = name;
    }

    public final Vector getChildren() {
        if (children == null) {
            children = new Vector();
        }
        return children;
    }

    public final XmlNode findChild(String name) {
        if (children == null) return null;
        Vector matches;
        if (children == null) {
            matches = new Vector();
        } else {
            matches = new Vector();
            for (int i = 0; i < children.size(); i++) {
                XmlNode child = (XmlNode) children.elementAt(i);
                if (child.name.equals(name)) {
                    matches.addElement(child);
                }
            }
        }
        if (matches.size() == 0) return null;
        return (XmlNode) matches.elementAt(0);
    }
}
