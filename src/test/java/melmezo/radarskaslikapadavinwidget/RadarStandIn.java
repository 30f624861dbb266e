package melmezo.radarskaslikapadavinwidget;

import com.sun.net.httpserver.HttpServer;

import radar.RadarServer;

/** Starts the radar stand-in from stubs/ once and points the JVM's HTTP proxy at it. */
final class RadarStandIn {

    static HttpServer server;

    static void start() throws Exception {
        if (server == null) {
            server = RadarServer.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }
}
