/*
 * Background thread that downloads the daily currency XML and turns each rate element into a
 * SimpleUnit. It installs the array as the default unit category, stores it in a record store and
 * then repaints the canvas. The static CurrencyRatesLoader.loading flag makes the thread skip the
 * download while it is set, and the finally block clears it after every attempt.
 */
package unnamed;

import convertutils.SimpleUnit;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class RateFetcher extends Thread {
	private final MainCanvas canvas;

	RateFetcher(MainCanvas canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		if (!CurrencyRatesLoader.loading) {
			CurrencyRatesLoader.loading = true;

			HttpConnection hc = null;
			Reader r = null;
			try {
				hc = (HttpConnection) Connector.open("http://www.cbr.ru/scripts/XML_daily.asp");
				r = new CyrillicReader(hc.openInputStream());
				XmlNode root = new XmlParser().parse(r);
				// fill currency table
				Vector rates = root.getChildren();
				// The rate elements are the children of the root's first child.
				rates = ((XmlNode) rates.elementAt(0)).getChildren();
				// Slot 0 holds the ruble as the base with factor 1, so the array is one longer
				// than the rate list.
				Operation[] ops = new Operation[rates.size() + 1];

				ops[0] = new SimpleUnit("RUB", "Российский рубль", Decimal.ONE);
				for (int i = 0; i < rates.size(); i++) {
					XmlNode rate = (XmlNode) rates.elementAt(i);
					String symbol = rate.findChild("CharCode").value;
					String name = rate.findChild("Name").value;
					// Commas are turned into dots so that Decimal can parse the numbers. The rate
					// per single unit is value / nominal; for example, 30.5 for a nominal of 10
					// gives 3.05.
					String value = rate.findChild("Value").value.replace(',', '.');
					String nominal = rate.findChild("Nominal").value.replace(',', '.');
					Decimal d = new Decimal(value).divide(new Decimal(nominal), Fonts.mathContext);
					ops[i + 1] = new SimpleUnit(symbol, name, d);
				}
				// The in-memory table is replaced before storing, so a storage failure still
				// leaves the new rates in use.
				UnitTable.getDefaultCategory().items = ops;
				// store currency rates
				RecordStore rs = null;
				byte[] data = null;
				try {
					rs = RecordStore.openRecordStore("uConvert-CurrencyRates", true);
					RecordObjectWriter ow = new RecordObjectWriter();
					ow.writeObject(UnitTable.getDefaultCategory().items);
					data = ow.toByteArray();
					// Rates are kept in record 1. If that record does not exist yet, the
					// InvalidRecordIDException branch adds it instead; data is already built by
					// then.
					rs.setRecord(1, data, 0, data.length);
				} catch (InvalidRecordIDException e) {
					try {
						rs.addRecord(data, 0, data.length);
					} catch (Exception e2) {
					}
				} catch (Exception e) {
				} finally {
					try {
						if (rs != null) {
							rs.closeRecordStore();
						}
					} catch (RecordStoreException e2) {
					}
				}
			} catch (IOException e) {
				CurrencyRatesLoader.loading = false;
			} catch (ParseException e) {
				CurrencyRatesLoader.loading = false;
			} finally {
				CurrencyRatesLoader.loading = false;
				try {
					if (r != null) {
						r.close();
					}
					if (hc != null) {
						hc.close();
					}
				} catch (IOException e) {
				}
			}
		}
		// The canvas is repainted in every case, including when a fetch was already in progress.
		canvas.repaint();
	}
}
