// Stand-in for the app's server: the deck pages (deck lists, deck detail, deck comments, votes,
// favourites, reports, delete, the builder's card pool and the deck save).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class DeckPages {
    static final List<String> CLASSES = Arrays.asList("전사", "주술사", "도적", "성기사", "사냥꾼", "드루이드", "흑마법사", "마법사", "사제");
    static final List<String> MODES = Arrays.asList("STANDARD", "WILD", "FUNNY");

    static void register(Map<String, StubServer.Page> pages) {
        pages.put("deck_list.jsp", DeckPages::list);
        pages.put("deck_detail_info.jsp", DeckPages::info);
        pages.put("deck_detail_comment_list.jsp", r -> StubServer.commentList(r, "deck", "lastIdx"));
        pages.put("deck_detail_comment_insert.jsp", r -> StubServer.commentInsert(r, "deck", "lastIdx"));
        pages.put("deck_detail_comment_delete.jsp", StubServer::commentDelete);
        pages.put("deck_detail_comment_report.jsp", StubServer::commentReport);
        pages.put("deck_detail_report.jsp", DeckPages::report);
        pages.put("deck_detail_favorite.jsp", DeckPages::favorite);
        pages.put("deck_detail_delete.jsp", DeckPages::delete);
        pages.put("deck_detail_evaluate.jsp", DeckPages::evaluate);
        pages.put("deck_simulator.jsp", DeckPages::simulator);
        pages.put("deck_simulator_save.jsp", DeckPages::save);
    }

    static int votes(Store.Deck d, String side) {
        int n = 0;
        for (String v : d.votes.values()) if (v.equals(side)) n++;
        return n;
    }

    static JSONObject deckRow(Store store, Store.Deck d) {
        JSONObject row = StubServer.row("idx", d.idx, "hsClass", d.hsClass, "id", d.author.id, "type", d.author.type,
                "nickname", d.author.nickname, "share", d.share, "mode", d.mode, "language", d.language,
                "created", Store.date(d.created), "readnum", d.readnum, "reportCount", store.reportCount("deck", d.idx),
                "commentCount", store.comments("deck", d.idx).size(), "expansion", store.deckExpansion(d),
                "cost", store.deckCost(d), "goodCount", votes(d, "good"), "badCount", votes(d, "bad"));
        for (String k : Store.DECK_TEXTS) StubServer.set(row, k, d.text.get(k));
        return row;
    }

    static boolean visible(StubServer.Req r, Store.Deck d) {
        return d.share.equals("Y") || d.author == r.caller || (r.caller != null && r.caller.moderator);
    }

    /** mode normal/top: shared decks; my: the caller's; favorite: the caller's favourites. */
    static void list(StubServer.Req r) {
        String mode = r.p("mode"), hsClass = r.p("hsClass"), search = r.p("search").toLowerCase(Locale.ROOT);
        List<Store.Deck> hits = new ArrayList<>();
        for (Store.Deck d : r.store.decks.descendingMap().values()) {
            if (mode.equals("my") ? d.author != r.caller || r.caller == null
                    : mode.equals("favorite") ? r.caller == null || !d.favorites.contains(r.caller.key()) || !visible(r, d)
                    : !d.share.equals("Y")) continue;
            if (!hsClass.isEmpty() && !hsClass.equals("all") && !hsClass.equals(d.hsClass)) continue;
            if (!r.p("deckMode").isEmpty() && !r.p("deckMode").equals(d.mode)) continue;
            String where = r.p("searchMode").equals("nickname") ? d.author.nickname : d.text.get("title");
            if (!search.isEmpty() && !where.toLowerCase(Locale.ROOT).contains(search)) continue;
            hits.add(d);
        }
        // top and popular: most good votes first; otherwise newest first, anchored by lastIdx
        boolean popular = mode.equals("top") || r.p("sort").equals("popular");
        if (popular) hits.sort(Comparator.comparingInt((Store.Deck d) -> votes(d, "good")).reversed());
        r.put("min", r.min());
        StubServer.pageList(r, hits, d -> d.idx, !popular, d -> deckRow(r.store, d));
    }

    static Store.Deck deck(StubServer.Req r) {
        Store.Deck d = r.store.decks.get(r.num("idx", -1));
        if (d == null || !visible(r, d)) {
            r.fail("2", "존재하지 않는 덱입니다.");
            return null;
        }
        return d;
    }

    static List<Map.Entry<Integer, Integer>> sortedCards(Store store, Store.Deck d) {
        List<Map.Entry<Integer, Integer>> list = new ArrayList<>(d.cards.entrySet());
        list.sort(Comparator.comparingInt((Map.Entry<Integer, Integer> e) -> store.cards.get(e.getKey()).optInt("cost"))
                .thenComparingInt(Map.Entry::getKey));
        return list;
    }

    static void info(StubServer.Req r) {
        Store.Deck d = deck(r);
        if (d == null) return;
        d.readnum++;
        JSONObject row = deckRow(r.store, d);
        for (int i = 0; i < row.names().length(); i++) r.put(row.names().optString(i), row.optString(row.names().optString(i)));
        String me = r.caller == null ? "" : r.caller.key();
        r.put("min", r.min()).put("myFavorite", StubServer.yn(d.favorites.contains(me)))
                .put("myEvaluate", d.votes.containsKey(me) ? d.votes.get(me) : "").put("good", votes(d, "good"))
                .put("bad", votes(d, "bad")).put("signatureImage", d.author.signatureImage);
        int n = 0;
        for (Store.Deck o : r.store.decks.descendingMap().values()) {
            if (n == 5) break;
            if (o == d || !o.share.equals("Y") || !o.hsClass.equals(d.hsClass)) continue;
            n++;
            r.put("otherIdx" + n, o.idx).put("otherSubDeckType" + n, o.text.get("subDeckType")).put("otherDeckType" + n, o.text.get("deckType"))
                    .put("otherTitle" + n, o.text.get("title")).put("otherImgUrl" + n, o.text.get("imgUrl"))
                    .put("otherVideoId" + n, o.text.get("videoId")).put("otherContents" + n, o.text.get("contents"))
                    .put("otherHsClass" + n, o.hsClass);
        }
        for (Map.Entry<Integer, Integer> e : sortedCards(r.store, d)) {
            JSONObject card = CardPages.cardRow(r.store.cards.get(e.getKey()));
            StubServer.set(card, "selectCount", e.getValue());
            r.add(card);
        }
    }

    static void report(StubServer.Req r) {
        if (!r.writer()) return;
        Store.Deck d = deck(r);
        if (d != null && !r.store.addReport("deck", d.idx, r.caller, r.p("contents"))) r.fail("3", "이미 신고한 덱입니다.");
    }

    static void favorite(StubServer.Req r) {
        if (!r.writer()) return;
        Store.Deck d = deck(r);
        if (d == null) return;
        if (!d.favorites.remove(r.caller.key())) d.favorites.add(r.caller.key());
        r.put("myFavorite", StubServer.yn(d.favorites.contains(r.caller.key())));
    }

    static void delete(StubServer.Req r) {
        Store.Deck d = deck(r);
        if (d != null && r.ownerOrModerator(d.author)) r.store.decks.remove(d.idx);
    }

    /** mode=insert stores or replaces the caller's single vote (good/bad); mode=select only reads. */
    static void evaluate(StubServer.Req r) {
        boolean insert = r.p("mode").equals("insert");
        if (insert ? !r.writer() : r.caller == null && !r.writer()) return;
        Store.Deck d = deck(r);
        if (d == null) return;
        if (insert) {
            if (!r.p("evaluate").equals("good") && !r.p("evaluate").equals("bad")) {
                r.fail("1", "추천 또는 비추천을 골라 주세요.");
                return;
            }
            d.votes.put(r.caller.key(), r.p("evaluate"));
        }
        String mine = d.votes.get(r.caller.key());
        r.put("myEvaluate", mine == null ? "" : mine).put("good", votes(d, "good")).put("bad", votes(d, "bad"));
    }

    /**
     * The builder's card pool: every collectible card of the given classes (standard sets only in
     * a STANDARD deck); with mode=update the caller's deck idx fills selectedCount and the texts.
     */
    static void simulator(StubServer.Req r) {
        Store.Deck d = null;
        if (r.p("mode").equals("update")) {
            d = deck(r);
            if (d == null) return;
            if (d.author != r.caller) {
                r.fail("6", "자신의 덱만 수정할 수 있습니다.");
                return;
            }
            for (String k : Store.DECK_TEXTS) r.put(k, d.text.get(k));
            r.put("share", d.share);
        }
        for (JSONObject c : r.store.cards.values()) {
            if (!CardPages.collectible(c) || !CardPages.any(r.p("hsClass"), c.optString("class"))
                    || (r.p("deckMode").equals("STANDARD") && !r.store.standard(c))) continue;
            Integer count = d == null ? null : d.cards.get(c.optInt("cardIdx"));
            JSONObject row = CardPages.cardRow(c);
            StubServer.set(row, "selectedCount", count == null ? 0 : count);
            StubServer.set(row, "cardVisible", "Y");
            r.add(row);
        }
    }

    /** Why a deck cannot be saved, or null when it holds 30 cards within the copy, class and set limits. */
    static String check(Store store, String hsClass, String mode, Map<Integer, Integer> cards) {
        if (!CLASSES.contains(hsClass)) return "직업이 올바르지 않습니다.";
        if (!MODES.contains(mode)) return "덱 모드가 올바르지 않습니다.";
        int total = 0;
        for (Map.Entry<Integer, Integer> e : cards.entrySet()) {
            JSONObject c = store.cards.get(e.getKey());
            if (c == null || !CardPages.collectible(c)) return "없는 카드가 있습니다.";
            int limit = c.optString("rarity").equals("전설") ? 1 : 2;
            if (e.getValue() < 1 || e.getValue() > limit) return c.optString("nameKr") + ": 같은 카드는 " + limit + "장까지 넣을 수 있습니다.";
            if (!CardPages.any(hsClass + ":~:중립", c.optString("class"))) return c.optString("nameKr") + ": 이 직업의 덱에 넣을 수 없는 카드입니다.";
            if (mode.equals("STANDARD") && !store.standard(c)) return c.optString("nameKr") + ": 정규 덱에 넣을 수 없는 카드입니다.";
            total += e.getValue();
        }
        return total == 30 ? null : "덱은 30장이어야 합니다. (지금 " + total + "장)";
    }

    /** Saves a new deck, or with mode=update&idx= the caller's own deck; answers deckIdx. */
    static void save(StubServer.Req r) {
        if (!r.writer()) return;
        JSONArray list = r.body == null ? null : r.body.optJSONArray("cards");
        Map<Integer, Integer> cards = new LinkedHashMap<>();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject c = list.optJSONObject(i);
            if (c != null) cards.merge(c.optInt("cardIdx"), c.optInt("selectCount"), Integer::sum);
        }
        String hsClass = r.text("hsClass"), mode = r.text("deckMode"), error = check(r.store, hsClass, mode, cards);
        if (error != null) {
            r.fail("1", error);
            return;
        }
        Store.Deck d;
        if (r.p("mode").equals("update")) {
            d = r.store.decks.get(r.num("idx", -1));
            if (d == null) {
                r.fail("2", "존재하지 않는 덱입니다.");
                return;
            }
            if (d.author != r.caller) {
                r.fail("6", "자신의 덱만 수정할 수 있습니다.");
                return;
            }
        } else {
            d = new Store.Deck();
            d.idx = ++r.store.seq;
            d.author = r.caller;
            d.created = System.currentTimeMillis();
            d.language = r.language();
            r.store.decks.put(d.idx, d);
        }
        d.hsClass = hsClass;
        d.mode = mode;
        d.share = r.text("share").equals("Y") ? "Y" : "N";
        for (String k : Store.DECK_TEXTS) d.text.put(k, r.text(k));
        d.cards = cards;
        r.put("deckIdx", d.idx);
    }
}
