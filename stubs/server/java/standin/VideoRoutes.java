// Stand-in server routes for videos; see Routes.java.
// GET /v1/videos (the feed with no query, the grid with contenttype/categoryid/contentid/section/query),
// GET /v1/videos/{mediaId}. A video's tags are in seed-videos.json's "videoInfo"; its comments and likes are the
// shared "comments" and "likes" the comment and like calls (NewsRoutes) read and write.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import standin.StandInServer.Req;

import static standin.Routes.*;

class VideoRoutes {
    static final int PAGE_SIZE = 4;
    static final String[] TAGS = {"persons", "movies", "shows", "channels"};
    static final int[] TAG_TYPES = {3, 4, 6, 7};

    static final List<Route> ROUTES = List.of(
            get(API, "/v1/videos", VideoRoutes::list),
            get(API, "/v1/videos/(\\d+)", VideoRoutes::video));

    /** Videos filtered by the grid's query (contenttype 3/4/6/7 with contentid: videos tagged with that title). */
    static Object list(Req r) throws Exception {
        int type = r.qi("contenttype", 2), cat = r.qi("categoryid", 0), id = r.qi("contentid", 0), page = Math.max(1, r.qi("page", 1));
        String query = r.q("query") == null ? "" : r.q("query").toLowerCase();
        JSONArray all = arr("videos"), found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject v = all.getJSONObject(i);
            if (cat > 0 && v.optInt("categoryId") != cat) continue;
            if (!query.isEmpty() && !(v.optString("mediaTitle") + " " + v.optString("mediaDesc")).toLowerCase().contains(query)) continue;
            if (type != 2 && id > 0 && !tagged(v.getInt("mediaId"), type, id)) continue;
            found.put(v);
        }
        StringBuilder base = new StringBuilder(API_URL + "/v1/videos");
        String sep = "?";
        for (String k : new String[]{"contenttype", "categoryid", "contentid", "section", "query"})
            if (r.q(k) != null) { base.append(sep).append(k).append('=').append(java.net.URLEncoder.encode(r.q(k), "UTF-8")); sep = "&"; }
        JSONObject p = page(found, page, PAGE_SIZE, base.toString());
        JSONObject out = obj("videos", p.get("items"), "nextUrl", p.get("nextUrl"), "categoryStyle", 2);
        if (page == 1) out.put("banner", arr("banners"));
        return out;
    }

    static boolean tagged(int mediaId, int type, int id) throws Exception {
        JSONObject info = byId("videoInfo", "mediaId", mediaId);
        for (int t = 0; info != null && t < TAGS.length; t++) {
            JSONArray ids = info.optJSONArray(TAGS[t]);
            for (int i = 0; TAG_TYPES[t] == type && ids != null && i < ids.length(); i++)
                if (ids.optInt(i) == id) return true;
        }
        return false;
    }

    /** The video with its like state for the caller, related videos (same category) and named tags. */
    static Object video(Req r) throws Exception {
        JSONObject v = byId("videos", "mediaId", r.gi(1));
        if (v == null) throw notFound();
        JSONObject info = byId("videoInfo", "mediaId", r.gi(1)), user = r.userOrNull();
        if (info == null) info = new JSONObject();
        JSONObject video = new JSONObject(v.toString());
        // comments and likes live where the comment and like calls keep them (NewsRoutes)
        video.put("commentCount", NewsRoutes.commentsOf(2, r.gi(1)).length());
        video.put("isLiked", user != null && NewsRoutes.liked(NewsRoutes.likesOf(2, r.gi(1)), user.getInt("id")));
        JSONArray related = new JSONArray(), all = arr("videos");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).optInt("categoryId") == v.optInt("categoryId") && all.getJSONObject(i) != v)
                related.put(all.getJSONObject(i));
        JSONObject out = obj("video", video, "relatedVideos", related);
        String[][] names = {{"persons", "personId", "displayName"}, {"movies", "titleId", "titleName"},
                {"shows", "titleId", "titleName"}, {"channels", "channelId", "channelName"}};
        for (String[] n : names) {
            JSONArray tags = new JSONArray(), ids = info.optJSONArray(n[0]);
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject t = byId(n[0], n[1], ids.optInt(i));
                if (t != null) tags.put(obj(n[1], t.getInt(n[1]), n[2], t.optString(n[2])));
            }
            out.put(n[0], tags);
        }
        return out;
    }
}
