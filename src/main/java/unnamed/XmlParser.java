/*
 * Reads XML from a Reader into a tree of XmlNode objects, one character at a time with three
 * characters of lookahead. parse picks a branch for text, comments, CDATA, declarations, end tags
 * and start tags, sets state, and hands each piece to feed, which opens and closes nodes, records
 * attributes and collects text. Text gathers in textBuffer and moves into the DisplayText buffer
 * when a tag opens or closes; that buffer becomes the closing node's value. stack holds the names
 * of open elements.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

public final class XmlParser {
   public Reader reader;
   public final Hashtable entities;

   private final StringBuffer nameBuffer;
   /**
    * Counts reads from the reader; after the four priming reads it runs three ahead of current's
    * 1-based index, and error messages report it.
    */
   private int position;

   /**
    * 0 opens an element, 1 takes an attribute name, 2 an attribute value, 3 closes an element, 5
    * takes text; 4, 6 and any other value make feed do nothing.
    */
   public byte state;
   public char current;
   public char ahead1;
   public char ahead2;
   public char ahead3;
   /**
    * Name of the innermost open element, or empty when none is open.
    */
   private String pending;
   public StringBuffer textBuffer;
   public String name;
   public StringBuffer valueBuffer;
   public DisplayText document;
   public final Vector stack;

   public XmlParser() {
      this.entities = new Hashtable();
      this.nameBuffer = new StringBuffer();
      this.position = 0;
      this.state = 6;
      this.pending = "";
      this.textBuffer = new StringBuffer();
      this.name = "";
      this.valueBuffer = new StringBuffer();
      this.stack = new Vector();
      this.entities.put("amp", "&");
      this.entities.put("lt", "<");
      this.entities.put("gt", ">");
   }

   public final void feed(String chunk) {
      DisplayText doc;
      switch(this.state) {
      case 0:
         // Text read so far is flushed before the child opens, so it stays with the parent.
         this.document.appendText(this.textBuffer.toString());
         this.pending = stripLeading(chunk);
         if (this.pending.length() == 0) {
            return;
         }

         this.stack.addElement(this.pending);
         doc = this.document;
         // The parent's text so far becomes its value; when the child closes, case 3 copies it
         // back into the buffer so later text follows it.
         doc.currentNode.value = doc.buffer.toString();
         XmlNode node = new XmlNode(doc.intern(this.pending));
         XmlNode parentNode = doc.currentNode;
         if (parentNode.children == null) {
            parentNode.children = new Vector();
         }

         parentNode.children.addElement(node);
         node.parent = parentNode;
         doc.currentNode = node;
         doc.buffer.setLength(0);
         this.textBuffer.setLength(0);
         this.state = 1;
         return;
      case 1:
         this.name = stripLeading(chunk);
         if (this.name.length() == 0) {
            return;
         }

         this.state = 4;
         return;
      case 2:
         this.valueBuffer.append(chunk);
         return;
      case 3:
         // Flushes pending text, then stores the collected buffer, passed through intern, as the
         // closing node's value.
         String text = this.textBuffer.toString();
         this.textBuffer.setLength(0);
         this.document.appendText(text);
         doc = this.document;
         String content = doc.buffer.toString();
         doc.buffer.setLength(0);
         String value = doc.intern(content);
         doc.currentNode.value = value;
         // Returns to the parent node, and below it to the parent name on the stack, if any.
         doc.currentNode = doc.currentNode.parent;
         doc.buffer.append(doc.currentNode.value);
         this.stack.removeElementAt(this.stack.size() - 1);
         this.pending = this.stack.isEmpty() ? "" : (String)this.stack.lastElement();
         return;
      case 5:
         this.textBuffer.append(chunk);
         break;
      default:
         break;
      }
   }

   /**
    * Reads the whole document and returns its nameless root, whose first child is the document
    * element. A document cut short inside a tag ends in EOFException.
    */
   public final XmlNode parse(Reader reader) throws IOException, ParseException {
      this.reader = reader;
      XmlNode root = new XmlNode();
      this.document = new DisplayText();
      this.document.root = root;
      this.document.currentNode = root;
      // Four reads fill the window, leaving current on the first character.
      for(int i = 0; i < 4; ++i) {
         this.advance();
      }

      while(this.current != '\uffff') {
         if (this.current != '<') {
            this.state = 5;
            this.feed(this.readText('<'));
         } else if (this.ahead1 == '!' && this.ahead2 == '-' && this.ahead3 == '-') {
            this.skipComment();
         } else if (this.ahead1 == '!' && this.ahead2 == '[') {
            this.state = 5;
            this.feed(this.readCdata());
            // readCdata stops on the last '>' of ']]>'; this advance moves past it.
            this.advance();
         } else if (this.ahead1 == '?' || this.ahead1 == '!' || this.ahead1 == '/') {
            // "<?...?>" and "<!DOCTYPE ...>" are skipped; an end tag closes the open element.
            boolean endTag = this.ahead1 == '/';
            while(this.current != '>') {
               this.step();
            }
            // The end tag's name is not compared with the open element, so any end tag closes the
            // innermost one.
            if (endTag) {
               this.state = 3;
               this.feed("");
            }
            this.advance();
         } else {
            this.advance();
            this.state = 0;
            this.feed(this.readName());
            this.readAttributes();
            this.advance();
         }
      }

      return root;
   }

   /**
    * Reads attributes into the open element up to its '>', closing it at "/>".
    */
   private void readAttributes() throws IOException, ParseException {
      while(true) {
         this.skipSpace();
         if (this.current == '>') {
            return;
         }
         if (this.current == '/') {
            // The element closes at once after '/', so it gets no children.
            this.step();
            this.state = 3;
            this.feed("");
            return;
         }

         this.state = 1;
         this.feed(this.readName());
         this.skipSpace();
         // The '=' is optional: a name followed directly by a quoted value is accepted.
         if (this.current == '=') {
            this.advance();
            this.skipSpace();
         }
         char quote = this.current;
         if (quote != '"' && quote != '\'') {
            throw new ParseException("expected a quoted attribute value", "character " + this.position);
         }
         this.advance();
         this.state = 2;
         this.feed(this.readText(quote));
         // step passes the closing quote, or throws EOFException if input ended inside the value.
         this.step();
         XmlNode node = this.document.currentNode;
         if (node.attributes == null) {
            node.attributes = new Hashtable();
         }
         // A repeated attribute name replaces the earlier value.
         node.attributes.put(this.name, this.valueBuffer.toString());
         this.valueBuffer.setLength(0);
      }
   }

   /**
    * Stops at whitespace, '=', '/' or '>'; end of input is not a stop character, so it reaches
    * step and throws EOFException.
    */
   private String readName() throws IOException {
      StringBuffer buffer = new StringBuffer();
      while(" \t\r\n=/>".indexOf(this.current) < 0) {
         buffer.append(this.current);
         this.step();
      }
      return buffer.toString();
   }

   /**
    * Reads up to end or the end of input, replacing entities; an unknown one stays as written.
    */
   private String readText(char end) throws IOException, ParseException {
      StringBuffer buffer = new StringBuffer();
      while(this.current != end && this.current != '\uffff') {
         // Example: "a&amp;b" gives "a&b", while "&quot;" stays as written because quot is not in
         // the table.
         if (this.current == '&') {
            String entity = this.readEntityName();
            String value = (String)this.entities.get(entity);
            buffer.append(value != null ? value : "&" + entity + ";");
         } else {
            buffer.append(this.current);
         }
         this.advance();
      }
      return buffer.toString();
   }

   private void skipSpace() throws IOException {
      while(" \t\r\n".indexOf(this.current) >= 0) {
         this.advance();
      }
   }

   // Moves past current, which inside a tag must not be the end of input.
   private void step() throws IOException {
      if (this.current == '\uffff') {
         throw new EOFException();
      }
      this.advance();
   }

   /**
    * An all-whitespace string gives "", which cases 0 and 1 of feed ignore.
    */
   private static String stripLeading(String s) {
      for(int i = 0; i < s.length(); ++i) {
         char ch = s.charAt(i);
         if (ch != ' ' && ch != '\t' && ch != '\r' && ch != '\n') {
            return s.substring(i);
         }
      }

      return "";
   }

   public final void advance() throws IOException {
      this.current = this.ahead1;
      int read = this.reader.read();
      ++this.position;
      this.ahead1 = this.ahead2;
      this.ahead2 = this.ahead3;
      this.ahead3 = (char)read;
   }

   /**
    * Starts with current on '&' and collects up to ';' in the shared nameBuffer, emptying it
    * before returning; reaching end of input throws ParseException.
    */
   public final String readEntityName() throws IOException, ParseException {
      while(true) {
         this.advance();
         switch(this.current) {
         case ';':
            String entity = this.nameBuffer.toString();
            this.nameBuffer.setLength(0);
            return entity;
         case '\uffff':
            throw new ParseException("Unexpected EOF", "character " + this.position);
         default:
            this.nameBuffer.append(this.current);
         }
      }
   }

   /**
    * Checks each marker character from current, then copies text verbatim, with no entity
    * replacement, until ']]>'.
    */
   public final String readCdata() throws IOException, ParseException {
      String marker = "<![CDATA[";
      for(int i = 0; i < marker.length(); i++) {
         if (this.current == '\uffff') {
            throw new EOFException();
         }

         char expected = marker.charAt(i);
         if (expected != this.current) {
            throw new ParseException("expected " + expected + "! in CDATA", "");
         }
         this.advance();
      }

      StringBuffer buffer = new StringBuffer();

      while(this.current != ']' || this.ahead1 != ']' || this.ahead2 != '>') {
         if (this.current == '\uffff') {
            throw new EOFException();
         }

         buffer.append(this.current);
         this.advance();
      }

      this.advance();
      this.advance();
      return buffer.toString();
   }

   /**
    * Stops after '-->'; the opening dashes count toward the end, so '<!-->' closes at once.
    */
   public final void skipComment() throws IOException {
      while(true) {
         if (this.current != '-' || this.ahead1 != '-' || this.ahead2 != '>') {
            if (this.current == '\uffff') {
               throw new EOFException();
            }
            this.advance();
            continue;
         }

         this.advance();
         this.advance();
         this.advance();
         return;
      }
   }
}
