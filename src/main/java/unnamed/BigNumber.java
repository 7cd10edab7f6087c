/*
 * Holds a non-negative integer as unsigned 32-bit words, most significant first, and divides one
 * such number by another in place. Each value is the slice digits[start .. start+length-1], so
 * dropping words only moves start or length, and length 0 means zero. divide takes one of three
 * paths: trivial cases, divideByInt for a one-word divisor, or word-by-word long division. Long
 * division shifts both operands left until the divisor's top bit is set, then estimates, corrects
 * and subtracts one quotient word per step, and finally shifts the remainder back.
 */
package unnamed;

final class BigNumber {
    int[] digits;
    int length;
    int start = 0;

    BigNumber() {
        this.digits = new int[1];
        this.length = 0;
    }

    /**
     * Keeps the given array itself, so in-place shifts and division change the caller's array;
     * compare orders by length first, so the array should have no leading zero word.
     */
    BigNumber(int[] digits) {
        this.digits = digits;
        this.length = digits.length;
    }

    /**
     * Zeroes the whole backing array, not just the slice; divide depends on this because it writes
     * only nonzero quotient words.
     */
    private void clear() {
        this.length = 0;
        this.start = 0;
        int count = this.digits.length;
        for (int i = 0; i < count; i++) this.digits[i] = 0;
    }

    private int compare(BigNumber val) {
        if (this.length < val.length) return -1;
        if (this.length > val.length) return 1;
        for (int i = 0; i < this.length; i++) {
            // Adding Integer.MIN_VALUE flips the sign bit so signed comparison gives unsigned
            // order: 0xFFFFFFFF becomes 0x7FFFFFFF and beats 1, which becomes 0x80000001.
            int d1 = this.digits[this.start + i] + Integer.MIN_VALUE;
            int d2 = val.digits[val.start + i] + Integer.MIN_VALUE;
            if (d1 < d2) return -1;
            if (d1 > d2) return 1;
        }
        return 0;
    }

    // Drops leading zero words.
    private void normalize() {
        int start;
        int index;
        if (this.length == 0) {
            this.start = 0;
            return;
        }
        index = this.start;
        if (this.digits[index] != 0) return;
        start = index + this.length;
        do {
            index++;
            if (index >= start) break;
        } while (this.digits[index] == 0);
        // Example: words {0, 0, 5} from start 0, length 3: the scan stops at index 2, so length
        // becomes 1 and start 2; if every word is zero, length becomes 0 and start 0.
        int delta = index - this.start;
        this.length -= delta;
        this.start = this.length == 0 ? 0 : this.start + delta;
    }

    private void copyFrom(BigNumber val) {
        int entries = val.length;
        if (this.digits.length < entries) this.digits = new int[entries];
        for (int i = 0; i < entries; i++) this.digits[i] = val.digits[val.start + i];
        this.length = entries;
        this.start = 0;
    }

    public final String toString() {
        return new Precision(this, 1).toString();
    }

    private void shiftRightWords(int shift) {
        if (this.length == 0) return;
        int shiftWords = shift >>> 5;
        int shiftBits = shift & 0x1F;
        this.length -= shiftWords;
        if (shiftBits == 0) return;
        // A top word no longer than the leftover shift would become zero, so this shifts left by
        // 32 - shiftBits and drops the last word instead. Example: top word of 3 bits, shiftBits
        // 5: left 27, drop 32, net right 5.
        if (shiftBits >= Precision.bitLength(this.digits[this.start])) {
            shiftLeftBits(32 - shiftBits);
            this.length--;
        } else {
            shiftRightBits(shiftBits);
        }
    }

