// Stand-in for the yf ad server (ads SDK com.yf.ads), part of StandInServer: answers ad requests by
// ad kind and placement with the items of data/yf_ads.json, serves their images and landing page from data/yf/, and
// counts the "show" and "click" reports of the SDK's ClickTracker.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class YfAdServer {
    /** The reports received since the last register, by event. */
    private static final Map<String, AtomicInteger> REPORTS = new ConcurrentHashMap<>();

    private YfAdServer() {
    }

    /** Registers the endpoints under /yf and points the SDK's server setting ("yf.server.url") at them. */
    static void register(StandInServer server) {
        REPORTS.clear();
        final String base = server.url("/yf");
        // GET /yf/ad?kind=banner|interstitial|native|splash&placementId=…&count=n (0: all)
        server.handle("/yf/ad", exchange -> {
            Map<String, String> params = StandInServer.params(exchange);
            String data = new String(StandInServer.data("yf_ads.json"), StandardCharsets.UTF_8).replace("$SERVER", base);
            JsonObject kind = JsonParser.parseString(data).getAsJsonObject().getAsJsonObject(params.getOrDefault("kind", ""));
            JsonElement ads = kind == null ? null : kind.get(params.getOrDefault("placementId", ""));
            JsonObject answer = ads == null ? new JsonObject() : ads.getAsJsonObject();
            JsonArray items = answer.has("items") ? answer.getAsJsonArray("items") : new JsonArray();
            int count = Integer.parseInt(params.getOrDefault("count", "0"));
            while (count > 0 && items.size() > count) {
                items.remove(items.size() - 1);
            }
            answer.add("items", items);
            StandInServer.sendText(exchange, "application/json", answer.toString());
        });
        // GET /yf/files/<name>: the ads' images and landing page
        server.handle("/yf/files/", exchange -> {
            Path file = Paths.get(StandInServer.DATA_DIR, "yf", Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
            if (Files.isRegularFile(file)) {
                String type = file.toString().endsWith(".html") ? "text/html; charset=utf-8" : "image/png";
                StandInServer.send(exchange, 200, type, Files.readAllBytes(file));
            } else {
                StandInServer.send(exchange, 404, "text/plain", new byte[0]);
            }
        });
        // GET /yf/track?event=show|click&id=…&placementId=…&requestId=…
        server.handle("/yf/track", exchange -> {
            REPORTS.computeIfAbsent(String.valueOf(StandInServer.params(exchange).get("event")), e -> new AtomicInteger()).incrementAndGet();
            StandInServer.sendText(exchange, "application/json", "{\"ok\":1}");
        });
        System.setProperty("yf.server.url", base);
    }

    /** How many reports of an event came since the last register. */
    public static int reports(String event) {
        AtomicInteger count = REPORTS.get(event);
        return count == null ? 0 : count.get();
    }
}
