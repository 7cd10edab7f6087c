/*
 * Tests the currency category against a rates server that runs in its own JVM. startFeed writes a
 * rates file, starts stubs/RatesServer.java on a free port and waits until it accepts connections.
 * It then points the JVM's HTTP proxy properties at that port, so the download goes there, and
 * runs one download. The tests check the category that download fills and the rates read back from
 * storage. They also check the active-currency set and how a failed download or unopenable record
 * stores are handled. All tests share the server process, its port and the proxy properties.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.rms.RecordStoreFullException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;

/**
 * The rates download from the feed's stand-in (stubs/RatesServer.java, reached through the
 * JVM's proxy setting), the stored rates and the active-currency list.
 */
public class CurrencyTest {
    /** "Валюта", the last category; UnitTable itself can only load once the phone has started. */
    private static final int RATES = 13;
    /**
     * Shared by all tests; stopFeed destroys it after the last one.
     */
    private static Process server;
    private static int port;

    @BeforeClass
    public static void startFeed() throws Exception {
        File rates = File.createTempFile("rates", ".txt");
        rates.deleteOnExit();
        FileOutputStream out = new FileOutputStream(rates);
        // Each line holds a code, a nominal, a name and a rate with a decimal comma. The tests
        // expect the rate per nominal: 100 USD gives 100 × 78.50 = 7850 RUB, and 1 JPY gives 52.10
        // ÷ 100 = 0.521 RUB.
        out.write("USD;1;Доллар США;78,50\nJPY;100;Японских иен;52,10\n".getBytes("UTF-8"));
        out.close();
        port = freePort();
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/RatesServer.java",
                String.valueOf(port), rates.getPath()).inheritIO().start();
        // Polls up to 300 times at 50 ms, about 15 seconds, until the server's socket answers.
        for (int i = 0; i < 300; i++) {
            try {
                new Socket("127.0.0.1", port).close();
                break;
            } catch (java.io.IOException notYet) {
                Thread.sleep(50);
            }
        }
        // The proxy must be set before download(), which does the first fetch.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        download();
    }

    @AfterClass
    public static void stopFeed() {
        // Clearing the properties keeps later test classes in the same JVM from going through a
        // proxy that no longer exists.
        server.destroy();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static int freePort() throws Exception {
        // Port 0 makes the system pick an unused port. Closing the socket frees it, for the server
        // here or as a port where nothing listens in failedDownloadLeavesTheCategoryAsItWas.
        ServerSocket socket = new ServerSocket(0);
        int free = socket.getLocalPort();
        socket.close();
        return free;
    }

    /** Holds * on the rates row and waits for the fetcher to end. */
    private static void download() throws Exception {
        MainCanvas list = Phone.start();
        MainCanvas.show(RATES);
        list.keyRepeated('*');
        // activeCount is only an estimate, so the array has eight spare slots. A fetcher that has
        // already ended is not listed and needs no join.
        Thread[] threads = new Thread[Thread.activeCount() + 8];
        int n = Thread.enumerate(threads);
        for (int i = 0; i < n; i++) {
            // Each RateFetcher gets up to 10 seconds; a join that times out just lets the test go
            // on.
            if (threads[i] instanceof RateFetcher) threads[i].join(10000);
        }
    }

    private static Operation unit(String symbol) {
        Operation[] units = UnitTable.getUnits(RATES);
        for (int i = 0; i < units.length; i++) {
            if (units[i].getSymbol().equals(symbol)) return units[i];
        }
        // An AssertionError fails the calling test with the missing symbol in its message.
        throw new AssertionError(symbol + " is not a currency");
    }

    @Test
    public void holdingStarFillsTheCurrencyCategory() throws Exception {
        Operation[] units = UnitTable.getUnits(RATES);
        // Three units: RUB first, then the two lines of the rates file.
        assertEquals(3, units.length);
        assertEquals("RUB", units[0].getSymbol());
        assertEquals("Доллар США", units[1].getName());
        assertEquals("7850", UnitTable.convert(unit("USD"), unit("RUB"), Decimal.valueOf(100)).stripTrailingZeros().toPlainString());
        assertEquals("0.521", UnitTable.convert(unit("JPY"), unit("RUB"), Decimal.ONE).stripTrailingZeros().toPlainString());
        assertFalse(CurrencyRatesLoader.loading);
    }

    @Test
    public void failedDownloadLeavesTheCategoryAsItWas() throws Exception {
        Operation[] before = UnitTable.getDefaultCategory().items;
        // A free port has no listener, so the connection fails. The finally block restores the
        // real port for the tests that follow.
        System.setProperty("http.proxyPort", String.valueOf(freePort()));
        try {
            download();
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
        // Identity and not length: the category must keep the very same array, not a new copy.
        assertTrue(before == UnitTable.getDefaultCategory().items);
        assertFalse(CurrencyRatesLoader.loading);
    }

    @Test
    public void storedRatesAreReadBackByANewLoad() {
        // Emptying the items forces load() to refill them from the records saved by startFeed's
        // download.
        UnitTable.getDefaultCategory().items = new Operation[0];
        CurrencyRatesLoader.load();
        assertEquals(3, UnitTable.getUnits(RATES).length);
        assertEquals("7850", UnitTable.convert(unit("USD"), unit("RUB"), Decimal.valueOf(100)).stripTrailingZeros().toPlainString());
    }

    @Test
    public void activeCurrenciesAreSavedAndLimitTheConverter() throws Exception {
        MainCanvas list = Phone.start();
        MainCanvas.show(RATES);
        list.keyRepeated('#');
        CurrencyCanvas currencies = (CurrencyCanvas) Phone.waitFor(CurrencyCanvas.class);
        currencies.currencies.map.clear();
        // The row shown while there are no rates is no currency and never becomes active.
        Operation[] rates = UnitTable.getDefaultCategory().items;
        // With no rates the screen shows a row that is not a currency. FIRE on it must leave the
        // set empty; the real items are then put back.
        UnitTable.getDefaultCategory().items = new Operation[0];
        currencies.keyPressed(Phone.FIRE);
        UnitTable.getDefaultCategory().items = rates;
        assertTrue(currencies.currencies.map.isEmpty());
        // Row 0 is RUB; two DOWNs reach row 2, JPY.
        currencies.keyPressed(Phone.FIRE);  // RUB
        currencies.keyPressed(Phone.DOWN);
        currencies.keyPressed(Phone.DOWN);
        currencies.keyPressed(Phone.FIRE);  // JPY
        currencies.keyPressed(Phone.SOFT_RIGHT);
        Phone.waitFor(MainCanvas.class);

        // Leaving the screen saves the set; a new screen reads it back.
        CurrencyCanvas.instance = null;
        for (int i = 0; i < 100 && CurrencyCanvas.getInstance().currencies.map.size() != 2; i++) {
            Thread.sleep(20);
            CurrencyCanvas.instance = null;
        }
        assertTrue(CurrencyCanvas.getInstance().currencies.hasKey("RUB"));
        assertTrue(CurrencyCanvas.getInstance().currencies.hasKey("JPY"));

        // FIRE opens the converter for the shown category, which lists only the two active
        // currencies.
        list.keyPressed(Phone.FIRE);
        CalcCanvas calc = (CalcCanvas) Phone.waitFor(CalcCanvas.class);
        assertEquals(2, calc.items.length);
        assertEquals("JPY", calc.items[1].getSymbol());
        calc.keyPressed(Phone.SOFT_RIGHT);
    }

    @Test
    public void storageThatWillNotOpenIsSkipped() throws Exception {
        Phone.start();
        Common host = (Common) MIDletBridge.getMicroEmulator();
        final RecordStoreManager stores = host.getRecordStoreManager();
        // Every openRecordStore call now throws RecordStoreFullException; all other calls go on to
        // the real manager.
        host.setRecordStoreManager((RecordStoreManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {RecordStoreManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("openRecordStore")) throw new RecordStoreFullException();
                    return method.invoke(stores, args);
                }));
        final Throwable[] died = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Any thread, such as the fetcher, that dies of an uncaught exception is recorded here and
        // checked after the finally block.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died[0] = e);
        try {
            UnitTable.getDefaultCategory().items = new Operation[0];
            CurrencyRatesLoader.load();
            // Storage that will not open leaves the category empty instead of failing load().
            assertEquals(0, UnitTable.getDefaultCategory().items.length);
            download();
            // The download still fills the category when its rates cannot be stored.
            assertEquals(3, UnitTable.getUnits(RATES).length);

            CurrencyCanvas.instance = null;
            CurrencyCanvas currencies = CurrencyCanvas.getInstance();
            assertEquals(0, currencies.currencies.map.size());
            // hideNotify runs the save path while storage still fails.
            currencies.hideNotify();
        } finally {
            // Restores the real manager, the old handler and the singleton, so later tests see
            // normal storage.
            host.setRecordStoreManager(stores);
            Thread.setDefaultUncaughtExceptionHandler(handler);
            CurrencyCanvas.instance = null;
        }
        assertNull(died[0]);
        assertFalse(CurrencyRatesLoader.loading);
    }
}
