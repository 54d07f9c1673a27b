// Stand-in server routes for forums, topics, posts and polls; see Routes.java.
// Data (seed-forums.json): forumCategories, forums (featured/general/... by "section", sub-forums by "parentId"),
// forumChannels, forumModerators (user ids with groupId 9), forumMembers { userId: [forumId] },
// topics (tags like "M_120" tie a topic to a title page), posts, polls, topicDrafts, topicTags, watchedTopics.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.function.Predicate;

import static standin.Routes.*;

class ForumRoutes {
    static final int TOPIC_PAGE = 5, POST_PAGE = 5;

    static final List<Route> ROUTES = List.of(
            get(API, "/v1/forums", ForumRoutes::home),
            get(API, "/v1/forumbycategory/(\\d+)", ForumRoutes::byCategory),
            get(API, "/v1/forums/categories", r -> obj("forumCategories", arr("forumCategories"))),
            get(API, "/v1/forum/(\\d+)/subforums", ForumRoutes::subForums),
            get(API, "/v1/users/(my|\\d+)/forums", ForumRoutes::userForums),
            get(API, "/v1/forums/(\\d+)", ForumRoutes::forumTopics),
            get(API, "/v1/forums/(\\d+)/reportedtopics", ForumRoutes::reportedTopics),
            get(API, "/v1/topic/(\\d+)/(.+)", ForumRoutes::searchTopics),
            get(API, "/v1/discussion", ForumRoutes::discussion),
            get(API, "/v1/users/my/watchedtopics", ForumRoutes::watchedTopics),
            get(API, "/v1/forums/(\\d+)/halloffame", ForumRoutes::hallOfFame),
            get(API, "/v1/topics/(\\d+)", r -> topicPosts(r, false)),
            get(API, "/v1/topics/(\\d+)/reportedposts", r -> topicPosts(r, true)),
            get(API, "/v1/posts/(\\d+)", ForumRoutes::singlePost),
            post(API, "/v1/topics/create", ForumRoutes::createSimpleTopic),
            post(API, "/v1/topic/create", ForumRoutes::createTopic),
            post(API, "/v1/topics/update/(\\d+)", ForumRoutes::updateTopic),
            post(API, "/v1/topic/reply", ForumRoutes::reply),
            post(API, "/v1/posts/update/(\\d+)", ForumRoutes::updatePost),
            post(API, "/v1/topic/savedraft", ForumRoutes::saveDraft),
            get(API, "/v1/topic/trash/(\\d+)", ForumRoutes::trashTopic),
            post(API, "/v1/topics/close/(\\d+)", ForumRoutes::closeTopic),
            get(API, "/v1/topics/move/(\\d+)", ForumRoutes::moveTopic),
            get(API, "/v1/topics/getmerge/(\\d+)", ForumRoutes::mergeTargets),
            post(API, "/v1/topics/merge/(\\d+)", ForumRoutes::mergeTopic),
            get(API, "/v1/post/trash/(\\d+)", ForumRoutes::trashPost),
            post(API, "/v1/topic/pollvote", ForumRoutes::pollVote),
            get(API, "/v1/topic/tags/(.+)", ForumRoutes::tags),
            post(API, "/v1/forums/update/(\\d+)", ForumRoutes::renameForum));                // forum title edit (case 10)

    // ---- helpers ----

    static JSONObject forum(int id) {
        JSONObject f = byId("forums", "forumId", id);
        if (f == null) throw notFound();
        return f;
    }

    static JSONObject topic(int id) {
        JSONObject t = byId("topics", "topicId", id);
        if (t == null || t.optBoolean("trashed")) throw notFound();
        return t;
    }

    static String userName(int id) {
        JSONObject u = byId("users", "id", id);
        return u == null ? "" : u.optString("username");
    }

    static boolean isMod(JSONObject u) throws Exception {
        if (u == null) return false;
        JSONArray m = arr("forumModerators");
        for (int i = 0; i < m.length(); i++) if (m.getInt(i) == u.getInt("id")) return true;
        return false;
    }

    static boolean has(JSONArray a, Object v) {
        for (int i = 0; a != null && i < a.length(); i++) if (String.valueOf(a.opt(i)).equals(String.valueOf(v))) return true;
        return false;
    }

