package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * m=dian: help points (places). index, detail, zan, love. A place is public once reviewed (status 1);
 * its praises are the records of dian_zans, its collections the collects of type "dian", its comments
 * the records of dian_comments (dian_id, user_id, group_name, avatar, content, add_time).
 */
final class DianApi extends Api {

    static final int PAGE_SIZE = 10;

    @Override
    JsonObject call(String a, Req r) {
        switch (a) {
            case "index":
                return index(r);
            case "detail":
                return detail(r);
            case "zan":
                return zan(r);
            case "love":
                return love(r);
            case "comment":
                return comment(r);
            case "commentlist":
                return commentList(r);
            default:
                return unknown("dian", a);
        }
    }

    static int zans(JsonObject place) {
        return Store.where("dian_zans", "dian_id", Store.s(place, "id")).size();
    }

    /** A place as the lists and maps show it. */
    static JsonObject item(JsonObject p) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "title", "cover", "address", "star", "sdate", "edate", "lat", "lng", "status"}) {
            o.addProperty(k, Store.s(p, k));
        }
        o.addProperty("zan", String.valueOf(zans(p)));
        return o;
    }

    /** Whether the place lies in the city named by its short name, name or id. */
    private static boolean inCity(JsonObject p, String city) {
        JsonObject c = Store.find("cities", "id", Store.s(p, "city"));
        return c != null && (city.equals(Store.s(c, "short_name")) || city.equals(Store.s(c, "name")) || city.equals(Store.s(c, "id")));
    }

    /**
     * The public places of the province (and city), of the star asked for, sorted by sort (1 praises,
     * 2 distance from lat/lng, 3 service start, 4 service end; default distance); style=map answers every
     * place as a list, else one page of 10 in data.listData with its distance in metres.
     */
    private JsonObject index(Req r) {
        String lat = r.get("lat");
        String lng = r.get("lng");
        String province = r.get("province");
        String city = r.get("city");
        String star = r.get("star");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Store.list("places")) {
            JsonObject p = e.getAsJsonObject();
            if ("1".equals(Store.s(p, "status")) && IndexApi.inProvince(p, province)
                    && (city.isEmpty() || inCity(p, city))
                    && (star.isEmpty() || star.equals(Store.s(p, "star")))) {
                JsonObject o = item(p);
                o.addProperty("distance", String.valueOf(Math.round(1000 * ActivityApi.km(ActivityApi.number(lat),
                        ActivityApi.number(lng), Store.num(p, "lat"), Store.num(p, "lng")))));
                found.add(o);
            }
        }
        final String sort = r.get("sort");
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                switch (sort) {
                    case "1":
                        return Double.compare(Store.num(b, "zan"), Store.num(a, "zan"));
                    case "3":
                        return Store.s(a, "sdate").compareTo(Store.s(b, "sdate"));
                    case "4":
                        return Store.s(a, "edate").compareTo(Store.s(b, "edate"));
                    default:
                        return Double.compare(Store.num(a, "distance"), Store.num(b, "distance"));
                }
            }
        });
        JsonArray out = new JsonArray();
        if ("map".equals(r.get("style"))) {
            for (JsonObject o : found) {
                if (!Store.s(o, "lat").isEmpty() && !Store.s(o, "lng").isEmpty()) {
                    out.add(o);
                }
            }
            return ok("", out);
        }
        JsonObject data = new JsonObject();
        data.add("listData", Store.page(found, r.get("page"), PAGE_SIZE));
        return ok("", data);
    }

    static JsonObject needPlace(String id) {
        JsonObject p = Store.find("places", "id", id);
        if (p == null) {
            throw new Fail("帮帮点不存在");
        }
        return p;
    }

    /** The detail with its praise count, whether user_id collected it, its newest comment and its pictures. */
    private JsonObject detail(Req r) {
        JsonObject p = needPlace(r.need("id", "缺少帮帮点"));
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "title", "cover", "intro", "phone", "address", "sdate", "edate", "service", "traffic", "lat", "lng"}) {
            o.addProperty(k, Store.s(p, k));
        }
        o.addProperty("zan", String.valueOf(zans(p)));
        o.addProperty("islove", Store.collectOf(r.get("user_id"), "dian", Store.s(p, "id")) == null ? 0 : 1);
        JsonObject newest = null;
        for (JsonObject c : Store.where("dian_comments", "dian_id", Store.s(p, "id"))) {
            if (newest == null || Store.num(c, "add_time") >= Store.num(newest, "add_time")) {
                newest = c;
            }
        }
        if (newest == null) {
            o.add("comment", JsonNull.INSTANCE);
        } else {
            JsonObject c = new JsonObject();
            for (String k : new String[]{"content", "add_time", "group_name", "avatar"}) {
                c.addProperty(k, Store.s(newest, k));
            }
            o.add("comment", c);
        }
        JsonArray preview = new JsonArray();
        for (JsonElement image : p.has("preview") ? p.getAsJsonArray("preview") : new JsonArray()) {
            JsonObject i = new JsonObject();
            i.addProperty("id", Store.s(p, "id"));
            i.addProperty("image", image.getAsString());
            preview.add(i);
        }
        o.add("preview", preview);
        return ok("", o);
    }

    /** Praises the place, or takes the user's praise back. */
    private JsonObject zan(Req r) {
        JsonObject u = Store.needUser(r);
        JsonObject p = needPlace(r.need("infoid", "缺少帮帮点"));
        String userId = Store.s(u, "user_id");
        for (JsonObject z : Store.where("dian_zans", "dian_id", Store.s(p, "id"))) {
            if (userId.equals(Store.s(z, "user_id"))) {
                Store.list("dian_zans").remove(z);
                return ok("取消点赞", null);
            }
        }
        JsonObject z = new JsonObject();
        z.addProperty("dian_id", Store.s(p, "id"));
        z.addProperty("user_id", userId);
        z.addProperty("add_time", Store.now());
        Store.add("dian_zans", "id", z);
        return ok("点赞成功", null);
    }

    /** Collects the place, or takes the collection back. */
    private JsonObject love(Req r) {
        JsonObject u = Store.needUser(r);
        JsonObject p = needPlace(r.need("dian_id", "缺少帮帮点"));
        return ok(Store.toggleCollect(Store.s(u, "user_id"), "dian", Store.s(p, "id")) ? "已加入收藏" : "已取消收藏", null);
    }

    /** The id of the region record whose id, name or short name is value ("" when none). */
    private static String regionId(String name, String value) {
        for (JsonElement e : Store.list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (value.equals(Store.s(o, "id")) || value.equals(Store.s(o, "name")) || value.equals(Store.s(o, "short_name"))) {
                return Store.s(o, "id");
            }
        }
        return "";
    }

    /**
     * publish/dian: a new place of the user; province and city come as names or ids, preview as urls joined
     * by "|". As with projects and activities there is no review desk: it passes review at once (status 1, star 1).
     */
    static JsonObject publish(Req r) {
        JsonObject u = Store.needUser(r);
        JsonObject p = new JsonObject();
        String[][] fields = {{"title", "请输入帮帮点名称"}, {"cover", "请上传主图"}, {"province", "请选择所在区域"},
                {"city", "请选择所在区域"}, {"address", "请输入详细地址"}, {"consigne", "请输入联系人"},
                {"phone", "请输入联系电话"}, {"sdate", "请选择开始时间"}, {"edate", "请选择结束时间"},
                {"intro", "请输入帮帮点介绍"}, {"service", "请输入可提供的服务"}};
        for (String[] f : fields) {
            p.addProperty(f[0], r.need(f[0], f[1]));
        }
        String province = regionId("provinces", r.get("province"));
        String city = regionId("cities", r.get("city"));
        if (province.isEmpty() || city.isEmpty()) {
            throw new Fail("请选择所在区域");
        }
        p.addProperty("province", province);
        p.addProperty("city", city);
        p.addProperty("traffic", r.get("traffic"));
        p.addProperty("lat", r.get("lat"));
        p.addProperty("lng", r.get("lng"));
        JsonArray preview = new JsonArray();
        for (String url : r.get("preview").split("\\|")) {
            if (!url.trim().isEmpty()) {
                preview.add(url.trim());
            }
        }
        p.add("preview", preview);
        p.addProperty("user_id", Store.s(u, "user_id"));
        p.addProperty("star", "1");
        p.addProperty("status", "1");
        p.addProperty("add_time", Store.now());
        Store.add("places", "id", p);
        return ok("发布成功", null);
    }

    /** publish/diandel: deletes one of the user's own places. */
    static JsonObject delete(Req r) {
        JsonObject u = Store.needUser(r);
        JsonObject p = needPlace(r.need("id", "缺少帮帮点"));
        if (!Store.s(p, "user_id").equals(Store.s(u, "user_id"))) {
            throw new Fail("无权删除此帮帮点");
        }
        Store.list("places").remove(p);
        return ok("SUCCESS", null);
    }

    /** my/dian: one page of the user's own places, newest first, reviewed or not. */
    static JsonObject mine(Req r) {
        String userId = Store.s(Store.needUser(r), "user_id");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject p : IndexApi.newest("places")) {
            if (userId.equals(Store.s(p, "user_id"))) {
                mine.add(item(p));
            }
        }
        JsonObject data = new JsonObject();
        data.add("listData", Store.page(mine, r.get("page"), PAGE_SIZE));
        return ok("", data);
    }

    /** dian/comment: the user comments on the place infoid, under the name and avatar the app sends. */
    private JsonObject comment(Req r) {
        JsonObject u = Store.needUser(r);
        JsonObject p = needPlace(r.need("infoid", "缺少帮帮点"));
        JsonObject c = new JsonObject();
        c.addProperty("dian_id", Store.s(p, "id"));
        c.addProperty("user_id", Store.s(u, "user_id"));
        c.addProperty("group_name", r.get("group_name").isEmpty() ? Store.name(u) : r.get("group_name"));
        c.addProperty("avatar", r.get("avatar"));
        c.addProperty("content", r.need("content", "请输入评价内容"));
        c.addProperty("add_time", Store.now());
        Store.add("dian_comments", "id", c);
        return ok("评价成功", null);
    }

    /** dian/commentlist: one page of the place's comments, newest first. */
    private JsonObject commentList(Req r) {
        JsonObject p = needPlace(r.need("infoid", "缺少帮帮点"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : ProjectApi.newestFirst(Store.where("dian_comments", "dian_id", Store.s(p, "id")))) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"content", "add_time", "group_name", "avatar"}) {
                o.addProperty(k, Store.s(c, k));
            }
            items.add(o);
        }
        return ok("", ProjectApi.paged(items, r));
    }
}
