/*
 * Abstract item with a display name and symbol and a pair of apply/applyInverse mappings on
 * Decimal values.
 */
package unnamed;

public abstract class Operation {
	protected String name;
	protected String symbol;

	public abstract Decimal applyInverse(Decimal value);

	public abstract Decimal apply(Decimal value);

	public String getName() {
		return this.name;
	}

	public String getSymbol() {
		return this.symbol;
	}
}
