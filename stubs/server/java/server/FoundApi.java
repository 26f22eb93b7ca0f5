package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * m=found: the public welfare map. index (totals per region), datalist (a region's projects, activities,
 * organisations and places), search (projects and activities by keyword). Only records with a map point
 * are drawn; organisations are the authenticated non-person users.
 */
final class FoundApi extends Api {

    @Override
    JsonObject call(String a, Req r) {
        switch (a) {
            case "index":
                return index(r.get("province"));
            case "datalist":
                return dataList(r);
            case "search":
                return search(r);
            default:
                return unknown("found", a);
        }
    }

    private static boolean onMap(JsonObject o) {
        return !Store.s(o, "lat").isEmpty() && !Store.s(o, "lng").isEmpty();
    }

    /** In the region id: a province (the record's province) or a city (its city); "" or the country: all. */
    private static boolean inRegion(JsonObject o, String region) {
        return IndexApi.inProvince(o, region) || region.equals(Store.s(o, "city"));
    }

    private static List<JsonObject> projects(String region, String kd) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : IndexApi.newest("projects")) {
            if (IndexApi.published(p) && onMap(p) && inRegion(p, region) && Store.s(p, "title").contains(kd)) {
                out.add(p);
            }
        }
        return out;
    }

    private static List<JsonObject> activities(String region, String kd) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject act : IndexApi.newest("activities")) {
            if (ActivityApi.published(act) && onMap(act) && inRegion(act, region) && Store.s(act, "title").contains(kd)) {
                out.add(act);
            }
        }
        return out;
    }

    private static List<JsonObject> organizations(String region, String kd) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Store.list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!"1".equals(Store.s(u, "organ")) && "1".equals(Store.s(u, "status")) && onMap(u)
                    && inRegion(u, region) && Store.name(u).contains(kd)) {
                out.add(u);
            }
        }
        return out;
    }

    private static List<JsonObject> places(String region, String kd) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : IndexApi.newest("places")) {
            if ("1".equals(Store.s(p, "status")) && onMap(p) && inRegion(p, region) && Store.s(p, "title").contains(kd)) {
                out.add(p);
            }
        }
        return out;
    }

    /** The regions of the province (its cities), or of the country (its provinces), each with its totals. */
    private JsonObject index(String province) {
        boolean country = province.isEmpty() || IndexApi.COUNTRY.equals(province);
        List<JsonObject> regions = country ? new ArrayList<JsonObject>() : Store.where("cities", "pr_id", province);
        if (country) {
            for (JsonElement e : Store.list("provinces")) {
                if (!IndexApi.COUNTRY.equals(Store.s(e.getAsJsonObject(), "id"))) {
                    regions.add(e.getAsJsonObject());
                }
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject region : regions) {
            String id = Store.s(region, "id");
            int project = projects(id, "").size();
            int activity = activities(id, "").size();
            int organization = organizations(id, "").size();
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", Store.s(region, "name"));
            o.addProperty("short_name", Store.s(region, "short_name"));
            o.addProperty("total", project + activity + organization);
            o.addProperty("project", String.valueOf(project));
            o.addProperty("activity", String.valueOf(activity));
            o.addProperty("orginazation", String.valueOf(organization));
            o.addProperty("lat", Store.num(region, "lat"));
            o.addProperty("lng", Store.num(region, "lng"));
            data.add(o);
        }
        return ok("", data);
    }

    /** A project on the map: the list item with its donations as donation_num and donation_price. */
    private static JsonObject projectItem(JsonObject p) {
        JsonObject o = IndexApi.projectItem(p);
        o.addProperty("donation_num", Store.s(o, "num"));
        o.addProperty("donation_price", Store.s(o, "current"));
        return o;
    }

    private static JsonObject activityItem(JsonObject act) {
        JsonObject o = ActivityApi.item(act, "id", "cover", "title", "address", "status", "startdate", "enddate", "lat", "lng");
        JsonObject publisher = Store.user(Store.s(act, "user_id"));
        o.addProperty("publish_name", publisher == null ? "" : Store.name(publisher));
        o.addProperty("avatar", Store.s(publisher, "avatar"));
        o.addProperty("signup_num", String.valueOf(ActivityApi.signups(act).size()));
        return o;
    }

    /** An organisation on the map, with the donations to the projects it carries out; is_follow for userId. */
    static JsonObject organizationItem(JsonObject u, String userId) {
        JsonObject v = Store.userView(u);
        String id = Store.s(u, "user_id");
        int num = 0;
        double price = 0;
        for (JsonObject p : Store.where("projects", "claim_id", id)) {
            for (JsonObject d : Store.where("donations", "project_id", Store.s(p, "id"))) {
                num++;
                price += Store.num(d, "money");
            }
        }
        JsonObject o = new JsonObject();
        for (String k : new String[]{"user_id", "short_name", "avatar", "fans", "follows", "project", "activity", "content", "lat", "lng"}) {
            o.addProperty(k, Store.s(v, k));
        }
        o.addProperty("group_name", Store.name(u));
        o.addProperty("donation_num", String.valueOf(num));
        o.addProperty("donation_price", price == Math.floor(price) ? String.valueOf((long) price) : String.format("%.2f", price));
        o.addProperty("is_follow", ActivityApi.follows(userId, id) ? "1" : "0");
        return o;
    }

    /**
     * The region's (city: a province or city id; else province) records whose title has kd, of the kind name
     * asks for (project, activity, organization, place; "" all); the other kinds answer empty.
     */
    private JsonObject dataList(Req r) {
        String region = r.get("city").isEmpty() ? r.get("province") : r.get("city");
        String name = r.get("name");
        String kd = r.get("kd");
        JsonArray project = new JsonArray();
        JsonArray activity = new JsonArray();
        JsonArray organization = new JsonArray();
        JsonArray dian = new JsonArray();
        if (name.isEmpty() || "project".equals(name)) {
            for (JsonObject p : projects(region, kd)) {
                project.add(projectItem(p));
            }
        }
        if (name.isEmpty() || "activity".equals(name)) {
            for (JsonObject act : activities(region, kd)) {
                activity.add(activityItem(act));
            }
        }
        if (name.isEmpty() || "organization".equals(name)) {
            for (JsonObject u : organizations(region, kd)) {
                organization.add(organizationItem(u, r.get("user_id")));
            }
        }
        if (name.isEmpty() || "place".equals(name)) {
            for (JsonObject p : places(region, kd)) {
                dian.add(DianApi.item(p));
            }
        }
        JsonObject data = new JsonObject();
        data.add("project", project);
        data.add("activity", activity);
        data.add("organization", organization);
        data.add("dian", dian);
        return ok("", data);
    }

    /** The projects and activities of the province whose title has the keyword. */
    private JsonObject search(Req r) {
        String province = r.get("province");
        String kd = r.need("kd", "请输入搜索关键字");
        JsonArray project = new JsonArray();
        JsonArray activity = new JsonArray();
        for (JsonObject p : projects(province, kd)) {
            project.add(projectItem(p));
        }
        for (JsonObject act : activities(province, kd)) {
            activity.add(activityItem(act));
        }
        JsonObject data = new JsonObject();
        data.add("project", project);
        data.add("activity", activity);
        return ok("", data);
    }
}
