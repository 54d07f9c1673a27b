// Stand-in server routes for galleries, persons, movies, TV shows and channels; see Routes.java.
// Data: persons, movies, shows, events and photos (seed.json) with seed-details.json's titleInfo (detail fields and
// "about" text per content/id), channels, credits (person ↔ title with role), photo tags ("content:id"), fans and
// showRatings.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import standin.StandInServer.Req;
import standin.StandInServer.Res;

import static standin.Routes.*;

class TitleRoutes {
    static final int PAGE = 10, PHOTO_PAGE = 2;
    static final String[] KINDS = {"persons", "movies", "shows", "channels"};

    static final List<Route> ROUTES = List.of(
            get(API, "/v1/persons", TitleRoutes::persons),
            get(API, "/v1/(persons|movies|shows|channels)/(\\d+)", TitleRoutes::details),
            get(API, "/v1/(persons|movies|shows|channels)/(\\d+)/about", TitleRoutes::about),
            get(API, "/v1/(persons|movies)/(\\d+)/fanclub", TitleRoutes::fanclub),
            get(API, "/v1/movies", TitleRoutes::movies),
            get(API, "/v1/shows", TitleRoutes::shows),
            post(API, "/v1/chaskameter/post", TitleRoutes::rate),
            post(API, "/v1/like/(3|4|6)", TitleRoutes::fan),                                 // fan of a person, movie or show
            get(API, "/v1/users/(my|\\d+)/celebs", TitleRoutes::userCelebs),
            get(API, "/v1/users/(my|\\d+)/movies", TitleRoutes::userMovies),
            get(API, "/v1/gallery", TitleRoutes::gallery),
            get(API, "/search/event/(.*)", TitleRoutes::gallery),
            get(API, "/v1/gallery/(\\d+)", TitleRoutes::eventPhotos),
            get(API, "/v1/photos/(\\d+)", TitleRoutes::photo));

    static int content(String kind) {
        return switch (kind) { case "movies" -> 4; case "shows" -> 6; case "channels" -> 7; default -> 3; };
    }

    static JSONObject info(int content, int id) throws Exception {
        JSONArray a = arr("titleInfo");
        for (int i = 0; i < a.length(); i++)
            if (a.getJSONObject(i).getInt("content") == content && a.getJSONObject(i).getInt("id") == id) return a.getJSONObject(i);
        return new JSONObject();
    }

    static JSONArray filter(String coll, Predicate<JSONObject> p) throws Exception {
        JSONArray out = new JSONArray(), a = arr(coll);
        for (int i = 0; i < a.length(); i++) if (p.test(a.getJSONObject(i))) out.put(a.getJSONObject(i));
        return out;
    }

    /** This request's URL without its page parameter, as the base of the next page's URL. */
    static String base(Req r) {
        StringBuilder b = new StringBuilder(API_URL + r.path);
        for (Map.Entry<String, String> e : r.query.entrySet())
            if (!e.getKey().equals("page"))
                b.append(b.indexOf("?") < 0 ? "?" : "&").append(e.getKey()).append('=')
                        .append(java.net.URLEncoder.encode(e.getValue(), java.nio.charset.StandardCharsets.UTF_8));
        return b.toString();
    }

    static JSONObject paged(Req r, String key, JSONArray items, int size) throws Exception {
        JSONObject p = page(items, Math.max(1, r.qi("page", 1)), size, base(r));
        return obj(key, p.get("items"), "nextUrl", p.get("nextUrl"));
    }

    static boolean isFan(JSONObject user, int content, int id) throws Exception {
        return user != null && filter("fans", f -> f.optInt("content") == content && f.optInt("id") == id
                && f.optInt("userId") == user.optInt("id")).length() > 0;
    }

    static JSONObject cast(JSONObject person, JSONObject credit) throws Exception {
        return obj("personId", person.getInt("personId"), "displayName", person.getString("displayName"),
                "imageUrl", person.getString("imageUrl"),
                "titleRoleName", credit == null ? person.optString("titleRoleName") : credit.getString("titleRoleName"),
                "personRoleName", credit == null ? person.optString("personRoleName") : credit.getString("personRoleName"));
    }

