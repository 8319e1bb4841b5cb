// Local stand-in for the three web services the app reads: its own currency API
// (getCurrencies/ price list), the chart API (finance chart/<FROMTO>=X history) and the
// IP geolocation URL (ip-to-country.php). Prices come from a rates file re-read at every
// request; charts are flat lines at rate(TO)/rate(FROM). Binds 127.0.0.1 only.
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ApiStubServer {
    public static HttpServer start(int port, Path ratesFile, String countryCode) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    ApiStubServer.handle(exchange, ratesFile, countryCode);
                } finally {
                    exchange.close();
                }
            }
        });
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: ApiStubServer <port> <ratesFile> <countryCode>");
            System.exit(2);
        }
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]), args[2]);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.out.println("currency API: " + base + "/currencyapi/v1/  chart API: " + base
                + "/finance/  geolocation: " + base + "/geolocation/ip-to-country.php");
    }

    private static void handle(HttpExchange ex, Path ratesFile, String country) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.endsWith("/getCurrencies/")) {
            StringBuilder sb = new StringBuilder("{\"items\":[");
            for (Map.Entry<String, Double> e : readRates(ratesFile).entrySet()) {
                sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append("{\"code\":\"")
                        .append(e.getKey()).append("\",\"lastPrice\":").append(e.getValue()).append('}');
            }
            send(ex, 200, "application/json", sb.append("]}").toString());
        } else if (path.contains("/chart/")) {
            send(ex, 200, "application/json", chart(path, ex.getRequestURI().getRawQuery(), readRates(ratesFile)));
        } else if (path.endsWith("ip-to-country.php")) {
            // Every caller gets the one configured code, whatever address it calls from, whereas
            // an IP geolocation service answers according to the requesting address.
            send(ex, 200, "text/plain", country);
        } else {
            send(ex, 404, "text/plain", "Not Found");
        }
    }

    private static String chart(String path, String rawQuery, Map<String, Double> rates) {
        String symbol = path.substring(path.lastIndexOf('/') + 1).toUpperCase();
        Double from = symbol.length() >= 6 ? rates.get(symbol.substring(0, 3)) : null;
        Double to = symbol.length() >= 6 ? rates.get(symbol.substring(3, 6)) : null;
        if (from == null || to == null) {
            return "{\"chart\":{\"result\":null,\"error\":{\"code\":\"Not Found\",\"description\":\"No data found\"}}}";
        }
        Map<String, String> q = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        long end = Long.parseLong(q.get("period2"));
        long start = Long.parseLong(q.get("period1"));
        // the app sends the intervals of its chart periods: 1h or 1d
        long step = "1h".equals(q.get("interval")) ? 3600 : 86400;
        StringBuilder ts = new StringBuilder();
        StringBuilder close = new StringBuilder();
        String value = String.valueOf(to / from);
        for (long t = start; t <= end; t += step) {
            ts.append(t == start ? "" : ",").append(t);
            close.append(t == start ? "" : ",").append(value);
        }
        return "{\"chart\":{\"result\":[{\"timestamp\":[" + ts + "],\"indicators\":{\"quote\":[{\"close\":["
                + close + "]}]}}],\"error\":null}}";
    }

    private static Map<String, Double> readRates(Path file) throws IOException {
        Map<String, Double> rates = new LinkedHashMap<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String s = line.trim();
            int bar = s.indexOf('|');
            if (!s.isEmpty() && !s.startsWith("#") && bar > 0) {
                rates.put(s.substring(0, bar).trim().toUpperCase(), Double.parseDouble(s.substring(bar + 1).trim()));
            }
        }
        return rates;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
