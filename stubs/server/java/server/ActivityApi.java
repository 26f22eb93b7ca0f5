/*
 * Answers the activity module's requests: call() maps each action name to a handler, and unknown
 * names go to unknown(). Handlers read and write records held by Store (activities, signups,
 * categories, follows), with filtered() keeping public activities that match province, keyword,
 * category and status, then sorting them by distance or sign-up count when sort is 2, 3 or 4. The
 * index and applicant lists cut pages of 10, while paged() honours page_size. Handlers that change
 * data or list the caller's own activities first resolve the caller through Store.needUser, and
 * refusals are thrown as Fail with a Chinese message.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * m=activity: index, map, detail, love, signup, signuplist, guestbook, liuyan, news (ProjectApi's), newactivity and
 * newinformation (RescueApi's lists); also the organiser's and participant's own activities (personal/activity_*,
 * huo_detile, participate_lst) and publish/activitydel. Sign-ups are the records of "signups" (activity_id,
 * user_id, name, phone, sex, sign: "1" once signed in, add_time).
 */
final class ActivityApi extends Api {

    static final int PAGE_SIZE = 10;

    @Override
    JsonObject call(String a, Req r) {
        switch (a) {
            case "index":
                return index(r);
            case "map":
                return ok("", map(r));
            case "detail":
                return detail(r);
            case "love":
                return love(r);
            case "signup":
                return signup(r);
            case "signuplist":
                return signupList(r);
            case "guestbook":
                return ProjectApi.guestbook("activity_id", activity(r.need("activityid", "缺少活动id")), r);
            case "liuyan":
                return ProjectApi.liuyan("activity_id", activity(r.need("activity_id", "缺少活动id")), r);
            case "news":
                return ProjectApi.news("activity_id", activity(r.need("activityid", "缺少活动id")), r);
            case "newactivity":
                return ok("", Store.page(RescueApi.activities(r.get("province")), r.get("page"), PAGE_SIZE));
            case "newinformation":
                return ok("", Store.page(RescueApi.news(r.get("province"), null), r.get("page"), PAGE_SIZE));
            default:
                return unknown("activity", a);
        }
    }

    static JsonObject activity(String id) {
        JsonObject act = Store.find("activities", "id", id);
        if (act == null) {
            throw new Fail("活动不存在");
        }
        return act;
    }

    /** An activity is public once it passed review: status 1 (sign-up soon) to 5 (ended). */
    static boolean published(JsonObject act) {
        return Arrays.asList("1", "2", "3", "4", "5").contains(Store.s(act, "status"));
    }

    static String cname(JsonObject act) {
        return Store.s(Store.find("categories", "cid", Store.s(act, "cid")), "cname");
    }

