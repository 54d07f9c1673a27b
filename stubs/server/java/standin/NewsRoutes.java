// Stand-in server routes for news and articles (articles, comments, likes, reviews); see Routes.java.
// Data in seed-news.json: articlePages, authors, comments, likes, userFeeds, reviews, reports.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import standin.StandInServer.Req;
import standin.StandInServer.Res;

import static standin.Routes.*;

class NewsRoutes {
    static final int PAGE = 5, COMMENT_PAGE = 10;

    static final List<Route> ROUTES = List.of(
            get(API, "/v1/explore", NewsRoutes::explore),
            get(API, "/v1/articles", NewsRoutes::articles),
            get(API, "/v1/articles/author/(\\d+)", NewsRoutes::author),
            get(API, "/v1/articles/(\\d+)", NewsRoutes::article),                         // the article page
            get(API, "/v1/users/my/newsfeeds", NewsRoutes::newsFeeds),
            get(API, "/v1/comments/(\\d+)", NewsRoutes::comments),
            post(API, "/v1/comments/create", NewsRoutes::createComment),
            post(API, "/v1/comments/update", NewsRoutes::updateComment),
            post(API, "/v1/comments/delete", NewsRoutes::deleteComment),
            get(API, "/v1/likes/(\\d+)", NewsRoutes::likers),
            post(API, "/v1/like/(\\d+)", NewsRoutes::like),
            get(API, "/v1/movies/(\\d+)/reviews", NewsRoutes::reviews),
            post(API, "/v1/review/post", NewsRoutes::postReview),
            post(API, "/v1/review/(\\d+)/edit", NewsRoutes::editReview),
            post(API, "/v1/review/(\\d+)/delete", NewsRoutes::deleteReview),
            get(API, "/v1/review/(\\d+)", NewsRoutes::review),
            post(API, "/v1/report/post", NewsRoutes::report),
            get(API, "/v1/reports/(\\d+)", NewsRoutes::reports));

    // ---- articles ----

    static JSONObject pageOf(int articleId) {
        JSONObject p = byId("articlePages", "articleId", articleId);
        return p == null ? new JSONObject() : p;
    }

    /** The list form of an article, with its summary (its own once the editor sent one) and status (the admin list reads them). */
    static JSONObject listed(JSONObject a) throws Exception {
        JSONObject o = new JSONObject(a.toString());
        o.put("summary", a.has("summary") ? a.getString("summary") : pageOf(a.getInt("articleId")).optString("summary"));
        o.put("articleAttribute", a.optInt("articleAttributeId"));
        o.put("status", 1);
        return o;
    }

    static Object explore(Req r) throws Exception {
        JSONArray all = new JSONArray(), src = arr("articles");
        for (int i = 0; i < src.length(); i++) all.put(listed(src.getJSONObject(i)));
        JSONObject p = page(all, Math.max(1, r.qi("page", 1)), PAGE, API_URL + "/v1/explore");
        return obj("articles", p.get("items"), "nextUrl", p.get("nextUrl"));
    }

