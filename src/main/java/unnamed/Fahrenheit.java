/*
 * Fahrenheit unit: apply gives (F − 32) × 5 / 9 and applyInverse C × 9 / 5 + 32, each division
 * rounded with Fonts.mathContext; e.g. 212 gives 180 × 5 / 9 = 100.
 */
package unnamed;

final class Fahrenheit extends Operation {
    Fahrenheit() {
        name   = "Гр. Фаренгейта";
        symbol = "°F";
    }

    public final Decimal apply(Decimal fahrenheit) {
        return fahrenheit.subtract(Decimal.valueOf(32L))
                         .multiply(Decimal.valueOf(5L))
                         .divide(Decimal.valueOf(9L), Fonts.mathContext);
    }

    public final Decimal applyInverse(Decimal celsius) {
        return celsius.multiply(Decimal.valueOf(9L))
                      .divide(Decimal.valueOf(5L), Fonts.mathContext)
                      .add(Decimal.valueOf(32L));
    }
}
