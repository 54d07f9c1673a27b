// Stand-in server routes: a stand-in for the app's REST API, accounts (token/userinfo) server, image hosts and
// RSS feed hosts, which cannot be reached here. One table keyed by host, method and path (regex on the decoded
// path, a trailing slash ignored); every answer is computed from the in-memory store and the request.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import standin.StandInServer.Halt;
import standin.StandInServer.Req;
import standin.StandInServer.Res;

class Routes {
    static final String API = "api.service.example", TOKEN = "accounts.service.example",
            USERINFO = "accounts.sitehub.example", IMAGES = "img.community.example", ANY = "*";
    static final String API_URL = "https://" + API;
    static final int CATEGORY_PAGE_SIZE = 2; // sections per category page

    interface Handler { Object handle(Req r) throws Exception; }

    record Route(String method, String host, Pattern path, Handler h) { }

    static Route get(String host, String path, Handler h) { return new Route("GET", host, Pattern.compile(path), h); }
    static Route post(String host, String path, Handler h) { return new Route("POST", host, Pattern.compile(path), h); }

    /** Every route: these, then each area's own table. */
    static final List<Route> ROUTES = new java.util.ArrayList<>();

    static final List<Route> CORE = List.of(
            get(API, "/v1/categories/list", Routes::categoriesList),
            get(API, "/v1/categories/(\\d+)", Routes::categoryPage),
            get(API, "/v1/legacyurl/(.*)", r -> obj("url", r.g(1))),
            post(API, "/v1/fcm/update", Routes::fcmUpdate),
            post(API, "/v1/fcm/delete", Routes::fcmDelete),
            post(TOKEN, "/connect/token", Routes::token),
            get(USERINFO, "/connect/userinfo", Routes::userinfo),
            get(IMAGES, "/.+", Routes::image),
            get(ANY, "/.+\\.(?i:jpe?g|png|gif|webp)", Routes::image),  // other hosts
            get(StandInServer.HOST, "/standin/data", r -> db()),                          // test hooks from
            post(StandInServer.HOST, "/standin/revoke/(access|refresh)", Routes::revoke),  // another class loader
            post(StandInServer.HOST, "/standin/reset", r -> { StandInServer.reset(); return obj("reset", true); }),
            post(StandInServer.HOST, "/standin/clock/(.+)", r -> { StandInServer.setClock(r.g(1)); return obj("clock", r.g(1)); }));

    static {
        ROUTES.addAll(CORE);
        ROUTES.addAll(ShellRoutes.ROUTES);
        ROUTES.addAll(TitleRoutes.ROUTES); // before NewsRoutes: its like/(3|4|6) (fans) is narrower than like/{content}
        ROUTES.addAll(NewsRoutes.ROUTES);
        ROUTES.addAll(VideoRoutes.ROUTES);
        ROUTES.addAll(ForumRoutes.ROUTES);
        ROUTES.addAll(ProfileRoutes.ROUTES);
        ROUTES.addAll(PodcastRoutes.ROUTES);
        ROUTES.addAll(AdminRoutes.ROUTES);
    }

    static Res dispatch(Req r) throws Exception {
        String path = r.path.length() > 1 && r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
        for (Route rt : ROUTES) {
            if (!rt.method.equals(r.method) || !(rt.host.equals(ANY) || rt.host.equals(r.host))) continue;
            Matcher m = rt.path.matcher(path);
            if (!m.matches()) continue;
            r.m = m;
            Object o = rt.h.handle(r);
            return o instanceof Res ? (Res) o : Res.json(200, (JSONObject) o);
        }
        throw notFound();
    }

    // ---- helpers ----

    static JSONObject db() { return StandInServer.store; }

    static Halt notFound() { return new Halt(Res.error(404, "not_found", "Not Found")); }

