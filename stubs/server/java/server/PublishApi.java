package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;

/**
 * m=publish: project, projectdetail, activity, activitydetail, getproject, auth, activitydel, dian, diandel.
 * Published projects and activities go to the "projects" and "activities" collections, shaped as the seed's
 * records (dates as unix seconds of the day in the system's zone), plus "preview" (the picture urls) and "video" (the
 * uploaded videos: cover, video_time, video_url); an activity's "project" is the id of its related project.
 * There is no review desk here: a record passes review at once, its status then follows from its dates.
 */
final class PublishApi extends Api {

    @Override
    JsonObject call(String a, Req r) {
        switch (a) {
            case "project":
                return project(r);
            case "projectdetail":
                return projectDetail(r);
            case "activity":
                return activity(r);
            case "activitydetail":
                return activityDetail(r);
            case "getproject":
                return getProject(r);
            case "auth":
                return auth(r);
            case "activitydel":
                return ActivityApi.delete(r);
            case "dian":
                return DianApi.publish(r);
            case "diandel":
                return DianApi.delete(r);
            case "projectdel":
                return ClaimApi.delete(r);
            case "userpayset":
                return ClaimApi.paySet(r);
            default:
                return unknown("publish", a);
        }
    }

    /** The user's own record of the collection with the call's id, or the call fails with desc. */
    private static JsonObject own(String name, Req r, JsonObject u, String desc) {
        JsonObject o = Store.find(name, "id", r.need("id", desc));
        if (o == null || !Store.s(o, "user_id").equals(Store.s(u, "user_id"))) {
            throw new Fail(desc);
        }
        return o;
    }

    /** A yyyy-MM-dd date as the unix seconds of that day's start. */
    private static long day(Req r, String key, String desc) {
        try {
            return LocalDate.parse(r.need(key, desc)).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        } catch (DateTimeParseException e) {
            throw new Fail("日期格式不正确");
        }
    }

    private static void number(Req r, String key, String desc) {
        try {
            Double.parseDouble(r.need(key, desc));
        } catch (NumberFormatException e) {
            throw new Fail(desc);
        }
    }

    /** Copies the call's values of these keys into the record ("" where absent). */
    private static void copy(Req r, JsonObject o, String... keys) {
        for (String k : keys) {
            o.addProperty(k, r.get(k));
        }
    }

    /** preview: urls joined by "|"; video: the JSON array that the video screen hands on. */
    private static void media(Req r, JsonObject o) {
        JsonArray preview = new JsonArray();
        for (String url : r.get("preview").split("\\|")) {
            if (!url.trim().isEmpty()) {
                preview.add(url.trim());
            }
        }
        o.add("preview", preview);
        try {
            JsonElement video = r.get("video").isEmpty() ? new JsonArray() : JsonParser.parseString(r.get("video"));
            o.add("video", video.isJsonArray() ? video : new JsonArray());
        } catch (JsonParseException e) {
            throw new Fail("视频信息不正确");
        }
    }

    private static void region(Req r, JsonObject o) {
        if (Store.find("provinces", "id", r.get("province")) == null || Store.find("cities", "id", r.get("city")) == null) {
            throw new Fail("请选择所在地区");
        }
        copy(r, o, "province", "city", "area", "address", "lat", "lng");
    }

    /** A project (an organisation's, or a person's help request when the publisher is a person); with id: an edit. */
    private JsonObject project(Req r) {
        JsonObject u = Store.needUser(r);
        boolean edit = !r.get("id").isEmpty();
        JsonObject p = edit ? own("projects", r, u, "项目不存在") : new JsonObject();
        if (Store.find("categories", "cid", r.need("cid", "请选择项目类别")) == null) {
            throw new Fail("项目类别不存在");
        }
        r.need("title", "请输入项目标题");
        number(r, "money", "请输入目标金额");
        long start = day(r, "startdate", "请选择预计启动时间");
        long end = day(r, "enddate", "请选择预计结束时间");
        if (end < start) {
            throw new Fail("结束时间不能早于启动时间");
        }
        r.need("address", "请输入详细地址");
        r.need("consigne", "请输入负责人");
        r.need("phone", "请输入联系方式");
        r.need("intro", "请输入项目简介");
        r.need("content", "请输入项目详情");
        r.need("cover", "请上传主图");
        region(r, p);
        copy(r, p, "cid", "title", "intro", "content", "cover", "money", "consigne", "phone", "consigne_avatar", "consigne_desc", "charit_num");
        p.addProperty("subtitle", r.get("title"));
        p.addProperty("emergency", "1".equals(r.get("emergency")) ? "1" : "0");
        p.addProperty("startdate", String.valueOf(start));
        p.addProperty("enddate", String.valueOf(end));
        media(r, p);
        p.addProperty("update_time", Store.now());
        if (!edit) {
            String userId = Store.s(u, "user_id");
            p.addProperty("user_id", userId);
            // an organisation carries out its own project; a person's request waits to be claimed
            p.addProperty("claim_id", "1".equals(Store.s(u, "organ")) ? "" : userId);
            p.addProperty("add_time", Store.now());
        }
        // 1 waiting for a claim, 2 to start, 3 raising money
        String status = Store.s(p, "claim_id").isEmpty() ? "1" : Long.parseLong(Store.now()) < start ? "2" : "3";
        p.addProperty("status", status);
        if (!edit) {
            Store.add("projects", "id", p);
        }
        return ok("发布成功", null);
    }

