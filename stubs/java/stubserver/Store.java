// Stand-in for the app's server: the in-memory data it keeps (members, cards, ratings, comments,
// decks, votes, favourites, reports, posts, bans, registration ids, uploaded objects), seeded from
// stubs/data/seed.json.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

final class Store {
    static final String[] DECK_TEXTS = {"title", "contents", "startingHand", "url", "deckcopy", "caption", "deckType", "subDeckType",
            "imgUrl", "imgThumbnailUrl", "videoId", "videoTitle", "videoDescription", "videoThumbnailUrl", "videoChannelTitle"};
    static final String[] POST_TEXTS = {"title", "contents", "link", "imgUrl", "videoId", "videoTitle", "videoDescription",
            "videoThumbnailUrl", "videoChannelTitle"};

    static final class Member {
        String id, type, nickname, favoriteClass, profileImage, thumbnailImage, signatureImage = "";
        boolean moderator, banned;
        String key() { return id + "|" + type; }
    }

    static final class Comment {
        int idx, target;
        String kind, contents, language;   // kind: card, deck, board
        Member author;
        long created;
    }

    static final class Report {
        int idx, target;
        String kind, contents;              // kind: deck, board, comment
        Member reporter;
        long created;
    }

    static final class Deck {
        int idx, readnum;
        Member author;
        String hsClass, mode, share, language;
        long created;
        Map<String, String> text = new HashMap<>();
        Map<Integer, Integer> cards = new LinkedHashMap<>();
        Map<String, String> votes = new HashMap<>();   // member key -> good / bad
        Set<String> favorites = new HashSet<>();
    }

    static final class Post {
        int idx, readnum, goodCount;
        Member author;
        String category, language;
        long created;
        Map<String, String> text = new HashMap<>();
    }

    final Map<String, Member> members = new LinkedHashMap<>();
    final Map<Integer, JSONObject> cards = new LinkedHashMap<>();
    final Map<String, JSONObject> expansions = new LinkedHashMap<>();   // label -> {code, standard}
    final Map<Integer, Map<String, Float>> ratings = new HashMap<>();
    final TreeMap<Integer, Comment> comments = new TreeMap<>();
    final TreeMap<Integer, Report> reports = new TreeMap<>();
    final TreeMap<Integer, Deck> decks = new TreeMap<>();
    final TreeMap<Integer, Post> posts = new TreeMap<>();
    final Map<String, String> registrationIds = new HashMap<>();
    final List<JSONObject> videos = new ArrayList<>();
    final Map<String, Object[]> objects = new HashMap<>();              // path -> {bytes, content type}
    int seq = 1000;

    Store(JSONObject seed) {
        for (JSONObject o : list(seed, "expansions")) expansions.put(o.optString("name"), o);
        for (JSONObject o : list(seed, "members")) {
            Member m = new Member();
            m.id = o.optString("id");
            m.type = o.optString("type");
            m.nickname = o.optString("nickname");
            m.favoriteClass = o.optString("favoriteClass");
            m.profileImage = o.optString("profileImage");
            m.thumbnailImage = o.optString("thumbnailImage");
            m.moderator = "Y".equals(o.optString("moderator"));
            members.put(m.key(), m);
        }
        for (JSONObject o : list(seed, "cards")) cards.put(o.optInt("cardIdx"), o);
        for (JSONObject o : list(seed, "decks")) {
            Deck d = new Deck();
            d.idx = o.optInt("idx");
            d.author = members.get(o.optString("author"));
            d.hsClass = o.optString("hsClass");
            d.mode = o.optString("mode");
            d.share = o.optString("share", "Y");
            d.language = o.optString("language", "ko");
            d.created = parseDate(o.optString("created"));
            d.readnum = o.optInt("readnum");
            for (String k : DECK_TEXTS) d.text.put(k, o.optString(k));
            JSONObject c = o.optJSONObject("cards");
            for (int i = 0; c != null && i < c.names().length(); i++) {
                String k = c.names().optString(i);
                d.cards.put(Integer.valueOf(k), c.optInt(k));
            }
            JSONObject v = o.optJSONObject("votes");
            for (int i = 0; v != null && i < v.names().length(); i++) d.votes.put(v.names().optString(i), v.optString(v.names().optString(i)));
            JSONArray f = o.optJSONArray("favorites");
            for (int i = 0; f != null && i < f.length(); i++) d.favorites.add(f.optString(i));
            decks.put(d.idx, d);
        }
        for (JSONObject o : list(seed, "posts")) {
            Post p = new Post();
            p.idx = o.optInt("idx");
            p.author = members.get(o.optString("author"));
            p.category = o.optString("category");
            p.language = o.optString("language", "ko");
            p.created = parseDate(o.optString("created"));
            p.readnum = o.optInt("readnum");
            p.goodCount = o.optInt("goodCount");
            for (String k : POST_TEXTS) p.text.put(k, o.optString(k));
            posts.put(p.idx, p);
        }
        for (JSONObject o : list(seed, "comments")) {
            Comment c = new Comment();
            c.idx = ++seq;
            c.kind = o.optString("kind");
            c.target = o.optInt("target");
            c.author = members.get(o.optString("author"));
            c.contents = o.optString("contents");
            c.language = o.optString("language", "ko");
            c.created = parseDate(o.optString("created"));
            comments.put(c.idx, c);
        }
        videos.addAll(list(seed, "videos"));
    }

