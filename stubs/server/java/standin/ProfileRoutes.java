// Stand-in server routes for profiles, buddies, messages, scrapbook, slambook and testimonials; see Routes.java.
// Data (seed-profiles.json): profiles (header and about sections per user), friends {a, b}, friendRequests {requestId, from,
// to}, blocks {by, userId}, visitors {profileId, visitorId}, messages (pM_ID, pmL_ID,
// Author_ID, toId, ...), messageDrafts, scraps {ownerId, createdBy}, slams {ownerId, authorId}, testimonials
// {ownerId, userId = author}, profilePictures {userId, version, image (Base64 of the uploaded bytes)}.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import standin.StandInServer.Req;
import standin.StandInServer.Res;

import static standin.Routes.*;

class ProfileRoutes {
    static final int PAGE = 10, REQUEST_PAGE = 2;
    static final String WHO = "/v1/+users/(my|\\d+)";

    static final List<Route> ROUTES = List.of(
            get(API, WHO, ProfileRoutes::profile),
            get(API, WHO + "/about", ProfileRoutes::about),
            get(API, WHO + "/buddylist", ProfileRoutes::buddyList),
            get(API, "/v1/users/my/(pendinglist|waitinglist|blockedlist|visitorslist)", ProfileRoutes::requestList),
            post(API, "/v1/users/(accept|reject)fr/(\\d+)", ProfileRoutes::respond),
            post(API, "/v1/user/buddy/add", r -> addRequest(r, r.qi("id", 0), true)),
            post(API, "/v1/users/sfr", r -> addRequest(r, r.qi("buddyid", 0), false)),
            post(API, "/v1/users/block/(\\d+)", ProfileRoutes::block),
            post(API, "/v1/users/ufr/(\\d+)", ProfileRoutes::unfriend),
            get(API, "/v1/users/pm/(inbox|draft|read|unread|outbox)", ProfileRoutes::folder),
            get(API, "/v1/users/pm/(inbox|draft|read|unread|outbox)/(\\d+)", ProfileRoutes::message),
            get(API, "/v1/users/buddy/(.+)", ProfileRoutes::buddySearch),
            post(API, "/v1/users/pm/(create|savedraft)", ProfileRoutes::sendMessage),
            post(API, "/v1/users/pmaction/delete", ProfileRoutes::deleteMessages),
            get(API, WHO + "/scrapbook", r -> wall(r, "scraps", "scrapbookList", "")),
            post(API, "/v1/users/scrapbook/(create|reply)", r -> write(r, "scraps")),
            post(API, "/v1/users/scrapbook/update", r -> update(r, "scraps")),
            post(API, "/v1/users/scrapbook/delete", r -> delete(r, "scraps")),
            get(API, WHO + "/slambook", r -> wall(r, "slams", "slambookList", JSONObject.NULL)),
            post(API, "/v1/users/slambook/create", r -> write(r, "slams")),
            get(API, WHO + "/testimonial", r -> wall(r, "testimonials", "testimonialList", "")),
            post(API, "/v1/users/testimonial/create", r -> write(r, "testimonials")),
            post(API, "/v1/users/testimonial/update", r -> update(r, "testimonials")),
            new Route("DELETE", API, Pattern.compile("/v1/users/testimonial/delete"), r -> delete(r, "testimonials")),
            post(API, "/v1/users/my/picture", ProfileRoutes::picture));

    // ---- helpers ----

    static int who(Req r) {
        return r.g(1).equals("my") ? r.user().optInt("id") : Integer.parseInt(r.g(1));
    }

    static JSONObject user(int id) {
        JSONObject u = byId("users", "id", id);
        if (u == null) throw notFound();
        return u;
    }

    static boolean pair(String coll, String ka, int a, String kb, int b) throws Exception {
        return find(coll, ka, a, kb, b) >= 0;
    }

