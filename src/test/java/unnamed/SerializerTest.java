/*
 * Writes values with RecordObjectWriter and reads the bytes back with ObjectReader. The values are
 * text (including null and empty), arrays that mix SimpleUnit, Hashtable, null and String, and one
 * object written twice. Failures are checked too: reading a value as the wrong type, or writing an
 * unsupported type, throws SerializationException. Values must be read in the order they were
 * written.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Hashtable;

import org.junit.Test;

import convertutils.SimpleUnit;

/** RecordObjectWriter and ObjectReader, the record format of the stored rates and currencies. */
public class SerializerTest {
    /**
     * Writes one value and gives the bytes to a new reader that starts at that value.
     */
    private static ObjectReader roundTrip(Object value) {
        RecordObjectWriter writer = new RecordObjectWriter();
        writer.writeObject(value);
        return new ObjectReader(writer.toByteArray());
    }

    @Test
    public void textAndNullTextComeBack() {
        RecordObjectWriter writer = new RecordObjectWriter();
        // The three texts must come back in write order, with null and "" kept apart.
        writer.setText("Доллар США");
        writer.setText(null);
        writer.setText("");
        ObjectReader reader = new ObjectReader(writer.toByteArray());
        assertEquals("Доллар США", reader.getText());
        assertNull(reader.getText());
        assertEquals("", reader.getText());
    }

    @Test
    public void arraysOfStorablesAndTablesComeBack() {
        SimpleUnit usd = new SimpleUnit("USD", "Доллар США", new Decimal("78.5"));
        Hashtable active = new Hashtable();
        active.put("USD", "USD");
        Object[] read = (Object[]) roundTrip(new Object[] {usd, active, null, "x"}).readObject();

        assertEquals(4, read.length);
        SimpleUnit unit = (SimpleUnit) read[0];
        assertEquals("USD", unit.getSymbol());
        // toString shows name, symbol and rate, which proves all three fields came back.
        assertEquals("Доллар США (USD) - 78.5", unit.toString());
        // Compared with equals, since the reader builds a new table.
        assertEquals(active, read[1]);
        assertNull(read[2]);
        assertEquals("x", read[3]);
    }

    @Test
    public void objectWrittenTwiceComesBackAsOne() {
        SimpleUnit rub = new SimpleUnit("RUB", "Рубль", Decimal.ONE);
        // Writing the same instance twice reads back as one object, while a different unit stays a
        // separate object.
        Object[] read = (Object[]) roundTrip(new Object[] {rub, new SimpleUnit("", "", Decimal.ONE), rub})
                .readObject();
        assertSame(read[0], read[2]);
        assertTrue(read[0] != read[1]);
    }

    @Test
    public void wrongTagFails() {
        // An Integer is written and then read as text, so the error message must name the INT tag
        // it found.
        ObjectReader reader = roundTrip(new Integer(5));
        try {
            reader.getText();
            fail();
        } catch (SerializationException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().indexOf("INT") >= 0);
        }
        try {
            // The writer does not handle StringBuffer, so writing one must fail.
            new RecordObjectWriter().writeObject(new StringBuffer());
            fail();
        } catch (SerializationException expected) {
        }
    }
}
