package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * m=video: index (the videos of project projectid or activity activityid), good, love (collect: a "collects"
 * record of type video), forward. The videos are the entries of a project's or activity's "video" array
 * (cover, video_time, video_url, forward); a video's id is "p" or "a", the record's id, "-" and its index,
 * e.g. "p121-0". Praises are the records of "video_goods" (user_id, video_id).
 */
final class VideoApi extends Api {

    @Override
    JsonObject call(String a, Req r) {
        switch (a) {
            case "index":
                return index(r);
            case "good":
                return good(r);
            case "love":
                return love(r);
            case "forward":
                return forward(r);
            default:
                return unknown("video", a);
        }
    }

    /** The project or activity that the video id names, or null. */
    private static JsonObject owner(String id) {
        int dash = id.indexOf('-');
        if (dash < 2 || !(id.startsWith("p") || id.startsWith("a"))) {
            return null;
        }
        return Store.find(id.startsWith("p") ? "projects" : "activities", "id", id.substring(1, dash));
    }

    /** The video object that the id names, or null. */
    private static JsonObject video(String id) {
        JsonObject owner = owner(id);
        JsonElement videos = owner == null ? null : owner.get("video");
        try {
            int i = Integer.parseInt(id.substring(id.indexOf('-') + 1));
            return videos != null && videos.isJsonArray() && i >= 0 && i < videos.getAsJsonArray().size()
                    ? videos.getAsJsonArray().get(i).getAsJsonObject() : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The video id as the lists show it (DetailsVideoEntity), seen by userId; null when there is none. */
    static JsonObject item(String id, String userId) {
        JsonObject v = video(id);
        if (v == null) {
            return null;
        }
        JsonObject owner = owner(id);
        JsonObject publisher = Store.user(Store.s(owner, "user_id"));
        int goods = 0;
        boolean good = false;
        for (JsonObject g : Store.where("video_goods", "video_id", id)) {
            goods++;
            good |= userId.equals(Store.s(g, "user_id"));
        }
        int loves = 0;
        for (JsonElement e : Store.list("collects")) {
            JsonObject c = e.getAsJsonObject();
            if ("video".equals(Store.s(c, "type")) && id.equals(Store.s(c, "target_id"))) {
                loves++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty(id.startsWith("p") ? "protect_id" : "activity_id", Store.s(owner, "id"));
        o.addProperty("title", Store.s(v, "title").isEmpty() ? Store.s(owner, "title") : Store.s(v, "title"));
        for (String k : new String[]{"video_url", "cover", "video_time"}) {
            o.addProperty(k, Store.s(v, k));
        }
        o.addProperty("group_name", publisher == null ? "" : Store.name(publisher));
        o.addProperty("avatar", Store.s(publisher, "avatar"));
        o.addProperty("good", String.valueOf(goods));
        o.addProperty("love", String.valueOf(loves));
        o.addProperty("forward", String.valueOf((long) Store.num(v, "forward")));
        o.addProperty("is_good", good ? "1" : "0");
        o.addProperty("is_love", !userId.isEmpty() && Store.collectOf(userId, "video", id) != null ? "1" : "0");
        o.addProperty("add_time", Store.s(owner, "add_time"));
        return o;
    }

    /** data.listData: every video of the project projectid or the activity activityid. */
    private JsonObject index(Req r) {
        String prefix = r.get("projectid").isEmpty() ? "a" : "p";
        String ownerId = "p".equals(prefix) ? r.get("projectid") : r.need("activityid", "缺少项目或活动");
        JsonObject owner = Store.find("p".equals(prefix) ? "projects" : "activities", "id", ownerId);
        if (owner == null) {
            throw new Fail("p".equals(prefix) ? "项目不存在" : "活动不存在");
        }
        JsonArray list = new JsonArray();
        JsonElement videos = owner.get("video");
        for (int i = 0; videos != null && videos.isJsonArray() && i < videos.getAsJsonArray().size(); i++) {
            list.add(item(prefix + ownerId + "-" + i, r.get("user_id")));
        }
        JsonObject data = new JsonObject();
        data.add("listData", list);
        return ok("", data);
    }

    private static String needVideo(Req r) {
        String id = r.need("id", "缺少视频");
        if (video(id) == null) {
            throw new Fail("视频不存在");
        }
        return id;
    }

    private JsonObject good(Req r) {
        String userId = Store.s(Store.needUser(r), "user_id");
        String id = needVideo(r);
        for (JsonObject g : Store.where("video_goods", "video_id", id)) {
            if (userId.equals(Store.s(g, "user_id"))) {
                throw new Fail("已点赞");
            }
        }
        JsonObject g = new JsonObject();
        g.addProperty("user_id", userId);
        g.addProperty("video_id", id);
        g.addProperty("add_time", Store.now());
        Store.add("video_goods", "id", g);
        return ok("点赞成功", null);
    }

    private JsonObject love(Req r) {
        String userId = Store.s(Store.needUser(r), "user_id");
        String id = needVideo(r);
        if (Store.collectOf(userId, "video", id) != null) {
            throw new Fail("已收藏");
        }
        Store.addCollect(userId, "video", id);
        return ok("收藏成功", null);
    }

    private JsonObject forward(Req r) {
        JsonObject v = video(needVideo(r));
        v.addProperty("forward", String.valueOf((long) Store.num(v, "forward") + 1));
        return ok("", null);
    }
}