    private static void names(JsonObject o, JsonObject record) {
        o.addProperty("provinceName", Store.s(Store.find("provinces", "id", Store.s(record, "province")), "name"));
        o.addProperty("cityName", Store.s(Store.find("cities", "id", Store.s(record, "city")), "name"));
    }

    /** One's own project as the edit screen fills its fields. */
    private JsonObject projectDetail(Req r) {
        JsonObject u = Store.needUser(r);
        JsonObject p = own("projects", r, u, "项目不存在");
        JsonObject d = p.deepCopy();
        JsonObject item = IndexApi.projectItem(p);
        for (String k : new String[]{"claim_name", "claim_avatar", "current", "num"}) {
            d.addProperty(k, Store.s(item, k));
        }
        d.addProperty("publish_name", Store.name(u));
        d.addProperty("avatar", Store.s(u, "avatar"));
        names(d, p);
        return ok("", d);
    }

    /** An organisation's activity; with id: an edit. */
    private JsonObject activity(Req r) {
        JsonObject u = Store.needUser(r);
        boolean edit = !r.get("id").isEmpty();
        JsonObject act = edit ? own("activities", r, u, "活动不存在") : new JsonObject();
        if (Store.find("categories", "cid", r.need("cid", "请选择活动类别")) == null) {
            throw new Fail("活动类别不存在");
        }
        r.need("title", "请输入活动标题");
        long start = day(r, "startdate", "请选择活动开始时间");
        long end = day(r, "enddate", "请选择活动结束时间");
        long signStart = day(r, "signup_sdate", "请选择报名开始时间");
        long signEnd = day(r, "signup_edate", "请选择报名结束时间");
        if (signEnd < signStart || start < signEnd || end < start) {
            throw new Fail("活动时间不正确");
        }
        r.need("address", "请输入详细地址");
        r.need("consigne", "请输入联系人");
        r.need("phone", "请输入联系方式");
        number(r, "num", "请输入人数限制");
        r.need("notice", "请输入活动须知");
        r.need("content", "请输入活动简介");
        r.need("cover", "请上传主图");
        String project = r.get("project");
        if (!project.isEmpty() && !related(Store.find("projects", "id", project), Store.s(u, "user_id"))) {
            throw new Fail("关联项目不存在");
        }
        region(r, act);
        copy(r, act, "cid", "title", "content", "cover", "declaration", "notice", "consigne", "phone", "num", "project");
        act.addProperty("startdate", String.valueOf(start));
        act.addProperty("enddate", String.valueOf(end));
        act.addProperty("signup_sdate", String.valueOf(signStart));
        act.addProperty("signup_edate", String.valueOf(signEnd));
        media(r, act);
        act.addProperty("update_time", Store.now());
        // 1 sign-up to come, 2 signing up, 3 to start, 4 under way, 5 over (an end date counts whole)
        long now = Long.parseLong(Store.now());
        String status = now < signStart ? "1" : now < signEnd + 86400 ? "2" : now < start ? "3" : now < end + 86400 ? "4" : "5";
        act.addProperty("status", status);
        if (!edit) {
            act.addProperty("user_id", Store.s(u, "user_id"));
            act.addProperty("add_time", Store.now());
            Store.add("activities", "id", act);
        }
        return ok("发布成功", null);
    }

    /** One's own activity as the edit screen fills its fields; project: the related project's title. */
    private JsonObject activityDetail(Req r) {
        JsonObject u = Store.needUser(r);
        JsonObject act = own("activities", r, u, "活动不存在");
        JsonObject d = act.deepCopy();
        d.addProperty("project", Store.s(Store.find("projects", "id", Store.s(act, "project")), "title"));
        d.addProperty("publish_name", Store.name(u));
        d.addProperty("avatar", Store.s(u, "avatar"));
        names(d, act);
        return ok("", d);
    }

    /** A project that the user publishes or carries out and that is under way (status 2 to 4). */
    private static boolean related(JsonObject p, String userId) {
        String s = Store.s(p, "status");
        return p != null && (userId.equals(Store.s(p, "user_id")) || userId.equals(Store.s(p, "claim_id")))
                && ("2".equals(s) || "3".equals(s) || "4".equals(s));
    }

    /** The projects an activity of this category may belong to, newest first: id, title. */
    private JsonObject getProject(Req r) {
        String userId = Store.s(Store.needUser(r), "user_id");
        String cid = r.get("cid");
        JsonArray data = new JsonArray();
        for (JsonObject p : IndexApi.newest("projects")) {
            if (related(p, userId) && (cid.isEmpty() || cid.equals(Store.s(p, "cid")))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Store.s(p, "id"));
                o.addProperty("title", Store.s(p, "title"));
                data.add(o);
            }
        }
        return ok("", data);
    }

    /** Whether the user may publish or sign up: code 0 once authenticated (status 1), else code 1 with data.status. */
    private JsonObject auth(Req r) {
        JsonObject u = Store.needUser(r);
        if ("1".equals(Store.s(u, "status"))) {
            return ok("", null);
        }
        JsonObject o = fail("请先通过认证");
        JsonObject data = new JsonObject();
        data.addProperty("status", Store.s(u, "status"));
        o.add("data", data);
        return o;
    }
}