    /** Filters: contenttype 20 = the stories of author contentid; categoryid (with its childs)/sectionid (0 or "null" = any); query in the headline. */
    static Object articles(Req r) throws Exception {
        if (r.q("contenttype") == null) return AdminRoutes.articles(r); // the editors' list asks by contentid alone
        int content = r.qi("contenttype", 0), id = r.qi("contentid", 0), cat = r.qi("categoryid", 0);
        String query = r.q("query") == null ? "" : r.q("query").toLowerCase();
        java.util.Set<Integer> cats = withChilds(cat);
        JSONArray all = new JSONArray(), src = arr("articles");
        for (int i = 0; i < src.length(); i++) {
            JSONObject a = src.getJSONObject(i);
            if (content == 20 && pageOf(a.getInt("articleId")).optInt("authorId") != id) continue;
            if ((content == 3 || content == 4 || content == 6 || content == 7) && !tagged(a.getInt("articleId"), content, id)) continue;
            if (cat > 0 && !cats.contains(a.optInt("categoryId"))) continue;
            if (!a.optString("headline").toLowerCase().contains(query)) continue;
            all.put(listed(a));
        }
        if (all.length() == 0) return obj("nextUrl", JSONObject.NULL);
        StringBuilder base = new StringBuilder(API_URL + "/v1/articles?");
        for (var e : r.query.entrySet())
            if (!e.getKey().equals("page"))
                base.append(e.getKey()).append('=').append(java.net.URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        JSONObject p = page(all, Math.max(1, r.qi("page", 1)), PAGE, base.substring(0, base.length() - 1));
        return obj("articles", p.get("items"), "nextUrl", p.get("nextUrl"));
    }

    /** Whether the article is tagged with this person, movie, show or channel (its page and news tab list it). */
    static boolean tagged(int articleId, int content, int id) throws Exception {
        JSONArray t = arr("articleTags");
        for (int i = 0; i < t.length(); i++)
            if (t.getJSONObject(i).optInt("articleId") == articleId && t.getJSONObject(i).optInt("content") == content
                    && t.getJSONObject(i).optInt("id") == id) return true;
        return false;
    }

    static Object article(Req r) throws Exception {
        JSONObject a = byId("articles", "articleId", r.gi(1));
        if (a == null) throw notFound();
        JSONObject p = pageOf(a.getInt("articleId")), out = listed(a);
        JSONObject author = byId("users", "id", p.optInt("authorId"));
        out.put("authorId", p.optInt("authorId"));
        out.put("authorName", author == null ? "" : author.getString("username"));
        out.put("shareUrl", p.optString("shareUrl", "https://www.site.example/news/" + a.getInt("articleId")));
        out.put("commentCount", commentsOf(1, a.getInt("articleId")).length());
        out.put("likeCount", likesOf(1, a.getInt("articleId")).length());
        // An article sent from the editor holds its own summary and blocks (articles/create).
        JSONArray blocks = a.has("articleItems") ? a.getJSONArray("articleItems") : p.optJSONArray("blocks"), related = new JSONArray(), all = arr("articles");
        // Related: the other articles of the same category.
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).optInt("categoryId") == a.optInt("categoryId") && all.getJSONObject(i).getInt("articleId") != a.getInt("articleId"))
                related.put(listed(all.getJSONObject(i)));
        return obj("article", out, "articleItems", blocks == null ? new JSONArray() : blocks, "relatedArticles", related);
    }

    static Object author(Req r) throws Exception {
        JSONObject a = byId("authors", "userId", r.gi(1));
        if (a == null) throw notFound();
        JSONArray team = new JSONArray(), ids = a.optJSONArray("team");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject m = byId("authors", "userId", ids.getInt(i));
            if (m != null) team.put(obj("userId", m.getInt("userId"), "userName", m.getString("userName"), "imageUrl", m.optString("imageUrl")));
        }
        JSONObject out = obj("authorDetail", a);
        if (ids != null) out.put("teamMembers", team);
        return out;
    }

    /** The signed-in user's feed; likeCount and likeType (2 = liked by the user) come from the stored likes. */
    static Object newsFeeds(Req r) throws Exception {
        int uid = r.user().getInt("id");
        JSONArray mine = new JSONArray(), src = arr("userFeeds");
        for (int i = 0; i < src.length(); i++) {
            JSONObject f = new JSONObject(src.getJSONObject(i).toString());
            if (f.optInt("userId") != uid) continue;
            JSONArray likes = likesOf(f.getInt("contentTypeId"), f.getInt("contentTypeValue"));
            f.put("likeCount", likes.length());
            f.put("likeType", liked(likes, uid) ? 2 : 0);
            mine.put(f);
        }
        if (mine.length() == 0) return obj("nextUrl", JSONObject.NULL);
        JSONObject p = page(mine, Math.max(1, r.qi("page", 1)), PAGE, API_URL + "/v1/users/my/newsfeeds");
        return obj("userFeeds", p.get("items"), "nextUrl", p.get("nextUrl"));
    }

    // ---- comments ----

    static JSONArray commentsOf(int type, int id) throws Exception {
        JSONArray out = new JSONArray(), src = arr("comments");
        for (int i = 0; i < src.length(); i++) {
            JSONObject c = src.getJSONObject(i);
            if (c.optInt("contentType") == type && c.optInt("contentId") == id) out.put(c);
        }
        return out;
    }

    static Object comments(Req r) throws Exception {
        JSONObject me = r.userOrNull();
        int type = r.qi("contenttype", 9);
        JSONArray all = new JSONArray(), src = commentsOf(type, r.gi(1));
        for (int i = src.length() - 1; i >= 0; i--) { // newest first; with pc, only those newer than comment pc
            if (src.getJSONObject(i).getInt("commentId") <= r.qi("pc", 0)) continue;
            JSONObject c = new JSONObject(src.getJSONObject(i).toString());
            JSONObject u = byId("users", "id", c.optInt("userId"));
            c.put("userName", u == null ? "" : u.getString("username"));
            c.put("imageUrl", u == null ? "" : u.optString("profile_pic"));
            c.put("replyCount", commentsOf(9, c.getInt("commentId")).length());
            c.put("isLiked", me != null && liked(likesOf(9, c.getInt("commentId")), me.getInt("id")));
            all.put(c);
        }
        JSONObject p = page(all, Math.max(1, r.qi("page", 1)), COMMENT_PAGE, API_URL + "/v1/comments/" + r.gi(1) + "?contenttype=" + type);
        return obj("comments", p.get("items"), "nextUrl", p.get("nextUrl"));
    }

    static Res fieldError(String field, String message) throws Exception {
        return Res.json(400, obj("message", "The request is invalid.", "modelState", obj("pModel." + field, new JSONArray().put(message))));
    }

    static JSONObject ownComment(Req r, int id) throws Exception {
        JSONObject c = byId("comments", "commentId", id);
        if (c == null) throw notFound();
        if (c.optInt("userId") != r.user().getInt("id"))
            throw new StandInServer.Halt(Res.error(403, "forbidden", "Not your comment"));
        return c;
    }

    /** Body {Contents, ContentTypeValue (the id), ContentTypeId (the content type)}. */
    static Object createComment(Req r) throws Exception {
        JSONObject u = r.user(), b = r.json();
        if (b.optString("Contents").trim().isEmpty()) return fieldError("Contents", "Please write a comment");
        int max = 9000;
        JSONArray all = arr("comments");
        for (int i = 0; i < all.length(); i++) max = Math.max(max, all.getJSONObject(i).optInt("commentId"));
        JSONObject c = obj("commentId", max + 1, "contentType", b.optInt("ContentTypeId"), "contentId", b.optInt("ContentTypeValue"),
                "userId", u.getInt("id"), "contents", b.optString("Contents"), "createdWhen", now(),
                "likeCount", 0, "disLikeCount", 0);
        all.put(c);
        return obj("success", true, "comment", c);
    }

    static Object updateComment(Req r) throws Exception {
        JSONObject b = r.json();
        if (b.optString("Contents").trim().isEmpty()) return fieldError("Contents", "Please write a comment");
        JSONObject c = ownComment(r, b.optInt("CommentId"));
        c.put("contents", b.optString("Contents"));
        return obj("success", true, "comment", c);
    }

    /** Removes the comment and its replies. */
    static Object deleteComment(Req r) throws Exception {
        int id = r.qi("id", 0);
        ownComment(r, id);
        JSONArray all = arr("comments");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject c = all.getJSONObject(i);
            if (c.optInt("commentId") == id || (c.optInt("contentType") == 9 && c.optInt("contentId") == id)) all.remove(i);
        }
        return obj("success", true, "message", "Comment deleted");
    }

    // ---- likes ----

    static JSONArray likesOf(int type, int id) throws Exception {
        JSONArray out = new JSONArray(), src = arr("likes");
        for (int i = 0; i < src.length(); i++) {
            JSONObject l = src.getJSONObject(i);
            if (l.optInt("contentType") == type && l.optInt("contentId") == id) out.put(l);
        }
        return out;
    }

    static boolean liked(JSONArray likes, int uid) {
        for (int i = 0; i < likes.length(); i++) if (likes.optJSONObject(i).optInt("userId") == uid) return true;
        return false;
    }

    static Object likers(Req r) throws Exception {
        JSONArray users = new JSONArray(), likes = likesOf(r.qi("contenttype", 0), r.gi(1));
        for (int i = 0; i < likes.length(); i++) {
            JSONObject u = byId("users", "id", likes.getJSONObject(i).getInt("userId"));
            if (u != null) users.put(obj("userId", u.getInt("id"), "userName", u.getString("username"), "imageUrl", u.optString("profile_pic")));
        }
        return users.length() == 0 ? obj("message", "No likes") : obj("users", users);
    }

    /** type 1 likes (once per user), 0 takes the like back. */
    static Object like(Req r) throws Exception {
        int uid = r.user().getInt("id"), type = r.gi(1), id = r.qi("contentid", 0), value = r.qi("type", 1);
        JSONArray all = arr("likes");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject l = all.getJSONObject(i);
            if (l.optInt("contentType") == type && l.optInt("contentId") == id && l.optInt("userId") == uid) all.remove(i);
        }
        if (value > 0) all.put(obj("contentType", type, "contentId", id, "userId", uid));
        return obj("success", true, "message", value > 0 ? "Liked" : "Unliked", "likeCount", likesOf(type, id).length());
    }

    // ---- reviews ----

    static JSONObject reviewOut(JSONObject v, JSONObject me) throws Exception {
        JSONObject o = new JSONObject(v.toString());
        if (!v.optBoolean("critic")) {
            JSONObject u = byId("users", "id", v.optInt("userId"));
            o.put("userName", u == null ? "" : u.getString("username"));
            o.put("imageUrl", u == null ? "" : u.optString("profile_pic"));
            o.put("url", "");
        }
        o.put("isEditable", me != null && !v.optBoolean("critic") && v.optInt("userId") == me.getInt("id"));
        return o;
    }

    static Object reviews(Req r) throws Exception {
        JSONObject me = r.userOrNull();
        JSONArray critics = new JSONArray(), users = new JSONArray(), src = arr("reviews");
        for (int i = 0; i < src.length(); i++) {
            JSONObject v = src.getJSONObject(i);
            if (v.optInt("titleId") != r.gi(1)) continue;
            (v.optBoolean("critic") ? critics : users).put(reviewOut(v, me));
        }
        return obj("criticReviews", critics, "userReviews", users, "nextUrl", JSONObject.NULL);
    }

    static Object review(Req r) throws Exception {
        JSONObject v = byId("reviews", "reviewId", r.gi(1));
        if (v == null) throw notFound();
        return obj("review", reviewOut(v, r.userOrNull()));
    }

    static Res checkReview(JSONObject b) throws Exception {
        if (b.optDouble("Rating", 0) <= 0) return fieldError("Rating", "Please rate between 1 and 5");
        if (b.optString("Subject").trim().length() < 6) return fieldError("Subject", "The summary needs 6 characters or more");
        return null;
    }

    /** Body {TitleId, Rating, Subject, Review}; one review per user and title. */
    static Object postReview(Req r) throws Exception {
        JSONObject u = r.user(), b = r.json();
        Res bad = checkReview(b);
        if (bad != null) return bad;
        if (byId("movies", "titleId", b.optInt("TitleId")) == null) return fieldError("TitleId", "No such title");
        JSONArray all = arr("reviews");
        int max = 7000;
        for (int i = 0; i < all.length(); i++) {
            JSONObject v = all.getJSONObject(i);
            max = Math.max(max, v.optInt("reviewId"));
            if (!v.optBoolean("critic") && v.optInt("titleId") == b.optInt("TitleId") && v.optInt("userId") == u.getInt("id"))
                return fieldError("Review", "You have already reviewed this title");
        }
        JSONObject v = obj("reviewId", max + 1, "titleId", b.optInt("TitleId"), "userId", u.getInt("id"), "rating", b.optDouble("Rating"),
                "outOf", 5, "subject", b.optString("Subject"), "summary", b.optString("Review"),
                "createdWhen", java.time.LocalDate.now().toString());
        all.put(v);
        return obj("success", true, "review", reviewOut(v, u));
    }

    static JSONObject ownReview(Req r) throws Exception {
        JSONObject v = byId("reviews", "reviewId", r.gi(1));
        if (v == null) throw notFound();
        if (v.optBoolean("critic") || v.optInt("userId") != r.user().getInt("id"))
            throw new StandInServer.Halt(Res.error(403, "forbidden", "Not your review"));
        return v;
    }

    /** Body {ReviewId, TitleId, Rating, Subject, Review, UserId}. */
    static Object editReview(Req r) throws Exception {
        JSONObject b = r.json();
        Res bad = checkReview(b);
        if (bad != null) return bad;
        JSONObject v = ownReview(r);
        v.put("rating", b.optDouble("Rating")).put("subject", b.optString("Subject")).put("summary", b.optString("Review"));
        return obj("success", true, "review", reviewOut(v, r.user()));
    }

    static Object deleteReview(Req r) throws Exception {
        JSONObject v = ownReview(r);
        JSONArray all = arr("reviews");
        for (int i = all.length() - 1; i >= 0; i--) if (all.getJSONObject(i) == v) all.remove(i);
        return obj("success", true, "message", "Review deleted");
    }

    // ---- reports ----

    /** Body {ContentTypeValue (the id), ContentTypeId (the content type), Reason, Details}. */
    static Object report(Req r) throws Exception {
        JSONObject u = r.user(), b = r.json();
        if (b.optString("Reason").isEmpty()) return fieldError("Reason", "Please pick a reason");
        arr("reports").put(obj("userId", u.getInt("id"), "contentId", b.optInt("ContentTypeValue"), "contentType", b.optInt("ContentTypeId"),
                "reason", b.optString("Reason"), "details", b.optString("Details"), "createdWhen", now()));
        return obj("success", true, "message", "Thanks, the report was sent");
    }

    /** The reports of content {id} of type contenttype: each reporter, the time and the details. */
    static Object reports(Req r) throws Exception {
        JSONArray out = new JSONArray(), reports = TitleRoutes.filter("reports",
                p -> p.optInt("contentId") == r.gi(1) && p.optInt("contentType") == r.qi("contenttype", 0));
        for (int i = 0; i < reports.length(); i++) {
            JSONObject p = reports.getJSONObject(i), u = byId("users", "id", p.getInt("userId"));
            if (u != null)
                out.put(obj("userId", u.getInt("id"), "userName", u.getString("username"), "imageUrl", u.optString("profile_pic"),
                        "createdWhen", p.optString("createdWhen"), "details", p.optString("details")));
        }
        return obj("reports", out);
    }
}
