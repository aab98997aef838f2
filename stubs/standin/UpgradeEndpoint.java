// Stand-in upgrade server endpoints (part of StandInServer): /upgrade/check?package=P answers the newest
// version of P that data/upgrade.properties holds (404 for a package it does not hold), with the URL of
// /upgrade/download?package=P, which sends a package of the size given there. Sets "upgrade.url".
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Each request reloads data/upgrade.properties through newest(), so the check answer and the
 * download size follow the file as it stands.
 */
final class UpgradeEndpoint {
    private UpgradeEndpoint() {
    }

    static void register(StandInServer server) {
        server.handle("/upgrade/check", exchange -> {
            String pkg = StandInServer.params(exchange).get("package");
            Properties newest = newest();
            if (!newest.containsKey(pkg + ".versionCode")) {
                StandInServer.send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("versionCode", Integer.parseInt(newest.getProperty(pkg + ".versionCode")));
            answer.addProperty("versionName", newest.getProperty(pkg + ".versionName"));
            answer.addProperty("releaseNote", newest.getProperty(pkg + ".releaseNote"));
            answer.addProperty("downloadUrl", server.url("/upgrade/download?package=" + pkg));
            StandInServer.sendText(exchange, "application/json", answer.toString());
        });
        server.handle("/upgrade/download", exchange -> sendPackage(exchange, newest().getProperty(StandInServer.params(exchange).get("package") + ".packageSize")));
        System.setProperty("upgrade.url", server.url("/upgrade/check"));
    }

    private static void sendPackage(HttpExchange exchange, String size) throws IOException {
        if (size == null) {
            StandInServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        // The package is filler bytes 0, 1, 2 and so on, wrapping past 127 to -128, not a real APK
        // archive.
        byte[] body = new byte[Integer.parseInt(size)];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        StandInServer.send(exchange, 200, "application/vnd.android.package-archive", body);
    }

    private static Properties newest() throws IOException {
        Properties properties = new Properties();
        properties.load(new StringReader(new String(StandInServer.data("upgrade.properties"), StandardCharsets.UTF_8)));
        return properties;
    }

}
