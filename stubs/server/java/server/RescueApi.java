package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * m=rescue: index (the disaster relief overview), live (an action's live reports), news (its news).
 * Disaster relief is the category 救灾 (cid 4) of projects and activities; its news are the news of
 * cid 11, each tied by info_id to a rescue activity; live reports are the collection "lives".
 * The lists of activity/newactivity, activity/newinformation, project/newsproject and member/newmem
 * are made here too.
 */
final class RescueApi extends Api {

    static final String CID = "4";
    static final String NEWS_CID = "11";

    @Override
    JsonObject call(String a, Req r) {
        switch (a) {
            case "index":
                return index(r.get("province"));
            case "live":
                return live(r);
            case "news":
                return news(r);
            default:
                return unknown("rescue", a);
        }
    }

    /** Public rescue activities in the province, newest first. */
    static List<JsonObject> activities(String province) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject act : IndexApi.newest("activities")) {
            if (CID.equals(Store.s(act, "cid")) && ActivityApi.published(act) && IndexApi.inProvince(act, province)) {
                out.add(activityItem(act));
            }
        }
        return out;
    }

    private static JsonObject activityItem(JsonObject act) {
        JsonObject publisher = Store.user(Store.s(act, "user_id"));
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "title", "cover", "status", "startdate", "address"}) {
            o.addProperty(k, Store.s(act, k));
        }
        o.addProperty("publish_name", publisher == null ? "" : Store.name(publisher));
        o.addProperty("avatar", Store.s(publisher, "avatar"));
        o.addProperty("cname", Store.s(Store.find("categories", "cid", Store.s(act, "cid")), "cname"));
        List<JsonObject> signups = Store.where("signups", "activity_id", Store.s(act, "id"));
        JsonArray users = new JsonArray();
        for (JsonObject s : signups) {
            JsonObject u = new JsonObject();
            u.addProperty("avatar", Store.s(Store.user(Store.s(s, "user_id")), "avatar"));
            users.add(u);
        }
        o.addProperty("signup_num", String.valueOf(signups.size()));
        o.add("signup_user", users);
        return o;
    }

    /** Published rescue projects in the province, newest first. */
    static List<JsonObject> projects(String province) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : IndexApi.newest("projects")) {
            if (CID.equals(Store.s(p, "cid")) && IndexApi.published(p) && IndexApi.inProvince(p, province)) {
                out.add(IndexApi.projectItem(p));
            }
        }
        return out;
    }

    /** Rescue news whose activity is in the province (all of one activity when infoId is given), newest first. */
    static List<JsonObject> news(String province, String infoId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : IndexApi.newest("news")) {
            JsonObject act = Store.find("activities", "id", Store.s(n, "info_id"));
            if (NEWS_CID.equals(Store.s(n, "cid")) && act != null && IndexApi.inProvince(act, province)
                    && (infoId == null || infoId.equals(Store.s(act, "id")))) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "title", "cover", "add_time"}) {
                    o.addProperty(k, Store.s(n, k));
                }
                o.addProperty("laiyuan", Store.s(n, "author"));
                o.addProperty("slide", Store.s(n, "slide"));
                out.add(o);
            }
        }
        return out;
    }

    /**
     * Organisations in the province that run a rescue activity or claimed a rescue project, most fans
     * first, with their counts, their own donations and whether userId follows them.
     */
    static List<JsonObject> organizations(String province, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Store.list("users")) {
            JsonObject u = e.getAsJsonObject();
            String id = Store.s(u, "user_id");
            if ("1".equals(Store.s(u, "organ")) || !"1".equals(Store.s(u, "status")) || !IndexApi.inProvince(u, province)
                    || !rescuer(id)) {
                continue;
            }
            JsonObject v = Store.userView(u);
            JsonObject o = new JsonObject();
            for (String k : new String[]{"user_id", "avatar", "content", "project", "activity", "fans"}) {
                o.addProperty(k, Store.s(v, k));
            }
            o.addProperty("group_name", Store.name(u));
            double money = 0;
            List<JsonObject> donations = Store.where("donations", "user_id", id);
            for (JsonObject d : donations) {
                money += Store.num(d, "money");
            }
            o.addProperty("donation_num", String.valueOf(donations.size()));
            o.addProperty("donation_price", money == Math.floor(money) ? String.valueOf((long) money) : String.format("%.2f", money));
            boolean follows = false;
            for (JsonObject f : Store.where("follows", "user_id", userId)) {
                follows |= id.equals(Store.s(f, "follow_id"));
            }
            o.addProperty("is_follow", follows ? "1" : "0");
            out.add(o);
        }
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(Store.num(b, "fans"), Store.num(a, "fans"));
            }
        });
        return out;
    }

    private static boolean rescuer(String userId) {
        for (JsonObject act : Store.where("activities", "user_id", userId)) {
            if (CID.equals(Store.s(act, "cid")) && ActivityApi.published(act)) {
                return true;
            }
        }
        for (JsonObject p : Store.where("projects", "claim_id", userId)) {
            if (CID.equals(Store.s(p, "cid")) && IndexApi.published(p)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray first(List<JsonObject> all, int n) {
        return Store.page(all, "1", n);
    }

    /**
     * top: the slides of all rescue news (the country's disasters); the lists are the province's.
     * desc "SUCCESS" is what DisAndReActivity checks.
     */
    private JsonObject index(String province) {
        List<JsonObject> news = news(province, null);
        JsonArray top = new JsonArray();
        for (JsonObject n : news("", null)) {
            if ("1".equals(Store.s(n, "slide"))) {
                JsonObject t = new JsonObject();
                for (String k : new String[]{"id", "title", "cover"}) {
                    t.addProperty(k, Store.s(n, k));
                }
                top.add(t);
            }
        }
        JsonArray organization = new JsonArray();
        for (JsonElement e : first(organizations(province, ""), 8)) {
            JsonObject t = new JsonObject();
            JsonObject o = e.getAsJsonObject();
            for (String k : new String[]{"user_id", "group_name", "avatar", "fans"}) {
                t.addProperty(k, Store.s(o, k));
            }
            organization.add(t);
        }
        JsonObject data = new JsonObject();
        data.add("top", top);
        data.add("activity", first(activities(province), 5));
        data.add("project", first(projects(province), 5));
        data.add("news", first(news, 5));
        data.add("organization", organization);
        return ok("SUCCESS", data);
    }

    /** The rescue activity named by infoid, or the call fails. */
    private static String infoId(Req r) {
        JsonObject act = Store.find("activities", "id", r.need("infoid", "缺少灾情id"));
        if (act == null || !CID.equals(Store.s(act, "cid"))) {
            throw new Fail("灾情不存在");
        }
        return Store.s(act, "id");
    }

    private static JsonObject listData(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("listData", list);
        return data;
    }

    /** Live reports of the action, latest first. */
    private JsonObject live(Req r) {
        List<JsonObject> lives = Store.where("lives", "info_id", infoId(r));
        Collections.sort(lives, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(Store.num(b, "live_time"), Store.num(a, "live_time"));
            }
        });
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : lives) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"intro", "live_cover", "live_time"}) {
                o.addProperty(k, Store.s(l, k));
            }
            out.add(o);
        }
        return ok("", listData(Store.page(out, r.get("page"), 10)));
    }

    private JsonObject news(Req r) {
        return ok("", listData(Store.page(news("", infoId(r)), r.get("page"), 10)));
    }
}
