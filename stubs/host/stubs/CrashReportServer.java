/*
 * Stand-in for the crash-report server, which cannot be had here: a small HTTP server on this machine
 * that takes the PUT of /fire-ams/report/client/crash, keeps and prints the body and answers "ok".
 * The app reaches it through the JVM's http.proxyHost/http.proxyPort setting.
 * Alone: java -cp target/test-classes stubs.CrashReportServer [port], default 18089.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CrashReportServer {
    /** The bodies received, in order. */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    public CrashReportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/fire-ams/report/client/crash", exchange -> {
            int status = 405;
            if ("PUT".equals(exchange.getRequestMethod())) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                System.out.println("crash report " + exchange.getRequestURI() + ":\n" + body);
                reports.add(body);
                status = 200;
            }
            byte[] answer = (status == 200 ? "ok" : "PUT only").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new CrashReportServer(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
        System.out.println("crash-report stand-in listening");
    }
}
