// Stand-in for the app's server: the forum pages (post lists, write and edit, post detail, post
// reports, post comments, moderator delete and report lists).
package stubserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class BoardPages {
    static final List<String> CATEGORIES = Arrays.asList("general", "arena", "card", "tip", "video", "notice", "image", "create", "match");

    static void register(Map<String, StubServer.Page> pages) {
        pages.put("board_list.jsp", BoardPages::list);
        pages.put("board_write.jsp", BoardPages::write);
        pages.put("board_delete.jsp", BoardPages::delete);
        pages.put("board_detail_info.jsp", BoardPages::info);
        pages.put("board_detail_report.jsp", BoardPages::report);
        pages.put("board_comment_list.jsp", r -> StubServer.commentList(r, "board", "lastIdx"));
        pages.put("board_comment_insert.jsp", r -> StubServer.commentInsert(r, "board", "lastIdx"));
        pages.put("board_comment_delete.jsp", StubServer::commentDelete);
        pages.put("board_comment_report.jsp", StubServer::commentReport);
        pages.put("board_report_list.jsp", BoardPages::reportList);
        pages.put("board_comment_report_list.jsp", BoardPages::commentReportList);
    }

    static JSONObject postRow(Store store, Store.Post p) {
        JSONObject row = StubServer.row("idx", p.idx, "category", p.category, "id", p.author.id, "type", p.author.type,
                "nickname", p.author.nickname, "created", Store.date(p.created), "language", p.language,
                "commentCount", store.comments("board", p.idx).size(), "readnum", p.readnum, "goodCount", p.goodCount,
                "reportCount", store.reportCount("board", p.idx));
        for (String k : Store.POST_TEXTS) StubServer.set(row, k, p.text.get(k));
        return row;
    }

    /** mode all: every category; my: the caller's posts; otherwise the given category ("" = all). */
    static void list(StubServer.Req r) {
        String mode = r.p("mode"), category = r.p("category"), search = r.p("search").toLowerCase(Locale.ROOT);
        List<Store.Post> hits = new ArrayList<>();
        for (Store.Post p : r.store.posts.descendingMap().values()) {
            if (mode.equals("my") ? r.caller == null || p.author != r.caller
                    : !mode.equals("all") && !category.isEmpty() && !category.equals(p.category)) continue;
            String where = r.p("searchMode").equals("nickname") ? p.author.nickname : p.text.get("title");
            if (!search.isEmpty() && !where.toLowerCase(Locale.ROOT).contains(search)) continue;
            hits.add(p);
        }
        // popular: most read first; otherwise newest first, anchored by lastIdx
        boolean popular = r.p("sort").equals("popular");
        if (popular) hits.sort(Comparator.comparingInt((Store.Post p) -> p.readnum).reversed());
        r.put("min", r.min());
        StubServer.pageList(r, hits, p -> p.idx, !popular, p -> postRow(r.store, p));
    }

    static Store.Post post(StubServer.Req r) {
        Store.Post p = r.store.posts.get(r.num("idx", -1));
        if (p == null) r.fail("2", "존재하지 않는 글입니다.");
        return p;
    }

    /** A new post, or with mode=update&idx= the caller's own post; answers boardIdx. */
    static void write(StubServer.Req r) {
        if (!r.writer()) return;
        String category = r.p("category");
        if (!CATEGORIES.contains(category)) {
            r.fail("1", "게시판을 골라 주세요.");
            return;
        }
        if (category.equals("notice") && !r.moderator()) return;
        if (r.text("title").trim().isEmpty() || r.text("contents").trim().isEmpty()) {
            r.fail("1", "제목과 내용을 입력해 주세요.");
            return;
        }
        Store.Post p;
        if (r.p("mode").equals("update")) {
            p = post(r);
            if (p == null) return;
            if (p.author != r.caller) {
                r.fail("6", "자신의 글만 수정할 수 있습니다.");
                return;
            }
        } else {
            p = new Store.Post();
            p.idx = ++r.store.seq;
            p.author = r.caller;
            p.created = System.currentTimeMillis();
            p.language = r.language();
            r.store.posts.put(p.idx, p);
        }
        p.category = category;
        for (String k : Store.POST_TEXTS) p.text.put(k, r.text(k).trim());
        r.put("boardIdx", p.idx);
    }

    static void delete(StubServer.Req r) {
        Store.Post p = post(r);
        if (p != null && r.ownerOrModerator(p.author)) r.store.posts.remove(p.idx);
    }

    /** One post with everything BoardWriteActivity's edit extras need (link is "link"); counts a read. */
    static void info(StubServer.Req r) {
        Store.Post p = post(r);
        if (p == null) return;
        p.readnum++;
        JSONObject row = postRow(r.store, p);
        for (int i = 0; i < row.names().length(); i++) r.put(row.names().optString(i), row.optString(row.names().optString(i)));
        r.put("min", r.min());
    }

    static void report(StubServer.Req r) {
        if (!r.writer()) return;
        Store.Post p = post(r);
        if (p != null && !r.store.addReport("board", p.idx, r.caller, r.p("contents"))) r.fail("3", "이미 신고한 글입니다.");
    }

    /** Moderators only: reports of live posts, newest first. */
    static void reportList(StubServer.Req r) {
        if (!r.moderator()) return;
        List<Store.Report> hits = new ArrayList<>();
        for (Store.Report rep : r.store.reports.descendingMap().values()) {
            if (rep.kind.equals("board") && r.store.posts.containsKey(rep.target)) hits.add(rep);
        }
        StubServer.pageList(r, hits, rep -> rep.idx, true, rep -> StubServer.row("idx", rep.idx, "board_idx", rep.target,
                "hs_nickname", rep.reporter.nickname, "created", Store.date(rep.created), "contents", rep.contents));
    }

    /** Moderators only: reports of live comments on live posts, newest first. */
    static void commentReportList(StubServer.Req r) {
        if (!r.moderator()) return;
        List<Store.Report> hits = new ArrayList<>();
        for (Store.Report rep : r.store.reports.descendingMap().values()) {
            Store.Comment c = rep.kind.equals("comment") ? r.store.comments.get(rep.target) : null;
            if (c != null && c.kind.equals("board") && r.store.posts.containsKey(c.target)) hits.add(rep);
        }
        StubServer.pageList(r, hits, rep -> rep.idx, true, rep -> {
            Store.Comment c = r.store.comments.get(rep.target);
            return StubServer.row("idx", rep.idx, "board_idx", c.target, "comment_idx", c.idx, "hs_nickname", rep.reporter.nickname,
                    "created", Store.date(rep.created), "comment_contents", c.contents);
        });
    }
}
