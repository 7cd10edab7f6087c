package unnamed;

/**
 * Immutable signed big integer over BigNumber's words: unsigned 32-bit, most significant first,
 * with no leading zero word, so zero has none.
 */
final class Precision {
    private static final long MASK = 0xFFFFFFFFL;
    /** The value ten, whose powers scale decimals. */
    static final Precision TEN = valueOf(10L);

    final int[] mag;
    final int signum;

    Precision(BigNumber magnitude, int signum) {
        int start = magnitude.start;
        int end = start + magnitude.length;
        while (start < end && magnitude.digits[start] == 0) start++;
        // Leading zero words are dropped, so an empty mag alone stands for zero and forces signum
        // to 0.
        mag = new int[end - start];
        System.arraycopy(magnitude.digits, start, mag, 0, mag.length);
        this.signum = mag.length == 0 ? 0 : signum;
    }

    static Precision valueOf(long v) {
        // -Long.MIN_VALUE stays negative, but its bits read as unsigned are 2^63.
        long a = v < 0 ? -v : v;
        // The magnitude is split into a high word and a low word.
        return new Precision(new BigNumber(new int[] {(int) (a >>> 32), (int) a}), v < 0 ? -1 : 1);
    }

    /** Reads a string of decimal digits, at most 18 at a time. */
    static Precision parse(String digits) {
        Precision p = valueOf(0L);
        for (int i = 0; i < digits.length(); i += 18) {
            String chunk = digits.substring(i, Math.min(i + 18, digits.length()));
            // Eighteen digits are always below Long.MAX_VALUE. Multiplying by 10^chunk length
            // shifts the earlier digits past the new ones.
            p = p.multiply(TEN.pow(chunk.length())).add(valueOf(Long.parseLong(chunk)));
        }
        return p;
    }

    /** The number of significant bits of x: 32 minus its leading zero bits. */
    static int bitLength(int x) {
        // The unsigned shift ends the loop for a negative x too; bitLength(0) is 0.
        int bits = 0;
        while (x != 0) {
            bits++;
            x >>>= 1;
        }
        return bits;
    }

    /** Shifts a[0 .. len-1] left by n bits (0 < n < 32) in place, carrying into earlier words. */
    static void shiftLeftArray(int[] a, int len, int n) {
        for (int i = 0; i < len - 1; i++) {
            // n of 0 cannot be used: Java masks shift counts to five bits, so >>> 32 would leave
            // the word unchanged.
            a[i] = a[i] << n | a[i + 1] >>> (32 - n);
        }
        a[len - 1] <<= n;
    }

    /** This value to the power n. */
    Precision pow(int n) {
        // Repeated multiplication. Zero or a negative n gives one.
        Precision p = valueOf(1L);
        while (n-- > 0) p = p.multiply(this);
        return p;
    }

    /** This value less one: for 10^n, the largest n-digit magnitude. */
    Precision minusOne() {
        return add(valueOf(-1L));
    }

    Precision negate() {
        return new Precision(new BigNumber(mag), -signum);
    }

    Precision add(Precision o) {
        if (o.signum == 0) return this;
        if (signum == 0) return o;
        if (signum == o.signum) return new Precision(new BigNumber(addMagnitudes(mag, o.mag)), signum);
        int cmp = compareMagnitudes(mag, o.mag);
        // For opposite signs, the smaller magnitude is subtracted from the larger, and the sign of
        // the larger is kept.
        return cmp >= 0 ? new Precision(new BigNumber(subtractMagnitudes(mag, o.mag)), signum)
                : new Precision(new BigNumber(subtractMagnitudes(o.mag, mag)), o.signum);
    }

    Precision multiply(Precision o) {
        int[] r = new int[mag.length + o.mag.length];
        for (int i = mag.length - 1; i >= 0; i--) {
            long carry = 0;
            for (int j = o.mag.length - 1; j >= 0; j--) {
                // At most (2^32 - 1)^2 + 2(2^32 - 1) = 2^64 - 1, which fits a long read as
                // unsigned; hence the unsigned shift below.
                carry += (mag[i] & MASK) * (o.mag[j] & MASK) + (r[i + j + 1] & MASK);
                r[i + j + 1] = (int) carry;
                carry >>>= 32;
            }
            // Rows run from the last word up, so r[i] is still unwritten here and is assigned, not
            // added to.
            r[i] = (int) carry;
        }
        return new Precision(new BigNumber(r), signum * o.signum);
    }

    /**
     * Quotient truncated toward zero and remainder with this value's sign, by BigNumber's long
     * division; a zero divisor throws ArithmeticException.
     */
    Precision[] divideAndRemainder(Precision o) {
        BigNumber q = new BigNumber();
        BigNumber r = new BigNumber();
        new BigNumber(mag).divide(new BigNumber(o.mag), q, r);
        // The quotient's sign is the product of the signs; the remainder takes the dividend's.
        return new Precision[] {new Precision(q, signum * o.signum), new Precision(r, signum)};
    }

    static int compareMagnitudes(int[] a, int[] b) {
        if (a.length != b.length) return a.length < b.length ? -1 : 1;
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) return (a[i] & MASK) < (b[i] & MASK) ? -1 : 1;
        }
        return 0;
    }

    private static int[] addMagnitudes(int[] a, int[] b) {
        if (a.length < b.length) {
            int[] t = a;
            a = b;
            b = t;
        }
        // One extra word holds the final carry; the constructor drops it when it is zero.
        int[] r = new int[a.length + 1];
        long carry = 0;
        for (int i = a.length - 1, j = b.length - 1; i >= 0; i--, j--) {
            carry += (a[i] & MASK) + (j >= 0 ? b[j] & MASK : 0);
            r[i + 1] = (int) carry;
            carry >>>= 32;
        }
        r[0] = (int) carry;
        return r;
    }

    /** a - b for a magnitude a no smaller than b. */
    private static int[] subtractMagnitudes(int[] a, int[] b) {
        int[] r = new int[a.length];
        long borrow = 0;
        for (int i = a.length - 1, j = b.length - 1; i >= 0; i--, j--) {
            long d = (a[i] & MASK) - (j >= 0 ? b[j] & MASK : 0) + borrow;
            r[i] = (int) d;
            // The signed shift gives -1 after a borrow and 0 otherwise.
            borrow = d >> 32;
        }
        return r;
    }

    /** Decimal digits, led by '-' when negative. */
    public String toString() {
        if (signum == 0) return "0";
        // Works on a copy, because the division below overwrites the words.
        int[] w = new int[mag.length];
        System.arraycopy(mag, 0, w, 0, w.length);
        StringBuffer sb = new StringBuffer();
        int start = 0;
        while (start < w.length) {
            long rem = 0;
            for (int i = start; i < w.length; i++) {
                // Divides the whole value by ten, word by word, leaving its lowest decimal digit
                // in rem. The digits and the sign come out reversed and are flipped at the end.
                long cur = rem << 32 | (w[i] & MASK);
                w[i] = (int) (cur / 10);
                rem = cur % 10;
            }
            sb.append((char) ('0' + rem));
            while (start < w.length && w[start] == 0) start++;
        }
        if (signum < 0) sb.append('-');
        return sb.reverse().toString();
    }
}
