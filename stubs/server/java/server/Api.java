package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The answers of one m: {@link #call} switches on a (lower case). */
abstract class Api {

    abstract JsonObject call(String a, Req r);

    /** Thrown anywhere in a call: the answer becomes code 1 with this desc. */
    static final class Fail extends RuntimeException {
        Fail(String desc) {
            super(desc);
        }
    }

    static JsonObject ok(String desc, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("desc", desc);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    static JsonObject fail(String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("desc", desc);
        return o;
    }

    static JsonObject unknown(String m, String a) {
        return fail("接口不存在: " + m + "/" + a);
    }
}