    static int find(String coll, String ka, int a, String kb, int b) throws Exception {
        JSONArray all = arr(coll);
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).optInt(ka) == a && all.getJSONObject(i).optInt(kb) == b) return i;
        return -1;
    }

    static boolean friends(int a, int b) throws Exception {
        return pair("friends", "a", a, "b", b) || pair("friends", "b", a, "a", b);
    }

    static int nextId(String coll, String key) throws Exception {
        int max = 0;
        for (int i = 0; i < arr(coll).length(); i++) max = Math.max(max, arr(coll).getJSONObject(i).optInt(key));
        return max + 1;
    }

    /** One page of a, with nextUrl at the end set to end (JSON null, "" or, for null, absent). */
    static JSONObject paged(Req r, JSONArray a, int size, String listKey, Object end) throws Exception {
        String base = API_URL + r.path.replaceAll("/+$", "").replace("/v1//", "/v1/");
        JSONObject p = page(a, Math.max(1, r.qi("page", 1)), size, base);
        JSONObject o = obj(listKey, p.get("items"));
        if (!p.isNull("nextUrl")) o.put("nextUrl", p.get("nextUrl"));
        else if (end != null) o.put("nextUrl", end);
        return o;
    }

    static JSONObject person(int id) throws Exception {
        JSONObject u = user(id);
        return obj("userId", id, "userName", u.getString("username"), "imageUrl", u.optString("profile_pic"),
                "statusMessage", "", "groupName", profileOf(id).optString("groupName"));
    }

    static JSONObject profileOf(int id) throws Exception {
        JSONObject p = byId("profiles", "id", id);
        return p == null ? new JSONObject() : p;
    }

    // ---- profile ----

    static Object profile(Req r) throws Exception {
        JSONObject me = r.user();
        int id = who(r), my = me.getInt("id");
        JSONObject u = user(id), p = profileOf(id);
        if (id != my && find("visitors", "profileId", id, "visitorId", my) < 0)
            arr("visitors").put(obj("profileId", id, "visitorId", my));
        return obj("userDetails", obj("userName", u.getString("username"), "imageUrl", u.optString("profile_pic"),
                "isFriend", friends(my, id), "groupName", p.optString("groupName"), "age", p.optString("age"),
                "location", p.optString("location"), "Gender", p.optInt("Gender"), "postCount", p.optInt("postCount"),
                "joinDate", p.optString("joinDate", "NA"), "block", pair("blocks", "by", my, "userId", id)));
    }

    static Object about(Req r) throws Exception {
        JSONObject p = profileOf(who(r));
        return obj("userDetails", p.optJSONArray("about") == null ? new JSONArray() : p.getJSONArray("about"));
    }

    static Object buddyList(Req r) throws Exception {
        int id = who(r);
        JSONArray out = new JSONArray(), all = arr("friends");
        for (int i = 0; i < all.length(); i++) {
            JSONObject f = all.getJSONObject(i);
            if (f.getInt("a") == id) out.put(person(f.getInt("b")));
            else if (f.getInt("b") == id) out.put(person(f.getInt("a")));
        }
        return paged(r, out, PAGE, "buddyList", JSONObject.NULL);
    }

    // ---- buddies: requests, block, remove ----

    static Object requestList(Req r) throws Exception {
        int my = r.user().getInt("id");
        String list = r.g(1);
        JSONArray out = new JSONArray();
        String coll = list.equals("blockedlist") ? "blocks" : list.equals("visitorslist") ? "visitors" : "friendRequests";
        String mine = list.equals("pendinglist") ? "to" : list.equals("waitinglist") ? "from"
                : list.equals("blockedlist") ? "by" : "profileId";
        String other = list.equals("pendinglist") ? "from" : list.equals("waitinglist") ? "to"
                : list.equals("blockedlist") ? "userId" : "visitorId";
        JSONArray all = arr(coll);
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = all.getJSONObject(i);
            if (e.getInt(mine) != my) continue;
            JSONObject row = person(e.getInt(other));
            row.put("requestId", e.optInt("requestId"));
            out.put(row);
        }
        String key = Map.of("pendinglist", "pendingList", "waitinglist", "waitingList", "blockedlist", "blockedList",
                "visitorslist", "profileVisitors").get(list);
        return paged(r, out, REQUEST_PAGE, key, "");
    }

    /** Accept or reject a request to me (or cancel mine); {id} is the request id or the other user's id. */
    static Object respond(Req r) throws Exception {
        int my = r.user().getInt("id"), id = r.gi(2);
        JSONArray all = arr("friendRequests");
        for (int i = 0; i < all.length(); i++) {
            JSONObject q = all.getJSONObject(i);
            boolean toMe = q.getInt("to") == my && (q.getInt("requestId") == id || q.getInt("from") == id);
            boolean fromMe = q.getInt("from") == my && (q.getInt("requestId") == id || q.getInt("to") == id);
            if (!toMe && !(fromMe && r.g(1).equals("reject"))) continue;
            all.remove(i);
            if (r.g(1).equals("accept")) {
                arr("friends").put(obj("a", q.getInt("from"), "b", my));
                return obj("message", "You are now friends with " + user(q.getInt("from")).getString("username"));
            }
            return obj("message", fromMe ? "Request cancelled" : "Request declined");
        }
        return Res.json(404, obj("error", "not_found", "message", "No such request"));
    }

    static Object addRequest(Req r, int id, boolean listForm) throws Exception {
        int my = r.user().getInt("id");
        user(id);
        String msg;
        boolean ok = id != my && !friends(my, id) && !pair("friendRequests", "from", my, "to", id);
        if (ok) {
            arr("friendRequests").put(obj("requestId", nextId("friendRequests", "requestId"), "from", my, "to", id));
            msg = "Friend request sent";
        } else msg = id == my ? "You cannot add yourself" : friends(my, id) ? "Already friends" : "Request already sent";
        return listForm ? obj("status", ok, "message", new JSONArray().put(msg)) : obj("message", msg);
    }

    static Object block(Req r) throws Exception {
        int my = r.user().getInt("id"), id = r.gi(1);
        user(id);
        int at = find("blocks", "by", my, "userId", id);
        if ("0".equals(r.q("block"))) {
            if (at >= 0) arr("blocks").remove(at);
            return obj("message", user(id).getString("username") + " is unblocked");
        }
        if (at < 0) arr("blocks").put(obj("by", my, "userId", id));
        removeFriend(my, id);
        return obj("message", user(id).getString("username") + " is blocked");
    }

    static Object unfriend(Req r) throws Exception {
        int my = r.user().getInt("id"), id = r.gi(1);
        return obj("message", removeFriend(my, id) ? user(id).getString("username") + " is removed from your buddies"
                : "Not in your buddies");
    }

    static boolean removeFriend(int a, int b) throws Exception {
        int at = find("friends", "a", a, "b", b);
        if (at < 0) at = find("friends", "b", a, "a", b);
        if (at >= 0) arr("friends").remove(at);
        return at >= 0;
    }

    // ---- private messages ----

    static JSONObject pm(JSONObject m) throws Exception {
        JSONObject o = new JSONObject(m.toString());
        JSONObject author = user(m.getInt("Author_ID"));
        o.put("userName", author.getString("username")).put("imageUrl", author.optString("profile_pic"));
        return o;
    }

    static boolean inFolder(JSONObject m, String folder, int my) {
        boolean in = m.optInt("toId") == my && !m.optBoolean("inDeleted");
        switch (folder) {
            case "outbox": return m.optInt("Author_ID") == my && !m.optBoolean("outDeleted");
            case "read": return in && m.optBoolean("read_Post");
            case "unread": return in && !m.optBoolean("read_Post");
            default: return in;
        }
    }

    static Object folder(Req r) throws Exception {
        int my = r.user().getInt("id");
        JSONArray out = new JSONArray();
        if (r.g(1).equals("draft")) {
            JSONArray all = arr("messageDrafts");
            for (int i = 0; i < all.length(); i++)
                if (all.getJSONObject(i).getInt("CreatedBy") == my) out.put(all.getJSONObject(i));
            return paged(r, out, PAGE, "messageDrafts", JSONObject.NULL);
        }
        JSONArray all = arr("messages");
        for (int i = all.length() - 1; i >= 0; i--)
            if (inFolder(all.getJSONObject(i), r.g(1), my)) out.put(pm(all.getJSONObject(i)));
        return paged(r, out, PAGE, "messages", JSONObject.NULL);
    }

    static Object message(Req r) throws Exception {
        int my = r.user().getInt("id");
        if (r.g(1).equals("draft")) {
            JSONObject d = byId("messageDrafts", "messageDraftId", r.gi(2));
            if (d == null || d.getInt("CreatedBy") != my) throw notFound();
            JSONArray users = new JSONArray(), ids = d.optJSONArray("users");
            for (int i = 0; ids != null && i < ids.length(); i++) users.put(person(ids.getInt(i)));
            return obj("messageDraft", obj("messageDraftId", d.getInt("messageDraftId"), "subject", d.optString("subject"),
                    "message", d.optString("message"), "users", users));
        }
        JSONObject m = byId("messages", "pM_ID", r.gi(2));
        if (m == null || (m.getInt("toId") != my && m.getInt("Author_ID") != my)) throw notFound();
        if (m.getInt("toId") == my) m.put("read_Post", true);
        return obj("message", pm(m));
    }

    static Object buddySearch(Req r) throws Exception {
        int my = r.user().getInt("id");
        String q = r.g(1).toLowerCase();
        JSONArray tags = new JSONArray(), users = arr("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.getInt("id") != my && friends(my, u.getInt("id")) && u.getString("username").toLowerCase().startsWith(q))
                tags.put(obj("id", u.getInt("id"), "imageUrl", u.optString("profile_pic"), "title", u.getString("username"),
                        "category", profileOf(u.getInt("id")).optString("groupName")));
        }
        return obj("tags", tags);
    }

    static Object sendMessage(Req r) throws Exception {
        int my = r.user().getInt("id");
        JSONObject b = r.json(), state = new JSONObject();
        if (b.optString("Subject").trim().isEmpty()) state.put("pModel.Subject", new JSONArray().put("Subject is required"));
        if (b.optString("Message").trim().isEmpty()) state.put("pModel.Message", new JSONArray().put("Message is required"));
        String list = b.optString("UserList").trim();
        if (list.isEmpty()) state.put("pModel.UserList", new JSONArray().put("Add at least one recipient"));
        if (state.length() > 0) return Res.json(400, obj("message", "The request is invalid.", "modelState", state));
        JSONArray ids = new JSONArray();
        for (String s : list.split(",")) if (!s.isBlank()) ids.put(Integer.parseInt(s.trim()));
        if (b.has("DraftId")) {
            JSONArray d = arr("messageDrafts");
            for (int i = d.length() - 1; i >= 0; i--)
                if (d.getJSONObject(i).getInt("messageDraftId") == b.getInt("DraftId") && d.getJSONObject(i).getInt("CreatedBy") == my) d.remove(i);
        }
        if (r.g(1).equals("savedraft")) {
            int id = nextId("messageDrafts", "messageDraftId");
            arr("messageDrafts").put(obj("messageDraftId", id, "CreatedBy", my, "subject", b.optString("Subject"),
                    "message", b.optString("Message"), "createdWhen", now(), "users", ids));
            return obj("messageDraftId", id);
        }
        int thread = b.optInt("ParentId", 0), first = nextId("messages", "pM_ID");
        JSONObject parent = thread == 0 ? null : byId("messages", "pmL_ID", thread);
        for (int i = 0; i < ids.length(); i++) {
            int id = first + i;
            user(ids.getInt(i));
            arr("messages").put(obj("pM_ID", id, "pmL_ID", parent == null ? id : thread, "Author_ID", my,
                    "toId", ids.getInt(i), "subject", b.optString("Subject"), "message", b.optString("Message"),
                    "pM_Message_date", now(), "read_Post", false));
        }
        return obj("message", "Message sent", "count", ids.length());
    }

    static Object deleteMessages(Req r) throws Exception {
        int my = r.user().getInt("id"), n = 0;
        JSONObject b = r.json();
        if (b.has("dids")) {
            JSONArray ids = b.getJSONArray("dids"), d = arr("messageDrafts");
            for (int i = d.length() - 1; i >= 0; i--)
                for (int j = 0; j < ids.length(); j++)
                    if (d.getJSONObject(i).getInt("messageDraftId") == ids.getInt(j) && d.getJSONObject(i).getInt("CreatedBy") == my) { d.remove(i); n++; break; }
            return obj("deleted", n);
        }
        JSONArray ids = b.optJSONArray("ids"), all = arr("messages");
        for (int i = 0; ids != null && i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            for (int j = 0; j < ids.length(); j++) {
                if (m.getInt("pmL_ID") != ids.getInt(j)) continue;
                if (m.getInt("toId") == my) { m.put("inDeleted", true); n++; }
                if (m.getInt("Author_ID") == my) { m.put("outDeleted", true); n++; }
            }
        }
        return obj("deleted", n);
    }

    // ---- scrapbook, slambook, testimonials: one wall each per user ----

    static final Map<String, String[]> WALLS = Map.of(   // id key, author key
            "scraps", new String[]{"scrapbookId", "createdBy"},
            "slams", new String[]{"slambookId", "authorId"},
            "testimonials", new String[]{"testimonialId", "userId"});

    static Object wall(Req r, String coll, String listKey, Object end) throws Exception {
        r.user();
        int id = who(r);
        JSONArray out = new JSONArray(), all = arr(coll);
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject e = all.getJSONObject(i);
            if (e.getInt("ownerId") != id) continue;
            JSONObject o = new JSONObject(e.toString()), author = user(e.getInt(WALLS.get(coll)[1]));
            out.put(o.put("userName", author.getString("username")).put("imageUrl", author.optString("profile_pic"))
                    .put("groupName", profileOf(author.getInt("id")).optString("groupName")));
        }
        // An empty wall has an empty list.
        return paged(r, out, PAGE, listKey, end);
    }

    /** Writes on user "id"'s wall (a scrap reply goes to the wall of the scrap's author). */
    static Object write(Req r, String coll) throws Exception {
        int my = r.user().getInt("id");
        JSONObject b = r.json();
        String text = b.optString("message").trim();
        if (text.isEmpty())
            return Res.json(400, obj("message", "The request is invalid.", "modelState",
                    obj("pModel.Contents", new JSONArray().put("Write something first"))));
        int owner = b.optInt("id");
        if (r.path.endsWith("/reply")) {
            JSONObject scrap = byId("scraps", "scrapbookId", owner);
            if (scrap == null) throw notFound();
            scrap.put("replyCount", scrap.optInt("replyCount") + 1);
            owner = scrap.getInt("createdBy");
        }
        user(owner);
        if (owner != my && !friends(my, owner))
            return Res.json(403, obj("error", "forbidden", "message", "Only buddies can write here"));
        String[] keys = WALLS.get(coll);
        int id = nextId(coll, keys[0]);
        JSONObject e = obj(keys[0], id, "ownerId", owner, keys[1], my);
        if (coll.equals("slams")) e.put("question", "").put("answer", text).put("createdWhen", now()).put("updatedWhen", now());
        else if (coll.equals("testimonials")) e.put("description", text).put("formattedDate", now());
        else e.put("description", text).put("createdWhen", now()).put("replyCount", 0);
        arr(coll).put(e);
        return obj("message", "Posted", keys[0], id);
    }

    static Object update(Req r, String coll) throws Exception {
        int my = r.user().getInt("id");
        JSONObject b = r.json(), e = byId(coll, WALLS.get(coll)[0], b.optInt("id"));
        if (e == null) throw notFound();
        if (e.getInt(WALLS.get(coll)[1]) != my) return Res.json(403, obj("error", "forbidden", "message", "Not yours"));
        e.put("description", b.optString("message"));
        return obj("message", "Updated");
    }

    static Object delete(Req r, String coll) throws Exception {
        int my = r.user().getInt("id");
        JSONObject e = byId(coll, WALLS.get(coll)[0], r.qi("id", 0));
        if (e == null) throw notFound();
        if (e.getInt(WALLS.get(coll)[1]) != my && e.getInt("ownerId") != my)
            return Res.json(403, obj("error", "forbidden", "message", "Not yours"));
        JSONArray all = arr(coll);
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i) == e) all.remove(i);
        return obj("message", "Deleted");
    }

    // ---- profile picture: form field "image", Base64; answers the text true ----

    static Object picture(Req r) throws Exception {
        JSONObject u = r.user();
        String image = r.form().getOrDefault("image", "");
        byte[] bytes;
        try { bytes = java.util.Base64.getMimeDecoder().decode(image); } catch (IllegalArgumentException e) { bytes = new byte[0]; }
        if (bytes.length == 0) return Res.json(400, obj("error", "bad_request", "message", "image is required"));
        int v = nextId("profilePictures", "version");
        arr("profilePictures").put(obj("userId", u.getInt("id"), "version", v, "image", java.util.Base64.getEncoder().encodeToString(bytes)));
        u.put("profile_pic", "https://img.community.example/author/200x200/" + u.getInt("id") + "/v" + v + ".jpg");
        return new Res(200, "text/plain; charset=utf-8", "true".getBytes()); // ImageUploader reads the text "true"
    }
}
