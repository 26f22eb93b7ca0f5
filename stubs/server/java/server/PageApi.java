package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The personal calls of a user's home page and of the follows (m=personal, routed by PersonalApi):
 * organization_page, zuzhixiangmulst, total_donation, add_organization, gave_liuyan, zz_liuyan, shoucangzuzhi,
 * quxiaoshoucangzuzhi, quxiao_follows, fans_lst, follows_lst, my_organization, organization, my_team, ranking,
 * project_message, activity_message, organization_message. Members of an organisation are the records of
 * "members" (user_id, zid, add_time); messages to an organisation those of "org_liuyan" (zid, user_id,
 * content, add_time); a collected organisation is a "collects" record of type "organization".
 */
final class PageApi {

    private PageApi() {
    }

    static JsonObject org(String id) {
        JsonObject u = Store.user(id);
        if (u == null || "1".equals(Store.s(u, "organ"))) {
            throw new Api.Fail("组织不存在");
        }
        return u;
    }

    static JsonObject member(String userId, String zid) {
        for (JsonObject m : Store.where("members", "user_id", userId)) {
            if (Store.s(m, "zid").equals(zid)) {
                return m;
            }
        }
        return null;
    }

    /** An organisation's page: its info, pay settings, its published projects and activities, PDFs, newest messages. */
    static JsonObject organizationPage(Req r) {
        JsonObject u = org(r.need("userid", "缺少组织"));
        String id = Store.s(u, "user_id");
        List<JsonObject> liuyan = ProjectApi.newestFirst(Store.where("org_liuyan", "zid", id));
        JsonObject info = new JsonObject();
        for (String k : new String[]{"lat", "lng", "address", "telphone", "honor_name", "photo1", "photo2", "photo3"}) {
            info.addProperty(k, Store.s(u, k));
        }
        info.addProperty("count", String.valueOf(liuyan.size()));
        info.addProperty("dizhi", Store.s(Store.find("provinces", "id", Store.s(u, "province")), "name")
                + Store.s(Store.find("cities", "id", Store.s(u, "city")), "name"));
        JsonObject payset = new JsonObject();
        for (String k : new String[]{"bank_name", "bank_number", "bank_username", "alipay_appid", "weixin_appid"}) {
            payset.addProperty(k, Store.s(u, k));
        }
        JsonArray project = new JsonArray();
        for (JsonObject o : projects(id)) {
            project.add(o);
        }
        JsonArray activity = new JsonArray();
        for (JsonObject act : Store.where("activities", "user_id", id)) {
            if (ActivityApi.published(act)) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "title", "startdate", "address", "cover", "status"}) {
                    o.addProperty(k, Store.s(act, k));
                }
                o.addProperty("cname", ActivityApi.cname(act));
                o.addProperty("province_name", Store.s(Store.find("provinces", "id", Store.s(act, "province")), "name"));
                activity.add(o);
            }
        }
        JsonArray messages = new JsonArray();
        for (JsonObject m : liuyan.subList(0, Math.min(3, liuyan.size()))) {
            messages.add(liuyanItem(m));
        }
        JsonObject data = new JsonObject();
        data.add("info", info);
        data.add("payset", payset);
        data.add("project", project);
        data.add("activity", activity);
        data.add("downpdf", u.has("downpdf") ? u.get("downpdf").deepCopy() : new JsonArray());
        data.add("liuyan", messages);
        return Api.ok("", data);
    }

    /** The published projects that the organisation id published or carries out, newest first. */
    static List<JsonObject> projects(String id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : IndexApi.newest("projects")) {
            if (IndexApi.published(p) && (id.equals(Store.s(p, "claim_id")) || id.equals(Store.s(p, "user_id")))) {
                JsonObject o = IndexApi.projectItem(p);
                o.addProperty("province_name", Store.s(Store.find("provinces", "id", Store.s(p, "province")), "name"));
                o.addProperty("enddate", Store.s(p, "enddate"));
                out.add(o);
            }
        }
        return out;
    }

    /** zuzhixiangmulst: one page of the organisation userid's projects. */
    static JsonObject orgProjects(Req r) {
        return Api.ok("", page(projects(Store.s(org(r.need("userid", "缺少组织")), "user_id")), r));
    }

    static String yearOf(JsonObject record) {
        return String.valueOf(Instant.ofEpochSecond((long) Store.num(record, "add_time")).atZone(ZoneId.systemDefault()).getYear());
    }

    /** total_donation: the year of userid's newest donation, and the sum and count of that year's donations. */
    static JsonObject totalDonation(Req r) {
        String userId = r.need("userid", "缺少用户");
        List<JsonObject> donations = ProjectApi.newestFirst(Store.where("donations", "user_id", userId));
        String year = donations.isEmpty() ? "" : yearOf(donations.get(0));
        double sum = 0;
        int count = 0;
        for (JsonObject d : donations) {
            if (year.equals(yearOf(d))) {
                sum += Store.num(d, "money");
                count++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("year", year);
        data.addProperty("sum", sum == Math.floor(sum) ? String.valueOf((long) sum) : String.format("%.2f", sum));
        data.addProperty("count", String.valueOf(count));
        return Api.ok("", data);
    }

    /** A message to an organisation as its lists show it (LiuyanBean). */
    static JsonObject liuyanItem(JsonObject m) {
        JsonObject writer = Store.user(Store.s(m, "user_id"));
        JsonObject o = new JsonObject();
        o.addProperty("title", Store.s(m, "content"));
        o.addProperty("add_time", Store.s(m, "add_time"));
        o.addProperty("consinge", writer == null ? "" : Store.name(writer));
        o.addProperty("avatar", Store.s(writer, "avatar"));
        return o;
    }

    /** user_id leaves the message title to the organisation zid. */
    static JsonObject gaveLiuyan(Req r) {
        String userId = Store.s(Store.needUser(r), "user_id");
        String zid = Store.s(org(r.need("zid", "缺少组织")), "user_id");
        JsonObject m = new JsonObject();
        m.addProperty("zid", zid);
        m.addProperty("user_id", userId);
        m.addProperty("content", r.need("title", "请填写内容"));
        m.addProperty("title", r.get("title"));
        m.addProperty("add_time", Store.now());
        Store.add("org_liuyan", "id", m);
        return Api.ok("提交成功", null);
    }

    /** The messages to the organisation userid, newest first. */
    static JsonObject zzLiuyan(Req r) {
        String zid = Store.s(org(r.need("userid", "缺少组织")), "user_id");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject m : ProjectApi.newestFirst(Store.where("org_liuyan", "zid", zid))) {
            items.add(liuyanItem(m));
        }
        return Api.ok("", page(items, r));
    }

    /** userid joins the organisation zid. */
    static JsonObject addOrganization(Req r) {
        JsonObject user = Store.user(r.need("userid", "请先登录"));
        if (user == null) {
            throw new Api.Fail("用户不存在");
        }
        String zid = Store.s(org(r.need("zid", "缺少组织")), "user_id");
        String userId = Store.s(user, "user_id");
        if (zid.equals(userId)) {
            throw new Api.Fail("不能加入自己的组织");
        }
        if (member(userId, zid) != null) {
            throw new Api.Fail("已加入该组织");
        }
        JsonObject m = new JsonObject();
        m.addProperty("user_id", userId);
        m.addProperty("zid", zid);
        m.addProperty("add_time", Store.now());
        Store.add("members", "id", m);
        return Api.ok("加入组织成功", null);
    }

    /** Collects (collect true) or drops the organisation id for user_id. */
    static JsonObject collect(Req r, boolean collect) {
        String userId = Store.s(Store.needUser(r), "user_id");
        String id = Store.s(org(r.need("id", "缺少组织")), "user_id");
        if ((Store.collectOf(userId, "organization", id) == null) == collect) {
            Store.toggleCollect(userId, "organization", id);
        } else {
            throw new Api.Fail(collect ? "已收藏" : "未收藏");
        }
        return Api.ok(collect ? "收藏成功" : "已取消收藏", null);
    }

    /** user_id stops following follow_id; data.fans the count of follow_id's fans left. */
    static JsonObject unfollow(Req r) {
        String userId = Store.s(Store.needUser(r), "user_id");
        String followId = r.need("follow_id", "缺少关注对象");
        JsonObject found = null;
        for (JsonObject f : Store.where("follows", "user_id", userId)) {
            if (Store.s(f, "follow_id").equals(followId)) {
                found = f;
            }
        }
        if (found == null) {
            throw new Api.Fail("未关注");
        }
        Store.list("follows").remove(found);
        JsonObject data = new JsonObject();
        data.addProperty("fans", String.valueOf(Store.where("follows", "follow_id", followId).size()));
        return Api.ok("取消关注成功", data);
    }

    /** page of page_size (default 10) of the items. */
    static JsonArray page(List<JsonObject> items, Req r) {
        int size;
        try {
            size = Math.max(1, Integer.parseInt(r.get("page_size")));
        } catch (NumberFormatException e) {
            size = 10;
        }
        return Store.page(items, r.get("page"), size);
    }

    /**
     * fans (true): who follows user_id (user_id, mutual: whether user_id follows back); else whom user_id
     * follows (follow_id, mutual: whether they follow back); the name has search; newest first.
     */
    static JsonObject follows(Req r, boolean fans) {
        String me = Store.s(Store.needUser(r), "user_id");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject f : ProjectApi.newestFirst(Store.where("follows", fans ? "follow_id" : "user_id", me))) {
            String other = Store.s(f, fans ? "user_id" : "follow_id");
            JsonObject u = Store.user(other);
            if (u == null || !Store.name(u).contains(r.get("search"))) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty(fans ? "user_id" : "follow_id", other);
            o.addProperty("username", Store.name(u));
            o.addProperty("avatar", Store.s(u, "avatar"));
            o.addProperty("content", Store.s(u, "content"));
            o.addProperty("mutual", fans ? (ActivityApi.follows(me, other) ? "1" : "0") : (ActivityApi.follows(other, me) ? "1" : "0"));
            items.add(o);
        }
        return Api.ok("", page(items, r));
    }

    /** The organisations user_id has joined. */
    static JsonObject myOrganization(Req r) {
        String me = Store.s(Store.needUser(r), "user_id");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject m : ProjectApi.newestFirst(Store.where("members", "user_id", me))) {
            JsonObject u = Store.user(Store.s(m, "zid"));
            if (u == null) {
                continue;
            }
            JsonObject v = Store.userView(u);
            JsonObject o = new JsonObject();
            o.addProperty("oid", Store.s(u, "user_id"));
            o.addProperty("username", Store.name(u));
            o.addProperty("avatar", Store.s(u, "avatar"));
            o.addProperty("sign", Store.s(u, "content"));
            for (String k : new String[]{"project", "activity", "fans"}) {
                o.addProperty(k, Store.s(v, k));
            }
            items.add(o);
        }
        return Api.ok("", page(items, r));
    }

    /** user_id leaves the organisation oid. */
    static JsonObject leave(Req r) {
        JsonObject m = member(Store.s(Store.needUser(r), "user_id"), r.need("oid", "缺少组织"));
        if (m == null) {
            throw new Api.Fail("未加入该组织");
        }
        Store.list("members").remove(m);
        return Api.ok("退出成功", null);
    }

    /** The members of the organisation user_id, highest score first. */
    static JsonObject myTeam(Req r) {
        String zid = Store.s(Store.needUser(r), "user_id");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject m : Store.where("members", "zid", zid)) {
            JsonObject u = Store.user(Store.s(m, "user_id"));
            if (u != null) {
                JsonObject o = new JsonObject();
                o.addProperty("user_id", Store.s(u, "user_id"));
                o.addProperty("username", Store.name(u));
                o.addProperty("avatar", Store.s(u, "avatar"));
                o.addProperty("score", Store.s(u, "score"));
                items.add(o);
            }
        }
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(Store.num(b, "score"), Store.num(a, "score"));
            }
        });
        return Api.ok("", page(items, r));
    }

    /**
     * ranking: the users of user_id's kind (persons, or organisations) by score, high first; user: user_id's
     * place (sort), score and integral_add (the points added, a field of the user record, 0 when absent).
     */
    static JsonObject ranking(Req r) {
        JsonObject me = Store.needUser(r);
        boolean person = "1".equals(Store.s(me, "organ"));
        List<JsonObject> users = new ArrayList<>();
        for (JsonElement e : Store.list("users")) {
            if (person == "1".equals(Store.s(e.getAsJsonObject(), "organ"))) {
                users.add(e.getAsJsonObject());
            }
        }
        Collections.sort(users, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(Store.num(b, "score"), Store.num(a, "score"));
            }
        });
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject u : users) {
            JsonObject o = new JsonObject();
            o.addProperty("user_id", Store.s(u, "user_id"));
            o.addProperty("username", Store.name(u));
            o.addProperty("score", Store.s(u, "score"));
            o.addProperty("integral_add", Store.s(u, "integral_add").isEmpty() ? "0" : Store.s(u, "integral_add"));
            items.add(o);
        }
        JsonObject user = new JsonObject();
        user.addProperty("sort", String.valueOf(users.indexOf(me) + 1));
        user.addProperty("score", Store.s(me, "score"));
        user.addProperty("integral_add", Store.s(items.get(users.indexOf(me)), "integral_add"));
        JsonObject data = new JsonObject();
        data.add("user", user);
        data.add("arr", page(items, r));
        return Api.ok("", data);
    }

    /**
     * project_message / activity_message (key project_id / activity_id, in "liuyan") and organization_message
     * (key zid, in "org_liuyan"): the messages user_id left, newest first, with the title that the app sent.
     */
    static JsonObject myMessages(Req r, String key) {
        JsonObject me = Store.needUser(r);
        boolean org = "zid".equals(key);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject m : ProjectApi.newestFirst(Store.where(org ? "org_liuyan" : "liuyan", "user_id", Store.s(me, "user_id")))) {
            if (Store.s(m, key).isEmpty()) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("title", Store.s(m, "title"));
            o.addProperty("content", Store.s(m, "content"));
            o.addProperty("add_time", Store.s(m, "add_time"));
            o.addProperty("group_name", Store.name(me));
            o.addProperty("avatar", Store.s(me, "avatar"));
            items.add(o);
        }
        return Api.ok("", page(items, r));
    }
}
