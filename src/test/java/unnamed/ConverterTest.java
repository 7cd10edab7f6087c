/*
 * Drives the unit converter through key presses and checks the values it shows. Each test gets a
 * CalcCanvas for a category from Phone.open or Phone.start. Phone.pick sets the two units and
 * Phone.type sends keys. The test then reads the canvas fields or compares Decimal output against
 * expected strings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The converter, the temperature scales and the calculator keypad. */
public class ConverterTest {
    /**
     * Category indices as passed to Phone.open and UnitTable.getUnits.
     */
    private static final int LENGTH = 0;
    private static final int POWER = 8;
    private static final int TEMPERATURE = 12;

    @Test
    public void convertsEditsSwapsAndGoesBack() throws Exception {
        CalcCanvas calc = Phone.open(LENGTH);
        Phone.pick(calc, 3, 7);  // km to ft
        Phone.type(calc, "2");
        // The expected digits are 2000 ÷ 0.3048 to 18 significant digits. The exact quotient
        // continues 6561.67979002624671916..., and its last kept digit is rounded up to 2.
        assertEquals("6561.67979002624672", calc.resultValue.toPlainString());

        // Typed after "2", the '*' key acts as the decimal point, so the value reads 2.5. The two
        // CLEARs then drop the "5" and the point.
        Phone.type(calc, "*5");
        assertEquals("2.5", calc.currentValue.toPlainString());
        calc.keyPressed(Phone.CLEAR);
        calc.keyPressed(Phone.CLEAR);
        assertEquals("2", calc.currentValue.toPlainString());

        // Typing on the right column swaps the sides and starts a new value.
        calc.keyPressed(Phone.RIGHT);
        // The swap puts the two units the other way round. So 3 in unit 7 gives 3 × 0.3048 ÷ 1000
        // = 0.0009144 in unit 3.
        Phone.type(calc, "3");
        assertFalse(calc.editingSecond);
        assertEquals(7, calc.selectedIndex);
        assertEquals(3, calc.secondIndex);
        assertEquals("0.0009144", calc.resultValue.toPlainString());

        calc.keyPressed(Phone.SOFT_RIGHT);
        // SOFT_RIGHT returns to the category list, which still has the category that was open.
        MainCanvas list = (MainCanvas) Phone.waitFor(MainCanvas.class);
        assertEquals(new Integer(LENGTH), Phone.field(list, "selectedIndex"));
    }

    @Test
    public void factorsAreInTheCategorysBaseUnit() throws Exception {
        Phone.start();
        // Both factors are in the base unit, so converting one unit 11 to unit 2 gives their exact
        // ratio, with no rounding digits.
        assertEquals("9460730472580800", UnitTable.convert(UnitTable.getUnits(LENGTH)[11], UnitTable.getUnits(LENGTH)[2], Decimal.ONE).toPlainString());
        // toString rather than toPlainString: the adjusted exponent is -7, below -6, so the value
        // prints in scientific form.
        assertEquals("1E-7", UnitTable.convert(UnitTable.getUnits(POWER)[4], UnitTable.getUnits(POWER)[0], Decimal.ONE).toString());
    }

    @Test
    public void temperatureScalesConvertThroughCelsius() throws Exception {
        CalcCanvas calc = Phone.open(TEMPERATURE);
        Phone.pick(calc, 1, 0);
        Phone.type(calc, "212");
        assertEquals("100", calc.resultValue.toPlainString());

        // The three CLEARs empty the three typed digits. Each later pick then converts zero.
        calc.keyPressed(Phone.CLEAR);
        calc.keyPressed(Phone.CLEAR);
        calc.keyPressed(Phone.CLEAR);
        Phone.pick(calc, 0, 2);
        assertEquals("273.15", calc.resultValue.toPlainString());
        Phone.pick(calc, 0, 1);
        assertEquals("32", calc.resultValue.toPlainString());

        Phone.pick(calc, 3, 0);
        Phone.type(calc, "80");
        // compareTo and not a string because only the numeric value is fixed; the scale of the
        // result may carry trailing zeros.
        assertEquals(0, calc.resultValue.compareTo(Decimal.valueOf(100)));
        calc.keyPressed(Phone.SOFT_RIGHT);
    }

    @Test
    public void keypadAppliesOperatorsAndNegates() throws Exception {
        CalcCanvas calc = Phone.open(LENGTH);
        calc.keyPressed(Phone.FIRE);
        assertTrue(((Boolean) Phone.field(calc, "keypadOpen")).booleanValue());
        Phone.type(calc, "12");
        // UP picks the operator that makes 12 and 30 into 42; LEFT below makes 7 and 2 into 3.5.
        calc.keyPressed(Phone.UP);
        Phone.type(calc, "30");
        calc.keyPressed(Phone.FIRE);
        assertFalse(((Boolean) Phone.field(calc, "keypadOpen")).booleanValue());
        assertEquals("42", calc.currentValue.toPlainString());

        calc.keyPressed(Phone.CLEAR);
        calc.keyPressed(Phone.CLEAR);
        calc.keyPressed(Phone.SOFT_LEFT);
        Phone.type(calc, "7");
        calc.keyPressed(Phone.LEFT);
        Phone.type(calc, "2");
        calc.keyPressed(Phone.FIRE);
        assertEquals("3.5", calc.currentValue.toPlainString());

        calc.keyPressed(Phone.FIRE);
        // On the keypad '#' negates the value.
        Phone.type(calc, "#");
        calc.keyPressed(Phone.FIRE);
        assertEquals("-3.5", calc.currentValue.toPlainString());

        // A soft key closes the keypad and leaves the value as it was.
        calc.keyPressed(Phone.FIRE);
        Phone.type(calc, "9");
        calc.keyPressed(Phone.SOFT_RIGHT);
        assertEquals("-3.5", calc.currentValue.toPlainString());

        // Dividing before a second operand is typed divides by zero and keeps the value.
        calc.keyPressed(Phone.FIRE);
        calc.keyPressed(Phone.LEFT);
        calc.keyPressed(Phone.FIRE);
        assertFalse(((Boolean) Phone.field(calc, "keypadOpen")).booleanValue());
        assertEquals("-3.5", calc.currentValue.toPlainString());

        // The result comes back as plain digits, which the clear key edits: -3.5 ÷ 0.05 is -70.
        calc.keyPressed(Phone.FIRE);
        calc.keyPressed(Phone.LEFT);
        Phone.type(calc, "*05");
        calc.keyPressed(Phone.FIRE);
        // The quotient is exact, so Decimal.divide strips it to the preferred scale 1 − 2 = −1, an
        // unscaled -7 that toString shows as -7E+1. A CLEAR that leaves -7 proves the edit text
        // was the plain "-70".
        calc.keyPressed(Phone.CLEAR);
        assertEquals("-7", calc.currentValue.toPlainString());

        // Clearing the last digit of a negative value clears its sign too, on the keypad and here.
        calc.keyPressed(Phone.FIRE);
        calc.keyPressed(Phone.CLEAR);
        // The soft key closes the keypad with the value still -7, so the next CLEAR edits it on
        // the converter.
        calc.keyPressed(Phone.SOFT_RIGHT);
        calc.keyPressed(Phone.CLEAR);
        assertEquals("0", calc.currentValue.toPlainString());
        calc.keyPressed(Phone.SOFT_RIGHT);
    }
}
