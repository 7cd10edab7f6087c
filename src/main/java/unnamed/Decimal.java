package unnamed;

/**
 * Immutable signed decimal: an unscaled Precision times ten to the minus scale. Each member
 * behaves as the java.math.BigDecimal member of the same name, which the phone lacks. Rounding
 * modes are BigDecimal's: 0 up, 1 down, 2 ceiling, 3 floor, 4 half up, 5 half down, 6 half even.
 */
public final class Decimal {
    /**
     * ZERO and ONE are built before EMPTY in textual order, so each is ready for code that reads
     * it during class setup.
     */
    public static final Decimal ZERO = valueOf(0L);
    public static final Decimal ONE = valueOf(1L);
    /** The value of the placeholder unit of an empty category; nothing computes with it. */
    public static final Decimal EMPTY = valueOf(0L);

    private final Precision unscaled;
    private final int scale;

    private Decimal(Precision unscaled, int scale) {
        this.unscaled = unscaled;
        this.scale = scale;
    }

    /**
     * Reads an optional sign, digits with at most one point (as in "0." or "1.50") and an
     * optional exponent (as in "1e-6" or "1.2E+20").
     */
    public Decimal(String s) {
        int i = 0;
        int point = -1;
        int exponent = 0;
        // A sign is read only as the first character; a later '-' or '+' throws.
        boolean negative = s.startsWith("-");
        StringBuffer digits = new StringBuffer();
        if (negative || s.startsWith("+")) i++;
        for (; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            } else if (c == '.' && point < 0) {
                // The point is recorded as the count of digits before it, so ".5" has point 0 and
                // "12." has point 2.
                point = digits.length();
            } else if ((c == 'e' || c == 'E') && digits.length() > 0) {
                // The exponent is read only after at least one digit. The rest of the string goes
                // to Integer.parseInt, so "1e" and "1E+x" throw NumberFormatException.
                String e = s.substring(i + 1);
                exponent = Integer.parseInt(e.startsWith("+") ? e.substring(1) : e);
                break;
            } else {
                throw new NumberFormatException(s);
            }
        }
        // "", "." and "-" reach here with no digits.
        if (digits.length() == 0) throw new NumberFormatException(s);
        Precision p = Precision.parse(digits.toString());
        unscaled = negative ? p.negate() : p;
        // "1.50" gives digits 150, point 1, scale 2; "-1.2E+20" gives digits 12, scale 1 - 20 =
        // -19.
        scale = (point < 0 ? 0 : digits.length() - point) - exponent;
    }

    public static Decimal valueOf(long value) {
        return ofScaled(value, 0);
    }

    /** unscaled times ten to the minus scale, so ofScaled(27315, 2) is 273.15. */
    public static Decimal ofScaled(long unscaled, int scale) {
        return new Decimal(Precision.valueOf(unscaled), scale);
    }

    public int scale() {
        return scale;
    }

    public Decimal negate() {
        return new Decimal(unscaled.negate(), scale);
    }

    /** The result takes the larger scale of the two. */
    public Decimal add(Decimal d) {
        // The operand with the larger scale comes first, so only the other is multiplied up. 1.5 +
        // 0.25 becomes 25 + 15 * 10 = 175 at scale 2.
        if (scale < d.scale) return d.add(this);
        return new Decimal(unscaled.add(d.unscaled.multiply(Precision.TEN.pow(scale - d.scale))), scale);
    }

    public Decimal subtract(Decimal d) {
        return add(d.negate());
    }

    public Decimal multiply(Decimal d) {
        return new Decimal(unscaled.multiply(d.unscaled), scale + d.scale);
    }

    /**
     * Rounded to mc's digits with its mode; an exact quotient keeps no trailing zeros past the
     * scale this.scale() - d.scale().
     */
    public Decimal divide(Decimal d, MathContext mc) {
        int preferredScale = scale - d.scale;
        // Enough digits that the quotient has at least two more than mc keeps.
        int shift = Math.max(0, mc.precision + 2 + d.digits().length() - digits().length());
        // For 1 / 3 at 18 digits, shift is 18 + 2 + 1 - 1 = 20, and 10^20 / 3 has 20 digits.
        Precision[] qr = unscaled.multiply(Precision.TEN.pow(shift)).divideAndRemainder(d.unscaled);
        // Adding shift to the scale undoes the multiplication by 10^shift.
        Decimal q = new Decimal(qr[0], preferredScale + shift);
        if (qr[1].signum != 0) {
            // A last digit 1 stands for the nonzero rest, so rounding it away gives the same
            // result as rounding the exact quotient.
            q = new Decimal(qr[0].multiply(Precision.TEN)
                    .add(Precision.valueOf(unscaled.signum * d.unscaled.signum)), q.scale + 1);
        } else {
            // For 1 / 8 at 18 digits, 10^20 / 8 at scale 20 strips to 125 at scale 3, which is
            // 0.125.
            q = q.stripTo(preferredScale);
        }
        return q.round(mc);
    }

    /** Rounds to mc's digits with its mode; a value of at most that many digits stays as it is. */
    public Decimal round(MathContext mc) {
        Precision largest = mc.maxUnrounded;
        // When mc gives no largest unrounded value, nothing is rounded.
        if (largest == null || Precision.compareMagnitudes(unscaled.mag, largest.mag) <= 0) return this;
        // Rounding up 99...9 adds a digit, which the second pass drops.
        return setScale(scale - (digits().length() - mc.precision), mc.roundingMode).round(mc);
    }

    public Decimal setScale(int newScale, int roundingMode) {
        if (newScale >= scale) {
            return new Decimal(unscaled.multiply(Precision.TEN.pow(newScale - scale)), newScale);
        }
        Precision divisor = Precision.TEN.pow(scale - newScale);
        Precision[] qr = unscaled.divideAndRemainder(divisor);
        Precision q = qr[0];
        if (qr[1].signum == 0) return new Decimal(q, newScale);
        int sign = unscaled.signum;
        // Compares twice the remainder with the divisor: below zero is under half, zero is exactly
        // half, above zero is over half.
        int half = Precision.compareMagnitudes(qr[1].add(qr[1]).mag, divisor.mag);
        boolean away;
        switch (roundingMode) {
            case 0:
                away = true;
                break;
            case 1:
                away = false;
                break;
            case 2:
                away = sign > 0;
                break;
            case 3:
                away = sign < 0;
                break;
            case 4:
                away = half >= 0;
                break;
            case 5:
                away = half > 0;
                break;
            case 6:
                // An exact half goes away from zero only when the truncated quotient is odd, read
                // from the low bit of its last word.
                away = half > 0 || half == 0 && q.signum != 0 && (q.mag[q.mag.length - 1] & 1) != 0;
                break;
            default:
                throw new IllegalArgumentException("Invalid rounding mode");
        }
        // The quotient is truncated toward zero, so adding the sign moves it one step away from
        // zero.
        return new Decimal(away ? q.add(Precision.valueOf(sign)) : q, newScale);
    }

    /** Zero becomes ZERO, as in BigDecimal. */
    public Decimal stripTrailingZeros() {
        return unscaled.signum == 0 ? ZERO : stripTo(Integer.MIN_VALUE);
    }

    /** Drops trailing zeros while the scale stays above floor. */
    private Decimal stripTo(int floor) {
        Decimal d = this;
        Precision[] qr;
        // A zero value keeps stripping until the scale reaches floor, which is why
        // stripTrailingZeros handles zero before calling this.
        while (d.scale > floor && (qr = d.unscaled.divideAndRemainder(Precision.TEN))[1].signum == 0) {
            d = new Decimal(qr[0], d.scale - 1);
        }
        return d;
    }

    public int compareTo(Object o) {
        // Only the sign of the difference counts, so 1.10 and 1.1 compare equal.
        return subtract((Decimal) o).unscaled.signum;
    }

    /** The scientific form: plain while the scale is not negative and the exponent is -6 or more. */
    public String toString() {
        return layout(true);
    }

    /** As toString, with an exponent that is a multiple of three. */
    public String toEngineeringString() {
        return layout(false);
    }

    public String toPlainString() {
        String coeff = digits();
        StringBuffer buf = new StringBuffer(unscaled.signum < 0 ? "-" : "");
        if (scale <= 0) {
            buf.append(coeff);
            // A zero with a negative scale prints as "0", not with trailing zeros. 12E+4 prints as
            // 120000.
            for (int i = scale; i < 0 && unscaled.signum != 0; i++) buf.append('0');
        } else {
            int point = coeff.length() - scale;
            if (point > 0) {
                buf.append(coeff.substring(0, point)).append('.').append(coeff.substring(point));
            } else {
                // 0.0000001 has coefficient 1 and point -6, so six zeros follow "0.".
                buf.append("0.");
                for (int i = point; i < 0; i++) buf.append('0');
                buf.append(coeff);
            }
        }
        return buf.toString();
    }

    private String layout(boolean scientific) {
        String coeff = digits();
        // The exponent of the first digit: -1.23E-8 has coefficient 123 at scale 10, so adjusted
        // is -8.
        int adjusted = coeff.length() - 1 - scale;
        if (scale >= 0 && adjusted >= -6) return toPlainString();
        StringBuffer buf = new StringBuffer(unscaled.signum < 0 ? "-" : "");
        int sig = 1;
        if (!scientific) {
            // 12E+4 has adjusted 5. sig becomes 2 + 1 = 3 and the exponent becomes 3, giving
            // "120E+3".
            sig = adjusted % 3;
            if (sig < 0) sig += 3;
            adjusted -= sig;
            sig++;
        }
        // 0E-10 gives sig 3 and adjusted -12, which is written as "0.0E-9".
        if (unscaled.signum == 0 && sig > 1) {
            buf.append(sig == 2 ? "0.00" : "0.0");
            adjusted += 3;
        } else if (sig >= coeff.length()) {
            buf.append(coeff);
            for (int i = coeff.length(); i < sig; i++) buf.append('0');
        } else {
            buf.append(coeff.substring(0, sig)).append('.').append(coeff.substring(sig));
        }
        if (adjusted != 0) {
            buf.append('E');
            if (adjusted > 0) buf.append('+');
            buf.append(adjusted);
        }
        return buf.toString();
    }

    /** The digits of the unscaled magnitude. */
    private String digits() {
        String s = unscaled.toString();
        return unscaled.signum < 0 ? s.substring(1) : s;
    }
}
