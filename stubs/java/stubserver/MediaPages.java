// Stand-in for the app's server side services: the YouTube search that YoutubePagingListView
// makes (over the seed's local video list) and the S3 bucket that ImageUploader's client puts
// objects into (path-style PUT/GET/HEAD /<bucket>/<key>).
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MediaPages {
    /** GET /youtube/v3/search?maxResults=&part=snippet&type=video&q=&key=&pageToken= (the token is the page number). */
    static void youtube(HttpExchange ex, Store store) throws IOException {
        Map<String, String> q = StubServer.query(ex.getRequestURI().getRawQuery());
        String words = q.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        int size = 20, page = 1;
        try {
            // Any maxResults of at least 1 is taken, and key, part and type are ignored, unlike
            // the YouTube Data API, which needs a key or OAuth token and accepts maxResults only
            // from 0 to 50.
            size = Math.max(1, Integer.parseInt(q.getOrDefault("maxResults", "20")));
            page = q.getOrDefault("pageToken", "").isEmpty() ? 1 : Integer.parseInt(q.get("pageToken"));
        } catch (NumberFormatException e) {
            // keep the defaults
        }
        List<JSONObject> hits = new ArrayList<>();
        synchronized (store) {
            for (JSONObject v : store.videos) {
                String text = (v.optString("title") + " " + v.optString("description") + " " + v.optString("channelTitle")).toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String w : words.split("\\s+")) all &= text.contains(w);
                if (all) hits.add(v);
            }
        }
        JSONArray items = new JSONArray();
        int from = Math.min(hits.size(), (page - 1) * size), to = Math.min(hits.size(), from + size);
        for (JSONObject v : hits.subList(from, to)) {
            String thumb = "https://i.ytimg.com/vi/" + v.optString("videoId") + "/mqdefault.jpg";
            JSONObject snippet = StubServer.row("title", v.optString("title"), "description", v.optString("description"),
                    "channelTitle", v.optString("channelTitle"));
            StubServer.set(snippet, "thumbnails", new JSONObject());
            // Only the medium thumbnail is given, where the YouTube Data API also returns default
            // and high sizes for a search result.
            StubServer.set(snippet.optJSONObject("thumbnails"), "medium", StubServer.row("url", thumb));
            JSONObject item = StubServer.row("kind", "youtube#searchResult");
            StubServer.set(item, "id", StubServer.row("kind", "youtube#video", "videoId", v.optString("videoId")));
            StubServer.set(item, "snippet", snippet);
            items.put(item);
        }
        JSONObject res = StubServer.row("kind", "youtube#searchListResponse");
        if (to < hits.size()) StubServer.set(res, "nextPageToken", String.valueOf(page + 1));
        StubServer.set(res, "pageInfo", StubServer.row("totalResults", hits.size(), "resultsPerPage", size));
        StubServer.set(res, "items", items);
        StubServer.send(ex, 200, "application/json; charset=UTF-8", res.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** PUT stores the body (answering its MD5 as ETag), GET/HEAD serve it back, DELETE removes it. */
    static void s3(HttpExchange ex, Store store) throws IOException {
        // No bucket or signature is checked and any path is a key, unlike S3, which refuses
        // requests without a valid signature and answers NoSuchBucket for a bucket that does not
        // exist.
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
        byte[] body = StubServer.readAll(ex.getRequestBody());
        Object[] object;
        synchronized (store) {
            if (method.equals("PUT")) {
                // The SDK's V4 signer streams the body as aws-chunked; the object is the decoded data.
                if (ex.getRequestHeaders().getFirst("x-amz-decoded-content-length") != null) body = unchunk(body);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                store.objects.put(path, new Object[]{body, type == null ? "application/octet-stream" : type});
            } else if (method.equals("DELETE")) {
                store.objects.remove(path);
            }
            object = store.objects.get(path);
        }
        if (method.equals("PUT")) {
            ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
            StubServer.send(ex, 200, "application/xml", new byte[0]);
        } else if (method.equals("DELETE")) {
            StubServer.send(ex, 204, "application/xml", new byte[0]);
        } else if (!method.equals("GET") && !method.equals("HEAD")) {
            StubServer.send(ex, 501, "application/xml", "<Error><Code>NotImplemented</Code></Error>".getBytes(StandardCharsets.UTF_8));
        } else if (object == null) {
            StubServer.send(ex, 404, "application/xml", method.equals("HEAD") ? new byte[0]
                    : "<Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8));
        } else {
            byte[] data = (byte[]) object[0];
            ex.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
            // A Range header is ignored and the whole object is sent, where S3 answers 206 with
            // only the requested bytes.
            StubServer.send(ex, 200, (String) object[1], method.equals("HEAD") ? new byte[0] : data);
        }
    }

    /** Decodes "<hex size>;chunk-signature=...\r\n<data>\r\n" chunks up to the empty one. */
    static byte[] unchunk(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < in.length) {
            int eol = pos;
            while (eol + 1 < in.length && !(in[eol] == '\r' && in[eol + 1] == '\n')) eol++;
            String header = new String(in, pos, eol - pos, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            if (size == 0) break;
            out.write(in, eol + 2, size);
            pos = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