    /** The number of a page parameter, 1 when absent or wrong. */
    static int page(Req r) {
        try {
            return Math.max(1, Integer.parseInt(r.get("page")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** Kilometres between two points (haversine). */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    /**
     * The public activities that match the filters: province (100000 = all), kd (in the title), status (1 also
     * takes 3, both "about to start"; empty or -1 = all), cids (",1,3"; "0" or empty = all; the map sends cid),
     * sorted by sort: 1 or none newest, 2 nearest to lat/lng, 3 most sign-ups, 4 fewest.
     */
    private static List<JsonObject> filtered(Req r) {
        String province = r.get("province");
        String kd = r.get("kd");
        String status = r.get("status");
        String cids = r.get("cids").isEmpty() ? r.get("cid") : r.get("cids");
        List<String> cidList = new ArrayList<>();
        for (String c : cids.split(",")) {
            if (!c.trim().isEmpty() && !"0".equals(c.trim())) {
                cidList.add(c.trim());
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject act : IndexApi.newest("activities")) {
            String st = Store.s(act, "status");
            if (!published(act) || !IndexApi.inProvince(act, province) || !Store.s(act, "title").contains(kd)
                    || (!cidList.isEmpty() && !cidList.contains(Store.s(act, "cid")))) {
                continue;
            }
            if (!status.isEmpty() && !"-1".equals(status) && !status.equals(st) && !("1".equals(status) && "3".equals(st))) {
                continue;
            }
            out.add(act);
        }
        final String sort = r.get("sort");
        final double lat = number(r.get("lat"));
        final double lng = number(r.get("lng"));
        if ("2".equals(sort) || "3".equals(sort) || "4".equals(sort)) {
            Collections.sort(out, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    if ("2".equals(sort)) {
                        return Double.compare(km(lat, lng, Store.num(a, "lat"), Store.num(a, "lng")),
                                km(lat, lng, Store.num(b, "lat"), Store.num(b, "lng")));
                    }
                    int d = Integer.compare(signups(a).size(), signups(b).size());
                    return "3".equals(sort) ? -d : d;
                }
            });
        }
        return out;
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<JsonObject> signups(JsonObject act) {
        return Store.where("signups", "activity_id", Store.s(act, "id"));
    }

    /** The sign-ups of an activity as {user_id, avatar}. */
    static JsonArray signupUsers(JsonObject act) {
        JsonArray out = new JsonArray();
        for (JsonObject s : signups(act)) {
            JsonObject o = new JsonObject();
            o.addProperty("user_id", Store.s(s, "user_id"));
            o.addProperty("avatar", Store.s(Store.user(Store.s(s, "user_id")), "avatar"));
            out.add(o);
        }
        return out;
    }

    /** data: {total, totalPage, listData} of one page (10) of the filtered activities. */
    private JsonObject index(Req r) {
        List<JsonObject> all = filtered(r);
        int page = page(r);
        boolean near = !r.get("lat").isEmpty() && !r.get("lng").isEmpty();
        JsonArray listData = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            JsonObject act = all.get(i);
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "cover", "title", "status", "address", "startdate"}) {
                o.addProperty(k, Store.s(act, k));
            }
            o.addProperty("signup_num", signups(act).size());
            o.addProperty("cname", cname(act));
            o.addProperty("lat", Store.num(act, "lat"));
            o.addProperty("lng", Store.num(act, "lng"));
            o.add("signup_user", signupUsers(act));
            o.addProperty("distance", near ? String.format("%.1f", km(number(r.get("lat")),
                    number(r.get("lng")), Store.num(act, "lat"), Store.num(act, "lng"))) : "");
            listData.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(all.size()));
        data.addProperty("totalPage", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        data.add("listData", listData);
        return ok("", data);
    }

    /** data: every filtered activity with its point. */
    private JsonArray map(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject act : filtered(r)) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "title", "cover", "startdate", "enddate", "status", "declaration", "address"}) {
                o.addProperty(k, Store.s(act, k));
            }
            o.addProperty("lat", Store.num(act, "lat"));
            o.addProperty("lng", Store.num(act, "lng"));
            o.addProperty("cname", cname(act));
            out.add(o);
        }
        return out;
    }

    /** The sign-up of this user for this activity, or null. */
    static JsonObject signupOf(JsonObject act, String userId) {
        for (JsonObject s : signups(act)) {
            if (Store.s(s, "user_id").equals(userId)) {
                return s;
            }
        }
        return null;
    }

    /** An activity's details; signup_user is a JSON array in a string, as the caller parses it. */
    private JsonObject detail(Req r) {
        JsonObject act = activity(r.need("id", "缺少活动id"));
        String id = Store.s(act, "id");
        String userId = r.get("user_id");
        JsonObject publisher = Store.user(Store.s(act, "user_id"));
        JsonObject data = act.deepCopy();
        data.addProperty("num", (int) Store.num(act, "num"));
        data.addProperty("signup_num", signups(act).size());
        data.addProperty("signup_user", signupUsers(act).toString());
        data.addProperty("signup", signupOf(act, userId) == null ? "0" : "1");
        data.addProperty("publish_name", publisher == null ? "" : Store.name(publisher));
        data.addProperty("avatar", Store.s(publisher, "avatar"));
        data.addProperty("cname", cname(act));
        data.addProperty("is_love", Store.collectOf(userId, "activity", id) == null ? 0 : 1);
        data.addProperty("coverzan", 0);
        // the newest 3 love messages and dynamics (the screen's "more" links list them all)
        List<JsonObject> liuyan = ProjectApi.messages("activity_id", id);
        data.addProperty("liuyanTotal", String.valueOf(liuyan.size()));
        data.add("liuyan", ProjectApi.first(liuyan, 3));
        data.add("news", ProjectApi.first(ProjectApi.dynamics("activity_id", id), 3));
        ProjectApi.addMedia(data, act, "activity_id");
        return ok("", data);
    }

    /** Collects the activity, or drops the collect when it is there. */
    private JsonObject love(Req r) {
        String userId = Store.s(Store.needUser(r), "user_id");
        String activityId = Store.s(activity(r.need("activity_id", "缺少活动id")), "id");
        return ok(Store.toggleCollect(userId, "activity", activityId) ? "已加入收藏" : "已取消收藏", null);
    }

    /** A person signs up while the activity takes sign-ups (status 2) and has places left. */
    private JsonObject signup(Req r) {
        JsonObject u = Store.needUser(r);
        JsonObject act = activity(r.need("activity_id", "缺少活动id"));
        if (!"1".equals(Store.s(u, "organ"))) {
            throw new Fail("暂不支持团体报名");
        }
        if (!"2".equals(Store.s(act, "status"))) {
            throw new Fail("活动不在报名中");
        }
        if (signupOf(act, Store.s(u, "user_id")) != null) {
            throw new Fail("您已报名");
        }
        if (signups(act).size() >= Store.num(act, "num")) {
            throw new Fail("报名人数已满");
        }
        JsonObject s = new JsonObject();
        s.addProperty("activity_id", Store.s(act, "id"));
        s.addProperty("user_id", Store.s(u, "user_id"));
        s.addProperty("name", r.need("your_name", "请填写姓名"));
        s.addProperty("phone", r.need("your_phone", "请填写手机号"));
        s.addProperty("sex", r.get("sex"));
        s.addProperty("sign", "0");
        s.addProperty("add_time", Store.now());
        Store.add("signups", "id", s);
        return ok("报名成功", null);
    }

    /** data: {total, totalPage, listData} of the activity's applicants, with whether the caller follows each. */
    private JsonObject signupList(Req r) {
        JsonObject act = activity(r.need("activityid", "缺少活动id"));
        String me = r.get("user_id");
        List<JsonObject> all = signups(act);
        int page = page(r);
        JsonArray listData = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            JsonObject s = all.get(i);
            JsonObject o = new JsonObject();
            String userId = Store.s(s, "user_id");
            o.addProperty("user_id", userId);
            o.addProperty("your_name", Store.s(s, "name"));
            o.addProperty("avatar", Store.s(Store.user(userId), "avatar"));
            o.addProperty("is_follow", follows(me, userId) ? "1" : "0");
            listData.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(all.size()));
        data.addProperty("totalPage", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        data.add("listData", listData);
        return ok("", data);
    }

    static boolean follows(String userId, String followId) {
        for (JsonObject f : Store.where("follows", "user_id", userId)) {
            if (Store.s(f, "follow_id").equals(followId)) {
                return true;
            }
        }
        return false;
    }

    // personal/activity_*: an organiser's and a participant's own activities (routed from PersonalApi)

    /** One page (page, page_size) of a list. */
    static <T> List<T> paged(List<T> all, Req r) {
        int size = (int) number(r.get("page_size"));
        size = size > 0 ? size : PAGE_SIZE;
        int from = Math.min(all.size(), (page(r) - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** The activity, which must be the caller's own. */
    static JsonObject own(Req r, String key) {
        String userId = Store.s(Store.needUser(r), "user_id");
        JsonObject act = activity(r.need(key, "缺少活动id"));
        if (!Store.s(act, "user_id").equals(userId)) {
            throw new Fail("无权操作此活动");
        }
        return act;
    }

    /** The activities a user published, newest first, public (passed review) or not. */
    static List<JsonObject> publishedBy(String userId, boolean reviewed) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject act : IndexApi.newest("activities")) {
            if (Store.s(act, "user_id").equals(userId) && published(act) == reviewed) {
                out.add(act);
            }
        }
        return out;
    }

    static JsonObject item(JsonObject act, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.addProperty(k, Store.s(act, k));
        }
        o.addProperty("preview", Store.s(act, "cover"));
        o.addProperty("cname", cname(act));
        return o;
    }

    /** data: the sign-ups of the caller's activity id, with their sign-in state. */
    static JsonObject signList(Req r) {
        JsonArray data = new JsonArray();
        for (JsonObject s : paged(signups(own(r, "id")), r)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.s(s, "id"));
            o.addProperty("activity_id", Store.s(s, "activity_id"));
            o.addProperty("user_id", Store.s(s, "user_id"));
            o.addProperty("your_name", Store.s(s, "name"));
            o.addProperty("avatar", Store.s(Store.user(Store.s(s, "user_id")), "avatar"));
            o.addProperty("sign", "1".equals(Store.s(s, "sign")) ? "1" : "0");
            data.add(o);
        }
        return ok("", data);
    }

    /** Marks the sign-up id of the caller's activity activity_id as signed in. */
    static JsonObject sign(Req r) {
        JsonObject act = own(r, "activity_id");
        JsonObject s = Store.find("signups", "id", r.need("id", "缺少报名id"));
        if (s == null || !Store.s(s, "activity_id").equals(Store.s(act, "id"))) {
            throw new Fail("报名记录不存在");
        }
        if ("1".equals(Store.s(s, "sign"))) {
            throw new Fail("已签到");
        }
        s.addProperty("sign", "1");
        return ok("签到成功", null);
    }

    /** data: the public activities that user_id (the caller) or userid (another user) published. */
    static JsonObject successList(Req r) {
        String userId = r.get("user_id").isEmpty() ? r.need("userid", "缺少用户id") : Store.s(Store.needUser(r), "user_id");
        JsonArray data = new JsonArray();
        for (JsonObject act : paged(publishedBy(userId, true), r)) {
            data.add(item(act, "id", "title", "address", "startdate", "status"));
        }
        return ok("", data);
    }

    /** data: the caller's activities that did not pass review yet (0 under review, -1 refused). */
    static JsonObject inList(Req r) {
        JsonArray data = new JsonArray();
        for (JsonObject act : paged(publishedBy(Store.s(Store.needUser(r), "user_id"), false), r)) {
            JsonObject o = item(act, "id", "cid", "title", "address", "startdate", "enddate", "signup_sdate",
                    "signup_edate", "status", "province", "city");
            o.addProperty("province_name", Store.s(Store.find("provinces", "id", Store.s(act, "province")), "name"));
            o.addProperty("city_name", Store.s(Store.find("cities", "id", Store.s(act, "city")), "name"));
            data.add(o);
        }
        return ok("", data);
    }

    /** data: an activity's information for its publisher's lists. */
    static JsonObject infoDetail(Req r) {
        Store.needUser(r);
        JsonObject act = activity(r.need("id", "缺少活动id"));
        JsonObject o = item(act, "id", "title", "status", "cid", "startdate", "enddate", "signup_sdate", "signup_edate",
                "address", "consigne", "phone", "province", "city");
        o.addProperty("cate", cname(act));
        o.addProperty("province_name", Store.s(Store.find("provinces", "id", Store.s(act, "province")), "name"));
        o.addProperty("city_name", Store.s(Store.find("cities", "id", Store.s(act, "city")), "name"));
        return ok("", o);
    }

    /** data: the activities the caller signed up for, latest sign-up first, with the sign-ups' avatars. */
    static JsonObject participateList(Req r) {
        List<JsonObject> mine = Store.where("signups", "user_id", Store.s(Store.needUser(r), "user_id"));
        Collections.reverse(mine);
        JsonArray data = new JsonArray();
        for (JsonObject s : paged(mine, r)) {
            JsonObject act = Store.find("activities", "id", Store.s(s, "activity_id"));
            if (act == null) {
                continue;
            }
            JsonObject o = item(act, "id", "title", "address", "startdate");
            o.addProperty("signup_num", String.valueOf(signups(act).size()));
            o.add("user", signupUsers(act));
            data.add(o);
        }
        return ok("", data);
    }

    /** Deletes the caller's activity with its sign-ups. */
    static JsonObject delete(Req r) {
        JsonObject act = own(r, "id");
        Store.list("signups").asList().removeAll(signups(act));
        Store.list("activities").remove((JsonElement) act);
        return ok("删除成功", null);
    }
}
