/*
 * Holds a fixed table of measurement categories and provides unit conversion and name shortening
 * over it. Each category is a MenuItem holding a display label, an icon file name and an array of
 * Operation units. Most units are SimpleUnit rows with a Decimal factor, and the row whose factor
 * is "1" marks the category's reference unit; temperature uses its own Operation classes instead.
 * convert sends a value through the source unit's apply and then the target unit's applyInverse.
 * abbreviateUnits rewrites the name fields of the shared static unit objects in place, so every
 * later reader of categories sees the shortened names.
 */
package unnamed;

import convertutils.SimpleUnit;

/**
 * Static-only holder for the unit table; the private constructor below keeps it from being
 * instantiated.
 */
public final class UnitTable {
    /**
     * Category order fixes the indexes that getUnits and abbreviateUnits take, and the last entry
     * becomes the default category. Factors are given as decimal strings, and some carry many
     * digits, such as radians or km/h. Symbols repeat within one category (two "бар" rows in
     * volume, two "ф" rows in mass), so a symbol cannot serve as a unique key for a unit. Each
     * factor is relative to the row with factor "1" in the same category: metres for length,
     * seconds for angle, bits for information.
     */
    public static final MenuItem[] categories = new MenuItem[]{
        new MenuItem("Длина",
                "length.png",
                new Operation[]{
                    new SimpleUnit("мм", "Миллиметры", new Decimal("0.001")),
                    new SimpleUnit("см", "Сантиметры", new Decimal("0.01")),
                    new SimpleUnit("м", "Метры", new Decimal("1")),
                    new SimpleUnit("км", "Километры", new Decimal("1000")),
                    new SimpleUnit("мил", "Брит. мили", new Decimal("1609.344")),
                    new SimpleUnit("nmi", "Морские мили", new Decimal("1852")),
                    new SimpleUnit("я", "Ярды", new Decimal("0.9144")),
                    new SimpleUnit("фт", "Футы", new Decimal("0.3048")),
                    new SimpleUnit("″", "Дюймы", new Decimal("0.0254")),
                    new SimpleUnit("", "Вёрсты", new Decimal("1066.781")),
                    new SimpleUnit("а.е.", "Астрономич. ед.", new Decimal("149597870610")),
                    new SimpleUnit("", "Световые года", new Decimal("9460730472580800")),
                    new SimpleUnit("пк", "Парсеки", new Decimal("30856775796349840"))}),
        new MenuItem("Площадь",
                "area.png",
                new Operation[]{
                    new SimpleUnit("мм²", "Кв. миллиметры", new Decimal("0.000001")),
                    new SimpleUnit("см²", "Кв. сантиметры", new Decimal("0.0001")),
                    new SimpleUnit("м²", "Кв. метры", new Decimal("1")),
                    new SimpleUnit("км²", "Кв. километры", new Decimal("1000000")),
                    new SimpleUnit("а", "Ары (сотки)", new Decimal("100")),
                    new SimpleUnit("га", "Гектары", new Decimal("10000")),
                    new SimpleUnit("", "Десятины", new Decimal("10925.4"))}),
        new MenuItem("Объём", "volume.png", new Operation[]{
            new SimpleUnit("мм³", "Куб. миллиметры", new Decimal("0.000000001")),
            new SimpleUnit("мл", "Миллилитры (см³)", new Decimal("1e-6")),
            new SimpleUnit("л", "Литры (дм³)", new Decimal("1e-3")),
            new SimpleUnit("м³", "Куб. метры", new Decimal("1")),
            new SimpleUnit("п", "Пинты", new Decimal("0.00057")),
            new SimpleUnit("г", "Галлоны", new Decimal("0.00455")),
            new SimpleUnit("бар", "Англ. баррели", new Decimal("0.16366")),
            new SimpleUnit("бар", "Амер. баррели", new Decimal("0.1192")),
            new SimpleUnit("", "Чайн. ложки (США)", new Decimal("4.928922e-6")),
            new SimpleUnit("", "Чайные ложки", new Decimal("5e-6")),
            new SimpleUnit("", "Стол. ложки (США)", new Decimal("1.478676e-5")),
            new SimpleUnit("", "Столовые ложки", new Decimal("1.5e-5")),
            new SimpleUnit("", "Стаканы (США)", new Decimal("0.0002365882")),
            new SimpleUnit("", "Стаканы", new Decimal("0.00024"))}),
        new MenuItem("Угол",
                "angle.png",
                new Operation[]{
                    new SimpleUnit("g", "Грады", new Decimal("3240")),
                    new SimpleUnit("", "Русс. тысячные", new Decimal("216")),
                    new SimpleUnit("", "Нем. тысячные", new Decimal("202.5")),
                    new SimpleUnit("″", "Секунды", new Decimal("1")),
                    new SimpleUnit("′", "Минуты", new Decimal("60")),
                    new SimpleUnit("°", "Градусы", new Decimal("3600")),
                    new SimpleUnit("р", "Румбы", new Decimal("40500")),
                    new SimpleUnit("рад", "Радианы", new Decimal("206264.80624709635515647335733078")),
                    new SimpleUnit("об", "Обороты", new Decimal("1296000"))}),
        new MenuItem("Масса",
            "mass.png",
            new Operation[]{
                new SimpleUnit("а.е.м.", "Атомн. единицы", new Decimal("1.660540210e-27")),
                new SimpleUnit("мг", "Миллиграммы", new Decimal("1e-6")),
                new SimpleUnit("к", "Караты", new Decimal("2e-4")),
                new SimpleUnit("г", "Граммы", new Decimal("1e-3")),
                new SimpleUnit("кг", "Килограммы", new Decimal("1")),
                new SimpleUnit("ц", "Центнеры", new Decimal("1e2")),
                new SimpleUnit("т", "Тонны", new Decimal("1e3")),
                new SimpleUnit("кт", "Килотонны", new Decimal("1e6")),
                new SimpleUnit("ф", "Амер. фунты", new Decimal("0.45359237")),
                new SimpleUnit("ф", "Русск. фунты", new Decimal("0.4095")),
                new SimpleUnit("п", "Пуды", new Decimal("16.38"))}),
        new MenuItem("Давление",
                "pressure.png",
                new Operation[]{
                    new SimpleUnit("Па", "Паскали (Н/м²)", new Decimal("1")),
                    new SimpleUnit("кПа", "Килопаскали", new Decimal("1e3")),
                    new SimpleUnit("мбар", "Миллибары", new Decimal("1e2")),
                    new SimpleUnit("бар", "Бары", new Decimal("1e5")),
                    new SimpleUnit("кгс/м²", "Килогр.-силы на м²", new Decimal("9.80665")),
                    new SimpleUnit("ат", "Технич. атмосферы", new Decimal("98066.5")),
                    new SimpleUnit("атм", "Физич. атмосферы", new Decimal("101325")),
                    new SimpleUnit("мм рт.ст.", "Миллим. рт. ст.", new Decimal("133.322"))}),
        new MenuItem("Сила",
                "force.png",
                new Operation[]{
                    new SimpleUnit("мН", "Миллиньютоны", new Decimal("0.001")),
                    new SimpleUnit("Н", "Ньютоны", new Decimal("1")),
                    new SimpleUnit("кН", "Килоньютоны", new Decimal("1000")),
                    new SimpleUnit("стен", "Стены (=кН)", new Decimal("1000")),
                    new SimpleUnit("дин", "Дины", new Decimal("1e-5")),
                    new SimpleUnit("кгс", "Килограмм-силы", new Decimal("9.80665")),
                    new SimpleUnit("Fp", "Планковские силы", new Decimal("1.21027e44"))}),
        new MenuItem("Скорость",
                "speed.png",
                new Operation[]{
                    new SimpleUnit("м/с", "Метры в секунду", new Decimal("1")),
                    new SimpleUnit("км/ч", "Километры в час", new Decimal("0.27777777777777777777777777777")),
                    new SimpleUnit("км/с", "Километры в сек.", new Decimal("1e3")),
                    new SimpleUnit("ф/с", "Футы в секунду", new Decimal("0.3048")),
                    new SimpleUnit("мил/ч", "Мили в час", new Decimal("0.44704")),
                    new SimpleUnit("уз", "Узлы", new Decimal("0.514444444444444444444444444")),
                    new SimpleUnit("", "Скорости звука", new Decimal("340")),
                    new SimpleUnit("c", "Скорости света", new Decimal("299792458"))}),
        new MenuItem("Мощность",
                "power.png",
                new Operation[]{
                    new SimpleUnit("Вт", "Ватты (=Дж/сек)", new Decimal("1")),
                    new SimpleUnit("кВт", "Киловатты", new Decimal("1e3")),
                    new SimpleUnit("МВт", "Мегаватты", new Decimal("1e6")),
                    new SimpleUnit("л.с.", "Лошадиные силы", new Decimal("735.49875")),
                    new SimpleUnit("эрг/с", "Эрги в секунду", new Decimal("1e-7")),
                    new SimpleUnit("Дж/ч", "Джоули в час", new Decimal("0.000277777777777777777777777777777777")),
                    new SimpleUnit("кал/с", "Калории в секунду", new Decimal("4.1868")),
                    new SimpleUnit("ккал/с", "Килокалории в сек.", new Decimal("4186.8")),
                    new SimpleUnit("кал/ч", "Калории в час", new Decimal("0.001163")),
                    new SimpleUnit("ккал/ч", "Килокалории в час", new Decimal("1.163"))}),
        new MenuItem("Энергия",
                "energy.png",
                new Operation[]{
                    new SimpleUnit("эВ", "Электрон-вольты", new Decimal("1.60219e-19")),
                    new SimpleUnit("эрг", "Эрги", new Decimal("1e-7")),
                    new SimpleUnit("Дж", "Джоули (=Вт·сек)", new Decimal("1")),
                    new SimpleUnit("кДж", "Килоджоули", new Decimal("1e3")),
                    new SimpleUnit("МДж", "Мегаджоули", new Decimal("1e6")),
                    new SimpleUnit("кал", "Калории", new Decimal("4.1868")),
                    new SimpleUnit("ккал", "Килокалории", new Decimal("4186.8")),
                    new SimpleUnit("кВт·ч", "Киловатт-часы", new Decimal("3.6e6")),
                    new SimpleUnit("", "Килограммы трот.", new Decimal("4612070")),
                    new SimpleUnit("", "Тонны тротила", new Decimal("4612070e3")),
                    new SimpleUnit("", "Килотонны трот.", new Decimal("4612070e6")),
                    new SimpleUnit("", "Мегатонны трот.", new Decimal("4612070e9")),
                    new SimpleUnit("", "Гигатонны трот.", new Decimal("4612070e12"))
                }),
        new MenuItem("Время",
            "time.png",
            new Operation[]{
                new SimpleUnit("мсек", "Миллисекунды", new Decimal("0.001")),
                new SimpleUnit("сек", "Секунды", new Decimal("1")),
                new SimpleUnit("мин", "Минуты", new Decimal("60")),
                new SimpleUnit("ч", "Часы", new Decimal("3600")),
                new SimpleUnit("сут", "Сутки", new Decimal("86400")),
                new SimpleUnit("нед", "Недели", new Decimal("604800")),
                new SimpleUnit("", "Декады", new Decimal("864000")),
                new SimpleUnit("", "Календ. месяцы", new Decimal("2629744")),
                new SimpleUnit("", "Григор. годы", new Decimal("31556952")),
                new SimpleUnit("", "Григор. века", new Decimal("3155695200"))}),
        new MenuItem("Информация",
            "information.png",
            new Operation[]{
                new SimpleUnit("бит", "Биты", new Decimal("1")),
                new SimpleUnit("Кб", "Килобиты", new Decimal("1e3")),
                new SimpleUnit("Киб", "Кбиты", new Decimal("1024")),
                new SimpleUnit("Мб", "Мегабиты", new Decimal("1e6")),
                new SimpleUnit("Миб", "Мбиты", new Decimal("1048576")),
                new SimpleUnit("б", "Байты", new Decimal("8")),
                new SimpleUnit("КБ", "Килобайты", new Decimal("8e3")),
                new SimpleUnit("КиБ", "Кбайты", new Decimal("8192")),
                new SimpleUnit("МБ", "Мегабайты", new Decimal("8e6")),
                new SimpleUnit("МиБ", "Мбайты", new Decimal("8388608")),
                new SimpleUnit("ГБ", "Гигабайты", new Decimal("8e9")),
                new SimpleUnit("ГиБ", "Гбайты", new Decimal("8589934592")),
                new SimpleUnit("ТБ", "Терабайты", new Decimal("8e12")),
                new SimpleUnit("ТиБ", "Тбайты", new Decimal("8796093022208"))}),
        new MenuItem("Температура",
                "temperature.png",
                new Operation[]{
                    new Celsius(), new Fahrenheit(), new Kelvin(), new Reaumur()}),
        new MenuItem("Валюта",
                "currency.png")};
    