    static Object error(String field, String message) throws Exception {
        return StandInServer.Res.json(400, obj("message", message,
                "modelState", obj("pModel." + field, new JSONArray().put(message))));
    }

    static JSONObject forumRow(JSONObject f) throws Exception {
        int topics = 0, posts = 0;
        JSONArray ts = arr("topics");
        for (int i = 0; i < ts.length(); i++) {
            JSONObject t = ts.getJSONObject(i);
            if (t.optInt("forumId") == f.getInt("forumId") && !t.optBoolean("trashed")) {
                topics++;
                posts += t.optInt("replyCount") + 1;
            }
        }
        return obj("forumId", f.getInt("forumId"), "forumName", f.getString("forumName"),
                "imageUrl", f.optString("imageUrl"), "topicsCount", topics, "postsCount", posts);
    }

    static JSONObject topicRow(JSONObject t) throws Exception {
        return obj("topicId", t.optInt("topicId"), "subject", t.optString("subject"),
                "lastThreadDate", t.optString("lastThreadDate"), "startThreadUserName", t.optString("startThreadUserName"),
                "lastThreadUserName", t.optString("lastThreadUserName"), "replyCount", t.optInt("replyCount"),
                "viewCount", t.optInt("viewCount"), "locked", t.optBoolean("locked"), "priority", t.optInt("priority"),
                "poll_ID", t.optInt("pollId"), "no_of_replies", t.optInt("replyCount"), "no_of_views", t.optInt("viewCount"),
                "reportCount", t.optInt("reportCount"));
    }

    static JSONArray topicsWhere(Predicate<JSONObject> p) throws Exception {
        JSONArray out = new JSONArray(), ts = arr("topics");
        for (int pri = 1; pri >= 0; pri--) // sticky (priority 1) first
            for (int i = ts.length() - 1; i >= 0; i--) { // newest first
                JSONObject t = ts.getJSONObject(i);
                if (!t.optBoolean("trashed") && (t.optInt("priority") == 1) == (pri == 1) && p.test(t)) out.put(topicRow(t));
            }
        return out;
    }

    /** A page of rows, taken by the "pn" query value; nextUrl carries "&after=" so later pages add no headings. */
    static JSONObject paged(String key, JSONArray all, StandInServer.Req r, String base) throws Exception {
        int pn = Math.max(1, r.qi("pn", 1));
        JSONArray out = new JSONArray();
        for (int i = (pn - 1) * TOPIC_PAGE; i < Math.min(all.length(), pn * TOPIC_PAGE); i++) out.put(all.get(i));
        Object next = pn * TOPIC_PAGE < all.length()
                ? API_URL + base + (base.contains("?") ? "&" : "?") + "pn=" + (pn + 1) + "&after=" + out.getJSONObject(out.length() - 1).getInt("topicId")
                : JSONObject.NULL;
        return obj(key, out, "nextUrl", next);
    }

    // ---- forums ----

    static Object home(StandInServer.Req r) throws Exception {
        JSONObject o = obj("quickJump", arr("forumCategories"), "forums", arr("forumChannels"), "categoryStyle", 1,
                "globalTopics", topicsWhere(t -> t.optInt("priority") == 3));
        String[][] sections = {{"featured", "featuredForums"}, {"general", "generalForums"},
                {"books", "booksMoviesMusicForums"}, {"lifestyle", "lifestyleForums"}, {"entertainment", "entertainmentForums"}};
        for (String[] s : sections) {
            JSONArray a = new JSONArray(), fs = arr("forums");
            for (int i = 0; i < fs.length(); i++)
                if (s[0].equals(fs.getJSONObject(i).optString("section"))) a.put(forumRow(fs.getJSONObject(i)));
            o.put(s[1], a);
        }
        return o;
    }

    static Object byCategory(StandInServer.Req r) throws Exception {
        JSONArray a = new JSONArray(), fs = arr("forums");
        for (int i = 0; i < fs.length(); i++)
            if (fs.getJSONObject(i).optInt("categoryId") == r.gi(1)) a.put(forumRow(fs.getJSONObject(i)));
        return obj("subForums", a);
    }

