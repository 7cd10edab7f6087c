/*
 * Celsius unit that the other temperature units convert through; both directions return the value
 * unchanged.
 */
package unnamed;

final class Celsius extends Operation {
    Celsius() {
        name   = "Гр. Цельсия";
        symbol = "°C";
    }

    public final Decimal apply(Decimal celsius) {
        return celsius;
    }

    public final Decimal applyInverse(Decimal celsius) {
        return celsius;
    }
}
