/*
 * A unit defined by one decimal factor: apply multiplies by it and applyInverse divides by it.
 * write and read carry symbol, name and factor as three text fields in that order, so read must
 * consume exactly the sequence write produced.
 */
package convertutils;

import unnamed.Decimal;
import unnamed.Fonts;
import unnamed.Operation;
import unnamed.Storable;
import unnamed.TextHolder;

public class SimpleUnit extends Operation implements Storable {

	private Decimal value;

	public SimpleUnit() {
	}

	public SimpleUnit(String symbol, String name, Decimal value) {
		this.symbol = symbol;
		this.name = name;
		this.value = value;
	}

	public final Decimal apply(Decimal d) {
		return d.multiply(value);
	}

	/**
	 * The inverse divides by the same factor, rounded by the Fonts.mathContext setting.
	 */
	public final Decimal applyInverse(Decimal d) {
		return d.divide(value, Fonts.mathContext);
	}

	public final void write(TextHolder s) {
		s.setText(symbol);
		s.setText(name);
		s.setText(value.toString());
	}

	public final void read(TextHolder s) {
		symbol = s.getText();
		name = s.getText();
		// The factor is rebuilt from the string that toString gave when written.
		value = new Decimal(s.getText());
	}

	public String toString() {
		return name + " (" + symbol + ") - " + value;
	}
}