    /**
     * Computed once, at class initialisation, from the array length. With the fourteen categories
     * above it is 13, the currency entry, so adding a category after currency changes the default.
     */
    public static final int lastCategoryIndex = categories.length - 1;
    
    private UnitTable() {}
    
    /**
     * Returns the last category, which is built from only a label and an icon and has no unit
     * array.
     */
    public static MenuItem getDefaultCategory() {
        return categories[lastCategoryIndex];
    }
    
    /**
     * There is no bounds check, so an index outside 0..lastCategoryIndex throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Operation[] getUnits(int categoryIndex) {
        // A category whose items array has length zero gets a one-element placeholder with an
        // empty-string symbol and Decimal.EMPTY as its factor. The placeholder is a new array on
        // every call and is never stored back into categories.
        if (categories[categoryIndex].items.length == 0)
            return new Operation[]{new SimpleUnit("", "[Пусто]", Decimal.EMPTY)};
        
        // Returns the table's own array rather than a copy, so writes into it change the shared
        // table.
        return categories[categoryIndex].items;
    }
    
    /**
     * Two shortcuts skip the apply/applyInverse round trip, and all other cases convert through
     * the category's reference unit.
     */
    public static Decimal convert(Operation from, Operation to, Decimal value) {
        // The check uses compareTo, so any value that compares equal to Decimal.ZERO takes this
        // branch. It applies only when the source is a SimpleUnit, so a zero temperature still
        // goes through the full conversion.
        if (from instanceof SimpleUnit && value.compareTo(Decimal.ZERO) == 0)
            return Decimal.ZERO;
        else if (from.equals(to))
            return value;
        
        // from.apply brings the value to the reference unit, and to.applyInverse takes it from
        // there to the target. Swapping the two calls would not give the same conversion.
        return to.applyInverse(from.apply(value));
    }
    
