package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** m=news: detail, love (collect / uncollect a news item). */
final class NewsApi extends Api {

    @Override
    JsonObject call(String a, Req r) {
        switch (a) {
            case "detail":
                return detail(r);
            case "love":
                return love(r);
            default:
                return unknown("news", a);
        }
    }

    private static JsonObject news(String id) {
        JsonObject n = Store.find("news", "id", id);
        if (n == null) {
            throw new Fail("资讯不存在");
        }
        return n;
    }

    /** The user's collect record of this news item, or null. */
    private static JsonObject collect(String userId, String newsId) {
        for (JsonObject c : Store.where("collects", "user_id", userId)) {
            if ("news".equals(Store.s(c, "type")) && newsId.equals(Store.s(c, "target_id"))) {
                return c;
            }
        }
        return null;
    }

    private JsonObject detail(Req r) {
        JsonObject data = news(r.need("id", "缺少资讯id")).deepCopy();
        data.addProperty("islove", collect(r.get("user_id"), Store.s(data, "id")) == null ? "0" : "1");
        return ok("", data);
    }

    private JsonObject love(Req r) {
        String newsId = Store.s(news(r.need("news_id", "缺少资讯id")), "id");
        String userId = Store.s(Store.needUser(r), "user_id");
        JsonObject c = collect(userId, newsId);
        JsonObject data = new JsonObject();
        if (c != null) {
            Store.list("collects").remove((JsonElement) c);
            data.addProperty("islove", "0");
            return ok("已取消收藏", data);
        }
        c = new JsonObject();
        c.addProperty("user_id", userId);
        c.addProperty("type", "news");
        c.addProperty("target_id", newsId);
        c.addProperty("add_time", Store.now());
        Store.add("collects", "id", c);
        data.addProperty("islove", "1");
        return ok("已加入收藏", data);
    }
}
