package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * m=news: detail, love (collect / uncollect a news item), index (the news of a cid, paged, with its
 * slides as banner), star (star public welfare: star news of cid 8, stars of cid 9, projects),
 * starren (the stars), newsproject (the public projects).
 */
final class NewsApi extends Api {

    @Override
    JsonObject call(String a, Req r) {
        switch (a) {
            case "detail":
                return detail(r);
            case "love":
                return love(r);
            case "index":
                return ok("", list(r.get("cid"), r.get("page")));
            case "star":
                return star(r);
            case "starren":
                return starren(r);
            case "newsproject":
                return ok("", Store.page(projects(r.get("province")), r.get("page"), 10));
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

    private JsonObject detail(Req r) {
        JsonObject data = news(r.need("id", "缺少资讯id")).deepCopy();
        data.addProperty("islove", Store.collectOf(r.get("user_id"), "news", Store.s(data, "id")) == null ? "0" : "1");
        return ok("", data);
    }

    private JsonObject love(Req r) {
        String newsId = Store.s(news(r.need("news_id", "缺少资讯id")), "id");
        String userId = Store.s(Store.needUser(r), "user_id");
        boolean loved = Store.toggleCollect(userId, "news", newsId);
        JsonObject data = new JsonObject();
        data.addProperty("islove", loved ? "1" : "0");
        return ok(loved ? "已加入收藏" : "已取消收藏", data);
    }

    static final String STAR_NEWS_CID = "8";
    static final String STAR_CID = "9";

    /** The news of a category (all when cid is ""), newest first. */
    private static List<JsonObject> ofCid(String cid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : IndexApi.newest("news")) {
            if (cid.isEmpty() || cid.equals(Store.s(n, "cid"))) {
                out.add(n);
            }
        }
        return out;
    }

    private static JsonObject item(JsonObject n) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "cover", "title", "add_time", "view"}) {
            o.addProperty(k, Store.s(n, k));
        }
        o.addProperty("laiyuan", Store.s(n, "author"));
        return o;
    }

    /** A page (10) of the category's news: total, totalPage, listData, and the category's slides as banner. */
    static JsonObject list(String cid, String page) {
        List<JsonObject> all = new ArrayList<>();
        JsonArray banner = new JsonArray();
        for (JsonObject n : ofCid(cid)) {
            all.add(item(n));
            if ("1".equals(Store.s(n, "slide"))) {
                banner.add(item(n));
            }
        }
        JsonObject data = ProjectApi.paged(all, page);
        data.add("banner", banner);
        return data;
    }

    /** Published projects in the province, newest first, as the project lists show them. */
    private static List<JsonObject> projects(String province) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : IndexApi.newest("projects")) {
            if (IndexApi.published(p) && IndexApi.inProvince(p, province)) {
                out.add(IndexApi.projectItem(p));
            }
        }
        return out;
    }

    private static JsonObject brief(JsonObject n) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "title", "cover"}) {
            o.addProperty(k, Store.s(n, k));
        }
        return o;
    }

    private JsonObject star(Req r) {
        JsonArray slide = new JsonArray();
        List<JsonObject> news = new ArrayList<>();
        for (JsonObject n : ofCid(STAR_NEWS_CID)) {
            if ("1".equals(Store.s(n, "slide"))) {
                slide.add(brief(n));
            }
            news.add(item(n));
        }
        JsonObject list = new JsonObject();
        list.add("listData", Store.page(news, r.get("page"), 10));
        JsonObject data = new JsonObject();
        data.add("slide", slide);
        data.add("star", Store.page(stars(""), "1", 8));
        data.add("project", Store.page(projects(r.get("province")), "1", 4));
        data.add("list", list);
        return ok("", data);
    }

    /** The stars whose name contains search, newest first. */
    private static List<JsonObject> stars(String search) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : ofCid(STAR_CID)) {
            if (Store.s(n, "title").contains(search)) {
                out.add(brief(n));
            }
        }
        return out;
    }

    private JsonObject starren(Req r) {
        return ok("", Store.page(stars(r.get("search")), r.get("page"), 10));
    }
}
