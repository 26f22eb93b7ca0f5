package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's collections (routed by PersonalApi and MyApi): the "collects" records (user_id, type, target_id,
 * add_time) of type project, activity, organization, news, dian and video, counted (personal/shoucang) and
 * listed newest collect first, one page (page, page_size, default 10) at a time; personal/del_vide drops
 * collected videos.
 */
final class CollectApi {

    private CollectApi() {
    }

    /** The user's collects of the type, newest first. */
    private static List<JsonObject> of(String userId, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Store.where("collects", "user_id", userId)) {
            if (type.equals(Store.s(c, "type"))) {
                out.add(c);
            }
        }
        Collections.reverse(out);
        return out;
    }

    private static int pageSize(Req r) {
        try {
            return Integer.parseInt(r.get("page_size"));
        } catch (NumberFormatException e) {
            return 10;
        }
    }

    /** personal/shoucang: data holds the number of collects of each type. */
    static JsonObject counts(Req r) {
        String userId = Store.s(Store.needUser(r), "user_id");
        JsonObject data = new JsonObject();
        for (String type : new String[]{"project", "activity", "organization", "video", "news", "dian"}) {
            data.addProperty(type, String.valueOf(of(userId, type).size()));
        }
        return Api.ok("", data);
    }

    /** One page of the collected things of the type (those still there), each as item(record) makes it. */
    static JsonObject list(Req r, String type, boolean listData) {
        String userId = Store.s(Store.needUser(r), "user_id");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : of(userId, type)) {
            JsonObject o = item(type, Store.s(c, "target_id"));
            if (o != null) {
                items.add(o);
            }
        }
        JsonArray page = Store.page(items, r.get("page"), pageSize(r));
        if (!listData) {
            return Api.ok("", page);
        }
        JsonObject data = new JsonObject();
        data.add("listData", page);
        return Api.ok("", data);
    }

    private static JsonObject item(String type, String id) {
        switch (type) {
            case "project": {
                JsonObject p = Store.find("projects", "id", id);
                if (p == null) {
                    return null;
                }
                JsonObject o = IndexApi.projectItem(p);
                o.addProperty("preview", Store.s(p, "cover"));
                o.addProperty("province_name", Store.s(Store.find("provinces", "id", Store.s(p, "province")), "name"));
                return o;
            }
            case "activity": {
                JsonObject act = Store.find("activities", "id", id);
                return act == null ? null : ActivityApi.item(act, "id", "title", "startdate", "address");
            }
            case "organization": {
                JsonObject u = Store.user(id);
                if (u == null) {
                    return null;
                }
                JsonObject v = Store.userView(u);
                JsonObject o = new JsonObject();
                o.addProperty("oid", id);
                o.addProperty("username", Store.name(u));
                o.addProperty("avatar", Store.s(u, "avatar"));
                o.addProperty("project", Store.s(v, "project"));
                o.addProperty("activity", Store.s(v, "activity"));
                o.addProperty("fans", Store.s(v, "fans"));
                return o;
            }
            case "news": {
                JsonObject n = Store.find("news", "id", id);
                if (n == null) {
                    return null;
                }
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "title", "cover", "view", "add_time"}) {
                    o.addProperty(k, Store.s(n, k));
                }
                return o;
            }
            case "dian": {
                JsonObject p = Store.find("places", "id", id);
                return p == null ? null : DianApi.item(p);
            }
            default:
                return VideoApi.item(id, "");
        }
    }

    /** personal/del_vide: drops the user's collects of the videos id (ids joined by ","). */
    static JsonObject delVideo(Req r) {
        String userId = Store.s(Store.needUser(r), "user_id");
        int n = 0;
        for (String id : r.need("id", "请选择视频").split(",")) {
            for (JsonObject c : of(userId, "video")) {
                if (id.equals(Store.s(c, "target_id"))) {
                    Store.list("collects").remove((JsonElement) c);
                    n++;
                }
            }
        }
        if (n == 0) {
            throw new Api.Fail("视频不存在");
        }
        return Api.ok("删除成功", null);
    }
}
