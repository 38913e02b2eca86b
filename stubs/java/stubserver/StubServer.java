// Stand-in for the app's server: answers every .jsp page the app calls with the JSON envelope that
// JsonParserCore/JsonPostParserCore parse, the YouTube search of YoutubePagingListView and the S3
// PUT/GET of ImageUploader, over the in-memory Store. The caller is known from the memberId,
// memberType and language parameters that ProjectData.getBaseUrl adds to every URL.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.ToIntFunction;

public final class StubServer {
    static final int LIST_PAGE = 20;      // rows per page of the PagingListView lists
    static final int COMMENT_PAGE = 10;   // comments per page

    interface Page {
        void handle(Req r) throws Exception;
    }

    /** One .jsp request: its parameters and caller, and the envelope being built. */
    static final class Req {
        final Store store;
        final Map<String, String> q;
        final JSONObject body;
        Store.Member caller;
        final JSONObject item = row("resultCode", "0", "resultMsg", "성공");
        final JSONArray rows = new JSONArray();

        Req(Store store, Map<String, String> q, JSONObject body) {
            this.store = store;
            this.q = q;
            this.body = body;
        }

        String p(String key) {
            String v = q.get(key);
            return v == null ? "" : v;
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(p(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A text field of the JSON body, which the app sends URL-encoded. */
        String text(String key) {
            String v = body == null ? "" : body.optString(key, "");
            try {
                return URLDecoder.decode(v, "UTF-8");
            } catch (Exception e) {
                return v;
            }
        }

        String language() {
            return p("language").isEmpty() ? "ko" : p("language");
        }

        Req put(String key, Object value) {
            set(item, key, value);
            return this;
        }

        void add(JSONObject row) {
            rows.put(row);
        }

        void fail(String code, String msg) {
            put("resultCode", code).put("resultMsg", msg);
        }

        String min() {
            return yn(caller != null && caller.moderator);
        }

        /** Writes need a registered, unbanned caller. */
        boolean writer() {
            if (caller == null) {
                fail("4", "로그인이 필요합니다.");
                return false;
            }
            if (caller.banned) {
                fail("5", "영구정지된 회원입니다.");
                return false;
            }
            return true;
        }

        boolean moderator() {
            if (caller == null || !caller.moderator) {
                fail("6", "운영자만 사용할 수 있습니다.");
                return false;
            }
            return true;
        }

        /** The caller owns the thing or moderates; otherwise the request is refused. */
        boolean ownerOrModerator(Store.Member owner) {
            if (caller == null) {
                fail("4", "로그인이 필요합니다.");
                return false;
            }
            if (caller != owner && !caller.moderator) {
                fail("6", "권한이 없습니다.");
                return false;
            }
            return true;
        }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    final Store store;
    private final Map<String, Page> pages = new HashMap<>();

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        MemberPages.register(pages);
        CardPages.register(pages);
        DeckPages.register(pages);
        BoardPages.register(pages);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", ex -> {
            try {
                serve(ex);
            } catch (Exception e) {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("stubserver.seed", "stubs/data/seed.json"))),
                StandardCharsets.UTF_8);
        try {
            return new StubServer(port, new Store(new JSONObject(seed)));
        } catch (JSONException e) {
            throw new IOException("seed: " + e.getMessage(), e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The registration id that registration_id_store.jsp stored for this member, or null. */
    public String getRegistrationId(String memberId, String memberType) {
        synchronized (store) {
            return store.registrationIds.get(memberId + "|" + memberType);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("stubserver listening on 127.0.0.1:" + s.getPort());
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/youtube/v3/search")) {
            MediaPages.youtube(ex, store);
        } else if (path.endsWith(".jsp")) {
            byte[] raw = readAll(ex.getRequestBody());
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            JSONObject body = null;
            try {
                body = text.startsWith("{") ? new JSONObject(text) : null;
            } catch (JSONException e) {
                // an unreadable body counts as none
            }
            Req r = new Req(store, query(ex.getRequestURI().getRawQuery()), body);
            String name = path.substring(path.lastIndexOf('/') + 1);
            Page page = pages.get(name);
            synchronized (store) {
                r.caller = store.member(r.p("memberId"), r.p("memberType"));
                if (page == null) {
                    r.fail("9", "알 수 없는 페이지입니다: " + name);
                } else {
                    try {
                        page.handle(r);
                    } catch (Exception e) {
                        r.fail("1", "잘못된 요청입니다.");
                    }
                }
            }
            JSONObject env = new JSONObject();
            set(env, "item", r.item);
            set(env, "itemArray", r.rows);
            send(ex, 200, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            MediaPages.s3(ex, store);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            try {
                q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                q.put(k, v);
            }
        }
        return q;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static JSONObject row(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) set(o, (String) kv[i], String.valueOf(kv[i + 1]));
        return o;
    }

    static void set(JSONObject o, String key, Object value) {
        try {
            o.put(key, value instanceof JSONObject || value instanceof JSONArray ? value : String.valueOf(value));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String yn(boolean b) {
        return b ? "Y" : "N";
    }

    /**
     * One page of a PagingListView list (items already in display order). Page 1 is the first
     * LIST_PAGE rows; later pages carry lastIdx (row 0 of page 1), which keeps out rows added since
     * when the list is newest first.
     */
    static <T> void pageList(Req r, List<T> items, ToIntFunction<T> idx, boolean anchored, Function<T, JSONObject> row) {
        int page = Math.max(1, r.num("page", 1)), anchor = anchored ? r.num("lastIdx", Integer.MAX_VALUE) : Integer.MAX_VALUE;
        List<T> in = new ArrayList<>();
        for (T t : items) if (idx.applyAsInt(t) <= anchor) in.add(t);
        int from = Math.min(in.size(), (page - 1) * LIST_PAGE), to = Math.min(in.size(), from + LIST_PAGE);
        r.put("totalCount", in.size()).put("nextPage", yn(to < in.size()));
        for (T t : in.subList(from, to)) r.add(row.apply(t));
    }

    // Comment pages, shared by cards, decks and posts.

    static JSONObject commentRow(Store store, Store.Comment c) {
        return row("commentIdx", c.idx, "id", c.author.id, "type", c.author.type, "nickname", c.author.nickname,
                "contents", c.contents, "language", c.language, "created", Store.date(c.created),
                "reportCount", store.reportCount("comment", c.idx));
    }

    /** Page n holds the n-th newest COMMENT_PAGE comments at or before the anchor, oldest first. */
    static void commentList(Req r, String kind, String anchorKey) {
        List<Store.Comment> all = r.store.comments(kind, r.num("idx", -1)), older = new ArrayList<>();
        int anchor = r.num(anchorKey, Integer.MAX_VALUE), page = Math.max(1, r.num("page", 1));
        for (Store.Comment c : all) if (c.idx <= anchor) older.add(c);
        int end = older.size() - (page - 1) * COMMENT_PAGE, start = Math.max(0, end - COMMENT_PAGE);
        if (end <= 0) {
            r.fail("2", "댓글이 없습니다.");
            return;
        }
        r.put("totalCount", all.size()).put("nextPage", yn(start > 0));
        for (Store.Comment c : older.subList(start, end)) r.add(commentRow(r.store, c));
    }

    /** Stores the caller's comment and answers every comment newer than the anchor, oldest first. */
    static void commentInsert(Req r, String kind, String anchorKey) {
        int target = r.num("idx", -1);
        String contents = r.text("contents").trim();
        if (!r.writer()) return;
        if (!r.store.targetExists(kind, target)) {
            r.fail("2", "대상이 없습니다.");
            return;
        }
        if (contents.isEmpty()) {
            r.fail("1", "내용을 입력해 주세요.");
            return;
        }
        r.store.addComment(kind, target, r.caller, contents, r.language());
        List<Store.Comment> all = r.store.comments(kind, target);
        int anchor = r.num(anchorKey, 0);
        r.put("totalCount", all.size());
        for (Store.Comment c : all) if (c.idx > anchor) r.add(commentRow(r.store, c));
    }

    static void commentDelete(Req r) {
        Store.Comment c = r.store.comments.get(r.num("idx", -1));
        if (c == null) {
            r.fail("2", "댓글이 없습니다.");
        } else if (r.ownerOrModerator(c.author)) {
            r.store.comments.remove(c.idx);
        }
    }

    static void commentReport(Req r) {
        Store.Comment c = r.store.comments.get(r.num("idx", -1));
        if (!r.writer()) return;
        if (c == null) {
            r.fail("2", "댓글이 없습니다.");
        } else if (!r.store.addReport("comment", c.idx, r.caller, c.contents)) {
            r.fail("3", "이미 신고한 댓글입니다.");
        }
    }
}
