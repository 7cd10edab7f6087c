/*
 * Stand-in for the central bank's daily rates feed (GET /scripts/XML_daily.asp on
 * www.cbr.ru), which no machine here can reach. It serves the feed's XML document, in
 * windows-1251, built from a rates file; the MIDlet reaches it through the JVM's proxy setting.
 *
 * Start: java stubs/RatesServer.java PORT RATES_FILE
 * The rates file (UTF-8) holds one currency a line: char code;nominal;name;value, the value with
 * the feed's decimal comma, as in "USD;1;Доллар США;78,5000".
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.List;

public class RatesServer {
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String ratesFile = args[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            // Through a proxy the request names the whole URL; only its path counts here.
            if (exchange.getRequestURI().getPath().equals("/scripts/XML_daily.asp")) {
                // The query is ignored and every request gets today's date with the file's rates,
                // unlike the real feed, which answers a date_req query for that day.
                String document = feed(Files.readAllLines(Paths.get(ratesFile), StandardCharsets.UTF_8));
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=windows-1251");
                send(exchange, 200, document.getBytes("windows-1251"));
            } else {
                send(exchange, 404, "Not found".getBytes(StandardCharsets.US_ASCII));
            }
        });
        server.start();
        System.out.println("Rates feed stand-in on 127.0.0.1:" + port);
    }

    static String feed(List<String> lines) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"windows-1251\"?>\n");
        xml.append("<ValCurs Date=\"").append(new SimpleDateFormat("dd.MM.yyyy").format(new Date()))
                .append("\" name=\"Foreign Currency Market\">\n");
        for (String line : lines) {
            String[] f = line.split(";");
            if (f.length < 4) continue;
            String code = f[0].trim();
            int numCode;
            try {
                numCode = Currency.getInstance(code).getNumericCode();
            } catch (IllegalArgumentException unknown) {
                numCode = 0;
            }
            // Valute gets no ID attribute here, unlike the real feed.
            xml.append("<Valute><NumCode>").append(String.format("%03d", numCode))
                    .append("</NumCode><CharCode>").append(escape(code))
                    .append("</CharCode><Nominal>").append(escape(f[1].trim()))
                    .append("</Nominal><Name>").append(escape(f[2].trim()))
                    .append("</Name><Value>").append(escape(f[3].trim()))
                    .append("</Value></Valute>\n");
        }
        return xml.append("</ValCurs>\n").toString();
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
