// Stand-in for the content site http://wap.cmread.com (127.0.0.1:80 via the hosts file) that
// book/net/BookApi reads; books, chapters, accounts from stubs/server/data (see Data).
// Paid chapters stay paid: without a session a paid chapter gives the login page, with one the
// order page until bought; buying needs credit (test hook giveCredit).
// Markup for book/parser. Every page: <html><head>...</head>\n<body class="KIND">\n, then lines
// <span id="NAME">VALUE</span> (VALUE escaped: &amp; &lt; &gt; &quot;), then </body></html>.
//  book    r/p/viewdata.jsp?bid=: bookId bookName author category state chapterCount firstChapterId sourceUrl intro
//  catalog r/p/catalogdata.jsp?orderType=asc|desc&bid=&page=(1-based)&pageSize=: bookId totalSize page pageSize,
//          then <ul id="chapters">, lines <li data-id="CHAPTERID" data-fee="0|1">NAME</li>, </ul>
//  chapter r/{bid}/{cid}.htm: bookId chapterId name chapterSort(0-based) preChapterId nextChapterId ("" = none),
//          then <div id="content">, lines <p>PARAGRAPH</p>, </div>  (content = paragraphs joined by "\n")
//  login   message ("" or the error) mobileSmsNumber mobileSmsText mobileOrderKey unicomSmsNumber
//          telecomSmsNumber smsText orderKey, then <form method="post" action="ABSOLUTE URL"> with lines
//          <input type="text" name="msisdn" .../>, type="password" name="passwd", type="checkbox" name="remember"
//  order   showName orderMessage orderUrl (relative) enabled visible (true|false)
//  message message (e.g. 余额不足，请先充值)
// Login POST: 302, Location = the page asked for, Set-Cookie sessionId visitorId phone phoneToken caToken;
// requests sending the cookie sessionId are logged in. SMS poll r/l/smslogin.jsp?vt=9&key=KEY&url=ENC:
// message page until smsArrived(key, phone), then 302 as the login. GET orderUrl: the chapter, or
// message 余额不足. POST r/a/buyTicket bt=N: 302 to r/a/ticket.htm?bt=N, or message 余额不足.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.*;

import static server.Data.*;

public final class ContentSite {
    static final String BASE = "http://wap.cmread.com", LOW = "余额不足，请先充值";
    private static HttpServer http;

    /** Starts the site on 127.0.0.1:80 (kept on later calls); BookServer.start() calls it. */
    public static synchronized void start() {
        Data.load();
        http = own(80, http, ContentSite::handle);
    }

    public static synchronized void stop() { http = drop(80, http); }

    /** Test hook: adds credit (points) to a site account, creating it (no password) if new. */
    public static void giveCredit(String phone, int amount) { synchronized (Data.class) { account(phone).credit += amount; } }

    /** Test hook: a session for phone, as a login gives; returns the value of the cookie sessionId. */
    public static String login(String phone) {
        synchronized (Data.class) { String sid = "S" + (++seq); sessions.put(sid, phone); return sid; }
    }

    /** Test hook: the login SMS for key (null = every key handed out so far) arrived from phone. */
    public static void smsArrived(String key, String phone) {
        synchronized (Data.class) { for (String k : sms.keySet()) if (key == null || key.equals(k)) sms.put(k, phone); }
    }

