/*
 * Stand-in for the game's scores and news servers: one small HTTP server on loopback, on a free
 * port. The app's URLs stay as written and reach it through the JVM's standard proxy settings,
 * which start() sets. insertscore.cfm keeps each submitted score in memory with its time;
 * leaderboard.cfm?l=1, 2 or 3 answers the scores of the last day, the last week or all time, best
 * first, one a line as "name,score;"; the news index answers news.xml beside this class, whose
 * image address points back here at news.png.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GameServers
{
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static final class Score
    {
        final Map<String, String> fields;
        final long time;

        Score(Map<String, String> fields, long time)
        {
            this.fields = fields;
            this.time = time;
        }

        int value()
        {
            return Integer.parseInt(fields.get("s"));
        }
    }

    private final HttpServer server;
    private final List<Score> scores = new ArrayList<Score>();

    private GameServers() throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/webservices/phone/insertscore.cfm", this::insertScore);
        server.createContext("/webservices/phone/leaderboard.cfm", this::leaderboard);
        server.createContext("/webservices/doodlejumpandroideaster/news/", this::news);
        server.start();
    }

    /** Starts the servers and points the JVM's HTTP proxy at them. */
    public static GameServers start() throws IOException
    {
        GameServers servers = new GameServers();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(servers.server.getAddress().getPort()));
        return servers;
    }

    public void stop()
    {
        server.stop(0);
    }

    private static Map<String, String> query(HttpExchange exchange)
    {
        Map<String, String> fields = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null)
        {
            for (String pair : raw.split("&"))
            {
                int equals = pair.indexOf('=');
                if (equals > 0)
                    fields.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private void insertScore(HttpExchange exchange) throws IOException
    {
        Map<String, String> fields = query(exchange);
        try
        {
            Integer.parseInt(fields.get("s"));
        }
        catch (NumberFormatException e)
        {
            answer(exchange, 400, "bad score".getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (scores)
        {
            scores.add(new Score(fields, System.currentTimeMillis()));
        }
        answer(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
    }

    private void leaderboard(HttpExchange exchange) throws IOException
    {
        String board = query(exchange).get("l");
        long since = "1".equals(board) ? System.currentTimeMillis() - DAY_MILLIS
                : "2".equals(board) ? System.currentTimeMillis() - 7 * DAY_MILLIS
                : "3".equals(board) ? Long.MIN_VALUE : Long.MAX_VALUE;
        List<Score> best = new ArrayList<Score>();
        synchronized (scores)
        {
            for (Score score : scores)
                if (score.time >= since)
                    best.add(score);
        }
        best.sort((a, b) -> Integer.compare(b.value(), a.value()));
        StringBuilder body = new StringBuilder();
        for (Score score : best)
            body.append(score.fields.get("n")).append(',').append(score.value()).append(";\n");
        answer(exchange, 200, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void news(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        String file = path.endsWith("/index.aspx") ? "news.xml" : path.endsWith("/news.png") ? "news.png" : null;
        if (file == null)
        {
            answer(exchange, 404, new byte[0]);
            return;
        }
        try (InputStream data = GameServers.class.getResourceAsStream(file))
        {
            answer(exchange, 200, data.readAllBytes());
        }
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException
    {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }
}
