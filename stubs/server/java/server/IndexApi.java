package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** m=index: province, city, category, home. */
final class IndexApi extends Api {

    /** The province id that stands for the whole country. */
    static final String COUNTRY = "100000";

    @Override
    JsonObject call(String a, Req r) {
        switch (a) {
            case "province":
                return ok("", regions(Store.list("provinces")));
            case "city":
                return ok("", regions(Store.where("cities", "pr_id", r.need("pr_id", "请选择省份"))));
            case "category":
                return ok("", Store.list("categories").deepCopy());
            case "home":
                return home(r.get("province"));
            case "organization":
                return HonorApi.organization(r);
            default:
                return unknown("index", a);
        }
    }

    private static JsonArray regions(Iterable<?> records) {
        JsonArray out = new JsonArray();
        for (Object o : records) {
            JsonObject p = ((JsonElement) o).getAsJsonObject();
            JsonObject d = new JsonObject();
            d.addProperty("id", Store.s(p, "id"));
            d.addProperty("name", Store.s(p, "name"));
            d.addProperty("short_name", Store.s(p, "short_name"));
            d.addProperty("lng", Store.s(p, "lng"));
            d.addProperty("lat", Store.s(p, "lat"));
            out.add(d);
        }
        return out;
    }

    /** The records of a collection, newest (add_time) first. */
    static List<JsonObject> newest(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Store.list(name)) {
            out.add(e.getAsJsonObject());
        }
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(Store.num(b, "add_time"), Store.num(a, "add_time"));
            }
        });
        return out;
    }

    static boolean inProvince(JsonObject o, String province) {
        return province.isEmpty() || COUNTRY.equals(province) || province.equals(Store.s(o, "province"));
    }

    /** A project as the lists show it: money raised and donors counted from the donations. */
    static JsonObject projectItem(JsonObject p) {
        String id = Store.s(p, "id");
        double current = 0;
        List<JsonObject> donations = Store.where("donations", "project_id", id);
        for (JsonObject d : donations) {
            current += Store.num(d, "money");
        }
        JsonObject claim = Store.user(Store.s(p, "claim_id"));
        JsonObject province = Store.find("provinces", "id", Store.s(p, "province"));
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("cover", Store.s(p, "cover"));
        o.addProperty("title", Store.s(p, "title"));
        o.addProperty("intro", Store.s(p, "intro"));
        o.addProperty("short_name", Store.s(province, "short_name"));
        o.addProperty("money", Store.s(p, "money"));
        o.addProperty("current", current == Math.floor(current) ? String.valueOf((long) current) : String.format("%.2f", current));
        o.addProperty("num", String.valueOf(donations.size()));
        o.addProperty("emergency", Store.s(p, "emergency"));
        o.addProperty("status", Store.s(p, "status"));
        o.addProperty("claim_id", Store.s(p, "claim_id"));
        o.addProperty("claim_name", claim == null ? "" : Store.name(claim));
        o.addProperty("claim_avatar", Store.s(claim, "avatar"));
        o.addProperty("lat", Store.s(p, "lat"));
        o.addProperty("lng", Store.s(p, "lng"));
        return o;
    }

    /** A project is shown in public lists once it passed review: status 2 (to start) to 5 (done). */
    static boolean published(JsonObject p) {
        String s = Store.s(p, "status");
        return "2".equals(s) || "3".equals(s) || "4".equals(s) || "5".equals(s);
    }

    private JsonObject home(String province) {
        JsonObject data = new JsonObject();
        JsonArray banner = new JsonArray();
        JsonArray information = new JsonArray();
        JsonArray special = new JsonArray();
        JsonArray article = new JsonArray();
        for (JsonObject n : newest("news")) {
            if ("1".equals(Store.s(n, "slide"))) {
                JsonObject b = new JsonObject();
                b.addProperty("slide_id", Store.s(n, "id"));
                b.addProperty("slide_pic", Store.s(n, "cover"));
                b.addProperty("title", Store.s(n, "title"));
                banner.add(b);
            }
            if ("1".equals(Store.s(n, "notice"))) {
                JsonObject i = new JsonObject();
                i.addProperty("id", Store.s(n, "id"));
                i.addProperty("title", Store.s(n, "title"));
                i.addProperty("intro", Store.s(n, "intro"));
                information.add(i);
            }
            if ("1".equals(Store.s(n, "special"))) {
                JsonObject s = new JsonObject();
                s.addProperty("id", Store.s(n, "id"));
                s.addProperty("cover", Store.s(n, "cover"));
                s.addProperty("title", Store.s(n, "title"));
                special.add(s);
                JsonObject t = s.deepCopy();
                t.addProperty("is_link", Store.s(n, "is_link").isEmpty() ? "0" : Store.s(n, "is_link"));
                t.addProperty("link_url", Store.s(n, "link_url"));
                article.add(t);
            }
        }
        JsonArray project = new JsonArray();
        for (JsonObject p : newest("projects")) {
            if (published(p) && inProvince(p, province) && project.size() < 5) {
                project.add(projectItem(p));
            }
        }
        JsonArray activity = new JsonArray();
        for (JsonObject act : newest("activities")) {
            if (ActivityApi.published(act) && inProvince(act, province) && activity.size() < 5) {
                JsonObject publisher = Store.user(Store.s(act, "user_id"));
                JsonObject o = new JsonObject();
                o.addProperty("id", Store.s(act, "id"));
                o.addProperty("title", Store.s(act, "title"));
                o.addProperty("cover", Store.s(act, "cover"));
                o.addProperty("status", Store.s(act, "status"));
                o.addProperty("startdate", Store.s(act, "startdate"));
                o.addProperty("publish_name", publisher == null ? "" : Store.name(publisher));
                o.addProperty("avatar", Store.s(publisher, "avatar"));
                activity.add(o);
            }
        }
        List<JsonObject> orgs = new ArrayList<>();
        for (JsonElement e : Store.list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!"1".equals(Store.s(u, "organ")) && "1".equals(Store.s(u, "status")) && inProvince(u, province)) {
                orgs.add(Store.userView(u));
            }
        }
        Collections.sort(orgs, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(Store.num(b, "fans"), Store.num(a, "fans"));
            }
        });
        JsonArray organization = new JsonArray();
        for (JsonObject v : orgs.subList(0, Math.min(8, orgs.size()))) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"user_id", "group_name", "short_name", "project", "activity", "fans", "follows", "avatar"}) {
                o.addProperty(k, Store.s(v, k));
            }
            JsonArray projects = new JsonArray();
            for (JsonObject p : newest("projects")) {
                if (published(p) && Store.s(p, "claim_id").equals(Store.s(v, "user_id"))) {
                    projects.add(projectItem(p));
                }
            }
            o.add("projects", projects);
            organization.add(o);
        }
        data.add("banner", banner);
        data.add("information", information);
        data.add("organization", organization);
        data.add("project", project);
        data.add("activity", activity);
        data.add("special", special);
        data.add("article", article);
        return ok("", data);
    }
}
