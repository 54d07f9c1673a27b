// Stand-in server routes for startup and shell (home feed, search, tags, notifications); see Routes.java.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

import standin.StandInServer.Req;

import static standin.Routes.*;

class ShellRoutes {
    static final List<Route> ROUTES = List.of(
            get(API, "/v1/home", ShellRoutes::home),
            get(API, "/v1/search/([^/]+)", ShellRoutes::search),
            get(API, "/v1/tags/([^/]+)", ShellRoutes::tags),
            get(API, "/v1/+users/my/notifications", ShellRoutes::notifications));

    /** The home page: the sections of seed-shell.json's "home", each filled from its collection, paged like a category. */
    static Object home(Req r) throws Exception {
        JSONArray sections = new JSONArray(), defs = arr("home");
        for (int i = 0; i < defs.length(); i++) {
            JSONObject d = defs.getJSONObject(i);
            JSONArray items = new JSONArray(), src = arr(d.getString("from"));
            for (int j = 0; j < src.length() && items.length() < d.optInt("limit", 12); j++) items.put(src.get(j));
            if (items.length() > 0)
                sections.put(obj("title", d.optString("title"), "type", d.getInt("type"),
                        "categoryStyle", d.optInt("categoryStyle", 1), "jsonData", items));
        }
        JSONObject p = page(sections, Math.max(1, r.qi("page", 1)), CATEGORY_PAGE_SIZE, API_URL + "/v1/home");
        return obj("data", obj("nextUrl", p.get("nextUrl"), "categoryPageItems", p.get("items")));
    }

    /** One group per searchable collection of seed-shell.json's "searchGroups", with the items whose text field holds the query. */
    static Object search(Req r) throws Exception {
        String q = r.g(1).toLowerCase(Locale.ROOT);
        JSONArray out = new JSONArray(), groups = arr("searchGroups");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            JSONArray items = new JSONArray(), src = arr(g.getString("from"));
            for (int j = 0; j < src.length(); j++) {
                JSONObject it = src.getJSONObject(j);
                if (!it.optString(g.getString("field")).toLowerCase(Locale.ROOT).contains(q)) continue;
                if (g.getInt("type") == 5) // events: the search list reads mediaTitle and event_id
                    it = new JSONObject(it.toString()).put("mediaTitle", it.optString("mediaGalleryName"))
                            .put("event_id", it.optInt("mediaGalleryId"));
                items.put(it);
            }
            if (items.length() > 0)
                out.put(obj("title", g.getString("title"), "type", g.getInt("type"),
                        "infoUrl", API_URL + "/v1/search/" + r.g(1) + "?type=" + g.getInt("type"), "jsonData", items));
        }
        return obj("searchResults", out);
    }

    /** Persons whose name holds the query, as tags. */
    static Object tags(Req r) throws Exception {
        String q = r.g(1).toLowerCase(Locale.ROOT);
        JSONArray out = new JSONArray(), persons = arr("persons");
        for (int i = 0; i < persons.length(); i++) {
            JSONObject p = persons.getJSONObject(i);
            if (p.optString("displayName").toLowerCase(Locale.ROOT).contains(q))
                out.put(obj("id", String.valueOf(p.getInt("personId")), "title", p.getString("displayName"),
                        "displayUrl", p.optString("imageUrl"), "category", p.optString("titleRoleName")));
        }
        return obj("tags", out);
    }

    /** The signed-in user's notifications, newest first as stored, 10 a page. */
    static Object notifications(Req r) throws Exception {
        int me = r.user().getInt("id");
        JSONArray mine = new JSONArray(), all = arr("notifications");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).optInt("userId") == me) mine.put(all.get(i));
        JSONObject p = page(mine, Math.max(1, r.qi("page", 1)), 10, API_URL + "/v1/users/my/notifications");
        return obj("notifications", p.get("items"), "nextUrl", p.get("nextUrl"));
    }
}
