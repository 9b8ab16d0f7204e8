// Data of the stand-in book server and content site: loads stubs/server/data/*.txt (cwd = project
// root, or -Dserver.data=DIR), keeps what requests change in memory; JSON/HTTP helpers.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

final class Data {
    static final class Book { String id, name, author, opname, state, category, shelf, info; int isfree, price, free;
        final List<Chapter> chapters = new ArrayList<>(); }
    static final class Chapter { Book book; String id, name, text; int index;
        boolean paid() { return book.isfree != 2 && index >= book.free; } }
    static final class User { String id, device, name, icon, phone, pwd; final Map<String, String> acc = new LinkedHashMap<>(); }
    static final class Account { String pwd = ""; int credit, tickets; }
    static final class Comment { int kind; String uid, bid, time, flower, text; }

    static Map<String, Book> books; static Map<String, Chapter> chapters; static Map<String, User> users;
    static Map<String, Account> accounts; static List<Comment> comments; static Map<String, String> site, sessions, sms;
    static List<String> feedback, logs; static Set<String> bought; static int seq;

    static synchronized void load() { if (books == null) reset(); }

    static synchronized void reset() {
        books = new LinkedHashMap<>(); chapters = new HashMap<>(); users = new LinkedHashMap<>(); accounts = new HashMap<>();
        comments = new ArrayList<>(); site = new HashMap<>(); sessions = new HashMap<>(); sms = new LinkedHashMap<>();
        feedback = new ArrayList<>(); logs = new ArrayList<>(); bought = new HashSet<>(); seq = 0;
        for (String[] f : rows("books.txt")) {
            Book b = new Book(); b.id = f[0]; b.name = f[1]; b.author = f[2]; b.opname = f[3]; b.isfree = num(f[4]);
            b.state = f[5]; b.category = f[6]; b.shelf = f[7]; b.price = num(f[8]); b.free = num(f[9]); b.info = f[10];
            books.put(b.id, b);
        }
        for (String[] f : rows("chapters.txt")) addChapter(books.get(f[0]), f[1], f[2].replace("\\n", "\n"));
        for (String[] f : rows("users.txt")) {
            User u = new User(); u.id = f[0]; u.device = f[1]; u.name = f[2]; u.icon = f[3]; u.phone = f[4]; u.pwd = f[5];
            if (!f[6].isEmpty()) u.acc.put("qq", f[6]);
            if (!f[7].isEmpty()) u.acc.put("sina", f[7]);
            users.put(u.id, u);
        }
        for (String[] f : rows("accounts.txt")) { Account a = new Account(); a.pwd = f[1]; a.credit = num(f[2]); accounts.put(f[0], a); }
        for (String[] f : rows("comments.txt")) {
            Comment c = new Comment(); c.kind = num(f[0]); c.uid = f[1]; c.bid = f[2]; c.time = f[3]; c.flower = f[4]; c.text = f[5];
            comments.add(c);
        }
        for (String[] f : rows("site.txt")) { String[] kv = f[0].split("=", 2); site.put(kv[0], kv[1]); }
    }

    static synchronized Chapter addChapter(Book b, String name, String text) {
        Chapter c = new Chapter(); c.book = b; c.name = name; c.text = text; c.index = b.chapters.size();
        c.id = b.id + String.format("%03d", c.index + 1);
        b.chapters.add(c); chapters.put(c.id, c);
        return c;
    }

    static Chapter near(Chapter c, int d) {
        int i = c.index + d;
        return i < 0 || i >= c.book.chapters.size() ? null : c.book.chapters.get(i);
    }

    static List<String[]> rows(String file) {
        List<String[]> out = new ArrayList<>();
        try {
            for (String l : Files.readAllLines(Paths.get(System.getProperty("server.data", "stubs/server/data"), file), UTF_8))
                if (!l.isEmpty() && !l.startsWith("#")) out.add(l.split("\\|", -1));
        } catch (IOException e) { throw new IllegalStateException("server data: " + e); }
        return out;
    }

    static int num(String s) { return s == null || s.isEmpty() ? 0 : Integer.parseInt(s); }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) {
        if (o == null || o instanceof Number || o instanceof Boolean) return String.valueOf(o);
        StringBuilder sb = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) sb.append(sb.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
            return sb.length() == 0 ? "{}" : sb.append('}').toString();
        }
        if (o instanceof Collection) {
            for (Object e : (Collection<?>) o) sb.append(sb.length() == 0 ? "[" : ",").append(json(e));
            return sb.length() == 0 ? "[]" : sb.append(']').toString();
        }
        sb.append('"');
        for (char c : o.toString().toCharArray())
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c == '\n') sb.append("\\n");
            else if (c < 0x20 || c == '<') sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        return sb.append('"').toString();
    }

    static String esc(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String dec(String s) { return URLDecoder.decode(s, UTF_8); }

    static String enc(String s) { return URLEncoder.encode(s, UTF_8); }

    /** Query string or urlencoded form body to a map (first value wins). */
    static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String p : raw.split("&")) {
            String[] kv = p.split("=", 2);
            if (!kv[0].isEmpty()) m.putIfAbsent(dec(kv[0]), kv.length > 1 ? dec(kv[1]) : "");
        }
        return m;
    }

    static Map<String, String> form(HttpExchange ex) throws IOException { return params(new String(ex.getRequestBody().readAllBytes(), UTF_8)); }

    static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
    }

    static void send(HttpExchange ex, int status, String type, String body, String... headers) throws IOException {
        byte[] b = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        for (int i = 0; i < headers.length; i += 2) ex.getResponseHeaders().add(headers[i], headers[i + 1]);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    /** Binds port for this copy of the classes. Robolectric gives each sandbox its own copy, so the
     *  server bound last is kept in the system properties and stopped when another copy starts. */
    static HttpServer own(int port, HttpServer mine, HttpHandler h) {
        Object cur = System.getProperties().get("stub.server." + port);
        if (mine != null && cur == mine) return mine;
        if (cur instanceof HttpServer) ((HttpServer) cur).stop(0);
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.createContext("/", ex -> {
                try { synchronized (Data.class) { h.handle(ex); } }
                catch (RuntimeException e) { send(ex, 400, "application/json", json(map("datastate", "0", "msg", "bad request: " + e))); }
                finally { ex.close(); }
            });
            s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
            s.start();
            System.getProperties().put("stub.server." + port, s);
            return s;
        } catch (IOException e) { throw new IllegalStateException("port " + port + ": " + e, e); }
    }

    static HttpServer drop(int port, HttpServer mine) {
        if (mine != null && System.getProperties().remove("stub.server." + port, mine)) mine.stop(0);
        return null;
    }
}
