/*
 * Kelvin unit: apply subtracts 273.15 to give Celsius and applyInverse adds it back, e.g. 300 K
 * gives 26.85; the getters return constants equal to the constructor's fields.
 */
package unnamed;

final class Kelvin extends Operation {
    Kelvin() {
        name   = "Кельвины";
        symbol = "\u041a";
    }

    public final Decimal apply(Decimal kelvin) {
        return kelvin.subtract(Decimal.ofScaled(273_15L, 2));  // −273.15
    }

    public final Decimal applyInverse(Decimal celsius) {
        return celsius.add(Decimal.ofScaled(273_15L, 2));      // +273.15
    }

    public final String getName() {
        return "Кельвины";
    }

    public final String getSymbol() {
        return "\u041a";
    }
}