    private void shiftLeftWords(int shift) {
        if (this.length == 0) return;
        int shiftWords = shift >>> 5;
        int shiftBits = shift & 0x1F;
        int bits = Precision.bitLength(this.digits[this.start]);
        if (shift <= 32 - bits) {
            shiftLeftBits(shiftBits);
            return;
        }
        // Adds one word per whole word of shift plus one for spill-over, minus that one when the
        // leftover bits fit in the top word. Example: 30-bit top word, shift 40: shiftWords 1,
        // shiftBits 8 > 2, so two words are added.
        int newSize = this.length + shiftWords + 1;
        if (shiftBits <= 32 - bits) newSize--;
        if (this.digits.length < newSize) {
            int[] newDigits = new int[newSize];
            for (int i = 0; i < this.length; i++) newDigits[i] = this.digits[this.start + i];
            this.digits = newDigits;
            this.length = newSize;
            this.start = 0;
        } else {
            if (this.digits.length - this.start >= newSize) {
                for (int i = 0; i < newSize - this.length; i++) {
                    this.digits[this.start + this.length + i] = 0;
                }
            } else {
                for (int i = 0; i < this.length; i++) {
                    this.digits[i] = this.digits[this.start + i];
                }
                for (int i = this.length; i < newSize; i++) this.digits[i] = 0;
                this.start = 0;
            }
            this.length = newSize;
        }
        if (shiftBits == 0) return;
        // Appending the zero words already shifted left by 32 * (shiftWords + 1), so a right shift
        // of 32 - shiftBits trims this to the exact amount; in the example above, 64 appended bits
        // less 24 leave 40.
        if (shiftBits <= 32 - bits) {
            shiftLeftBits(shiftBits);
        } else {
            shiftRightBits(32 - shiftBits);
        }
    }

    /**
     * shift must be 1 to 31, since Java masks shift counts and v << 32 equals v. Each word takes
     * the bits falling out of the word above it, and the top word fills with zeros.
     */
    private void shiftRightBits(int shift) {
        int[] arr = this.digits;
        int invShift = 32 - shift;
        int i = this.start + this.length - 1;
        int v = arr[i];
        while (i > this.start) {
            int v2 = v;
            v = arr[i - 1];
            arr[i] = v << invShift | v2 >>> shift;
            i--;
        }
        arr[this.start] = arr[this.start] >>> shift;
    }

    private void shiftLeftBits(int shift) {
        int[] arr = this.digits;
        int invShift = 32 - shift;
        int i = this.start;
        int v = arr[i];
        int limit = (i + this.length) - 1;
        while (i < limit) {
            int v2 = v;
            int i2 = i;
            i++;
            v = arr[i];
            arr[i2] = (v2 << shift) | (v >>> invShift);
        }
        arr[limit] = arr[limit] << shift;
    }

    private static int addArrays(int[] src, int[] dest, int destStart) {
        long sum = 0;
        for (int i = src.length - 1; i >= 0; i--) {
            sum += (0xFFFFFFFFL & src[i]) + (0xFFFFFFFFL & dest[i + destStart]);
            dest[i + destStart] = (int) sum;
            sum >>>= 32;
        }
        return (int) sum;
    }

    // Subtracts v * mult from dest at the given offset and returns the final borrow.
    private static int multiplySubtract(int[] dest, int[] v, int mult, int vlen, int qlen) {
        long sum = 0;
        long mult_l = mult & 0xFFFFFFFFL;
        int idx = qlen + vlen;
        for (int i = vlen - 1; i >= 0; i--) {
            long product = (v[i] & 0xFFFFFFFFL) * mult_l + sum;
            long diff = dest[idx] - product;
            dest[idx--] = (int) diff;
            // The subtraction wrapped exactly when the difference's low word exceeds the
            // complement of the product's low word; that 1 joins the product's high word as the
            // borrow into the next word.
            long borrow = (diff & 0xFFFFFFFFL) > ((~((int) product)) & 0xFFFFFFFFL) ? 1L : 0L;
            sum = (product >>> 32) + borrow;
        }
        return (int) sum;
    }

