/*
 * A small local stand-in for the OpenWeatherMap HTTP API (api.openweathermap.org/data/2.5) that
 * WeatherLib's OpenWeatherMap provider calls; for tests and local starts only. The app reaches it
 * as an HTTP proxy (http.proxyHost/http.proxyPort), so request lines carry absolute URIs;
 * path-only URIs work too. Answers are computed from stubs/weather/cities.csv, whose temperatures
 * are in °F (the units and lang parameters are ignored). Unknown cities and paths get a 404 with a
 * plain-text body: WeatherLib parses bodies whatever the status, and non-JSON text makes it report
 * a clean WeatherLibException.
 */
package weather;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

public final class WeatherStubServer {
    // Columns: 0 id, 1 name, 2 country, 3 lat, 4 lon, 5 weather id, 6 main, 7 description, 8 icon,
    // 9 temp, 10 humidity, 11 pressure, 12 temp_min, 13 temp_max, 14 wind speed, 15 wind deg, 16 clouds
    private static final long DAY = 86400;

    private final HttpServer server;
    private final List<String[]> cities;

    private WeatherStubServer(HttpServer server, List<String[]> cities) {
        this.server = server;
        this.cities = cities;
    }

    public static WeatherStubServer start(int port) throws IOException {
        List<String[]> cities = Files.readAllLines(Path.of("stubs/weather/cities.csv"), UTF_8).stream()
                .skip(1).filter(line -> !line.isBlank()).map(line -> line.split(",", -1)).toList();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        WeatherStubServer stub = new WeatherStubServer(server, cities);
        server.createContext("/", stub::handle);
        server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String json;
        try {
            json = answer(exchange.getRequestURI().getPath(), params(exchange.getRequestURI().getRawQuery()));
        } catch (IllegalArgumentException e) { // malformed number or escape in the query
            json = null;
        }
        byte[] body = (json != null ? json : "not found").getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                (json != null ? "application/json" : "text/plain") + "; charset=utf-8");
        exchange.sendResponseHeaders(json != null ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * No appid key is checked, so keyless requests are answered, whereas the real API rejects a
     * missing or invalid key with 401.
     */
    private String answer(String path, Map<String, String> q) {
        boolean geo = q.containsKey("lat") && q.containsKey("lon");
        if (path.equals("/data/2.5/weather") || path.equals("/data/2.5/forecast/daily")) {
            String[] c = (q.containsKey("id") ? cities.stream().filter(row -> row[0].equals(q.get("id")))
                    : geo ? nearestFirst(q) : Stream.<String[]>empty()).findFirst().orElse(null);
            return c == null ? null : path.endsWith("weather") ? current(c) : forecast(c, count(q, 7, 16));
        }
        if (path.equals("/data/2.5/find") && "like".equals(q.get("type")) && q.containsKey("q")) {
            String part = q.get("q").trim().toLowerCase(Locale.ROOT);
            return find(cities.stream().filter(c -> c[1].toLowerCase(Locale.ROOT).contains(part))
                    .limit(count(q, 10, 50)));
        }
        if (path.equals("/data/2.5/find") && "accurate".equals(q.get("type")) && geo) {
            return find(nearestFirst(q).limit(count(q, 10, 50)));
        }
        return null;
    }

    private String current(String[] c) {
        // Sunrise and sunset are set six hours either side of this noon whatever the date or
        // latitude, whereas the real API reports the actual times for the place.
        long noon = today() + DAY / 2 - Math.round(num(c, 4) * 240); // local solar noon in UTC
        return "{\"coord\":" + coord(c) + ",\"weather\":" + weather(c)
                + ",\"main\":{\"temp\":" + c[9] + ",\"humidity\":" + c[10] + ",\"pressure\":" + c[11]
                + ",\"temp_min\":" + c[12] + ",\"temp_max\":" + c[13] + "}"
                + ",\"wind\":{\"speed\":" + c[14] + ",\"deg\":" + c[15] + "}"
                + ",\"clouds\":{\"all\":" + c[16] + "}"
                + ",\"dt\":" + System.currentTimeMillis() / 1000 + ",\"sys\":{\"country\":" + str(c[2])
                + ",\"sunrise\":" + (noon - DAY / 4) + ",\"sunset\":" + (noon + DAY / 4) + "}"
                + ",\"id\":" + c[0] + ",\"name\":" + str(c[1]) + ",\"cod\":200}";
    }

    private String forecast(String[] c, int days) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < days; i++) {
            // Every forecast day comes from the one stored row shifted by 4·sin(i) degrees, unlike
            // the real daily forecast, which follows the expected weather.
            double shift = 4 * Math.sin(i); // day temps drift a few degrees day to day
            double day = num(c, 9) + shift;
            double min = num(c, 12) + shift;
            double max = num(c, 13) + shift;
            list.append(i == 0 ? "" : ",").append(String.format(Locale.ROOT,
                    "{\"dt\":%d,\"temp\":{\"day\":%.1f,\"min\":%.1f,\"max\":%.1f,\"night\":%.1f,\"eve\":%.1f,"
                            + "\"morn\":%.1f},\"pressure\":%s,\"humidity\":%s,\"weather\":%s,"
                            + "\"speed\":%s,\"deg\":%s,\"clouds\":%s}",
                    today() + DAY / 2 + i * DAY, day, min, max, min + 1, (day + max) / 2, (min + day) / 2,
                    c[11], c[10], weather(c), c[14], c[15], c[16]));
        }
        // Population is always 0 here, where the real API gives a figure for the city.
        return "{\"city\":{\"id\":" + c[0] + ",\"name\":" + str(c[1]) + ",\"coord\":" + coord(c)
                + ",\"country\":" + str(c[2]) + ",\"population\":0},\"cod\":\"200\",\"cnt\":" + days
                + ",\"list\":[" + list + "]}";
    }

    private static String find(Stream<String[]> found) {
        List<String> list = found.map(c -> "{\"id\":" + c[0] + ",\"name\":" + str(c[1]) + ",\"coord\":"
                + coord(c) + ",\"sys\":{\"country\":" + str(c[2]) + "}}").toList();
        return "{\"message\":\"\",\"cod\":\"200\",\"count\":" + list.size()
                + ",\"list\":[" + String.join(",", list) + "]}";
    }

    private Stream<String[]> nearestFirst(Map<String, String> q) {
        double lat = Math.toRadians(Double.parseDouble(q.get("lat")));
        double lon = Double.parseDouble(q.get("lon"));
        // Great-circle angle by the spherical law of cosines; clamped against rounding above 1.
        return cities.stream().sorted(Comparator.comparingDouble(c -> Math.acos(Math.min(1,
                Math.sin(lat) * Math.sin(Math.toRadians(num(c, 3))) + Math.cos(lat)
                        * Math.cos(Math.toRadians(num(c, 3))) * Math.cos(Math.toRadians(num(c, 4) - lon))))));
    }

    private static String weather(String[] c) {
        return "[{\"id\":" + c[5] + ",\"main\":" + str(c[6]) + ",\"description\":" + str(c[7])
                + ",\"icon\":" + str(c[8]) + "}]";
    }

    private static String coord(String[] c) {
        return "{\"lat\":" + c[3] + ",\"lon\":" + c[4] + "}";
    }

    private static String str(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            out.append(ch == '"' || ch == '\\' ? "\\" + ch
                    : ch < ' ' ? String.format(Locale.ROOT, "\\u%04x", (int) ch) : String.valueOf(ch));
        }
        return out.append('"').toString();
    }

    private static Map<String, String> params(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        return params;
    }

    private static int count(Map<String, String> q, int fallback, int max) {
        return Math.max(1, Math.min(max, q.containsKey("cnt") ? Integer.parseInt(q.get("cnt")) : fallback));
    }

    private static double num(String[] c, int column) {
        return Double.parseDouble(c[column]);
    }

    private static long today() {
        return System.currentTimeMillis() / 1000 / DAY * DAY;
    }
}
