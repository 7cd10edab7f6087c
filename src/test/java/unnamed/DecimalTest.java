/*
 * Checks Decimal and Precision against java.math. Fixed cases cover parsing, addition, rounding,
 * division and the three string forms, and each compares with the same operation on BigDecimal.
 * Random multi-word integers cover Precision's add, multiply and divideAndRemainder against
 * BigInteger.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.Random;

import org.junit.Test;

/** The rules of Decimal and Precision, checked against java.math. */
public class DecimalTest {
    private static void same(BigDecimal expected, Decimal actual) {
        // Both string and scale are compared, because the string alone does not show every scale.
        assertEquals(expected.toString(), actual.toString());
        assertEquals(expected.scale(), actual.scale());
    }

    @Test
    public void parsesEachFormAndRejectsOthers() {
        // "-1.2E+20" gives digits "12", a point after one digit and scale (2 − 1) − 20 = −19. ".5"
        // is valid because digits follow the point.
        String[] forms = {"0.", "12.", "1.50", "-2", "+7", ".5", "1e-6", "4612070e12", "-1.2E+20",
            "0.000000001", "206264.80624709635515647335733078"};
        for (int i = 0; i < forms.length; i++) same(new BigDecimal(forms[i]), new Decimal(forms[i]));

        // "", "." and "-" have no digits. "1e" fails in Integer.parseInt of an empty exponent.
        // "e5" has an exponent before any digit.
        String[] bad = {"", ".", "-", "1.2.3", "12a", "1e", "e5", "1E+x"};
        for (int i = 0; i < bad.length; i++) {
            try {
                new Decimal(bad[i]);
                fail(bad[i]);
            } catch (NumberFormatException expected) {
            }
        }
    }

    @Test
    public void addAndSubtractAlignScales() {
        // 1.5 has the smaller scale, so add swaps the operands: 25 + 15 × 10 = 175 at scale 2,
        // which is 1.75.
        same(new BigDecimal("1.75"), new Decimal("1.5").add(new Decimal("0.25")));
        same(new BigDecimal("1001"), new Decimal("1e3").add(Decimal.ONE));
        same(new BigDecimal("-0.05"), new Decimal("0.25").subtract(new Decimal("0.30")));
        // The difference keeps the larger scale, 2, so it prints "0.00", while compareTo still
        // finds the two operands equal.
        same(new BigDecimal("0.00"), new Decimal("1.10").subtract(new Decimal("1.1")));
        assertEquals(0, new Decimal("1.10").compareTo(new Decimal("1.1")));
        assertEquals(-1, new Decimal("-3").compareTo(new Decimal("2")));
    }

    @Test
    public void setScaleRoundsByEachMode() {
        // Ties, negative ties, values just off a tie and an exact value exercise each branch of
        // setScale's mode switch.
        String[] values = {"2.5", "-2.5", "1.5", "-1.5", "2.51", "-2.49", "0.4", "3", "-0.5"};
        for (int mode = 0; mode <= 6; mode++) {
            for (int i = 0; i < values.length; i++) {
                String what = values[i] + " mode " + mode;
                assertEquals(what, new BigDecimal(values[i]).setScale(0, mode).toString(),
                        new Decimal(values[i]).setScale(0, mode).toString());
            }
        }
        same(new BigDecimal("1.2300"), new Decimal("1.23").setScale(4, 4));
        // The divisor is 10^3, giving q = 1 and r = 499. Since 2 × 499 < 1000, half up keeps 1 at
        // scale −2, which is 1E+2.
        same(new BigDecimal("1E+2"), new Decimal("149.9").setScale(-2, 4));
    }

    @Test
    public void roundKeepsContextDigitsAndCarries() {
        MathContext mc = new MathContext(3, 4);
        same(new BigDecimal("123"), new Decimal("123").round(mc));
        // 1235 has four digits, so it is set to scale −1. q = 123 and r = 5 is an exact half, so
        // it rounds away to 124.
        same(new BigDecimal("1.24E+3"), new Decimal("1235").round(mc));
        // The first pass turns 999.5 into 1000, which is four digits. round then calls itself
        // again, which gives 100 at scale −1, or 1.00E+3.
        same(new BigDecimal("1.00E+3"), new Decimal("999.5").round(mc));
    }