    static Object subForums(StandInServer.Req r) throws Exception {
        forum(r.gi(1));
        JSONArray a = new JSONArray(), fs = arr("forums");
        for (int i = 0; i < fs.length(); i++) {
            JSONObject f = fs.getJSONObject(i), row = forumRow(f);
            if (f.optInt("parentId") == r.gi(1))
                a.put(obj("Forum_ID", f.getInt("forumId"), "Forum_Name", f.getString("forumName"), "image_url", f.optString("imageUrl"),
                        "No_of_topics", String.valueOf(row.getInt("topicsCount")), "No_of_followers", String.valueOf(members(f.getInt("forumId")))));
        }
        return obj("subForums", a);
    }

    static int members(int forumId) throws Exception {
        JSONObject m = db().optJSONObject("forumMembers");
        int n = 0;
        for (java.util.Iterator<String> it = m == null ? java.util.Collections.emptyIterator() : m.keys(); it.hasNext(); ) {
            String k = it.next();
            for (int i = 0; i < m.getJSONArray(k).length(); i++) if (m.getJSONArray(k).getInt(i) == forumId) n++;
        }
        return n;
    }

    static Object userForums(StandInServer.Req r) throws Exception {
        int uid = r.g(1).equals("my") ? r.user().getInt("id") : r.gi(1);
        JSONObject m = db().optJSONObject("forumMembers");
        JSONArray ids = m == null ? null : m.optJSONArray(String.valueOf(uid)), a = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject f = byId("forums", "forumId", ids.getInt(i));
            if (f != null) a.put(forumRow(f));
        }
        return obj("forums", a);
    }

    // ---- topic lists ----

    static Object forumTopics(StandInServer.Req r) throws Exception {
        int id = r.gi(1);
        JSONObject f = forum(id), u = r.userOrNull();
        JSONObject o = paged("topics", topicsWhere(t -> t.optInt("forumId") == id && t.optInt("priority") < 2), r, "/v1/forums/" + id + "/");
        o.put("forum", obj("locked", f.optBoolean("locked"))).put("forumDetail", obj("forumId", id))
                .put("user", u == null ? JSONObject.NULL : obj("groupId", isMod(u) ? 9 : 2));
        if (r.q("after") == null) {
            o.put("globalAnnouncements", topicsWhere(t -> t.optInt("priority") == 3));
            o.put("forumAnnouncements", topicsWhere(t -> t.optInt("forumId") == id && t.optInt("priority") == 2));
            o.put("reportCount", topicsWhere(t -> t.optInt("forumId") == id && t.optInt("reportCount") > 0).length());
        }
        return o;
    }

    static Object reportedTopics(StandInServer.Req r) throws Exception {
        int id = r.gi(1);
        forum(id);
        return paged("reportedTopics", topicsWhere(t -> t.optInt("forumId") == id && t.optInt("reportCount") > 0), r,
                "/v1/forums/" + id + "/reportedtopics");
    }

    static Object searchTopics(StandInServer.Req r) throws Exception {
        int id = r.gi(1);
        String q = r.g(2).toLowerCase();
        JSONObject f = forum(id);
        JSONObject o = paged("topics", topicsWhere(t -> t.optInt("forumId") == id && t.optString("subject").toLowerCase().contains(q)),
                r, "/v1/topic/" + id + "/" + r.g(2));
        return o.put("forum", obj("locked", f.optBoolean("locked"))).put("forumDetail", obj("forumId", id));
    }

    static Object discussion(StandInServer.Req r) throws Exception {
        String prefix = switch (r.qi("contenttype", 0)) { case 3 -> "P_"; case 4 -> "M_"; case 6 -> "S_"; case 7 -> "C_"; default -> "?"; };
        String tag = prefix + r.qi("contentid", 0);
        Predicate<JSONObject> tagged = t -> t.optJSONArray("tags") != null && has(t.optJSONArray("tags"), tag);
        JSONObject o = paged("topics", topicsWhere(tagged), r,
                "/v1/discussion?contenttype=" + r.q("contenttype") + "&contentid=" + r.q("contentid"));
        JSONArray ts = arr("topics");
        for (int i = 0; i < ts.length(); i++)
            if (tagged.test(ts.getJSONObject(i))) o.put("forumDetail", obj("forumId", ts.getJSONObject(i).getInt("forumId")));
        return o;
    }

    static Object watchedTopics(StandInServer.Req r) throws Exception {
        JSONObject w = db().optJSONObject("watchedTopics");
        JSONArray ids = w == null ? null : w.optJSONArray(String.valueOf(r.user().getInt("id")));
        return paged("topics", topicsWhere(t -> has(ids, t.optInt("topicId"))), r, "/v1/users/my/watchedtopics");
    }

    static Object hallOfFame(StandInServer.Req r) throws Exception {
        int id = r.gi(1);
        forum(id);
        java.util.Map<Integer, Integer> likes = new java.util.TreeMap<>();
        JSONArray ps = arr("posts");
        for (int i = 0; i < ps.length(); i++) {
            JSONObject p = ps.getJSONObject(i);
            JSONObject t = byId("topics", "topicId", p.getInt("topicId"));
            if (t != null && t.optInt("forumId") == id && !p.optBoolean("trashed"))
                likes.merge(p.getInt("userId"), p.optInt("likeCount"), Integer::sum);
        }
        JSONArray all = new JSONArray();
        for (java.util.Map.Entry<Integer, Integer> e : likes.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).toList()) {
            JSONObject u = byId("users", "id", e.getKey());
            all.put(obj("userId", e.getKey(), "userName", userName(e.getKey()),
                    "imageUrl", u == null ? "" : u.optString("profile_pic"), "likeCount", String.valueOf(e.getValue())));
        }
        JSONObject p = page(all, Math.max(1, r.qi("page", 1)), 9, API_URL + "/v1/forums/" + id + "/halloffame");
        return obj("hallOfFames", p.get("items"), "nextUrl", p.get("nextUrl"));
    }

    // ---- posts ----

    static JSONObject postRow(JSONObject p, JSONObject u) throws Exception {
        JSONArray likes = NewsRoutes.likesOf(11, p.getInt("threadId")); // the seed's likeCount, and the likes sent since
        JSONObject o = obj("threadId", p.getInt("threadId"), "topicId", p.getInt("topicId"), "userId", p.getInt("userId"),
                "userName", userName(p.getInt("userId")), "group_name", p.optString("group_name", "Member"),
                "messageDate", p.optString("messageDate"), "likeCount", p.optInt("likeCount") + likes.length(), "message", p.getString("message"),
                "imageUrl", byId("users", "id", p.getInt("userId")) == null ? "" : byId("users", "id", p.getInt("userId")).optString("profile_pic"),
                "reportCount", p.optInt("reportCount"), "isLiked", u != null && NewsRoutes.liked(likes, u.getInt("id")), "lastThreadQuoteId", p.optInt("quotedPostId"));
        JSONObject q = p.optInt("quotedPostId") > 0 ? byId("posts", "threadId", p.getInt("quotedPostId")) : null;
        if (q != null) o.put("quotedAuthor", userName(q.getInt("userId"))).put("quotedMessage", q.getString("message"));
        return o;
    }

    static Object topicPosts(StandInServer.Req r, boolean reported) throws Exception {
        JSONObject t = topic(r.gi(1)), u = r.userOrNull(), f = byId("forums", "forumId", t.optInt("forumId"));
        int pn = Math.max(1, r.qi("pn", 1));
        JSONArray all = new JSONArray(), ps = arr("posts");
        for (int i = 0; i < ps.length(); i++) {
            JSONObject p = ps.getJSONObject(i);
            if (p.getInt("topicId") == t.optInt("topicId") && !p.optBoolean("trashed") && (!reported || p.optInt("reportCount") > 0))
                all.put(postRow(p, u));
        }
        JSONArray out = new JSONArray();
        for (int i = (pn - 1) * POST_PAGE; i < Math.min(all.length(), pn * POST_PAGE); i++) out.put(all.get(i));
        Object next = pn * POST_PAGE < all.length()
                ? API_URL + "/v1/topics/" + t.optInt("topicId") + "/" + (reported ? "reportedposts" : "") + "?pn=" + (pn + 1) : JSONObject.NULL;
        if (pn == 1) t.put("viewCount", t.optInt("viewCount") + 1);
        JSONObject w = db().optJSONObject("watchedTopics");
        JSONArray watched = u == null || w == null ? null : w.optJSONArray(String.valueOf(u.getInt("id")));
        JSONObject o = obj("topicDetail", obj("subject", t.optString("subject"), "forumId", t.optInt("forumId"),
                        "forumName", f == null ? "" : f.getString("forumName"), "startAuthorId", t.optInt("startAuthorId"),
                        "startThreadUserName", t.optString("startThreadUserName"), "lastThreadUserName", t.optString("lastThreadUserName"),
                        "replyCount", t.optInt("replyCount"), "viewCount", String.valueOf(t.optInt("viewCount")),
                        "topicLocked", t.optBoolean("locked"), "priority", t.optInt("priority"),
                        "hasMaturedContent", t.optBoolean("hasMatureContent"), "pollId", t.optInt("pollId")),
                "forumPermission", obj("moderate", isMod(u)), "isWatched", has(watched, t.optInt("topicId")),
                "pageSize", POST_PAGE, "topicPosts", out, "isLiked", false, "nextUrl", next);
        JSONObject poll = t.optInt("pollId") > 0 ? byId("polls", "pollId", t.optInt("pollId")) : null;
        if (poll != null) {
            JSONArray cs = new JSONArray(), pc = poll.getJSONArray("choices");
            for (int i = 0; i < pc.length(); i++) {
                JSONObject c = pc.getJSONObject(i);
                JSONArray voters = c.optJSONArray("voters");
                cs.put(obj("pollId", poll.getInt("pollId"), "choiceId", c.getInt("choiceId"), "votes", voters == null ? 0 : voters.length(),
                        "choice", c.getString("choice"), "isVoted", u != null && has(voters, u.getInt("id"))));
            }
            o.put("pollDetail", obj("pollId", poll.getInt("pollId"), "question", poll.getString("question"))).put("pollChoices", cs);
        }
        return o;
    }

    static Object singlePost(StandInServer.Req r) throws Exception {
        JSONObject p = byId("posts", "threadId", r.gi(1));
        if (p == null || p.optBoolean("trashed")) throw notFound();
        return postRow(p, r.userOrNull());
    }

    // ---- writes ----

    static int nextId(String coll, String key) throws Exception {
        int max = 0;
        JSONArray a = arr(coll);
        for (int i = 0; i < a.length(); i++) max = Math.max(max, a.getJSONObject(i).optInt(key));
        return max + 1;
    }

    static JSONObject newTopic(JSONObject u, int forumId, String subject, String message, JSONArray tags) throws Exception {
        forum(forumId);
        String now = now();
        JSONObject t = obj("topicId", nextId("topics", "topicId"), "forumId", forumId, "subject", subject,
                "startAuthorId", u.getInt("id"), "startThreadUserName", u.getString("username"),
                "lastThreadUserName", u.getString("username"), "lastThreadDate", now, "replyCount", 0, "viewCount", 0,
                "priority", 0, "tags", tags);
        arr("topics").put(t);
        arr("posts").put(obj("threadId", nextId("posts", "threadId"), "topicId", t.optInt("topicId"), "userId", u.getInt("id"),
                "messageDate", now, "message", message, "likeCount", 0));
        return t;
    }

    static Object createSimpleTopic(StandInServer.Req r) throws Exception {
        JSONObject u = r.user(), b = r.json();
        if (b.optString("subject").isBlank()) return error("subject", "The subject is required.");
        return obj("topic_ID", newTopic(u, b.optInt("id"), b.optString("subject"), b.optString("summary"), new JSONArray()).getInt("topicId"));
    }

    static JSONArray tagList(String s) {
        JSONArray a = new JSONArray();
        for (String x : s.split(",")) if (!x.isBlank()) a.put(x.trim());
        return a;
    }

    static Object createTopic(StandInServer.Req r) throws Exception {
        JSONObject u = r.user(), b = r.json();
        boolean poll = "true".equals(r.q("isPoll"));
        if (b.optString("Subject").isBlank()) return error("Subject", "The Subject field is required.");
        if (b.optString("Message").isBlank()) return error("Message", "The Message field is required.");
        if (poll && b.optString("Question").isBlank()) return error("Question", "The Question field is required.");
        JSONObject t = newTopic(u, b.optInt("ForumId"), b.getString("Subject"), b.getString("Message"), tagList(b.optString("ContentTags")));
        if (poll) {
            JSONArray cs = new JSONArray(), in = b.optJSONArray("PollChoices");
            for (int i = 0; in != null && i < in.length(); i++)
                cs.put(obj("choiceId", i + 1, "choice", in.getJSONObject(i).optString("Choice"), "voters", new JSONArray()));
            int pid = nextId("polls", "pollId");
            arr("polls").put(obj("pollId", pid, "topicId", t.optInt("topicId"), "question", b.getString("Question"), "choices", cs));
            t.put("pollId", pid);
        }
        return obj("topicId", t.optInt("topicId"));
    }

    static JSONObject modTopic(StandInServer.Req r) throws Exception {
        JSONObject u = r.user(), t = topic(r.gi(1));
        if (!isMod(u) && t.optInt("startAuthorId") != u.getInt("id")) throw new StandInServer.Halt(StandInServer.Res.error(403, "forbidden", "Not allowed"));
        return t;
    }

    static Object updateTopic(StandInServer.Req r) throws Exception {
        JSONObject t = modTopic(r), b = r.json();
        String subject = b.has("Subject") ? b.optString("Subject") : b.optString("subject");
        if (subject.isBlank()) return error("Subject", "The Subject field is required.");
        t.put("subject", subject);
        if (b.has("locked")) t.put("locked", b.getBoolean("locked"));
        if (b.has("priority")) t.put("priority", b.getInt("priority"));
        if (b.has("hasMatureContent")) t.put("hasMatureContent", b.getBoolean("hasMatureContent"));
        if (b.has("ForumId") && byId("forums", "forumId", b.getInt("ForumId")) != null) t.put("forumId", b.getInt("ForumId"));
        if (b.has("ContentTags") && !b.optString("ContentTags").isEmpty()) t.put("tags", tagList(b.optString("ContentTags")));
        return obj("message", "Topic updated", "topicId", t.optInt("topicId"));
    }

    static Object reply(StandInServer.Req r) throws Exception {
        JSONObject u = r.user(), b = r.json(), t = topic(b.optInt("TopicId"));
        if (b.optString("Message").isBlank()) return error("Message", "The Message field is required.");
        if (t.optBoolean("locked")) return error("Message", "The topic is locked.");
        int quoted = "true".equals(r.q("IsQuote")) ? b.optInt("ThreadId") : 0;
        String now = now();
        JSONObject p = obj("threadId", nextId("posts", "threadId"), "topicId", t.optInt("topicId"), "userId", u.getInt("id"),
                "messageDate", now, "message", b.getString("Message"), "likeCount", 0, "quotedPostId", quoted);
        arr("posts").put(p);
        t.put("replyCount", t.optInt("replyCount") + 1).put("lastThreadUserName", u.getString("username")).put("lastThreadDate", now);
        return obj("threadId", p.getInt("threadId"));
    }

    static Object updatePost(StandInServer.Req r) throws Exception {
        JSONObject u = r.user(), b = r.json(), p = byId("posts", "threadId", r.gi(1));
        if (p == null) throw notFound();
        if (p.getInt("userId") != u.getInt("id") && !isMod(u)) throw new StandInServer.Halt(StandInServer.Res.error(403, "forbidden", "Not allowed"));
        if (b.optString("Message").isBlank()) return error("Message", "The Message field is required.");
        p.put("message", b.getString("Message"));
        return obj("threadId", p.getInt("threadId"));
    }

    static Object saveDraft(StandInServer.Req r) throws Exception {
        JSONObject u = r.user(), b = r.json();
        arr("topicDrafts").put(obj("userId", u.getInt("id"), "forumId", b.optInt("ForumId"), "subject", b.optString("Subject"),
                "message", b.optString("Message")));
        return obj("message", "Draft saved");
    }

    // ---- moderation, polls ----

    static Object trashTopic(StandInServer.Req r) throws Exception {
        modTopic(r).put("trashed", true);
        return obj("message", "Topic trashed");
    }

    static Object closeTopic(StandInServer.Req r) throws Exception {
        JSONObject t = modTopic(r), b = r.json(), u = r.user();
        t.put("locked", true).put("closed", true);
        if (b.optBoolean("Tclose") && !b.optString("ClosePost").isBlank())
            arr("posts").put(obj("threadId", nextId("posts", "threadId"), "topicId", t.optInt("topicId"),
                    "userId", b.optBoolean("IsAnonymous") ? 0 : u.getInt("id"), "message", b.getString("ClosePost"), "likeCount", 0));
        return obj("message", "Topic closed");
    }

    static Object moveTopic(StandInServer.Req r) throws Exception {
        JSONObject t = modTopic(r);
        t.put("forumId", forum(r.qi("fid", 0)).getInt("forumId"));
        return obj("message", "Topic moved");
    }

    static Object mergeTargets(StandInServer.Req r) throws Exception {
        int id = r.gi(1);
        JSONArray a = new JSONArray(), all = topicsWhere(t -> t.optInt("forumId") == id);
        for (int i = 0; i < all.length(); i++)
            a.put(obj("topicId", all.getJSONObject(i).getInt("topicId"), "subject", all.getJSONObject(i).getString("subject")));
        return obj("topics", a);
    }

    static Object mergeTopic(StandInServer.Req r) throws Exception {
        JSONObject t = modTopic(r), target = topic(r.qi("newTid", 0));
        if (target == t) return StandInServer.Res.json(400, obj("message", "A topic cannot be merged into itself"));
        JSONArray ps = arr("posts");
        int moved = 0;
        for (int i = 0; i < ps.length(); i++)
            if (ps.getJSONObject(i).getInt("topicId") == t.optInt("topicId")) { ps.getJSONObject(i).put("topicId", target.optInt("topicId")); moved++; }
        target.put("replyCount", target.optInt("replyCount") + moved);
        t.put("trashed", true);
        return obj("message", "Topics merged");
    }

    static Object trashPost(StandInServer.Req r) throws Exception {
        JSONObject u = r.user(), p = byId("posts", "threadId", r.gi(1));
        if (p == null || p.getInt("topicId") != r.qi("tid", -1)) throw notFound();
        if (p.getInt("userId") != u.getInt("id") && !isMod(u)) throw new StandInServer.Halt(StandInServer.Res.error(403, "forbidden", "Not allowed"));
        p.put("trashed", true);
        return obj("message", "Post trashed");
    }

    static Object pollVote(StandInServer.Req r) throws Exception {
        JSONObject u = r.user(), poll = byId("polls", "pollId", r.qi("pid", 0));
        if (poll == null) throw notFound();
        JSONArray cs = poll.getJSONArray("choices");
        JSONObject chosen = null;
        for (int i = 0; i < cs.length(); i++) {
            JSONObject c = cs.getJSONObject(i);
            if (!c.has("voters")) c.put("voters", new JSONArray());
            JSONArray v = c.getJSONArray("voters");
            for (int j = v.length() - 1; j >= 0; j--) if (v.getInt(j) == u.getInt("id")) v.remove(j);
            if (c.getInt("choiceId") == r.qi("pcid", 0)) chosen = c;
        }
        if (chosen == null) throw notFound();
        chosen.getJSONArray("voters").put(u.getInt("id"));
        return obj("message", "Voted");
    }

    static Object tags(StandInServer.Req r) throws Exception {
        String q = r.g(1).toLowerCase();
        JSONArray a = new JSONArray(), ts = arr("topicTags");
        for (int i = 0; i < ts.length(); i++)
            if (ts.getJSONObject(i).getString("title").toLowerCase().contains(q)) a.put(ts.getJSONObject(i));
        return obj("tags", a);
    }

    static Object renameForum(StandInServer.Req r) throws Exception {
        JSONObject u = r.user(), f = forum(r.gi(1)), b = r.json();
        if (!isMod(u)) throw new StandInServer.Halt(StandInServer.Res.error(403, "forbidden", "Not allowed"));
        if (b.optString("message").isBlank()) return error("summary", "The forum title is required.");
        f.put("forumName", b.getString("message"));
        return obj("message", "Forum renamed");
    }
}