    /** Test hook: the SMS key of the last login page. */
    public static String lastSmsKey() { synchronized (Data.class) { String k = null; for (String x : sms.keySet()) k = x; return k; } }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("content site on 127.0.0.1:80");
        Thread.currentThread().join();
    }

    static Account account(String phone) { return accounts.computeIfAbsent(phone, k -> new Account()); }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath(), self = BASE + ex.getRequestURI(), phone = null, cookie = ex.getRequestHeaders().getFirst("Cookie");
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        if (cookie != null) for (String c : cookie.split(";\\s*")) if (c.startsWith("sessionId=")) phone = sessions.get(c.substring(10));
        Book b = books.get(q.getOrDefault("bid", ""));
        Chapter c = chapters.get(q.getOrDefault("cid", ""));
        String body = null;
        if (!"wap.cmread.com".equals(host(ex))) body = null;
        else if (path.equals("/r/p/viewdata.jsp") && b != null)
            body = page("book", span("bookId", b.id) + span("bookName", b.name) + span("author", b.author) + span("category", b.category)
                    + span("state", b.state) + span("chapterCount", b.chapters.size()) + span("firstChapterId", b.chapters.get(0).id)
                    + span("sourceUrl", BASE + "/r/p/viewdata.jsp?bid=" + b.id) + span("intro", b.info));
        else if (path.equals("/r/p/catalogdata.jsp") && b != null) {
            int size = num(q.get("pageSize")), page = Math.max(1, num(q.get("page"))), from = (page - 1) * size;
            List<Chapter> cs = new ArrayList<>(b.chapters);
            if ("desc".equals(q.get("orderType"))) Collections.reverse(cs);
            StringBuilder s = new StringBuilder(span("bookId", b.id) + span("totalSize", cs.size()) + span("page", page)
                    + span("pageSize", size) + "<ul id=\"chapters\">\n");
            for (Chapter x : cs.subList(Math.min(cs.size(), from), Math.min(cs.size(), from + size)))
                s.append("<li data-id=\"").append(esc(x.id)).append("\" data-fee=\"").append(x.paid() ? 1 : 0).append("\">").append(esc(x.name)).append("</li>\n");
            body = page("catalog", s.append("</ul>\n").toString());
        } else if (path.equals("/r/l/login.jsp")) {
            if (!"POST".equals(ex.getRequestMethod())) body = loginPage("", BASE + "/r/");
            else {
                Map<String, String> f = form(ex);
                Account a = accounts.get(f.getOrDefault("msisdn", ""));
                if (a != null && !a.pwd.isEmpty() && a.pwd.equals(f.get("passwd"))) { loggedIn(ex, f.get("msisdn"), q.get("ret")); return; }
                body = loginPage("手机号码或密码错误", q.get("ret"));
            }
        } else if (path.equals("/r/l/smslogin.jsp")) {
            String from = sms.get(q.getOrDefault("key", ""));
            if (from != null && !from.isEmpty()) { loggedIn(ex, from, q.get("url")); return; }
            body = message(from == null ? "登录码无效" : "等待短信验证");
        } else if (phone == null && path.startsWith("/r/a/")) body = loginPage("", self);
        else if (path.equals("/r/a/buyTicket")) {
            int bt = num(form(ex).get("bt"));
            Account a = account(phone);
            if (bt <= 0 || a.credit < bt) body = message(LOW);
            else {
                a.credit -= bt; a.tickets += bt;
                send(ex, 302, "text/html", "", "Location", BASE + "/r/a/ticket.htm?bt=" + bt);
                return;
            }
        } else if (path.equals("/r/a/ticket.htm")) body = message("成功购买" + q.get("bt") + "点券，现有点券" + account(phone).tickets);
        else if (path.equals("/r/a/order.jsp") && c != null) {
            Account a = account(phone);
            if (c.paid() && bought.add(phone + "/" + c.id)) {
                if (a.credit + a.tickets < c.book.price) bought.remove(phone + "/" + c.id);
                else { int t = Math.min(a.tickets, c.book.price); a.tickets -= t; a.credit -= c.book.price - t; }
            }
            body = bought.contains(phone + "/" + c.id) || !c.paid() ? chapter(c) : message(LOW);
        } else if (path.matches("/r/[^/]+/[^/]+\\.htm")) {
            String[] p = path.split("/");
            c = chapters.get(p[3].replace(".htm", ""));
            if (c == null || !c.book.id.equals(p[2])) body = null;
            else if (!c.paid() || bought.contains(phone + "/" + c.id)) body = chapter(c);
            else if (phone == null) body = loginPage("", self);
            else {
                int has = account(phone).credit + account(phone).tickets;
                body = page("order", span("showName", c.book.name + " " + c.name) + span("orderMessage", "本章" + c.book.price + "点，您的余额" + has + "点")
                        + span("orderUrl", "/r/a/order.jsp?bid=" + c.book.id + "&cid=" + c.id) + span("enabled", has >= c.book.price) + span("visible", true));
            }
        }
        send(ex, body == null ? 404 : 200, "text/html", body == null ? message("没有这个页面") : body);
    }

    static void loggedIn(HttpExchange ex, String phone, String ret) throws IOException {
        String sid = login(phone), n = String.valueOf(seq);
        send(ex, 302, "text/html", "", "Location", ret == null || ret.isEmpty() ? BASE + "/r/" : ret.startsWith("http") ? ret : BASE + ret,
                "Set-Cookie", "sessionId=" + sid + "; Path=/", "Set-Cookie", "visitorId=V" + n + "; Path=/", "Set-Cookie", "phone=" + phone + "; Path=/",
                "Set-Cookie", "phoneToken=T" + n + "; Path=/", "Set-Cookie", "caToken=C" + n + "; Path=/");
    }

    static String chapter(Chapter c) {
        Chapter prev = near(c, -1), next = near(c, 1);
        StringBuilder s = new StringBuilder(span("bookId", c.book.id) + span("chapterId", c.id) + span("name", c.name) + span("chapterSort", c.index)
                + span("preChapterId", prev == null ? "" : prev.id) + span("nextChapterId", next == null ? "" : next.id) + "<div id=\"content\">\n");
        for (String l : c.text.split("\n")) s.append("<p>").append(esc(l)).append("</p>\n");
        return page("chapter", s.append("</div>\n").toString());
    }

    /** The login form; each one hands out a new SMS key. ret = the page to go back to. */
    static String loginPage(String msg, String ret) {
        String key = "K" + (++seq), text = site.get("sms.text") + key;
        sms.put(key, "");
        return page("login", span("message", msg) + span("mobileSmsNumber", site.get("sms.mobile")) + span("mobileSmsText", text)
                + span("mobileOrderKey", key) + span("unicomSmsNumber", site.get("sms.unicom")) + span("telecomSmsNumber", site.get("sms.telecom"))
                + span("smsText", text) + span("orderKey", key)
                + "<form method=\"post\" action=\"" + esc(BASE + "/r/l/login.jsp?vt=9&ret=" + enc(ret == null ? "" : ret)) + "\">\n"
                + "<input type=\"text\" name=\"msisdn\" value=\"\"/>\n<input type=\"password\" name=\"passwd\" value=\"\"/>\n"
                + "<input type=\"checkbox\" name=\"remember\"/>\n<input type=\"submit\" value=\"登录\"/>\n</form>\n");
    }

    static String message(String msg) { return page("message", span("message", msg)); }

    static String span(String id, Object v) { return "<span id=\"" + id + "\">" + esc(v) + "</span>\n"; }

    static String page(String kind, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + kind + "</title></head>\n<body class=\"" + kind + "\">\n" + body + "</body></html>\n";
    }
}
