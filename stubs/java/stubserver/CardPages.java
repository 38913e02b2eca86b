// Stand-in for the app's server: the card pages (card grid search, card detail with synergy and
// token cards, ratings, card comments, the card picker list).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class CardPages {
    static final String[] CARD_KEYS = {"cardIdx", "nameKr", "nameEng", "cost", "attack", "health", "class", "type", "expansion",
            "rarity", "subtype", "family", "options", "descKr", "descEng"};

    static void register(Map<String, StubServer.Page> pages) {
        pages.put("card_list.jsp", CardPages::list);
        pages.put("card_info.jsp", CardPages::info);
        pages.put("card_evaluate.jsp", CardPages::evaluate);
        pages.put("card_comment_list.jsp", r -> StubServer.commentList(r, "card", "lastCommentIdx"));
        pages.put("card_comment_insert.jsp", r -> StubServer.commentInsert(r, "card", "lastCommentIdx"));
        pages.put("card_comment_delete.jsp", StubServer::commentDelete);
        pages.put("card_comment_report.jsp", StubServer::commentReport);
        pages.put("card_link.jsp", CardPages::link);
    }

    static JSONObject cardRow(JSONObject card) {
        JSONObject row = new JSONObject();
        for (String k : CARD_KEYS) StubServer.set(row, k, card.optString(k));
        return row;
    }

    static boolean collectible(JSONObject card) {
        return !"N".equals(card.optString("collectible"));
    }

    /** Does a ":~:"-joined card value share a label with a ":~:"-joined filter (empty filter: yes)? */
    static boolean any(String filter, String value) {
        if (filter.isEmpty()) return true;
        List<String> values = Arrays.asList(value.split(":~:"));
        for (String f : filter.split(":~:")) if (values.contains(f)) return true;
        return false;
    }

    /** Number filter of the search screen: "7" means 7 or more; cards without the number never match. */
    static boolean number(String filter, String value) {
        if (filter.isEmpty()) return true;
        if (value.isEmpty()) return false;
        int v = Integer.parseInt(value);
        for (String f : filter.split(":~:")) {
            int n = Integer.parseInt(f);
            if (n == v || (n == 7 && v >= 7)) return true;
        }
        return false;
    }

    static String squeeze(String s) {
        return s.replace(" ", "").toLowerCase(Locale.ROOT);
    }

    /** Filters are OR within a category and AND across; "year" applies only without an expansion filter. */
    static void list(StubServer.Req r) {
        int size = Math.max(1, r.num("columns", 3)) * 10, page = Math.max(1, r.num("page", 1));
        boolean standardOnly = r.p("expansion").isEmpty() && "STANDARD".equals(r.p("year"));
        String words = squeeze(r.p("contents"));
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject c : r.store.cards.values()) {
            if (!collectible(c) || (standardOnly && !r.store.standard(c))) continue;
            if (!any(r.p("hsType"), c.optString("type")) || !any(r.p("expansion"), c.optString("expansion"))
                    || !any(r.p("rarity"), c.optString("rarity")) || !any(r.p("hsClass"), c.optString("class"))
                    || !any(r.p("family"), c.optString("family")) || !any(r.p("options"), c.optString("options"))) continue;
            if (!(any(r.p("subType"), c.optString("subtype")) || (!r.p("subType").isEmpty() && c.optString("subtype").equals("모두")))) continue;
            if (!number(r.p("cost"), c.optString("cost")) || !number(r.p("attack"), c.optString("attack"))
                    || !number(r.p("health"), c.optString("health"))) continue;
            if (!words.isEmpty() && !squeeze(c.optString("nameKr") + c.optString("nameEng") + c.optString("descKr")
                    + c.optString("descEng")).contains(words)) continue;
            hits.add(c);
        }
        Comparator<JSONObject> byCost = Comparator.comparingInt((JSONObject c) -> c.optInt("cost")).thenComparingInt(c -> c.optInt("cardIdx"));
        hits.sort("DESC".equals(r.p("sort")) ? byCost.reversed() : byCost);
        r.put("totalCount", hits.size());
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) r.add(cardRow(hits.get(i)));
    }

    static String average(Map<String, Float> ratings) {
        float sum = 0;
        for (float f : ratings.values()) sum += f;
        return String.format(Locale.US, "%.1f", ratings.isEmpty() ? 0f : sum / ratings.size());
    }

    static Map<String, Float> ratings(StubServer.Req r, int cardIdx) {
        return r.store.ratings.computeIfAbsent(cardIdx, k -> new HashMap<>());
    }

    static void info(StubServer.Req r) {
        JSONObject c = r.store.cards.get(r.num("idx", -1));
        if (c == null) {
            r.fail("2", "카드가 없습니다.");
            return;
        }
        boolean ko = r.language().equals("ko");
        for (String k : CARD_KEYS) r.put(k, c.optString(k));
        Map<String, Float> ratings = ratings(r, c.optInt("cardIdx"));
        Float mine = r.caller == null ? null : ratings.get(r.caller.key());
        r.put("name", c.optString(ko ? "nameKr" : "nameEng")).put("desc", c.optString(ko ? "descKr" : "descEng"))
                .put("min", r.min()).put("avgEvaluate", average(ratings)).put("avgEvaluateCount", ratings.size())
                .put("myEvaluate", mine == null ? "" : mine);
        JSONArray synergy = c.optJSONArray("synergy"), token = c.optJSONArray("token");
        r.put("synergyCardCount", synergy == null ? 0 : synergy.length()).put("tokenCardCount", token == null ? 0 : token.length());
        for (JSONArray links : new JSONArray[]{synergy, token}) {
            for (int i = 0; links != null && i < links.length(); i++) r.add(cardRow(r.store.cards.get(links.optInt(i))));
        }
    }

    /** mode=select reads the caller's rating; mode=insert stores or replaces it (0 to 5). */
    static void evaluate(StubServer.Req r) {
        int cardIdx = r.num("idx", -1);
        if (!r.store.cards.containsKey(cardIdx)) {
            r.fail("2", "카드가 없습니다.");
            return;
        }
        Map<String, Float> ratings = ratings(r, cardIdx);
        if (r.p("mode").equals("insert")) {
            if (!r.writer()) return;
            float value;
            try {
                value = Float.parseFloat(r.p("evaluate"));
            } catch (NumberFormatException e) {
                value = -1;
            }
            if (value < 0 || value > 5) {
                r.fail("1", "평점이 올바르지 않습니다.");
                return;
            }
            ratings.put(r.caller.key(), value);
        }
        Float mine = r.caller == null ? null : ratings.get(r.caller.key());
        r.put("evaluate", mine == null ? "" : mine).put("avgEvaluate", average(ratings)).put("avgEvaluateCount", ratings.size());
    }

    /** Every collectible card in one list, for the card picker. */
    static void link(StubServer.Req r) {
        for (JSONObject c : r.store.cards.values()) {
            if (collectible(c)) {
                JSONObject row = cardRow(c);
                StubServer.set(row, "selectedCount", "0");
                r.add(row);
            }
        }
    }
}
