// Stand-in server routes for the podcast RSS feeds; see Routes.java.
// Each feed host answers the feed stored under its host, path and ltype query (store.podcastFeeds) as RSS XML,
// and /episodes/<id>.wav with a 1 s, 8 kHz mono PCM WAV for an episode of a stored feed.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer.Req;
import standin.StandInServer.Res;

import static standin.Routes.*;

class PodcastRoutes {
    static final String[] FEED_HOSTS = {"feeds.intoday.in", "timesofindia.indiatimes.com", "audioboom.com", "rss.art19.com"};

    static final List<Route> ROUTES = routes();

    static List<Route> routes() {
        List<Route> out = new ArrayList<>();
        for (String h : FEED_HOSTS) {
            out.add(get(h, "/episodes/(\\d+)\\.wav", PodcastRoutes::episodeAudio));
            out.add(get(h, "/.+", PodcastRoutes::feed));
        }
        return out;
    }

    /** The stored feed of this host, path and ltype (when the feed names one), as RSS 2.0 with iTunes tags. */
    static Object feed(Req r) throws Exception {
        JSONArray feeds = arr("podcastFeeds");
        for (int i = 0; i < feeds.length(); i++) {
            JSONObject f = feeds.getJSONObject(i);
            if (f.getString("host").equals(r.host) && f.getString("path").equals(r.path)
                    && (!f.has("ltype") || f.getString("ltype").equals(r.q("ltype"))))
                return new Res(200, "application/rss+xml; charset=utf-8", rss(f, r.host).getBytes(StandardCharsets.UTF_8))
                        .header("Cache-Control", "no-cache");
        }
        throw notFound();
    }

    static String rss(JSONObject f, String host) throws Exception {
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<rss version=\"2.0\" xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"><channel>")
                .append(tag("title", f.optString("title"))).append(tag("description", f.optString("description")))
                .append(tag("link", f.optString("link"))).append(tag("itunes:author", f.optString("author")))
                .append("<image>").append(tag("url", f.optString("image"))).append(tag("title", f.optString("title")))
                .append("</image>");
        JSONArray eps = f.getJSONArray("episodes");
        for (int i = 0; i < eps.length(); i++) {
            JSONObject e = eps.getJSONObject(i);
            s.append("<item>").append(tag("title", e.optString("title")))
                    .append("<enclosure url=\"https://").append(host).append("/episodes/").append(e.getInt("id"))
                    .append(".wav\" type=\"audio/wav\" length=\"16044\"/>")
                    .append(tag("itunes:duration", e.optString("duration"))).append("</item>");
        }
        return s.append("</channel></rss>").toString();
    }

    static String tag(String name, String text) {
        return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
    }

    /** A 1 s WAV (8 kHz, 16-bit mono, a 440 Hz tone) for an episode that a stored feed of this host lists. */
    static Object episodeAudio(Req r) throws Exception {
        JSONArray feeds = arr("podcastFeeds");
        for (int i = 0; i < feeds.length(); i++) {
            JSONArray eps = feeds.getJSONObject(i).getJSONArray("episodes");
            for (int j = 0; j < eps.length(); j++)
                if (eps.getJSONObject(j).getInt("id") == r.gi(1) && feeds.getJSONObject(i).getString("host").equals(r.host))
                    return new Res(200, "audio/wav", wav()).header("Cache-Control", "no-cache");
        }
        throw notFound();
    }

    static byte[] wav() {
        int rate = 8000, n = rate;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 2 * n).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(2 * rate).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(2 * n);
        for (int i = 0; i < n; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        return b.array();
    }
}
