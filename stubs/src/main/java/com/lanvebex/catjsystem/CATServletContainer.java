/*
 * Stand-in for the host's servlet container, started as
 *   java -cp <jar> com.lanvebex.catjsystem.CATServletContainer <port> <servlet class> [<DTU queue name>...]
 * It serves HTTP on 127.0.0.1:<port> with the JDK's com.sun.net.httpserver, and starts a
 * stand-in DTU (CATDTU) for each queue name. Java system properties named session.<name>
 * become the property <name> of each request's session.
 */
package com.lanvebex.catjsystem;

import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Enumeration;

/**
 * Loads a servlet and hands it each HTTP exchange.
 */
public class CATServletContainer {

    public static void main(String[] args) throws Exception {
        for (int i = 2; i < args.length; ++i) {
            new CATDTU(args[i]);
        }
        HttpServer server = start(Integer.parseInt(args[0]), args[1], new CATEnvironment(System.getenv()));
        System.out.println("Serving " + args[1] + " on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * Loads the servlet, initializes it and serves it.
     * @param port the port, 0 for a free one
     * @param servletClass the servlet's class name
     * @param env the environment of the container
     * @return the started server
     * @throws Exception if the servlet cannot be loaded or the port cannot be bound
     */
    public static HttpServer start(int port, String servletClass, final CATEnvironment env) throws Exception {
        final CATServlet servlet = (CATServlet) Class.forName(servletClass).getDeclaredConstructor().newInstance();
        servlet.init(env);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String length = exchange.getRequestHeaders().getFirst("Content-Length");
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                CATServletRequest request = new CATServletRequest(exchange.getRequestMethod(),
                        length == null ? -1 : Integer.parseInt(length), exchange.getRequestBody(), reply);
                CATSession session = new CATSession(env);
                Enumeration names = System.getProperties().propertyNames();
                while (names.hasMoreElements()) {
                    String name = (String) names.nextElement();
                    if (name.startsWith("session.")) {
                        session.setProperty(name.substring(8), System.getProperty(name));
                    }
                }
                CATSession.setCurrentSession(session);
                servlet.request(exchange.getRequestURI().getRawQuery(), session, request);
                if (request.getReplyType() != null) {
                    exchange.getResponseHeaders().set("Content-Type", request.getReplyType());
                }
                exchange.sendResponseHeaders(200, Math.max(request.getReplyLength(), 0));
                exchange.getResponseBody().write(reply.toByteArray());
                exchange.close();
            }
        });
        server.start();
        return server;
    }
}
