/*
 * Parses XML strings with XmlParser and walks the XmlNode tree that comes back. The returned root
 * is a container whose first child is the document element. The tests cover attributes in either
 * quote style, nested and empty elements, text built from entities and CDATA, skipped comments and
 * prolog, and input cut short failing with IOException or ParseException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;

public class XmlParserTest {
    private static XmlNode parse(String xml) throws Exception {
        // Reads from a StringReader, so the encoding named in the declaration is only read past,
        // not applied.
        return new XmlParser().parse(new StringReader(xml));
    }

    @Test
    public void buildsNestedElementsWithTextAndAttributes() throws Exception {
        XmlNode root = parse("<?xml version=\"1.0\" encoding=\"windows-1251\"?>\n<!DOCTYPE ValCurs>\n"
                + "<ValCurs Date=\"12.12.2026\" name='Market'>\n"
                + "<Valute ID=\"R01235\"><CharCode>USD</CharCode><Empty/><Value>78,50</Value></Valute>\n"
                + "<Valute><CharCode>EUR</CharCode></Valute></ValCurs>");
        // ValCurs at index 0 shows that the declaration and DOCTYPE add no children ahead of it.
        XmlNode doc = (XmlNode) root.getChildren().elementAt(0);
        assertEquals("12.12.2026", doc.attributes.get("Date"));
        assertEquals("Market", doc.attributes.get("name"));
        assertEquals(2, doc.getChildren().size());

        XmlNode usd = (XmlNode) doc.getChildren().elementAt(0);
        assertEquals("R01235", usd.attributes.get("ID"));
        assertEquals("USD", usd.findChild("CharCode").value);
        // A self-closing element gets "" as its value, not null.
        assertEquals("", usd.findChild("Empty").value);
        assertEquals("78,50", usd.findChild("Value").value);
        assertEquals("EUR", ((XmlNode) doc.getChildren().elementAt(1)).findChild("CharCode").value);
        // findChild gives null when no child has that name.
        assertNull(usd.findChild("Name"));
    }

    @Test
    public void resolvesEntitiesCdataAndSkipsComments() throws Exception {
        XmlNode root = parse("<a>x &amp; y<!-- <b>not</b> -->&lt;<![CDATA[<raw> & ]]>&gt;&nbsp;"
                + "<b k=\"1 &lt; 2\">in</b>after</a>");
        XmlNode a = (XmlNode) root.getChildren().elementAt(0);
        // Built as "x " + & + " y", the comment dropped, <, the CDATA kept raw, >, the unknown
        // &nbsp; left as it is, then "after"; the child's text "in" stays out of a's value.
        assertEquals("x & y<<raw> & >&nbsp;after", a.value);
        assertEquals(1, a.getChildren().size());
        assertEquals("in", a.findChild("b").value);
        // Entities are resolved inside attribute values as well.
        assertEquals("1 < 2", a.findChild("b").attributes.get("k"));
    }

    @Test
    public void documentCutShortFails() throws Exception {
        // Each input stops inside something, or breaks it: a tag, a quoted value, an unquoted
        // value, an entity without ';', a comment, CDATA, or the declaration. Either exception
        // type counts as a pass.
        String[] cut = {"<a><b", "<a k=\"v", "<a k=v>", "<a>&amp", "<a><!-- open", "<a><![CDATA[x", "<?xml"};
        for (int i = 0; i < cut.length; i++) {
            try {
                parse(cut[i]);
                fail(cut[i]);
            } catch (IOException expected) {
            } catch (ParseException expected) {
            }
        }
    }
}