    static JSONObject obj(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONArray arr(String name) throws Exception {
        if (db().optJSONArray(name) == null) db().put(name, new JSONArray());
        return db().getJSONArray(name);
    }

    static JSONObject byId(String coll, String key, int id) {
        JSONArray a = db().optJSONArray(coll);
        for (int i = 0; a != null && i < a.length(); i++)
            if (a.optJSONObject(i).optInt(key) == id) return a.optJSONObject(i);
        return null;
    }

    /** The category's id and its childs' ids (a parent category holds its childs' items too). */
    static Set<Integer> withChilds(int id) throws Exception {
        Set<Integer> ids = new HashSet<>(Set.of(id));
        JSONArray cats = arr("categories");
        for (int i = 0; i < cats.length(); i++) {
            JSONArray cs = cats.getJSONObject(i).getInt("categoryId") == id ? cats.getJSONObject(i).optJSONArray("childs") : null;
            for (int j = 0; cs != null && j < cs.length(); j++) ids.add(cs.getJSONObject(j).getInt("categoryId"));
        }
        return ids;
    }

    /** Now as the app's server writes a time: ISO-8601 in UTC, always with seconds (TimeUtils reads yyyy-MM-dd'T'HH:mm:ss). */
    static String now() {
        return java.time.LocalDateTime.now(StandInServer.clock).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    /** Items [from, from+size) of a, and the next page's URL (JSON null at the end). */
    static JSONObject page(JSONArray a, int page, int size, String base) throws Exception {
        JSONArray out = new JSONArray();
        int from = (page - 1) * size;
        for (int i = from; i < Math.min(a.length(), from + size); i++) out.put(a.get(i));
        Object next = from + size < a.length() ? base + (base.contains("?") ? "&" : "?") + "page=" + (page + 1) : JSONObject.NULL;
        return obj("items", out, "nextUrl", next);
    }

    // ---- 1. categories ----

    static Object categoriesList(Req r) throws Exception {
        JSONArray out = new JSONArray(), cats = arr("categories");
        for (int i = 0; i < cats.length(); i++) {
            JSONObject c = cats.getJSONObject(i);
            JSONArray childs = new JSONArray(), cs = c.optJSONArray("childs");
            for (int j = 0; cs != null && j < cs.length(); j++) {
                JSONObject ch = cs.getJSONObject(j);
                childs.put(obj("categoryId", ch.getInt("categoryId"), "categoryName", ch.getString("categoryName"),
                        "urlPath", ch.optString("urlPath")));
            }
            out.put(obj("categoryId", c.getInt("categoryId"), "categoryName", c.getString("categoryName"), "childs", childs));
        }
        return Res.json(200, obj("categories", out)).header("Cache-Control", "max-age=600");
    }

    /** Sections of the category (a child uses its parent's sections), filled with the items of its categoryIds. */
    static Object categoryPage(Req r) throws Exception {
        int id = r.gi(1);
        JSONObject parent = null;
        Set<Integer> ids = withChilds(id);
        JSONArray cats = arr("categories");
        for (int i = 0; i < cats.length() && parent == null; i++) {
            JSONObject c = cats.getJSONObject(i);
            JSONArray cs = c.optJSONArray("childs");
            for (int j = 0; cs != null && j < cs.length(); j++)
                if (cs.getJSONObject(j).getInt("categoryId") == id) parent = c;
            if (c.getInt("categoryId") == id) parent = c;
        }
        if (parent == null) throw notFound();
        JSONArray sections = new JSONArray(), defs = parent.optJSONArray("sections");
        for (int i = 0; defs != null && i < defs.length(); i++) {
            JSONObject d = defs.getJSONObject(i);
            JSONArray items = new JSONArray(), src = arr(d.getString("from"));
            for (int j = 0; j < src.length() && items.length() < d.optInt("limit", 12); j++)
                if (ids.contains(src.getJSONObject(j).optInt("categoryId"))) items.put(src.getJSONObject(j));
            if (items.length() > 0)
                sections.put(obj("title", d.optString("title"), "type", d.getInt("type"),
                        "categoryStyle", d.optInt("categoryStyle", 1), "jsonData", items));
        }
        JSONObject p = page(sections, Math.max(1, r.qi("page", 1)), CATEGORY_PAGE_SIZE, API_URL + "/v1/categories/" + id);
        return obj("data", obj("nextUrl", p.get("nextUrl"), "categoryPageItems", p.get("items")));
    }

    // ---- 10. FCM: tokens per user in store.fcmTokens { "<userId>": [token] } ----

    static Object fcmUpdate(Req r) throws Exception {
        JSONObject u = r.user(), b = r.json();
        String token = b.optString("token"), old = b.optString("oldtoken");
        if (token.isEmpty()) return Res.error(400, "bad_request", "token is required");
        removeFcm(token);
        if (!old.isEmpty()) removeFcm(old);
        JSONObject all = db().getJSONObject("fcmTokens");
        String key = String.valueOf(u.getInt("id"));
        if (!all.has(key)) all.put(key, new JSONArray());
        all.getJSONArray(key).put(token);
        return obj("success", true, "userId", u.getInt("id"), "tokens", all.getJSONArray(key));
    }

    static Object fcmDelete(Req r) throws Exception {
        String token = r.json().optString("token");
        return obj("success", true, "deleted", token.isEmpty() ? 0 : removeFcm(token));
    }

    static int removeFcm(String token) throws Exception {
        if (!db().has("fcmTokens")) db().put("fcmTokens", new JSONObject());
        JSONObject all = db().getJSONObject("fcmTokens");
        int n = 0;
        for (java.util.Iterator<String> k = all.keys(); k.hasNext(); ) {
            JSONArray a = all.getJSONArray(k.next());
            for (int i = a.length() - 1; i >= 0; i--) if (token.equals(a.optString(i))) { a.remove(i); n++; }
        }
        return n;
    }

    // ---- 13. accounts ----

    static Object token(Req r) throws Exception {
        Map<String, String> f = r.form();
        // Any grant_type other than password or refresh_token falls through with no user and gets
        // invalid_grant, where RFC 6749 answers unsupported_grant_type. Client id, client secret
        // and scope in the form are never read, so no client authentication happens in this stub.
        String grant = f.getOrDefault("grant_type", "");
        JSONObject user = null;
        String refresh = null;
        if (grant.equals("password")) {
            JSONArray users = arr("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject u = users.getJSONObject(i);
                if (u.getString("username").equalsIgnoreCase(f.getOrDefault("username", ""))
                        && u.getString("password").equals(f.getOrDefault("password", ""))) user = u;
            }
            if (user != null) {
                refresh = StandInServer.newToken();
                StandInServer.refreshTokens.put(refresh, user.getInt("id"));
            }
        } else if (grant.equals("refresh_token")) {
            refresh = f.getOrDefault("refresh_token", "");
            Integer id = StandInServer.refreshTokens.get(refresh);
            user = id == null ? null : byId("users", "id", id);
        }
        if (user == null)
            return Res.json(400, obj("error", "invalid_grant", "error_description", "The grant is invalid or the credentials are wrong."));
        String access = StandInServer.newToken();
        StandInServer.accessTokens.put(access, user.getInt("id"));
        // expires_in is always 3600, but this stub never expires an access token by time: a token
        // stays valid until the access map is cleared by revoke or revokeAccessTokens. A
        // refresh_token grant hands back the same refresh token it was given, which RFC 6749
        // allows.
        return Res.json(200, obj("access_token", access, "refresh_token", refresh, "token_type", "Bearer", "expires_in", 3600))
                .header("Cache-Control", "no-store");
    }

    static Object userinfo(Req r) throws Exception {
        JSONObject u = r.user();
        // sub goes out as a JSON number from getInt, while OpenID Connect defines sub as a string.
        return obj("sub", u.getInt("id"), "username", u.getString("username"),
                "profile_pic", u.optString("profile_pic"), "status", u.optInt("status"));
    }

    static Object revoke(Req r) throws Exception {
        (r.g(1).equals("access") ? StandInServer.accessTokens : StandInServer.refreshTokens).clear();
        return obj("revoked", r.g(1));
    }

    // ---- 14. images: an uploaded profile picture at the address it was given, else a solid square PNG, side from
    // the path's first WxH (else 100), colour from the path ----

    static Object image(Req r) throws Exception {
        Matcher pic = Pattern.compile("/author/\\d+x\\d+/(\\d+)/v(\\d+)\\.jpg").matcher(r.path);
        JSONObject p = pic.matches() ? byId("profilePictures", "version", Integer.parseInt(pic.group(2))) : null; // versions count across users
        if (p != null && p.getInt("userId") == Integer.parseInt(pic.group(1)))
            return new Res(200, "image/jpeg", java.util.Base64.getDecoder().decode(p.getString("image")));
        Matcher m = Pattern.compile("(\\d+)x(\\d+)").matcher(r.path);
        // Apart from a stored profile picture, every answer here is a generated solid PNG whatever
        // the extension asked for, so a .jpg, .gif or .webp path still gets image/png bytes.
        int side = m.find() ? Math.max(8, Math.min(512, Integer.parseInt(m.group(1)))) : 100;
        BufferedImage img = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((r.path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int y = 0; y < side; y++) for (int x = 0; x < side; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Res(200, "image/png", out.toByteArray()).header("Cache-Control", "max-age=3600");
    }
}
