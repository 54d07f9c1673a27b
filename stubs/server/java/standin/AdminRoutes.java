// Stand-in server routes for the admin module; see Routes.java.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import standin.StandInServer.Req;

import static standin.Routes.*;

class AdminRoutes {
    static final List<Route> ROUTES = List.of(
            get(API, "/v1/articles", AdminRoutes::articles),                              // admin: contentid
            get(API, "/v1/articles/articleattrs", r -> obj("articleSection", arr("articleSections"))),
            get(API, "/v1/categorytags", r -> obj("categories", arr("categoryTags"))),
            post(API, "/v1/articles/create", AdminRoutes::createArticle),
            get(API, "/v1/persons/(\\d+)", AdminRoutes::person));                         // the admin form

    /** The articles of the content given by contentid (0: every article), newest first. */
    static Object articles(Req r) throws Exception {
        int contentId = r.qi("contentid", 0);
        JSONArray out = new JSONArray(), all = arr("articles");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject a = all.getJSONObject(i);
            if (contentId == 0 || a.optInt("contentId") == contentId) out.put(a);
        }
        return obj("articles", out, "nextUrl", JSONObject.NULL);
    }

    /** Stores the article as sent; "id" names the article to replace, 0 a new one. */
    static Object createArticle(Req r) throws Exception {
        JSONObject user = r.user(), body = r.json();
        JSONArray all = arr("articles");
        int id = body.optInt("id");
        JSONObject article = id == 0 ? null : byId("articles", "articleId", id);
        if (article == null) {
            id = 1001;
            for (int i = 0; i < all.length(); i++) id = Math.max(id, all.getJSONObject(i).optInt("articleId") + 1);
            article = obj("articleId", id, "authorId", user.getInt("id"), "authorName", user.getString("username"),
                    "publishedWhen", "just now", "status", 0);
            all.put(article);
        }
        for (String k : new String[]{"headline", "summary", "imageUrl", "featured", "articleItems"})
            if (body.has(k)) article.put(k, body.get(k));
        return obj("articleId", id);
    }

    static Object person(Req r) throws Exception {
        JSONObject p = byId("persons", "personId", r.gi(1));
        if (p == null) throw notFound();
        return obj("person", p);
    }
}
