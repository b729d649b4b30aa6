package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * STAND-IN for WeatherLib's OpenWeatherMap service: weather?id=, forecast/daily?id=&cnt= and
 * find?lat=&lon= (nearest city) from stubs/data/cities.csv, in Fahrenheit (the app's default unit);
 * an unknown id gets a 404.
 */
public class WeatherStub {

    private static String param(HttpExchange exchange, String name) {
        Matcher matcher = Pattern.compile("[?&]" + name + "=([^&]*)").matcher(exchange.getRequestURI().toString());
        return matcher.find() ? matcher.group(1) : "";
    }

    static void handle(HttpExchange exchange) throws IOException {
        List<String[]> cities = Files.readAllLines(Paths.get("stubs/data/cities.csv")).stream().skip(1)
                .map(line -> line.split(",")).collect(Collectors.toList());
        String path = exchange.getRequestURI().getPath();
        String[] c = cities.stream().filter(city -> city[0].equals(param(exchange, "id"))).findFirst().orElse(null);
        if (path.endsWith("/find")) {
            double lat = Double.parseDouble(param(exchange, "lat")), lon = Double.parseDouble(param(exchange, "lon"));
            c = cities.stream().min(Comparator.comparingDouble(city -> Math.hypot(Double.parseDouble(city[3]) - lat, Double.parseDouble(city[4]) - lon))).get();
            BackendStub.send(exchange, 200, "{\"list\":[" + current(c) + "]}");
        } else if (c == null) {
            BackendStub.send(exchange, 404, "city not found");
        } else if (path.endsWith("/forecast/daily")) {
            String t = c[5];
            // Every one of the cnt days is this same entry, with the current time as dt and the
            // city's one temperature in all six temp fields. OpenWeatherMap's daily forecast
            // instead lists successive days, each with its own dt and its own min and max.
            String day = "{\"dt\":" + System.currentTimeMillis() / 1000 + ",\"temp\":{\"day\":" + t + ",\"min\":" + t + ",\"max\":" + t
                    + ",\"night\":" + t + ",\"eve\":" + t + ",\"morn\":" + t + "},\"pressure\":1013,\"humidity\":70,\"clouds\":40,\"weather\":" + weather(c) + "}";
            BackendStub.send(exchange, 200, "{\"city\":{\"name\":\"" + c[1] + "\",\"coord\":{\"lat\":" + c[3] + ",\"lon\":" + c[4] + "},\"country\":\""
                    + c[2] + "\",\"population\":0},\"list\":[" + String.join(",", Collections.nCopies(Integer.parseInt(param(exchange, "cnt")), day)) + "]}");
        } else {
            BackendStub.send(exchange, 200, current(c));
        }
    }

    private static String weather(String[] c) {
        return "[{\"id\":" + c[6] + ",\"main\":\"" + c[7] + "\",\"description\":\"" + c[7] + "\",\"icon\":\"" + c[8] + "\"}]";
    }

    private static String current(String[] c) {
        return "{\"id\":\"" + c[0] + "\",\"name\":\"" + c[1] + "\",\"coord\":{\"lat\":" + c[3] + ",\"lon\":" + c[4] + "},\"sys\":{\"country\":\""
                + c[2] + "\"},\"weather\":" + weather(c) + ",\"main\":{\"temp\":" + c[5] + "},\"wind\":{},\"clouds\":{}}";
    }
}
