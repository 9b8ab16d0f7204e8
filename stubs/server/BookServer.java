// Stand-in for the book server (127.0.0.1:8096 via the hosts file): the API api.reader.example:8096/4GReadAPP/...
// (api/ApiClient, response/*Handler), the store pages read/... and 4g-read/..., api.example:8096/read/discovery.html
// and UserLogTask's log on api.bookclient.example:8096; answers from stubs/server/data (Data).
// start() also starts ContentSite. Alone: java -cp <classes> server.BookServer (cwd = project root).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.*;

import static server.Data.*;

public final class BookServer {
    private static final List<String> HOSTS = Arrays.asList("api.reader.example", "api.example", "api.bookclient.example");
    private static final String ROOT = "http://api.reader.example:8096/";
    private static HttpServer http;

    /** Starts the book server and the content site; later calls keep them running. */
    public static synchronized void start() {
        Data.load();
        http = own(8096, http, BookServer::handle);
        ContentSite.start();
    }

    public static synchronized void stop() {
        http = drop(8096, http);
        ContentSite.stop();
    }

    /** Test hook: all state back to the data files. */
    public static void reset() { Data.reset(); }

    /** Test hook: feedback received by app/talk, as "uid: msg". */
    public static List<String> feedback() { synchronized (Data.class) { return new ArrayList<>(Data.feedback); } }

    /** Test hook: statistics log calls received, as their path after book/userlog/. */
    public static List<String> logs() { synchronized (Data.class) { return new ArrayList<>(Data.logs); } }

