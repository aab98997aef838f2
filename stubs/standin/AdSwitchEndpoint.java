// Stand-in ad-switch endpoint (part of the stand-in server): HttpUtil posts the app's package name
// as a plain-text body; the answer is the switch value that data/adswitch.properties holds for it,
// "0" for a package it does not know. Sets the setting "telvolia.adswitch.url" to itself.
package standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

final class AdSwitchEndpoint {
    static void register(StandInServer server) {
        server.handle("/ad/adSwitchLoad.action", exchange -> {
            String packageName = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            StandInServer.sendText(exchange, "text/plain", switches().getProperty(packageName, "0"));
        });
        System.setProperty("telvolia.adswitch.url", server.url("/ad/adSwitchLoad.action"));
    }

    private static Properties switches() throws IOException {
        Properties switches = new Properties();
        switches.load(new ByteArrayInputStream(StandInServer.data("adswitch.properties")));
        return switches;
    }
}
