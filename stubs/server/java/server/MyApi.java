package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** m=my: the logged-in user's own things. dian (my places), map (my public welfare map), contacts (emergency contacts). */
final class MyApi extends Api {

    @Override
    JsonObject call(String a, Req r) {
        switch (a) {
            case "dian":
                return DianApi.mine(r);
            case "map":
                return map(r);
            case "contacts":
                return contacts(r);
            case "contactssave":
                return contactsSave(r);
            case "contactsdel":
                return contactsDel(r);
            case "newslove":
                return CollectApi.list(r, "news", true);
            case "dianlove":
                return CollectApi.list(r, "dian", true);
            default:
                return unknown("my", a);
        }
    }

    private static boolean onMap(JsonObject o) {
        return !Store.s(o, "lat").isEmpty() && !Store.s(o, "lng").isEmpty();
    }

    /**
     * What the user's public welfare map shows: project (the projects the user published, carries out or
     * donated to), actvity (the activities the user published or signed up for), dian (the user's places),
     * organization (the organisations the user follows); each only with a map point.
     */
    private JsonObject map(Req r) {
        String userId = Store.s(Store.needUser(r), "user_id");
        JsonArray project = new JsonArray();
        for (JsonObject p : IndexApi.newest("projects")) {
            boolean donated = false;
            for (JsonObject d : Store.where("donations", "project_id", Store.s(p, "id"))) {
                donated |= userId.equals(Store.s(d, "user_id"));
            }
            if (onMap(p) && (donated || userId.equals(Store.s(p, "user_id")) || userId.equals(Store.s(p, "claim_id")))) {
                JsonObject o = IndexApi.projectItem(p);
                o.addProperty("avatar", Store.s(o, "claim_avatar"));
                o.addProperty("donation_num", Store.s(o, "num"));
                o.addProperty("donation_price", Store.s(o, "current"));
                project.add(o);
            }
        }
        List<String> signedUp = new ArrayList<>();
        for (JsonObject s : Store.where("signups", "user_id", userId)) {
            signedUp.add(Store.s(s, "activity_id"));
        }
        JsonArray actvity = new JsonArray();
        for (JsonObject act : IndexApi.newest("activities")) {
            if (onMap(act) && (userId.equals(Store.s(act, "user_id")) || signedUp.contains(Store.s(act, "id")))) {
                JsonObject o = ActivityApi.item(act, "id", "title", "cover", "address", "startdate", "enddate", "lat", "lng");
                o.addProperty("publish_name", Store.name(Store.user(Store.s(act, "user_id"))));
                actvity.add(o);
            }
        }
        JsonArray dian = new JsonArray();
        for (JsonObject p : IndexApi.newest("places")) {
            if (onMap(p) && userId.equals(Store.s(p, "user_id"))) {
                dian.add(DianApi.item(p));
            }
        }
        JsonArray organization = new JsonArray();
        for (JsonObject f : Store.where("follows", "user_id", userId)) {
            JsonObject u = Store.user(Store.s(f, "follow_id"));
            if (u != null && !"1".equals(Store.s(u, "organ")) && onMap(u)) {
                organization.add(FoundApi.organizationItem(u, userId));
            }
        }
        JsonObject data = new JsonObject();
        data.add("project", project);
        data.add("actvity", actvity);
        data.add("dian", dian);
        data.add("organization", organization);
        return ok("", data);
    }

    /** The user's emergency contacts in the order added: id, cname, phone. */
    private JsonObject contacts(Req r) {
        String userId = Store.s(Store.needUser(r), "user_id");
        JsonArray data = new JsonArray();
        for (JsonObject c : Store.where("contacts", "user_id", userId)) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "cname", "phone"}) {
                o.addProperty(k, Store.s(c, k));
            }
            data.add(o);
        }
        return ok("", data);
    }

    /** Adds an emergency contact (at most four per user); answers desc SUCCESS as the callers check. */
    private JsonObject contactsSave(Req r) {
        String userId = Store.s(Store.needUser(r), "user_id");
        String cname = r.need("cname", "请输入联系人姓名");
        String phone = r.need("phone", "请输入联系人电话");
        if (Store.where("contacts", "user_id", userId).size() >= 4) {
            throw new Fail("紧急联系人最多设置四个");
        }
        JsonObject c = new JsonObject();
        c.addProperty("user_id", userId);
        c.addProperty("cname", cname);
        c.addProperty("phone", phone);
        Store.add("contacts", "id", c);
        return ok("SUCCESS", null);
    }

    /** Deletes one of the user's own emergency contacts. */
    private JsonObject contactsDel(Req r) {
        String userId = Store.s(Store.needUser(r), "user_id");
        JsonObject c = Store.find("contacts", "id", r.need("id", "联系人不存在"));
        if (c == null || !userId.equals(Store.s(c, "user_id"))) {
            throw new Fail("联系人不存在");
        }
        Store.list("contacts").remove(c);
        return ok("删除成功", null);
    }
}