    private static List<JSONObject> list(JSONObject seed, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = seed.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    Member member(String id, String type) {
        return members.get(id + "|" + type);
    }

    boolean nicknameTaken(String nickname, Member except) {
        for (Member m : members.values()) {
            if (m != except && m.nickname.equalsIgnoreCase(nickname)) return true;
        }
        return false;
    }

    boolean standard(JSONObject card) {
        JSONObject e = expansions.get(card.optString("expansion"));
        return e != null && "Y".equals(e.optString("standard"));
    }

    boolean targetExists(String kind, int idx) {
        return kind.equals("card") ? cards.containsKey(idx) : kind.equals("deck") ? decks.containsKey(idx) : posts.containsKey(idx);
    }

    /** The live comments of one card, deck or post, oldest first. */
    List<Comment> comments(String kind, int target) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments.values()) if (c.kind.equals(kind) && c.target == target) out.add(c);
        return out;
    }

    Comment addComment(String kind, int target, Member author, String contents, String language) {
        Comment c = new Comment();
        c.idx = ++seq;
        c.kind = kind;
        c.target = target;
        c.author = author;
        c.contents = contents;
        c.language = language;
        c.created = System.currentTimeMillis();
        comments.put(c.idx, c);
        return c;
    }

    int reportCount(String kind, int target) {
        int n = 0;
        for (Report r : reports.values()) if (r.kind.equals(kind) && r.target == target) n++;
        return n;
    }

    /** Records a report; false when this member already reported the same thing. */
    boolean addReport(String kind, int target, Member reporter, String contents) {
        for (Report r : reports.values()) {
            if (r.kind.equals(kind) && r.target == target && r.reporter == reporter) return false;
        }
        Report r = new Report();
        r.idx = ++seq;
        r.kind = kind;
        r.target = target;
        r.reporter = reporter;
        r.contents = contents;
        r.created = System.currentTimeMillis();
        reports.put(r.idx, r);
        return true;
    }

    /** The code of the newest expansion among the deck's cards, as the deck screens read it. */
    String deckExpansion(Deck d) {
        String code = "";
        int newest = -1;
        List<String> order = new ArrayList<>(expansions.keySet());
        for (int idx : d.cards.keySet()) {
            int pos = order.indexOf(cards.get(idx).optString("expansion"));
            if (pos > newest) {
                newest = pos;
                code = expansions.get(order.get(pos)).optString("code");
            }
        }
        return code;
    }

    /** Crafting cost of the deck: the sum over its cards of the rarity's price. */
    int deckCost(Deck d) {
        int cost = 0;
        for (Map.Entry<Integer, Integer> e : d.cards.entrySet()) {
            switch (cards.get(e.getKey()).optString("rarity")) {
                case "일반": cost += 40 * e.getValue(); break;
                case "희귀": cost += 100 * e.getValue(); break;
                case "영웅": cost += 400 * e.getValue(); break;
                case "전설": cost += 1600 * e.getValue(); break;
            }
        }
        return cost;
    }

    /** Server time as the app reads it: "yyyy-MM-dd HH:mm:ss" on the UTC+9 clock plus two characters it drops. */
    static String date(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        return f.format(time) + ".0";
    }

    private static long parseDate(String text) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
            return f.parse(text).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }
}
