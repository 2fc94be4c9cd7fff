/*
 * Stand-in of the game's servers, which cannot be had here: the game service that allocates sessions
 * and the game server endpoint that the engine (libgcclient, stubs/gcclient.c) streams with.
 *
 *   java stubs/GameService.java [service-port] [game-port]      (defaults 8080 and 9000, loopback only)
 *
 * Game service: GET http://127.0.0.1:<service-port>/gamestart?id=..&time=..&mode=.. answers
 *   result=0&ip=<this host>&port=<game-port>&securityToken=<fresh token>   a new session, or
 *   result=2   that id already holds a live session          result=1   no id
 * Game server endpoint on <game-port>: the engine's first line must be the token of an allocated session;
 * every further line it sends is printed here, and every line typed on standard input is sent to it
 * ("message <text>", "frame", "close <reason>").
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameService {
    /** An allocated session stays live this long without an engine, and while its engine is connected. */
    static final long UNUSED_SESSION_LIFETIME = 60_000L;

    static final class Session {
        final String id;
        final String token;
        final long allocated = System.currentTimeMillis();
        boolean connected;
        boolean closed;

        Session(String id, String token) {
            this.id = id;
            this.token = token;
        }

        boolean live() {
            return !closed && (connected || System.currentTimeMillis() - allocated < UNUSED_SESSION_LIFETIME);
        }
    }

    static final Map<String, Session> sessions = new HashMap<>();
    static final List<PrintWriter> engines = new CopyOnWriteArrayList<>();
    static final SecureRandom random = new SecureRandom();
    static int gamePort;

    public static void main(String[] args) throws IOException {
        int servicePort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        gamePort = args.length > 1 ? Integer.parseInt(args[1]) : 9000;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        ServerSocket game = new ServerSocket(gamePort, 50, loopback);
        HttpServer service = HttpServer.create(new InetSocketAddress(loopback, servicePort), 0);
        service.createContext("/gamestart", GameService::gameStart);
        service.start();
        System.out.println("game service on http://" + loopback.getHostAddress() + ":" + servicePort + "/gamestart, game server on port " + gamePort);
        Thread input = new Thread(GameService::forwardInput, "stdin");
        input.setDaemon(true);
        input.start();
        while (true) {
            Socket engine = game.accept();
            new Thread(() -> serveEngine(engine), "engine").start();
        }
    }

    static void gameStart(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String id = query.get("id");
        String answer;
        synchronized (sessions) {
            Session old = id == null ? null : sessions.get(id);
            if (id == null || id.isEmpty()) {
                answer = "result=1";
            } else if (old != null && old.live()) {
                answer = "result=2";
            } else {
                byte[] bytes = new byte[16];
                random.nextBytes(bytes);
                StringBuilder token = new StringBuilder();
                for (byte b : bytes) {
                    token.append(String.format("%02x", b));
                }
                sessions.put(id, new Session(id, token.toString()));
                answer = "result=0&ip=" + exchange.getLocalAddress().getAddress().getHostAddress()
                        + "&port=" + gamePort + "&securityToken=" + token;
            }
        }
        System.out.println("gamestart id=" + id + " time=" + query.get("time") + " mode=" + query.get("mode") + " -> " + answer);
        byte[] body = (answer + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void serveEngine(Socket socket) {
        Session session = null;
        PrintWriter out = null;
        try (socket; BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            String token = in.readLine();
            synchronized (sessions) {
                for (Session s : sessions.values()) {
                    if (s.token.equals(token) && !s.connected && s.live()) {
                        session = s;
                        s.connected = true;
                    }
                }
            }
            if (session == null) {
                System.out.println("engine refused: unknown token " + token);
                return;
            }
            out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
            engines.add(out);
            System.out.println("engine connected: " + session.id);
            for (String line; (line = in.readLine()) != null; ) {
                System.out.println(line);
            }
        } catch (IOException e) {
            System.out.println("engine error: " + e);
        } finally {
            if (out != null) {
                engines.remove(out);
            }
            if (session != null) {
                synchronized (sessions) {
                    session.closed = true;
                }
                System.out.println("engine closed: " + session.id);
            }
        }
    }

    static void forwardInput() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                for (PrintWriter engine : engines) {
                    engine.println(line);
                }
            }
        } catch (IOException e) {
            System.out.println("input error: " + e);
        }
    }
}
