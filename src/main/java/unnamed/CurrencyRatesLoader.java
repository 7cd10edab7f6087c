/*
 * Replaces the default category's units with the currency list saved in record 1 of a record
 * store. The old list stays in place when the record cannot be read.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class CurrencyRatesLoader {
    // true while stored rates are read or new ones downloaded
    public static boolean loading;

    public static void load() {
        // The flag makes a call that arrives while another is still running return at once;
        // finally clears it on every path.
        if (loading) return;
        loading = true;

        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("uConvert-CurrencyRates", true);
            final ObjectReader reader = new ObjectReader(rs.getRecord(1));
            final Object[] currencies = (Object[])reader.readObject();
            UnitTable.getDefaultCategory().items = new Operation[currencies.length];
            // Copied into a new Operation array, since the stored value comes back as a plain
            // Object array.
            System.arraycopy(currencies, 0, UnitTable.getDefaultCategory().items, 0, currencies.length);
        } catch (final RecordStoreException rse) {
        } finally {
            loading = false;
            try { if (rs != null) rs.closeRecordStore(); } catch (final RecordStoreException e) {}
        }
    }

    private CurrencyRatesLoader() {
    }
}