    @Test
    public void dividesToContextDigits() {
        MathContext mc = new MathContext();
        // Eighteen digits rounded up is the reference the default context must match.
        java.math.MathContext ref = new java.math.MathContext(18, RoundingMode.UP);
        String[][] cases = {{"1", "3"}, {"-2", "3"}, {"2000", "0.3048"}, {"6", "2.0"}, {"1", "8"},
            {"0", "7.5"}, {"100", "1e-20"}, {"7", "-0.007"}, {"1.21027e44", "9.80665"}};
        for (int i = 0; i < cases.length; i++) {
            same(new BigDecimal(cases[i][0]).divide(new BigDecimal(cases[i][1]), ref),
                    new Decimal(cases[i][0]).divide(new Decimal(cases[i][1]), mc));
        }
        // Mode 6 is half even: 0.66666666... rounds up in its seventh digit.
        same(new BigDecimal("0.6666667"), new Decimal("2").divide(new Decimal("3"), new MathContext(7, 6)));
        try {
            Decimal.ONE.divide(Decimal.ZERO, mc);
            fail();
        } catch (ArithmeticException expected) {
        }
    }

    @Test
    public void writesScientificPlainAndEngineeringForms() {
        String[] values = {"0", "0.00", "0E+3", "0E-10", "-1.5", "123.4500", "0.0000001", "0.000001",
            "1E+3", "12E+4", "-1.23E-8", "4612070E+12", "1.660540210E-27", "6.5E+1"};
        for (int i = 0; i < values.length; i++) {
            BigDecimal ref = new BigDecimal(values[i]);
            Decimal d = new Decimal(values[i]);
            assertEquals(ref.toString(), d.toString());
            assertEquals(ref.toPlainString(), d.toPlainString());
            assertEquals(ref.toEngineeringString(), d.toEngineeringString());
            assertEquals(ref.stripTrailingZeros().toString(), d.stripTrailingZeros().toString());
        }
    }

    @Test
    public void multiWordArithmeticMatchesJavaMath() {
        // The fixed seed makes every failure repeat on the next run.
        Random random = new Random(42);
        // Word values at the signed and unsigned limits, which test carries and borrows across
        // words.
        int[] edges = {0, 1, 0x7FFFFFFF, 0x80000000, 0xFFFFFFFF, 0xFFFFFFFE};
        for (int n = 0; n < 3000; n++) {
            BigInteger a = BigInteger.ZERO;
            BigInteger b = BigInteger.ZERO;
            for (int w = random.nextInt(7); w >= 0; w--) {
                a = a.shiftLeft(32).add(BigInteger.valueOf(edges[random.nextInt(6)] & 0xFFFFFFFFL));
            }
            for (int w = random.nextInt(4); w >= 0; w--) {
                b = b.shiftLeft(32).add(BigInteger.valueOf(random.nextInt() & 0xFFFFFFFFL));
            }
            if (random.nextBoolean()) a = a.negate();
            // Parsing the magnitude's decimal string, then negating, also tests Precision.parse.
            Precision x = Precision.parse(a.abs().toString());
            Precision y = Precision.parse(b.toString());
            if (a.signum() < 0) x = x.negate();
            assertEquals(a.multiply(b).toString(), x.multiply(y).toString());
            assertEquals(a.add(b).toString(), x.add(y).toString());
            assertEquals(a.subtract(b).toString(), x.add(y.negate()).toString());
            // b can be zero, as a single random word, so division is only checked when b is
            // nonzero.
            if (b.signum() != 0) {
                BigInteger[] qr = a.divideAndRemainder(b);
                Precision[] pqr = x.divideAndRemainder(y);
                assertEquals(a + " / " + b, qr[0] + " " + qr[1], pqr[0] + " " + pqr[1]);
            }
        }
    }
}
