/*
 * Pairs a precision with a rounding mode, equal and hashed by both. For precision 1 to 1000 the
 * constructor also fills powerOfTen from Precision.TEN.pow(precision) and maxUnrounded from its
 * minusOne(); for 0 or above 1000 they stay null. The no-argument form uses precision 18 and mode
 * 0.
 */
package unnamed;

public final class MathContext {
	final int precision;
	final int roundingMode;
	transient Precision powerOfTen;
	transient Precision maxUnrounded;

	public MathContext() {
		this(18, 0);
	}

	public MathContext(int precision, int roundingMode) {
		// Negative precision is rejected; zero is accepted.
		if (precision < 0) {
			throw new IllegalArgumentException("Digits < 0");
		} else {
			this.precision = precision;
			if (this.precision > 0 && this.precision <= 1000) {
				this.powerOfTen = Precision.TEN.pow(this.precision);
				this.maxUnrounded = this.powerOfTen.minusOne();
			}

			this.roundingMode = roundingMode;
		}
	}

	public final boolean equals(Object x) {
		if (!(x instanceof MathContext)) {
			return false;
		} else {
			MathContext mc = (MathContext) x;
			return mc.precision == this.precision && mc.roundingMode == this.roundingMode;
		}
	}

	public final int hashCode() {
		return this.precision + this.roundingMode * 59;
	}

	public final String toString() {
		return "precision=" + this.precision + " roundingMode=" + this.roundingMode;
	}

	static {
		new MathContext(0, 0);
		new MathContext(7, 2);
		new MathContext(16, 2);
		new MathContext(34, 2);
	}
}
