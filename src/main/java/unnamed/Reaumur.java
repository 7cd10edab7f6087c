/*
 * Réaumur unit: converting to Celsius multiplies by 1.25 and back by 0.8, so 80 °R is 100 °C; the
 * getters return the constructor's constants.
 */
package unnamed;

final class Reaumur extends Operation {
    Reaumur() {
        name   = "Гр. Реомюра";
        symbol = "°R";
    }

    public final Decimal apply(Decimal reaumur) {
        return reaumur.multiply(Decimal.ofScaled(125L, 2));  // ×1.25
    }

    public final Decimal applyInverse(Decimal celsius) {
        return celsius.multiply(Decimal.ofScaled(8L, 1));    // ×0.8
    }

    public final String getName() {
        return "Гр. Реомюра";
    }

    public final String getSymbol() {
        return "°R";
    }
}
