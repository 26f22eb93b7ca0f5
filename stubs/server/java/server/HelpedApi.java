package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * m=helped: info (the text pages: jifen, xieyi, mianze...), policy and project (precise poverty relief),
 * and the web pages of news and banners.
 */
final class HelpedApi extends Api {

    @Override
    JsonObject call(String a, Req r) {
        switch (a) {
            case "info":
                return info(r);
            case "policy":
                return ok("", NewsApi.list(POLICY_CID, r.get("page")));
            case "project":
                return project(r);
            default:
                return unknown("helped", a);
        }
    }

    /** Precise poverty relief: its policies are the news of this cid, its projects those of category 扶贫. */
    static final String POLICY_CID = "12";
    static final String POVERTY_CID = "3";

    /** A page (10) of the published poverty projects in the province. */
    private JsonObject project(Req r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject p : IndexApi.newest("projects")) {
            if (POVERTY_CID.equals(Store.s(p, "cid")) && IndexApi.published(p) && IndexApi.inProvince(p, r.get("province"))) {
                JsonObject o = IndexApi.projectItem(p);
                o.addProperty("avatar", Store.s(Store.user(Store.s(p, "user_id")), "avatar"));
                all.add(o);
            }
        }
        return ok("", ProjectApi.paged(all, r));
    }

    private JsonObject info(Req r) {
        JsonObject page = Store.find("info", "name", r.need("name", "缺少页面名称"));
        if (page == null) {
            throw new Fail("内容不存在");
        }
        return ok("", page.deepCopy());
    }

    /** The HTML of /helped/detail/id/N and /helped/slide/id/N (a news item), or null for other paths. */
    static String page(String path) {
        if (!path.matches("/helped/(detail|slide)/id/\\d+")) {
            return null;
        }
        synchronized (Store.class) {
            JsonObject n = Store.find("news", "id", path.substring(path.lastIndexOf('/') + 1));
            if (n == null) {
                return null;
            }
            return "<html><head><meta charset=\"utf-8\"><title>" + Store.s(n, "title") + "</title></head><body><h3>"
                    + Store.s(n, "title") + "</h3>" + Store.s(n, "content") + "</body></html>";
        }
    }
}