    /**
     * Any unit name wider than maxWidth in textFont is replaced by its longest fitting prefix plus
     * "...". The change is written into the shared static units. A later call with a smaller width
     * therefore shortens names that already end in the ellipsis.
     */
    public static void abbreviateUnits(int categoryIndex, int maxWidth,
            TextFont textFont) {
        final String ellipsis = "...";
        // The ellipsis width is measured once and reused for every unit and every prefix length.
        final int ellipsisWidth = textFont.stringWidth(ellipsis);
        
        // The loop walks the category's items directly rather than going through getUnits, so the
        // placeholder is never touched. A category with zero items loops zero times.
        for (int unitIndex = 0; unitIndex < categories[categoryIndex].items.length; unitIndex++) {
            final String name = categories[categoryIndex].items[unitIndex].name;
            
            // Names that already fit are left unchanged.
            if (textFont.stringWidth(name) > maxWidth) {
                // Starts at one character, so the loop below tests growing prefixes from the
                // shortest up.
                int prefixLength = 1;
                
                // The loop stops at the first prefix length whose width plus the ellipsis exceeds
                // maxWidth, so prefixLength - 1 is the longest prefix that fits. Example: with 10
                // units per character, an ellipsis of 30 and maxWidth 80, lengths 1 to 5 fit (50 +
                // 30 = 80) and length 6 gives 90, leaving prefixLength at 6 and keeping five
                // characters. The bound on name.length() stops prefixWidth from being asked for
                // more characters than the name has.
                while (prefixLength <= name.length() &&
                        textFont.prefixWidth(name, prefixLength) + ellipsisWidth <= maxWidth) {
                    prefixLength++;
                }
                
                // If not even one character fits beside the ellipsis, prefixLength stays at 1, and
                // the name becomes just "...". trim drops a space left at the cut, so a kept
                // prefix "Брит. " becomes "Брит." before the ellipsis is appended.
                categories[categoryIndex].items[unitIndex].name =
                        name.substring(0, prefixLength - 1).trim() + ellipsis;
            }
        }
    }
    
}
