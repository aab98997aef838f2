// Stand-in for the fenrotia ad server (part of StandInServer): ad info, show and click reports, and
// each ad's placeholder image and landing page. The ads come from data/fenrotia_ads.json; the
// state it answers with follows from what the client sent and from the reports it has counted.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class FenrotiaAdServer {
    private static final long DAY_SECONDS = 24 * 60 * 60;
    /** Reports counted, by "event:adId" (such as "show:101"). */
    private static final Map<String, Integer> counts = new ConcurrentHashMap<>();

    private FenrotiaAdServer() {
    }

    /** Registers the endpoints, starts counting afresh and points the ad-info URL setting here. */
    public static void register(final StandInServer server) {
        counts.clear();
        server.handle("/fenrotia/adinfo", exchange -> adInfo(server, exchange));
        server.handle("/fenrotia/report", FenrotiaAdServer::report);
        server.handle("/fenrotia/img/", FenrotiaAdServer::image);
        server.handle("/fenrotia/page/", exchange -> StandInServer.sendText(exchange, "text/html",
                "<html><body><h1>Ad " + lastSegment(exchange) + "</h1></body></html>"));
        System.setProperty("fenrotia.adinfo.url", server.url("/fenrotia/adinfo"));
    }

    /** How many reports of this event ("show" or "click") the ad has had. */
    public static int count(String event, String adId) {
        return counts.getOrDefault(event + ":" + adId, 0);
    }

    /**
     * The ads in the order of the user's queue: the queue sent, turned on by one, or the data
     * file's order when none (or another set) was sent. use_yl counts the client's requests.
     */
    private static void adInfo(StandInServer server, HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        JsonObject data = data();
        List<String> ids = new ArrayList<>();
        for (JsonElement ad : data.getAsJsonArray("ads")) {
            ids.add(ad.getAsJsonObject().get("id").getAsString());
        }
        List<String> queue = new ArrayList<>(Arrays.asList(params.getOrDefault("user_ads_queue", "").split(",")));
        if (new TreeSet<>(queue).equals(new TreeSet<>(ids))) {
            Collections.rotate(queue, -1);
        } else {
            queue = ids;
        }
        JsonArray adinfo = new JsonArray();
        for (String id : queue) {
            JsonObject ad = new JsonObject();
            ad.addProperty("id", id);
            ad.addProperty("imgurl", server.url("/fenrotia/img/" + id + ".png"));
            ad.addProperty("link_url", server.url("/fenrotia/report"));
            ad.addProperty("target_url", server.url("/fenrotia/page/" + id));
            adinfo.add(ad);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ok", 1);
        answer.add("adinfo", adinfo);
        answer.addProperty("use_yl", number(params.get("use_yl")) + 1);
        answer.addProperty("user_ads_queue", String.join(",", queue));
        answer.addProperty("cookie_expire", expiry(params.get("cookie_expire")));
        answer.add("show_time", data.get("show_time"));
        answer.add("show_closebtn_time", data.get("show_closebtn_time"));
        StandInServer.sendText(exchange, "application/json", answer.toString());
    }

    /**
     * Counts the show or click; jfnum is the points of all reports (a show 1, a click 10),
     * showed_queue the ads shown so far.
     */
    private static void report(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        counts.merge(params.get("event") + ":" + params.get("ad_id"), 1, Integer::sum);
        TreeSet<String> shown = new TreeSet<>();
        int jfnum = 0;
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            boolean show = count.getKey().startsWith("show:");
            if (show) {
                shown.add(count.getKey().substring(5));
            }
            jfnum += count.getValue() * (show ? 1 : 10);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ok", 1);
        answer.addProperty("jfnum", jfnum);
        answer.addProperty("showed_queue", String.join(",", shown));
        answer.addProperty("cookie_expire", expiry(params.get("cookie_expire")));
        StandInServer.sendText(exchange, "application/json", answer.toString());
    }

    /** A 640x100 PNG in the ad's colour. */
    private static void image(HttpExchange exchange) throws IOException {
        String id = lastSegment(exchange).replace(".png", "");
        for (JsonElement ad : data().getAsJsonArray("ads")) {
            if (ad.getAsJsonObject().get("id").getAsString().equals(id)) {
                BufferedImage image = new BufferedImage(640, 100, BufferedImage.TYPE_INT_RGB);
                Graphics graphics = image.getGraphics();
                graphics.setColor(Color.decode(ad.getAsJsonObject().get("color").getAsString()));
                graphics.fillRect(0, 0, 640, 100);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                StandInServer.send(exchange, 200, "image/png", png.toByteArray());
                return;
            }
        }
        StandInServer.send(exchange, 404, "text/plain", new byte[0]);
    }

    /** The cookie sent while it is still valid, else one that lasts a day from now (in seconds). */
    private static long expiry(String sent) {
        long now = System.currentTimeMillis() / 1000;
        long expire = number(sent);
        return expire > now ? expire : now + DAY_SECONDS;
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String lastSegment(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static JsonObject data() throws IOException {
        return JsonParser.parseString(new String(StandInServer.data("fenrotia_ads.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
