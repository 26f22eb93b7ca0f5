package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * m=project: index, detail, donation, grant, love, subdonation, guestbook, liuyan, news, newsproject (the
 * rescue projects, RescueApi's list).
 * Love messages are the records of "liuyan" (project_id or activity_id, user_id, content, add_time), dynamics
 * those of "dynamics" (project_id or activity_id, user_id, content, preview: urls joined by "|", add_time),
 * grants those of "grants" (project_id, money, purpose, add_time). A donation order (subdonation) goes to
 * "orders" unpaid; only a paid donation is a record of "donations", which the totals count.
 */
final class ProjectApi extends Api {

    static final int PAGE_SIZE = 10;

    /** The platform's WeChat Pay merchant settings (the payment itself is WeChat's part). */
    private static final String WX_APPID = "wx8a6c3e5b2d1f4097";
    private static final String WX_MCH_ID = "1490371202";
    private static final String WX_KEY = "helpplatform0wxpay0merchant0key0";

    @Override
    JsonObject call(String a, Req r) {
        switch (a) {
            case "index":
                return index(r);
            case "detail":
                return detail(r);
            case "donation":
                return donation(r);
            case "grant":
                return grant(r);
            case "love":
                return love(r);
            case "delay":
                return ClaimApi.delay(r);
            case "editpro":
                return ClaimApi.stop(r);
            case "subdonation":
                return subdonation(r);
            case "guestbook":
                return guestbook("project_id", project(r.need("projectid", "缺少项目id")), r);
            case "liuyan":
                return liuyan("project_id", project(r.need("project_id", "缺少项目id")), r);
            case "news":
                return news("project_id", project(r.need("projectid", "缺少项目id")), r);
            case "newsproject":
                return ok("", Store.page(RescueApi.projects(r.get("province")), r.get("page"), PAGE_SIZE));
            default:
                return unknown("project", a);
        }
    }

    static JsonObject project(String id) {
        JsonObject p = Store.find("projects", "id", id);
        if (p == null) {
            throw new Fail("项目不存在");
        }
        return p;
    }

    /** data: {total, totalPage, listData} of one page (page) of the items. */
    static JsonObject paged(List<JsonObject> items, Req r) {
        return paged(items, r.get("page"));
    }

    static JsonObject paged(List<JsonObject> items, String page) {
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(items.size()));
        data.addProperty("totalPage", (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        data.add("listData", Store.page(items, page, PAGE_SIZE));
        return data;
    }

    /** The records, newest (add_time, then id) first. */
    static List<JsonObject> newestFirst(List<JsonObject> records) {
        List<JsonObject> out = new ArrayList<>(records);
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Double.compare(Store.num(b, "add_time"), Store.num(a, "add_time"));
                return c != 0 ? c : Double.compare(Store.num(b, "id"), Store.num(a, "id"));
            }
        });
        return out;
    }

    private static JsonObject item(JsonObject p) {
        JsonObject o = IndexApi.projectItem(p);
        o.addProperty("avatar", Store.s(o, "claim_avatar"));
        return o;
    }

    /** What sort orders by: 2/3 target money, 4/5 donors, 7/8 money raised, 6 end date. */
    private static double value(JsonObject p, String sort) {
        JsonObject o = IndexApi.projectItem(p);
        switch (sort) {
            case "4":
            case "5":
                return Store.num(o, "num");
            case "6":
                return Store.num(p, "enddate");
            case "7":
            case "8":
                return Store.num(o, "current");
            default:
                return Store.num(p, "money");
        }
    }

    /**
     * The public projects that match province (or pr_id; 100000 = all), kd (in the title), status (2 to 5;
     * 1, -1 or empty = all), emergency (1 = urgent only), cids (",1,3"; 0 or empty = all), sorted by sort
     * (1 or empty newest, 6 ending soonest, 2/3 money high/low, 4/5 donors many/few, 7/8 raised high/low).
     */
    private JsonObject index(Req r) {
        String province = r.get("province").isEmpty() ? r.get("pr_id") : r.get("province");
        String kd = r.get("kd");
        String status = r.get("status");
        List<String> cids = new ArrayList<>();
        for (String c : r.get("cids").split(",")) {
            if (!c.trim().isEmpty() && !"0".equals(c.trim())) {
                cids.add(c.trim());
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : IndexApi.newest("projects")) {
            if (IndexApi.published(p) && IndexApi.inProvince(p, province) && Store.s(p, "title").contains(kd)
                    && (!status.matches("[2-5]") || status.equals(Store.s(p, "status")))
                    && (!"1".equals(r.get("emergency")) || "1".equals(Store.s(p, "emergency")))
                    && (cids.isEmpty() || cids.contains(Store.s(p, "cid")))) {
                found.add(p);
            }
        }
        final String sort = r.get("sort");
        if (sort.matches("[2-8]")) {
            Collections.sort(found, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    int c = Double.compare(value(a, sort), value(b, sort));
                    return "2".equals(sort) || "4".equals(sort) || "7".equals(sort) ? -c : c;
                }
            });
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : found) {
            items.add(item(p));
        }
        return ok("", paged(items, r));
    }

    /** A project's details: totals, people, state, its newest 3 messages and dynamics, pictures and videos. */
    private JsonObject detail(Req r) {
        JsonObject p = project(r.need("id", "缺少项目id"));
        String id = Store.s(p, "id");
        JsonObject item = IndexApi.projectItem(p);
        JsonObject publisher = Store.user(Store.s(p, "user_id"));
        JsonObject claim = Store.user(Store.s(p, "claim_id"));
        JsonObject data = p.deepCopy();
        for (String k : new String[]{"current", "num", "claim_name", "claim_avatar"}) {
            data.addProperty(k, Store.s(item, k));
        }
        for (String k : new String[]{"consigne_avatar", "consigne_desc", "charit_num", "subtitle"}) {
            data.addProperty(k, Store.s(p, k));
        }
        data.addProperty("cname", Store.s(Store.find("categories", "cid", Store.s(p, "cid")), "cname"));
        data.addProperty("provinceName", Store.s(Store.find("provinces", "id", Store.s(p, "province")), "name"));
        data.addProperty("publish_name", publisher == null ? "" : Store.name(publisher));
        data.addProperty("avatar", Store.s(publisher, "avatar"));
        data.addProperty("claim_desc", Store.s(claim, "content"));
        data.addProperty("is_self", Store.s(p, "user_id").equals(r.get("user_id")) ? "1" : "0");
        data.addProperty("is_claim", Store.s(p, "claim_id").isEmpty() ? "0" : "1");
        data.addProperty("is_love", Store.collectOf(r.get("user_id"), "project", id) == null ? "0" : "1");
        data.addProperty("coverzan", 0);
        List<JsonObject> liuyan = messages("project_id", id);
        data.addProperty("liuyanTotal", String.valueOf(liuyan.size()));
        data.add("liuyan", first(liuyan, 3));
        data.add("news", first(dynamics("project_id", id), 3));
        addMedia(data, p, "protect_id");
        return ok("", data);
    }

    /** The owner's published picture urls and videos (see PublishApi) as data.preview and data.video; key names the owner in each video. */
    static void addMedia(JsonObject data, JsonObject owner, String key) {
        JsonArray preview = new JsonArray();
        JsonElement urls = owner.get("preview");
        for (int i = 0; urls != null && urls.isJsonArray() && i < urls.getAsJsonArray().size(); i++) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(i + 1));
            o.addProperty("image", urls.getAsJsonArray().get(i).getAsString());
            o.addProperty("is_zan", 0);
            preview.add(o);
        }
        JsonArray video = new JsonArray();
        JsonElement videos = owner.get("video");
        for (int i = 0; videos != null && videos.isJsonArray() && i < videos.getAsJsonArray().size(); i++) {
            JsonObject o = videos.getAsJsonArray().get(i).getAsJsonObject().deepCopy();
            o.addProperty("id", String.valueOf(i + 1));
            o.addProperty(key, Store.s(owner, "id"));
            video.add(o);
        }
        data.add("preview", preview);
        data.add("video", video);
    }

    static JsonArray first(List<JsonObject> items, int n) {
        JsonArray out = new JsonArray();
        for (JsonObject o : items.subList(0, Math.min(n, items.size()))) {
            out.add(o);
        }
        return out;
    }

    /** One page of the project's paid donations, newest first, with each donor's name and avatar. */
    private JsonObject donation(Req r) {
        JsonObject p = project(r.need("projectid", "缺少项目id"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject d : newestFirst(Store.where("donations", "project_id", Store.s(p, "id")))) {
            JsonObject donor = Store.user(Store.s(d, "user_id"));
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.s(d, "id"));
            o.addProperty("money", Store.s(d, "money"));
            o.addProperty("unknown", "1".equals(Store.s(d, "anonymous")) ? "1" : "0");
            o.addProperty("group_name", donor == null ? "" : Store.name(donor));
            o.addProperty("avatar", Store.s(donor, "avatar"));
            o.addProperty("add_time", Store.s(d, "add_time"));
            items.add(o);
        }
        return ok("", paged(items, r));
    }

    /** One page of the grants paid out of the project, newest first. */
    private JsonObject grant(Req r) {
        JsonObject p = project(r.need("projectid", "缺少项目id"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject g : newestFirst(Store.where("grants", "project_id", Store.s(p, "id")))) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"purpose", "money", "add_time"}) {
                o.addProperty(k, Store.s(g, k));
            }
            items.add(o);
        }
        return ok("", paged(items, r));
    }

    /** Collects the project, or drops the collect when it is there. */
    private JsonObject love(Req r) {
        String userId = Store.s(Store.needUser(r), "user_id");
        String projectId = Store.s(project(r.need("project_id", "缺少项目id")), "id");
        return ok(Store.toggleCollect(userId, "project", projectId) ? "已加入收藏" : "已取消收藏", null);
    }

    /**
     * A donation order for a project that is raising money (status 3), kept unpaid in "orders"; data.payData
     * is what the payment app needs: the order number (payment 1, Alipay) or WeChat's signed pay request (2).
     */
    private JsonObject subdonation(Req r) {
        JsonObject u = Store.needUser(r);
        JsonObject p = project(r.need("project_id", "缺少项目id"));
        if (!"3".equals(Store.s(p, "status"))) {
            throw new Fail("项目不在募款中");
        }
        double money;
        try {
            money = Double.parseDouble(r.need("money", "请选择或输入捐款金额"));
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (money <= 0) {
            throw new Fail("捐款金额不正确");
        }
        String payment = r.get("payment");
        if (!"1".equals(payment) && !"2".equals(payment)) {
            throw new Fail("该支付方式暂未开通");
        }
        JsonObject o = new JsonObject();
        o.addProperty("project_id", Store.s(p, "id"));
        o.addProperty("user_id", Store.s(u, "user_id"));
        o.addProperty("payee", Store.s(p, "claim_id"));
        o.addProperty("money", r.get("money"));
        o.addProperty("payment", payment);
        o.addProperty("anonymous", "1".equals(r.get("unknown")) ? "1" : "0");
        for (String k : new String[]{"group_name", "avatar", "raised", "consigne", "phone", "province", "city", "address"}) {
            o.addProperty(k, r.get(k));
        }
        o.addProperty("paid", "0");
        o.addProperty("add_time", Store.now());
        Store.add("orders", "id", o);
        String tradeNo = "HP" + Store.now() + String.format("%06d", (long) Store.num(o, "id"));
        o.addProperty("out_trade_no", tradeNo);
        JsonObject pay = new JsonObject();
        pay.addProperty("out_trade_no", tradeNo);
        if ("2".equals(payment)) {
            pay.addProperty("appid", WX_APPID);
            pay.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            pay.addProperty("package", "Sign=WXPay");
            pay.addProperty("partnerid", WX_MCH_ID);
            pay.addProperty("prepayid", "wx" + tradeNo);
            pay.addProperty("timestamp", Store.now());
            pay.addProperty("sign", sign(pay));
            o.addProperty("prepayid", Store.s(pay, "prepayid"));
        }
        JsonObject data = new JsonObject();
        data.add("payData", pay);
        return ok("订单已提交", data);
    }

    /** WeChat's sign of an app pay request: MD5 of its fields in name order and the merchant key. */
    private static String sign(JsonObject pay) {
        StringBuilder text = new StringBuilder();
        for (String k : new String[]{"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"}) {
            text.append(k).append('=').append(Store.s(pay, k)).append('&');
        }
        text.append("key=").append(WX_KEY);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The love messages on the project or activity (key project_id or activity_id), newest first. */
    static List<JsonObject> messages(String key, String id) {
        return withAuthors(Store.where("liuyan", key, id));
    }

    /** Copies of the records, newest first, each with its author's (user_id's) name and avatar. */
    private static List<JsonObject> withAuthors(List<JsonObject> records) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : newestFirst(records)) {
            JsonObject o = l.deepCopy();
            JsonObject u = Store.user(Store.s(l, "user_id"));
            o.addProperty("group_name", u == null ? "" : Store.name(u));
            o.addProperty("avatar", Store.s(u, "avatar"));
            out.add(o);
        }
        return out;
    }

    /** data: one page of the target's love messages. */
    static JsonObject guestbook(String key, JsonObject target, Req r) {
        return ok("", paged(messages(key, Store.s(target, "id")), r));
    }

    /** The user leaves a love message on the target. */
    static JsonObject liuyan(String key, JsonObject target, Req r) {
        JsonObject u = Store.needUser(r);
        JsonObject l = new JsonObject();
        l.addProperty(key, Store.s(target, "id"));
        l.addProperty("user_id", Store.s(u, "user_id"));
        l.addProperty("content", r.need("content", "请输入留言内容"));
        l.addProperty("add_time", Store.now());
        Store.add("liuyan", "id", l);
        return ok("留言成功", null);
    }

    /** The dynamics of the project or activity, newest first, each with its author's name and avatar. */
    static List<JsonObject> dynamics(String key, String id) {
        return withAuthors(Store.where("dynamics", key, id));
    }

    /** data: one page of the target's dynamics. */
    static JsonObject news(String key, JsonObject target, Req r) {
        return ok("", paged(dynamics(key, Store.s(target, "id")), r));
    }

    /**
     * personal/fb_dynamic: the publisher (or, for a project, the claiming organisation) publishes a dynamic
     * with content and pictures (preview) on project id (type 1) or activity id (type 2).
     */
    static JsonObject publishDynamic(Req r) {
        String userId = Store.s(Store.needUser(r), "user_id");
        boolean isProject = "1".equals(r.get("type"));
        String key = isProject ? "project_id" : "activity_id";
        JsonObject target = isProject ? project(r.need("id", "缺少项目id")) : ActivityApi.activity(r.need("id", "缺少活动id"));
        if (!userId.equals(Store.s(target, "user_id")) && !(isProject && userId.equals(Store.s(target, "claim_id")))) {
            throw new Fail("无权发布动态");
        }
        JsonObject d = new JsonObject();
        d.addProperty(key, Store.s(target, "id"));
        d.addProperty("user_id", userId);
        d.addProperty("content", r.need("content", "请输入动态内容"));
        d.addProperty("preview", r.get("preview"));
        d.addProperty("add_time", Store.now());
        Store.add("dynamics", "id", d);
        return ok("发布成功", null);
    }
}
