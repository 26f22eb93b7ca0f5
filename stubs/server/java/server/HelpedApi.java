package server;

import com.google.gson.JsonObject;

/** m=helped: info (the text pages: jifen, xieyi, mianze...), and the web pages of news and banners. */
final class HelpedApi extends Api {

    @Override
    JsonObject call(String a, Req r) {
        switch (a) {
            case "info":
                return info(r);
            default:
                return unknown("helped", a);
        }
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
