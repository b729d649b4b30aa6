package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * STAND-IN for the weather service that WeatherLib's OpenWeatherMap provider calls. Its plain-http
 * requests reach BackendStub's server as their proxy (http.proxyHost/http.proxyPort), which hands
 * them here: current weather (/data/2.5/weather?id=), the daily forecast (forecast/daily?id=&cnt=)
 * and the city search (find?lat=&lon=, nearest first), from stubs/data/cities.csv in the units
 * asked for. An unknown city id gets a plain-text 404.
 */
public class WeatherStub {

    private static String param(HttpExchange exchange, String name) {
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    static void handle(HttpExchange exchange) throws IOException {
        // id,name,country,lat,lon,tempC,weatherId,main,icon
        List<String[]> cities = Files.readAllLines(Paths.get("stubs/data/cities.csv")).stream().skip(1)
                .map(line -> line.split(",")).collect(Collectors.toList());
        String path = exchange.getRequestURI().getPath();
        String units = param(exchange, "units");
        if (path.endsWith("/find")) {
            double lat = Double.parseDouble(param(exchange, "lat"));
            double lon = Double.parseDouble(param(exchange, "lon"));
            cities.sort(Comparator.comparingDouble(c -> Math.hypot(Double.parseDouble(c[3]) - lat, Double.parseDouble(c[4]) - lon)));
            BackendStub.send(exchange, 200, "{\"list\":[" + current(cities.get(0), units) + "]}");
            return;
        }
        String[] city = cities.stream().filter(c -> c[0].equals(param(exchange, "id"))).findFirst().orElse(null);
        if (city == null) {
            BackendStub.send(exchange, 404, "city not found");
        } else if (path.endsWith("/forecast/daily")) {
            String day = String.format(Locale.US, "{\"dt\":%d,\"temp\":{\"day\":%.1f,\"min\":%<.1f,\"max\":%<.1f,\"night\":%<.1f,"
                    + "\"eve\":%<.1f,\"morn\":%<.1f},\"pressure\":1013,\"humidity\":70,\"clouds\":40,\"weather\":%s}",
                    System.currentTimeMillis() / 1000, temperature(city, units), weather(city));
            String days = String.join(",", java.util.Collections.nCopies(Integer.parseInt(param(exchange, "cnt")), day));
            BackendStub.send(exchange, 200, String.format("{\"city\":{\"name\":\"%s\",\"coord\":{\"lat\":%s,\"lon\":%s},"
                    + "\"country\":\"%s\",\"population\":0},\"list\":[%s]}", city[1], city[3], city[4], city[2], days));
        } else {
            BackendStub.send(exchange, 200, current(city, units));
        }
    }

    private static double temperature(String[] city, String units) {
        double celsius = Double.parseDouble(city[5]);
        return units.equals("imperial") ? celsius * 9 / 5 + 32 : units.equals("metric") ? celsius : celsius + 273.15;
    }

    private static String weather(String[] city) {
        return String.format("[{\"id\":%s,\"main\":\"%s\",\"description\":\"%2$s\",\"icon\":\"%s\"}]", city[6], city[7], city[8]);
    }

    private static String current(String[] city, String units) {
        return String.format(Locale.US, "{\"id\":\"%s\",\"name\":\"%s\",\"coord\":{\"lat\":%s,\"lon\":%s},\"sys\":{\"country\":\"%s\"},"
                        + "\"weather\":%s,\"main\":{\"temp\":%.1f,\"pressure\":1013,\"humidity\":70},\"wind\":{},\"clouds\":{}}",
                city[0], city[1], city[3], city[4], city[2], weather(city), temperature(city, units));
    }
}