    /** Test hook: a new last chapter (a serialised book's update); returns its id. */
    public static String addChapter(String bookId, String name, String text) { return Data.addChapter(books.get(bookId), name, text).id; }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("book server on 127.0.0.1:8096, content site on 127.0.0.1:80");
        Thread.currentThread().join();
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        if (!HOSTS.contains(host(ex))) send(ex, 404, "text/plain", "unknown host");
        else if (path.startsWith("/4GReadAPP/")) {
            String[] p = path.substring(11).split("/", -1);
            for (int i = 0; i < p.length; i++) p[i] = dec(p[i]);
            Map<String, Object> r = api(p, ex);
            send(ex, r == null ? 404 : 200, "application/json", json(r == null ? fail("no such call") : r));
        } else {
            String body = pages(path, params(ex.getRequestURI().getRawQuery()));
            send(ex, body == null ? 404 : 200, "text/html", body == null ? page("404", "<p>没有这个页面</p>") : body);
        }
    }

    /** p = path after 4GReadAPP/, decoded once: group, call, uid, channel, arguments. */
    static Map<String, Object> api(String[] p, HttpExchange ex) throws IOException {
        User u = users.get(p[2]);
        Book b = p.length > 4 ? books.get(p[4]) : null;
        if (u == null && p[0].equals("user") && !p[1].equals("info")) return fail("用户不存在");
        switch (p[0] + "/" + p[1]) {
            case "app/getcmid": return ok("cm_id", site.get("cmid"));
            case "recommend/bookshelf": {
                List<Object> l = new ArrayList<>();
                for (Book x : books.values()) if (x.shelf.contains(p[4])) l.add(item(x));
                return ok("books", l);
            }
            case "user/info":
                for (User x : users.values()) if (x.device.equals(p[4])) return user(x);
                u = new User(); u.id = String.valueOf(users.size() + 1); u.device = p[4];
                u.name = "书友" + u.id; u.icon = ROOT + "icon/" + u.id + ".png"; u.phone = u.pwd = "";
                users.put(u.id, u);
                return user(u);
            case "user/eidt":
                u.name = dec(p[4]);
                return user(u);
            case "user/bind":
                u.acc.put(p[4], p[5]);
                return user(u);
            case "user/delbind":
                if (!p[5].equals(u.acc.get(p[4]))) return fail("没有这个绑定");
                u.acc.remove(p[4]);
                return user(u);
            case "user/bindphone": {
                Account a = accounts.get(p[4]);
                if (a != null && !a.pwd.equals(p[5])) return fail("手机号码或密码错误");
                u.phone = p[4]; u.pwd = p[5];
                return user(u);
            }
            case "user/delphone":
                if (!p[4].equals(u.phone) || !p[5].equals(u.pwd)) return fail("手机号码或密码错误");
                u.phone = u.pwd = "";
                return user(u);
            case "book/mymessage": {
                int page = num(p[5]), count = num(p[6]);
                List<Object> l = new ArrayList<>();
                for (Comment c : comments) {
                    Book x = books.get(c.bid);
                    if (c.kind == num(p[4]) && c.uid.equals(p[2])) l.add(map("u_id", num(c.uid), "b_id", c.bid, "u_name", u == null ? "" : u.name,
                            "b_opname", x.opname, "b_name", x.name, "m_content", c.text, "m_flower", c.flower, "createtime", c.time));
                }
                int from = Math.min(l.size(), Math.max(0, (page - 1) * count));
                return ok("no", page, "total", l.size(), "b_allmsgs", l.subList(from, Math.min(l.size(), from + count)));
            }
            case "book/menu": { // {bookId}/{sourceType}/{page, 0-based}/{size}/{asc|desc}
                if (b == null) return fail("书籍不存在");
                int from = num(p[6]) * num(p[7]);
                List<Chapter> cs = new ArrayList<>(b.chapters);
                if ("desc".equals(p[8])) Collections.reverse(cs);
                List<Object> l = new ArrayList<>();
                for (Chapter c : cs.subList(Math.min(cs.size(), from), Math.min(cs.size(), from + num(p[7]))))
                    l.add(map("c_id", c.id, "c_name", c.name, "c_feetype", c.paid() ? "1" : "0"));
                return ok("total", String.valueOf(cs.size()), "chapters", l);
            }
            case "book/selfchapter": { // {bookSerial}/{channel}/{chapterId}; an unknown chapter gives the first
                if (b == null) return fail("书籍不存在");
                Chapter c = chapters.get(p[6]);
                if (c == null || c.book != b) c = b.chapters.get(0);
                Map<String, Object> r = ok("b_id", b.id, "c_id", c.id, "b_isfree", b.isfree, "b_opname", b.opname);
                if (b.isfree != 2) return r;
                Chapter prev = near(c, -1), next = near(c, 1);
                r.putAll(map("c_content", c.text, "c_name", c.name, "c_previd", prev == null ? "0" : prev.id,
                        "c_nextid", next == null ? "0" : next.id, "c_priority", c.index));
                return r;
            }
            case "book/simplebook": case "book/info": return b == null ? fail("书籍不存在") : info(b);
            case "discovery/random": { // {id}/{type} pairs, then the count
                Set<String> sent = new HashSet<>();
                for (int i = 4; i < p.length - 1; i += 2) sent.add(p[i]);
                List<Book> l = new ArrayList<>();
                for (Book x : books.values()) if (!sent.contains(x.id)) l.add(x);
                Collections.shuffle(l);
                List<Object> out = new ArrayList<>();
                for (Book x : l.subList(0, Math.min(l.size(), num(p[p.length - 1])))) out.add(item(x));
                return ok("books", out);
            }
            case "app/loadbook": // the first paid chapter: its page on the content site asks for login
                for (Book x : books.values()) for (Chapter c : x.chapters) if (c.paid()) return ok("bookid", x.id, "chapterid", c.id);
                return fail("没有书籍");
            case "app/talk": {
                String msg = form(ex).getOrDefault("msg", "").trim();
                if (msg.isEmpty()) return ok("state", 0, "msg", "反馈内容为空");
                Data.feedback.add(p[2] + ": " + msg);
                return ok("state", 1, "msg", "感谢您的反馈");
            }
            case "book/userlog":
                Data.logs.add(String.join("/", Arrays.copyOfRange(p, 2, p.length)));
                return ok();
            default: return null;
        }
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = map("datastate", "1");
        m.putAll(map(kv));
        return m;
    }

    static Map<String, Object> fail(String msg) { return map("datastate", "0", "msg", msg, "no", 0, "total", 0); }

    static Map<String, Object> user(User u) {
        Map<String, Object> m = ok("state", 1, "msg", "ok", "u_id", u.id, "u_name", u.name, "u_icon", u.icon);
        if (!u.phone.isEmpty()) m.putAll(map("phone", u.phone, "pwd", u.pwd));
        List<Object> acc = new ArrayList<>();
        u.acc.forEach((k, v) -> acc.add(map("a_type", k, "a_id", v)));
        m.put("acconts", acc);
        return m;
    }

    static Map<String, Object> item(Book b) {
        return map("b_id", b.id, "b_opname", b.opname, "b_name", b.name, "b_isfree", b.isfree,
                "b_jpg", ROOT + "cover/" + b.id + ".jpg", "b_info", b.info, "b_author", b.author);
    }

    static Map<String, Object> info(Book b) {
        Map<String, Object> m = ok();
        m.putAll(item(b));
        m.putAll(map("b_state", b.state, "b_totle", b.chapters.size(), "b_fristchapterid", b.chapters.get(0).id));
        return m;
    }

    // ---- store pages: plain HTML from the data, talking to the app through window.MIDDLE_WARE ----

    static String pages(String path, Map<String, String> q) {
        List<Book> l = new ArrayList<>(books.values());
        StringBuilder s = new StringBuilder();
        switch (path) {
            case "/read/":
                return page("书城", "<p><a href=\"category.html\">分类</a> <a href=\"rank.html\">排行</a> <a href=\"search.html\">搜索</a></p>" + list(l));
            case "/read/category.html": {
                Map<String, List<Book>> cats = new TreeMap<>();
                for (Book b : l) cats.computeIfAbsent(b.category, k -> new ArrayList<>()).add(b);
                cats.forEach((k, v) -> s.append("<h3>").append(esc(k)).append("</h3>").append(list(v)));
                return page("分类", s.toString());
            }
            case "/read/rank.html": // by praise
                l.sort(Comparator.comparingInt(b -> -(int) comments.stream().filter(c -> c.kind == 2 && c.bid.equals(b.id)).count()));
                return page("排行", list(l));
            case "/read/search.html":
                return page("搜索", "<form action=\"search-result.html\"><input name=\"word\"/><input type=\"submit\" value=\"搜索\"/></form>");
            case "/read/search-result.html": {
                String w = q.getOrDefault("word", "");
                l.removeIf(b -> w.isEmpty() || !(b.name + b.author + b.category + b.info).contains(w));
                return page("搜索结果", "<p>“" + esc(w) + "”: " + l.size() + " 本</p>" + (l.isEmpty() ? "<p>没有找到相关书籍</p>" : list(l)));
            }
            case "/read/discovery.html":
                Collections.shuffle(l);
                return page("发现", "<button onclick=\"send('GET_DISCOVERY_INFO','{}')\">摇一摇</button>" + list(l.subList(0, Math.min(3, l.size()))));
            case "/4g-read/detail.html": { // url=.../4GReadAPP/book/info/{uid}/{cmid}/{b_id}/{b_opname}/
                String[] u = q.getOrDefault("url", "").split("book/info/", 2);
                Book b = u.length < 2 || u[1].split("/").length < 3 ? null : books.get(u[1].split("/")[2]);
                if (b == null) return page("详情", "<p>书籍不存在</p>");
                return page(b.name, "<h2>" + esc(b.name) + "</h2><p>" + esc(b.author + " · " + b.category + " · " + b.state + " · " + b.chapters.size())
                        + "章</p><p>" + esc(b.info) + "</p><button onclick=\"read('" + b.chapters.get(0).id + "')\">开始阅读</button>"
                        + "<button onclick=\"send('OPEN_CATELOG','{}')\">目录</button><button onclick=\"send('ADD_TO_BOOK_SHELF','{}')\">加入书架</button>"
                        + "<button onclick=\"view('comments.html?b_id=" + b.id + "&amp;b_opname=" + b.opname + "')\">评论</button>"
                        + "<script>send('GET_BOOK_INFO','" + json(info(b)).replace("\\", "\\\\").replace("'", "\\'") + "');</script>");
            }
            case "/4g-read/comments.html": {
                Book b = books.get(q.getOrDefault("b_id", ""));
                if (b == null) return page("评论", "<p>书籍不存在</p>");
                for (Comment c : comments)
                    if (c.kind == 1 && c.bid.equals(b.id)) {
                        User u = users.get(c.uid);
                        s.append("<li><b>").append(esc(u == null ? c.uid : u.name)).append("</b> ").append(esc(c.time + " " + c.text + " (" + c.flower + ")")).append("</li>");
                    }
                return page("评论", "<h2>" + esc(b.name) + " 的评论</h2><ul>" + s + "</ul>");
            }
            default: return null;
        }
    }

    static String list(List<Book> l) {
        StringBuilder s = new StringBuilder("<ul>");
        for (Book b : l)
            s.append("<li><a href=\"").append(ROOT).append("4g-read/detail.html?url=").append(ROOT).append("4GReadAPP/book/info/0/").append(esc(site.get("cmid")))
                    .append('/').append(b.id).append('/').append(b.opname).append("/\">").append(esc(b.name)).append("</a> ")
                    .append(esc(b.author + " · " + b.category + " · " + b.state)).append("</li>");
        return s.append("</ul>").toString();
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title><script>\n"
                + "function send(c,d){if(window.MIDDLE_WARE)window.MIDDLE_WARE.sendMsgToAndroid(c,d);}\n"
                + "function read(c){send('READ',JSON.stringify({chapter:c}));}\n"
                + "function view(u){send('OPEN_VIEW_WITH_URL',JSON.stringify({url:u}));}\n"
                + "function receiveMsgFromAndroid(cmd,data){}\n"
                + "window.onload=function(){send('I_AM_READY','{}');};\n</script></head><body>\n" + body + "\n</body></html>\n";
    }
}
