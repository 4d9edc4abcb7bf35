// Stand-in for the game's push server: an HTTP server on this machine that keeps the
// registration ids the app posts to /register and drops those posted to /unregister.
package org.tormemex.pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class PushServer {
    public final Set<String> registrationIds = Collections.synchronizedSet(new LinkedHashSet<String>());
    private final HttpServer server;

    public PushServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String id = URLDecoder.decode(body.substring(body.indexOf('=') + 1), StandardCharsets.UTF_8);
                String path = exchange.getRequestURI().getPath();
                int status = 200;
                if (path.equals("/register")) {
                    registrationIds.add(id);
                } else if (path.equals("/unregister")) {
                    registrationIds.remove(id);
                } else {
                    status = 404;
                }
                exchange.sendResponseHeaders(status, -1);
                exchange.close();
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