    static JSONArray castOf(int content, int id) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray credits = filter("credits", c -> c.optInt("content") == content && c.optInt("titleId") == id);
        for (int i = 0; i < credits.length(); i++) {
            JSONObject p = byId("persons", "personId", credits.getJSONObject(i).getInt("personId"));
            if (p != null) out.put(cast(p, credits.getJSONObject(i)));
        }
        return out;
    }

    /** Titles (movies or shows) of a person through credits, optionally of one role (rl). */
    static JSONArray titlesOf(String coll, int content, int personId, String role) throws Exception {
        return filter(coll, t -> {
            try {
                return filter("credits", c -> c.optInt("personId") == personId && c.optInt("content") == content
                        && c.optInt("titleId") == t.optInt("titleId")
                        && (role == null || role.equals("null") || role.equals("0") || role.equals(c.optString("titleRoleId")))).length() > 0;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    static JSONArray showsOfChannel(int channelId) throws Exception {
        JSONObject ch = byId("channels", "channelId", channelId);
        List<Object> ids = new ArrayList<>();
        for (int i = 0; ch != null && i < ch.getJSONArray("shows").length(); i++) ids.add(ch.getJSONArray("shows").getJSONObject(i).getInt("titleId"));
        return filter("shows", s -> ids.contains(s.optInt("titleId")));
    }

    static List<Object> list(JSONArray a) {
        List<Object> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.opt(i));
        return l;
    }

    static boolean matches(JSONObject o, String field, String query) {
        return query == null || query.isEmpty() || o.optString(field).toLowerCase().contains(query.toLowerCase());
    }

    static JSONArray sorted(JSONArray a, String field, String sort) {
        if (!"alpha".equals(sort)) return a;
        List<Object> l = list(a);
        l.sort((x, y) -> ((JSONObject) x).optString(field).compareToIgnoreCase(((JSONObject) y).optString(field)));
        return new JSONArray(l);
    }

    // ---- persons: the home grids (no query) or a list of people ----

    static Object persons(Req r) throws Exception {
        if (r.q("contenttype") == null) {
            JSONObject out = new JSONObject();
            JSONArray groups = arr("personGroups");
            for (int i = 0; i < groups.length(); i++) {
                JSONArray cats = groups.getJSONObject(i).getJSONArray("categoryIds");
                out.put(groups.getJSONObject(i).getString("key"),
                        filter("persons", p -> list(cats).contains(p.optInt("categoryId"))));
            }
            return out;
        }
        int content = r.qi("contenttype", 3), contentId = r.qi("contentid", 0), cat = r.qi("categoryid", 0);
        JSONArray people;
        if (content != 3 && contentId != 0) people = castOf(content, contentId);
        else {
            List<Object> cats = new ArrayList<>(List.of(cat));
            JSONArray groups = arr("personGroups");
            for (int i = 0; i < groups.length(); i++)
                if (groups.getJSONObject(i).getInt("categoryid") == cat) cats.addAll(list(groups.getJSONObject(i).getJSONArray("categoryIds")));
            people = new JSONArray();
            JSONArray all = filter("persons", p -> (cat == 0 || cats.contains(p.optInt("categoryId"))) && matches(p, "displayName", r.q("query")));
            for (int i = 0; i < all.length(); i++) people.put(cast(all.getJSONObject(i), null));
        }
        return paged(r, "persons", sorted(people, "displayName", r.q("sort")), PAGE);
    }

    // ---- detail pages ----

    static Object details(Req r) throws Exception {
        String kind = r.g(1);
        int id = r.gi(2), content = content(kind);
        JSONObject user = r.userOrNull(), inf = info(content, id), head;
        JSONArray shows = new JSONArray(), movies = new JSONArray(), casts = castOf(content, id);
        switch (content) {
            case 3 -> {
                JSONObject p = byId("persons", "personId", id);
                if (p == null) throw notFound();
                head = obj("fullName", p.getString("displayName"), "imageUrl", p.getString("imageUrl"),
                        "rankCurrentWeek", inf.optInt("rankCurrentWeek"), "rankLastWeek", inf.optInt("rankLastWeek"),
                        "shortDesc", inf.optString("shortDesc"));
                for (java.util.Iterator<String> k = p.keys(); k.hasNext(); ) { // the editors' form reads the record's own fields
                    String n = k.next();
                    if (head.optString(n).isEmpty()) head.put(n, p.get(n));
                }
                movies = titlesOf("movies", 4, id, null);
                shows = titlesOf("shows", 6, id, null);
            }
            case 7 -> {
                JSONObject c = byId("channels", "channelId", id);
                if (c == null) throw notFound();
                head = obj("imageUrl", c.getString("imageUrl"), "channelDesc", c.getString("channelDesc"));
                shows = showsOfChannel(id);
            }
            default -> {
                JSONObject t = byId(kind, "titleId", id);
                if (t == null) throw notFound();
                head = new JSONObject(inf.toString());
                for (String k : new String[]{"content", "id", "about", "isMovieReleased", "ifMeter"}) head.remove(k);
                head.put("titleName", t.getString("titleName")).put("imageUrl", t.getString("imageUrl"));
            }
        }
        head.put("shareUrl", inf.optString("shareUrl")).put("isFan", isFan(user, content, id));
        JSONArray videos = new JSONArray(), all = arr("videos");
        for (int i = 0; i < all.length(); i++)
            if (VideoRoutes.tagged(all.getJSONObject(i).getInt("mediaId"), content, id)) videos.put(all.getJSONObject(i));
        JSONArray articles = new JSONArray(), news = arr("articles");
        for (int i = 0; i < news.length(); i++)
            if (NewsRoutes.tagged(news.getJSONObject(i).getInt("articleId"), content, id)) articles.put(NewsRoutes.listed(news.getJSONObject(i)));
        JSONObject out = obj(content == 3 ? "person" : content == 7 ? "channel" : "title", head,
                "articles", articles, "casts", casts, "videos", videos, "topics", new JSONArray(),
                "galleries", filter("photos", ph -> ph.optJSONArray("tags") != null
                        && list(ph.optJSONArray("tags")).contains(content + ":" + id)),
                "shows", shows, "movies", movies);
        if (content == 4) out.put("isMovieReleased", inf.optBoolean("isMovieReleased")).put("ifMeter", inf.optInt("ifMeter"));
        JSONArray review = content != 4 || user == null ? new JSONArray() : filter("reviews", v -> !v.optBoolean("critic")
                && v.optInt("titleId") == id && v.optInt("userId") == user.optInt("id"));
        if (review.length() > 0) out.put("userReview", NewsRoutes.reviewOut(review.getJSONObject(0), user)); // the signed-in user's own
        if (content == 6) {
            JSONArray mine = user == null ? new JSONArray()
                    : filter("showRatings", s -> s.optInt("titleId") == id && s.optInt("userId") == user.optInt("id"));
            out.put("chaskaMeterLogDetails", obj("cmRating", mine.length() > 0 ? mine.getJSONObject(0).optInt("rating") : 0));
        }
        return out;
    }

    static Object about(Req r) throws Exception {
        int content = content(r.g(1)), id = r.gi(2);
        JSONObject ch = content == 7 ? byId("channels", "channelId", id) : null;
        return obj("contents", ch != null ? ch.optString("about") : info(content, id).optString("about"));
    }

    static Object fanclub(Req r) throws Exception {
        int content = content(r.g(1)), id = r.gi(2);
        JSONArray users = new JSONArray(), fans = filter("fans", f -> f.optInt("content") == content && f.optInt("id") == id);
        for (int i = 0; i < fans.length(); i++) {
            JSONObject u = byId("users", "id", fans.getJSONObject(i).getInt("userId"));
            if (u != null) users.put(obj("userId", u.getInt("id"), "userName", u.getString("username"),
                    "imageUrl", u.optString("profile_pic"), "statusMessage", ""));
        }
        return paged(r, "users", users, PAGE);
    }

    // ---- movie and show lists ----

    static JSONArray movieItems(JSONArray a) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            JSONObject m = a.getJSONObject(i);
            out.put(obj("titleId", m.getInt("titleId"), "titleName", m.getString("titleName"), "imageUrl", m.getString("imageUrl")));
        }
        return out;
    }

    /** The roles a person has in movies, for the role chips. */
    static JSONArray personRoles(int personId) throws Exception {
        JSONArray out = new JSONArray(), credits = filter("credits", c -> c.optInt("personId") == personId && c.optInt("content") == 4);
        List<Object> seen = new ArrayList<>();
        for (int i = 0; i < credits.length(); i++) {
            JSONObject c = credits.getJSONObject(i);
            if (seen.contains(c.getInt("titleRoleId"))) continue;
            seen.add(c.getInt("titleRoleId"));
            out.put(obj("titleRoleId", c.getInt("titleRoleId"), "titleRoleName", c.getString("titleRoleName")));
        }
        return out;
    }

    static Object movies(Req r) throws Exception {
        int content = r.qi("contenttype", 4), id = r.qi("contentid", 0);
        JSONArray list = content == 3 && id != 0 ? titlesOf("movies", 4, id, r.q("rl"))
                : filter("movies", m -> matches(m, "titleName", r.q("query")));
        JSONObject out = paged(r, "movies", sorted(movieItems(list), "titleName", r.q("sort")), PAGE);
        return out.put("personRoles", content == 3 ? personRoles(id) : new JSONArray());
    }

    static Object shows(Req r) throws Exception {
        int content = r.qi("contenttype", 2), id = r.qi("contentid", 0);
        JSONArray list = content == 7 ? showsOfChannel(id) : content == 3 ? titlesOf("shows", 6, id, null) : arr("shows");
        JSONArray items = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject s = list.getJSONObject(i);
            items.put(obj("titleId", s.getInt("titleId"), "titleName", s.getString("titleName"),
                    "rankCurrentWeek", s.optString("rank"), "rankstate", s.optInt("change"), "imageUrl", s.getString("imageUrl")));
        }
        JSONObject out = paged(r, "shows", items, PAGE);
        if (out.isNull("nextUrl")) out.remove("nextUrl"); // the shows list stops only on an absent nextUrl
        return out;
    }

    static Object userCelebs(Req r) throws Exception {
        int uid = r.g(1).equals("my") ? r.user().getInt("id") : r.gi(1);
        JSONArray out = new JSONArray(), fans = filter("fans", f -> f.optInt("content") == 3 && f.optInt("userId") == uid);
        for (int i = 0; i < fans.length(); i++) {
            JSONObject p = byId("persons", "personId", fans.getJSONObject(i).getInt("id"));
            if (p != null) out.put(cast(p, null));
        }
        return paged(r, "persons", out, PAGE);
    }

    static Object userMovies(Req r) throws Exception {
        int uid = r.g(1).equals("my") ? r.user().getInt("id") : r.gi(1);
        JSONArray fans = filter("fans", f -> f.optInt("content") == 4 && f.optInt("userId") == uid);
        JSONArray list = filter("movies", m -> {
            for (int i = 0; i < fans.length(); i++) if (fans.optJSONObject(i).optInt("id") == m.optInt("titleId")) return true;
            return false;
        });
        return paged(r, "movies", movieItems(list), PAGE).put("personRoles", new JSONArray());
    }

    // ---- writes: a show's rating, becoming a fan ----

    static Object rate(Req r) throws Exception {
        JSONObject u = r.user(), b = r.json();
        int titleId = b.optInt("titleid"), rating = (int) Math.round(b.optDouble("rating", 0));
        if (byId("shows", "titleId", titleId) == null) throw notFound();
        if (rating < 1 || rating > 5) return Res.error(400, "bad_request", "rating must be 1 to 5");
        if (filter("showRatings", s -> s.optInt("titleId") == titleId && s.optInt("userId") == u.optInt("id")).length() > 0)
            return obj("message", "Already Rated");
        arr("showRatings").put(obj("titleId", titleId, "userId", u.getInt("id"), "rating", rating));
        JSONObject inf = info(6, titleId);
        if (inf.has("cmPoints")) inf.put("cmPoints", inf.getInt("cmPoints") + rating);
        return obj("message", "Thanks for rating");
    }

    static Object fan(Req r) throws Exception {
        JSONObject u = r.user();
        int content = r.gi(1), id = r.qi("contentid", 0), value = r.qi("type", 1);
        JSONArray fans = arr("fans");
        for (int i = fans.length() - 1; i >= 0; i--) {
            JSONObject f = fans.getJSONObject(i);
            if (f.optInt("content") == content && f.optInt("id") == id && f.optInt("userId") == u.getInt("id")) fans.remove(i);
        }
        if (value == 1) fans.put(obj("content", content, "id", id, "userId", u.getInt("id")));
        return obj("message", value == 1 ? "Added to your favourites" : "Removed from your favourites");
    }

    // ---- events and photos ----

    static Object gallery(Req r) throws Exception {
        String cat = r.path.startsWith("/search/") ? r.g(1) : null;
        JSONArray events = filter("events", e -> matches(e, "mediaGalleryName", cat));
        JSONObject out = paged(r, "mediaGallery", events, PAGE);
        if (out.isNull("nextUrl")) out.remove("nextUrl"); // the events list stops only on an absent nextUrl
        return out;
    }

    static Object eventPhotos(Req r) throws Exception {
        int id = r.gi(1);
        if (byId("events", "mediaGalleryId", id) == null) throw notFound();
        return paged(r, "medias", filter("photos", p -> p.optInt("mediaGalleryId") == id), PHOTO_PAGE);
    }

    static Object photo(Req r) throws Exception {
        JSONObject p = byId("photos", "mediaId", r.gi(1));
        if (p == null) throw notFound();
        return obj("media", p);
    }
}