    /**
     * Divides by one unsigned word: q gets the quotient, this keeps the remainder in word 0;
     * quotient words come top down from the running remainder joined to the next word.
     */
    private void divideByInt(int divisor, BigNumber q) {
        long dvsr_l = divisor & 0xFFFFFFFFL;
        if (this.length == 1) {
            long v = this.digits[this.start] & 0xFFFFFFFFL;
            q.digits[0] = (int) (v / dvsr_l);
            q.length = q.digits[0] == 0 ? 0 : 1;
            q.start = 0;
            this.digits[0] = (int) (v - (q.digits[0] * dvsr_l));
            this.start = 0;
            this.length = this.digits[0] == 0 ? 0 : 1;
        } else {
            if (q.digits.length < this.length) {
                q.digits = new int[this.length];
            }
            q.start = 0;
            q.length = this.length;
            int nz = 32 - Precision.bitLength(divisor);
            int rem = this.digits[this.start];
            long rem_l = rem & 0xFFFFFFFFL;
            if (rem_l < dvsr_l) {
                q.digits[0] = 0;
            } else {
                q.digits[0] = (int) (rem_l / dvsr_l);
                rem = (int) (rem_l - (q.digits[0] * dvsr_l));
                rem_l = rem & 0xFFFFFFFFL;
            }
            int qlen = this.length;
            int[] rg = new int[2];
            while (--qlen > 0) {
                // The remainder is below the divisor, so each quotient word fits 32 bits. Example:
                // remainder 1, next word 0, divisor 3 give 0x100000000 / 3 = 0x55555555, remainder
                // 1.
                long q_l = (rem_l << 32) | 0xFFFFFFFFL & this.digits[this.start + this.length - qlen];
                if (q_l >= 0) {
                    rg[0] = (int) (q_l / dvsr_l);
                    rg[1] = (int) (q_l - (rg[0] * dvsr_l));
                } else {
                    divideUnsigned(rg, q_l, divisor);
                }
                q.digits[this.length - qlen] = rg[0];
                rem = rg[1];
                rem_l = rem & 0xFFFFFFFFL;
            }
            if (nz > 0) {
                digits[0] = rem % divisor;
            } else {
                digits[0] = rem;
            }
            length = digits[0] == 0 ? 0 : 1;
            q.normalize();
        }
    }

