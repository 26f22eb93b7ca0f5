package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** m=honor: index (the honour roll); also index/organization, the public welfare organisations list. */
final class HonorApi extends Api {

    @Override
    JsonObject call(String a, Req r) {
        switch (a) {
            case "index":
                return index(r);
            default:
                return unknown("honor", a);
        }
    }

    /** The reviewed organisations (status 1, organ not 1) of the province (100000 or "" = all) whose name has kd. */
    static List<JsonObject> organisations(String province, String kd) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Store.list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!"1".equals(Store.s(u, "organ")) && "1".equals(Store.s(u, "status"))
                    && IndexApi.inProvince(u, province) && Store.name(u).contains(kd)) {
                out.add(u);
            }
        }
        return out;
    }

    /**
     * The honour roll: organisations whose name has kds, ranked by score (high first; paiming from 1), with
     * the donations made to the projects they carry out.
     */
    private JsonObject index(Req r) {
        List<JsonObject> orgs = organisations("", r.get("kds"));
        Collections.sort(orgs, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(Store.num(b, "score"), Store.num(a, "score"));
            }
        });
        JsonArray data = new JsonArray();
        for (JsonObject u : orgs) {
            JsonObject item = FoundApi.organizationItem(u, "");
            JsonObject o = new JsonObject();
            o.addProperty("user_id", Store.s(u, "user_id"));
            o.addProperty("nickname", Store.name(u));
            o.addProperty("avatar", Store.s(u, "avatar"));
            o.addProperty("score", Store.s(u, "score"));
            o.addProperty("paiming", String.valueOf(data.size() + 1));
            o.addProperty("donation_num", Store.s(item, "donation_num"));
            o.addProperty("donation_price", Store.s(item, "donation_price"));
            data.add(o);
        }
        return ok("", data);
    }

    /** index/organization: one page of the organisations of kind organ in province whose name has kd; is_follow for user_id. */
    static JsonObject organization(Req r) {
        String organ = r.get("organ");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject u : organisations(r.get("province"), r.get("kd"))) {
            if (organ.isEmpty() || organ.equals(Store.s(u, "organ"))) {
                items.add(FoundApi.organizationItem(u, r.get("user_id")));
            }
        }
        return ok("", ProjectApi.paged(items, r));
    }
}
