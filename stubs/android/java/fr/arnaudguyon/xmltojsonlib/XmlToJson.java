/*
 * Builder.build reads the pull parser's events once and keeps a stack of open tags, so each new
 * tag joins the innermost open one and text goes to that tag. Tag.toValue then turns the finished
 * tree into JSON from the root down. Any exception during parsing or conversion makes toJson
 * return null.
 */
package fr.arnaudguyon.xmltojsonlib;

import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for XmlToJson (com.github.smart-fun:XmlToJson), which is not served here: the members
 * the app calls, converting with the platform's XmlPullParser. A tag becomes a key; attributes
 * become keys of its object; a repeated tag becomes a JSONArray; text becomes the value of a tag
 * that has no attributes or children, else the key "content". Prefixed names stay as written
 * ("itunes:author").
 */
public class XmlToJson {

    private final JSONObject json;

    private XmlToJson(JSONObject json) {
        this.json = json;
    }

    /**
     * The converted document, or null when the XML could not be parsed.
     */
    public JSONObject toJson() {
        return json;
    }

    @Override
    public String toString() {
        return json == null ? null : json.toString();
    }

    public static class Builder {
        private final String xml;

        public Builder(String xml) {
            this.xml = xml;
        }

        public XmlToJson build() {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(new StringReader(xml));
                List<Tag> stack = new ArrayList<>();
                Tag root = null;
                for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        Tag tag = new Tag(parser.getName());
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            tag.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                        }
                        if (stack.isEmpty()) {
                            root = tag;
                        } else {
                            stack.get(stack.size() - 1).children.add(tag);
                        }
                        stack.add(tag);
                    } else if (event == XmlPullParser.END_TAG) {
                        stack.remove(stack.size() - 1);
                    } else if (event == XmlPullParser.TEXT && !stack.isEmpty()) {
                        stack.get(stack.size() - 1).text.append(parser.getText());
                    }
                }
                JSONObject result = new JSONObject();
                if (root != null) {
                    result.put(root.name, root.toValue());
                }
                return new XmlToJson(result);
            } catch (Exception e) {
                return new XmlToJson(null);
            }
        }
    }

    private static class Tag {
        final String name;
        final Map<String, String> attributes = new LinkedHashMap<>();
        final List<Tag> children = new ArrayList<>();
        final StringBuilder text = new StringBuilder();

        Tag(String name) {
            this.name = name;
        }

        Object toValue() throws JSONException {
            String content = text.toString().trim();
            if (attributes.isEmpty() && children.isEmpty()) {
                return content;
            }
            JSONObject object = new JSONObject();
            for (Map.Entry<String, String> attribute : attributes.entrySet()) {
                object.put(attribute.getKey(), attribute.getValue());
            }
            for (Tag child : children) {
                Object value = child.toValue();
                Object existing = object.opt(child.name);
                if (existing == null) {
                    object.put(child.name, value);
                } else if (existing instanceof JSONArray) {
                    ((JSONArray) existing).put(value);
                } else {
                    object.put(child.name, new JSONArray().put(existing).put(value));
                }
            }
            if (!content.isEmpty()) {
                object.put("content", content);
            }
            return object;
        }
    }
}
