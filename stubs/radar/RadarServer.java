// Stand-in for the weather service's radar image server, which is unreachable here (see README).
// The app keeps its real http:// address; a run points it here with http.proxyHost/http.proxyPort.
package radar;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/** Serves an animated GIF of 24 frames, made at start, at the radar animation's path; 404 elsewhere. */
public class RadarServer {

    public static final String PATH = "/uploads/probase/www/observ/radar/si0-rm-anim.gif";
    public static final int FRAMES = 24;
    /** Requests answered with the animation. */
    public static final AtomicInteger served = new AtomicInteger();

    /** Starts on the loopback port (0: any free one) and returns the server. */
    public static HttpServer start(int port) throws IOException {
        byte[] gif = animation();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            boolean found = PATH.equals(exchange.getRequestURI().getPath());
            if (found) {
                exchange.getResponseHeaders().set("Content-Type", "image/gif");
                served.incrementAndGet();
            }
            exchange.sendResponseHeaders(found ? 200 : 404, found ? gif.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(gif);
                }
            }
        });
        server.start();
        return server;
    }

    /** Each frame moves a rain cell to the right, 100 ms apart. */
    static byte[] animation() throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int i = 0; i < FRAMES; i++) {
                BufferedImage frame = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = frame.createGraphics();
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, 160, 120);
                g.setColor(new Color(0, 80 + i * 7, 255));
                g.fillOval(i * 5, 40, 40, 40);
                g.dispose();
                IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(frame), null);
                String format = meta.getNativeMetadataFormatName();
                IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
                ((IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0)).setAttribute("delayTime", "10");
                meta.setFromTree(format, root);
                writer.writeToSequence(new IIOImage(frame, null, meta), null);
            }
            writer.endWriteSequence();
        }
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("radar stand-in on port " + server.getAddress().getPort());
    }
}