    // Long division: q receives the quotient, r the remainder.
    final void divide(BigNumber val, BigNumber q, BigNumber r) {
        int offset;
        long d1;
        if (val.length == 0) throw new ArithmeticException("BigInteger divide by zero");
        if (length == 0) {
            r.start = 0;
            r.length = 0;
            q.start = 0;
            q.length = 0;
            return;
        }
        int cmp = compare(val);
        if (cmp < 0) {
            q.start = 0;
            q.length = 0;
            r.copyFrom(this);
            return;
        }
        if (cmp == 0) {
            q.digits[0] = 1;
            q.length = 1;
            r.start = 0;
            r.length = 0;
            q.start = 0;
            return;
        }
        q.clear();
        if (val.length == 1) {
            r.copyFrom(this);
            r.divideByInt(val.digits[val.start], q);
            return;
        }
        int[] vd = new int[val.length];
        for (int i = 0; i < val.length; i++) vd[i] = val.digits[val.start + i];
        int vlen = val.length;
        int origRLen = length;
        int qlen = (origRLen - vlen) + 1;

        if (r.digits.length < length + 1) r.digits = new int[length + 1];
        for (int i = 0; i < length; i++) r.digits[i + 1] = digits[i + start];
        r.length = length;
        r.start = 1;
        if (q.digits.length < qlen) {
            q.digits = new int[qlen];
            q.start = 0;
        }
        q.length = qlen;
        int[] qd = q.digits;
        // Normalize so the divisor's top word has its high bit set.
        offset = 32 - Precision.bitLength(vd[0]);
        if (offset > 0) {
            Precision.shiftLeftArray(vd, vlen, offset);
            r.shiftLeftWords(offset);
        }
        // If the shift added no word, slot 0 becomes a zero top word, so r holds origRLen + 1
        // words and each step can read nh, nm and the word after them.
        if (r.length == origRLen) {
            r.start = 0;
            r.digits[0] = 0;
            r.length++;
        }
        int v0 = vd[0];
        long v0_l = 0xFFFFFFFFL & v0;
        long v1_l = 0xFFFFFFFFL & vd[1];
        int[] rg = new int[2];
        for (int i = 0; i < qlen; i++) {
            boolean skipCorrection = false;
            int nh = r.digits[i + r.start];
            int nh2 = nh + Integer.MIN_VALUE;
            int nm = r.digits[i + 1 + r.start];
            int qhat;
            int rhat;
            // An estimate reaching 2^32 is capped at 0xFFFFFFFF (-1 as int), leaving rhat = nh +
            // nm mod 2^32; if that sum wrapped, the true rhat is at least 2^32 and refinement
            // cannot lower qhat.
            if (nh == v0) {
                qhat = -1;
                rhat = nh + nm;
                skipCorrection = (rhat + Integer.MIN_VALUE) < nh2;
            } else {
                d1 = ((long) nh << 32) | (0xFFFFFFFFL & nm);
                if (d1 >= 0) {
                    qhat = (int) (d1 / v0_l);
                    rhat = (int) (d1 - (qhat * v0_l));
                } else {
                    divideUnsigned(rg, d1, v0);
                    qhat = rg[0];
                    rhat = rg[1];
                }
            }
            if (qhat != 0) {
                if (!skipCorrection) {
                    long nnm = 0xFFFFFFFFL & (r.digits[i + 2 + r.start]);
                    long rhat_l = 0xFFFFFFFFL & rhat;
                    long dl = v1_l * (0xFFFFFFFFL & qhat);
                    long vl = (rhat_l << 32) | nnm;
                    // If qhat * v1 exceeds rhat joined to the next word, qhat is too big; it drops
                    // at most twice, and the second test is skipped once rhat reaches 2^32.
                    if (isUnsignedGreater(dl, vl)) {
                        qhat--;
                        rhat = (int) (rhat_l + v0_l);
                        skipCorrection = (rhat_l + v0_l) >= 0x100000000L;
                        if (!skipCorrection &&
                                isUnsignedGreater(v1_l * (0xFFFFFFFFL & qhat), ((rhat_l + v0_l) << 32) | nnm)) {
                            qhat--;
                        }
                    }
                }
                r.digits[i + r.start] = 0;
                int borrow = multiplySubtract(r.digits, vd, qhat, vlen, i + r.start);
                // A borrow above nh means the window went negative because qhat was one too large;
                // adding the divisor back restores it, and the discarded carry cancels that
                // borrow.
                if ((borrow + Integer.MIN_VALUE) > nh2) {
                    addArrays(vd, r.digits, i + 1 + r.start);
                    qhat--;
                }
                qd[i] = qhat;
            }
        }
        if (offset > 0) r.shiftRightWords(offset);
        r.normalize();
        q.normalize();
    }

    // Unsigned comparison of two longs.
    private static boolean isUnsignedGreater(long a, long b) {
        return (a ^ Long.MIN_VALUE) > (b ^ Long.MIN_VALUE);
    }

    // Unsigned division of v by divisor; result holds quotient and remainder.
    private static void divideUnsigned(int[] result, long v, int divisor) {
        long dvsr_l = divisor & 0xFFFFFFFFL;
        if (dvsr_l == 1) {
            result[0] = (int) v;
            result[1] = 0;
        } else {
            // Halving v and the divisor keeps the estimate within signed range; the two loops then
            // move it by one divisor at a time until 0 <= r < divisor.
            long hv = v >>> 1;
            long d = hv / (dvsr_l >>> 1);
            long r = v - (d * dvsr_l);
            while (r < 0) {
                r += dvsr_l;
                d--;
            }
            while (r >= dvsr_l) {
                r -= dvsr_l;
                d++;
            }
            result[0] = (int) d;
            result[1] = (int) r;
        }
    }
}
