package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's state: the collections of data.json (users, provinces, cities, categories, projects,
 * donations, activities, signups, news, places, follows, collects, info) as one JSON object, and the
 * captchas made per phone. Callers hold the lock (Store.class).
 */
final class Store {

    static final String SEED = System.getProperty("stubserver.data", "stubs/server/data.json");

    static JsonObject root = new JsonObject();
    static final Map<String, String> captchas = new HashMap<>();

    private Store() {
    }

    static void load() {
        try {
            String text = new String(Files.readAllBytes(new File(SEED).toPath()), StandardCharsets.UTF_8);
            root = JsonParser.parseString(text).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + new File(SEED).getAbsolutePath(), e);
        }
        captchas.clear();
    }

    static JsonArray list(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    /** The string value of a field, "" when absent or null. */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The first record of the collection whose field equals value, or null. */
    static JsonObject find(String name, String key, String value) {
        for (JsonElement e : list(name)) {
            if (s(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Every record of the collection whose field equals value. */
    static List<JsonObject> where(String name, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(name)) {
            if (s(e.getAsJsonObject(), key).equals(value)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Adds a record with the next free number in its field idKey. */
    static JsonObject add(String name, String idKey, JsonObject record) {
        long max = 0;
        for (JsonElement e : list(name)) {
            try {
                max = Math.max(max, Long.parseLong(s(e.getAsJsonObject(), idKey)));
            } catch (NumberFormatException ignored) {
                // ids that are not numbers do not count
            }
        }
        record.addProperty(idKey, String.valueOf(max + 1));
        list(name).add(record);
        return record;
    }

    /** Unix seconds of the real clock (java.time, which Robolectric's clock does not replace). */
    static String now() {
        return String.valueOf(Instant.now().getEpochSecond());
    }

    /** The records of page number page (from 1; "" or bad = 1), size per page, as a JSON array. */
    static JsonArray page(List<JsonObject> all, String page, int size) {
        int p;
        try {
            p = Math.max(1, Integer.parseInt(page));
        } catch (NumberFormatException e) {
            p = 1;
        }
        JsonArray out = new JsonArray();
        for (int i = (p - 1) * size; i < Math.min(all.size(), p * size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    static JsonObject user(String userId) {
        return find("users", "user_id", userId);
    }

    /** The user named by the call's user_id, or the call fails. */
    static JsonObject needUser(Req r) {
        JsonObject u = user(r.need("user_id", "请先登录"));
        if (u == null) {
            throw new Api.Fail("用户不存在");
        }
        return u;
    }

    /** The user's collect record ("collects": user_id, type, target_id, add_time) of this type and target, or null. */
    static JsonObject collectOf(String userId, String type, String targetId) {
        for (JsonObject c : where("collects", "user_id", userId)) {
            if (type.equals(s(c, "type")) && targetId.equals(s(c, "target_id"))) {
                return c;
            }
        }
        return null;
    }

    static void addCollect(String userId, String type, String targetId) {
        JsonObject c = new JsonObject();
        c.addProperty("user_id", userId);
        c.addProperty("type", type);
        c.addProperty("target_id", targetId);
        c.addProperty("add_time", now());
        add("collects", "id", c);
    }

    /** Drops the user's collect of this type and target when it is there, else adds it; true when now collected. */
    static boolean toggleCollect(String userId, String type, String targetId) {
        JsonObject c = collectOf(userId, type, targetId);
        if (c != null) {
            list("collects").remove((JsonElement) c);
            return false;
        }
        addCollect(userId, type, targetId);
        return true;
    }

    /** The name shown for a user: an organisation's group_name, else the nickname. */
    static String name(JsonObject u) {
        String g = s(u, "group_name");
        return !"1".equals(s(u, "organ")) && !g.isEmpty() ? g : s(u, "nickname");
    }

    /** What the server tells about a user: the record without its password and token, with counts. */
    static JsonObject userView(JsonObject u) {
        JsonObject v = u.deepCopy();
        v.remove("password");
        v.remove("token");
        v.remove("regid");
        String id = s(u, "user_id");
        v.addProperty("ryToken", "ry-" + id);
        v.addProperty("follows", String.valueOf(where("follows", "user_id", id).size()));
        v.addProperty("fans", String.valueOf(where("follows", "follow_id", id).size()));
        int projects = where("projects", "user_id", id).size();
        for (JsonObject p : where("projects", "claim_id", id)) {
            if (!s(p, "user_id").equals(id)) {
                projects++;
            }
        }
        v.addProperty("project", String.valueOf(projects));
        v.addProperty("activity", String.valueOf(where("activities", "user_id", id).size() + where("signups", "user_id", id).size()));
        v.addProperty("collection", String.valueOf(where("collects", "user_id", id).size()));
        return v;
    }
}
