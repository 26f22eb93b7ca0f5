package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * m=msg: index, the messages of one kind (ident: system, project, activity, gongyi) for the user, newest first.
 * Messages are the records of "msgs" (id, ident, user_id: the receiver, "" for everyone; msg_type, infoid:
 * what the message is about; title, create_time). A new follower brings the followed user a gongyi message.
 */
final class MsgApi extends Api {

    @Override
    JsonObject call(String a, Req r) {
        switch (a) {
            case "index":
                return index(r);
            default:
                return unknown("msg", a);
        }
    }

    /** A new message of the kind ident to the user userId about infoid. */
    static void send(String userId, String ident, String msgType, String infoid, String title) {
        JsonObject m = new JsonObject();
        m.addProperty("ident", ident);
        m.addProperty("user_id", userId);
        m.addProperty("msg_type", msgType);
        m.addProperty("infoid", infoid);
        m.addProperty("title", title);
        m.addProperty("create_time", Store.now());
        Store.add("msgs", "id", m);
    }

    private JsonObject index(Req r) {
        String userId = Store.s(Store.needUser(r), "user_id");
        String ident = r.need("ident", "缺少消息类型");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Store.list("msgs")) {
            JsonObject m = e.getAsJsonObject();
            String to = Store.s(m, "user_id");
            if (ident.equals(Store.s(m, "ident")) && (to.isEmpty() || to.equals(userId))) {
                found.add(m);
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(Store.num(b, "create_time"), Store.num(a, "create_time"));
            }
        });
        JsonArray data = new JsonArray();
        for (JsonObject m : found) {
            JsonObject o = m.deepCopy();
            o.remove("ident");
            o.remove("user_id");
            data.add(o);
        }
        return ok("", data);
    }
}
