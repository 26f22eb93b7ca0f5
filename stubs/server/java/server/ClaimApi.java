package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * m=claim: wait, send, orgclaim, xuanze, confirm; and the help-request calls of m=personal (help_in,
 * help_success, help_details, choice_organization, accept_help, refuse_help) and publish/projectdel.
 * A person's help request (projects, claim_id "", status 1) is claimed in two steps: an organisation sends a
 * claim (collection "claims": id, project_id, user_id = the organisation, send_user_id = the publisher,
 * organ_name, status 0 waiting / 1 chosen / 2 refused, add_time), the publisher chooses one; the project then
 * has that claim_id and its status follows from its dates (2 to start, 3 raising money).
 */
final class ClaimApi extends Api {

    @Override
    JsonObject call(String a, Req r) {
        switch (a) {
            case "wait":
                return waiting(r);
            case "send":
                return send(r);
            case "orgclaim":
                return orgClaim(r);
            case "xuanze":
                return applicants(r, r.get("infoid"), true);
            case "confirm":
                return confirm(r, r.need("confirm_id", "认领申请不存在"), r.get("status"));
            default:
                return unknown("claim", a);
        }
    }

    private static JsonObject organisation(Req r) {
        JsonObject u = Store.needUser(r);
        if ("1".equals(Store.s(u, "organ"))) {
            throw new Fail("只有组织可以认领项目");
        }
        return u;
    }

    private static JsonObject listData(JsonArray items) {
        JsonObject data = new JsonObject();
        data.add("listData", items);
        return ok("", data);
    }

    /** A person's request that waits for an organisation. */
    private static boolean open(JsonObject p) {
        return "1".equals(Store.s(p, "status")) && Store.s(p, "claim_id").isEmpty();
    }

    /** The claims of a project (any status, or only the waiting ones). */
    private static List<JsonObject> claims(String projectId, boolean waitingOnly) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Store.where("claims", "project_id", projectId)) {
            if (!waitingOnly || "0".equals(Store.s(c, "status"))) {
                out.add(c);
            }
        }
        return out;
    }

    /** The requests waiting for a claim, newest first, 10 a page; is_send 1 where this organisation asked. */
    private JsonObject waiting(Req r) {
        String orgId = Store.s(organisation(r), "user_id");
        List<JsonObject> open = new ArrayList<>();
        for (JsonObject p : IndexApi.newest("projects")) {
            if (open(p)) {
                open.add(p);
            }
        }
        JsonArray items = new JsonArray();
        for (Object o : Store.page(open, r.get("page"), ProjectApi.PAGE_SIZE)) {
            JsonObject p = (JsonObject) o;
            boolean sent = false;
            for (JsonObject c : Store.where("claims", "project_id", Store.s(p, "id"))) {
                sent |= orgId.equals(Store.s(c, "user_id"));
            }
            JsonObject item = new JsonObject();
            for (String k : new String[]{"id", "user_id", "title", "cover"}) {
                item.addProperty(k, Store.s(p, k));
            }
            item.addProperty("is_send", sent ? "1" : "0");
            items.add(item);
        }
        return listData(items);
    }

    /** An organisation asks to claim a waiting request; answers desc SUCCESS as the caller checks. */
    private JsonObject send(Req r) {
        JsonObject org = organisation(r);
        JsonObject p = Store.find("projects", "id", r.need("project_id", "项目不存在"));
        if (p == null || !open(p)) {
            throw new Fail("该项目不可认领");
        }
        String orgId = Store.s(org, "user_id");
        for (JsonObject c : claims(Store.s(p, "id"), false)) {
            if (orgId.equals(Store.s(c, "user_id"))) {
                throw new Fail("已申请认领");
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("project_id", Store.s(p, "id"));
        c.addProperty("user_id", orgId);
        c.addProperty("send_user_id", Store.s(p, "user_id"));
        c.addProperty("organ_name", r.get("organ_name").isEmpty() ? Store.name(org) : r.get("organ_name"));
        c.addProperty("status", "0");
        c.addProperty("add_time", Store.now());
        Store.add("claims", "id", c);
        return ok("SUCCESS", null);
    }

    /** style wait: the organisation's claims not chosen (yet); style success: the requests it carries out. */
    private JsonObject orgClaim(Req r) {
        String orgId = Store.s(organisation(r), "user_id");
        List<JsonObject> items = new ArrayList<>();
        if ("success".equals(r.get("style"))) {
            for (JsonObject p : IndexApi.newest("projects")) {
                if (orgId.equals(Store.s(p, "claim_id")) && !orgId.equals(Store.s(p, "user_id"))) {
                    JsonObject o = IndexApi.projectItem(p);
                    o.addProperty("enddate", Store.s(p, "enddate"));
                    o.addProperty("p_status", Store.s(p, "status"));
                    items.add(o);
                }
            }
        } else {
            for (JsonObject c : ProjectApi.newestFirst(Store.where("claims", "user_id", orgId))) {
                JsonObject p = Store.find("projects", "id", Store.s(c, "project_id"));
                if (p != null && !"1".equals(Store.s(c, "status"))) {
                    JsonObject o = new JsonObject();
                    for (String k : new String[]{"id", "title", "cover"}) {
                        o.addProperty(k, Store.s(p, k));
                    }
                    o.addProperty("add_time", Store.s(c, "add_time"));
                    o.addProperty("status", Store.s(c, "status"));
                    items.add(o);
                }
            }
        }
        JsonArray page = Store.page(items, r.get("page"), ProjectApi.PAGE_SIZE);
        return listData(page);
    }

    /** The caller's own request with that id, or the call fails. */
    private static JsonObject ownRequest(Req r, String id) {
        JsonObject p = Store.find("projects", "id", id);
        if (p == null || !Store.s(p, "user_id").equals(Store.s(Store.needUser(r), "user_id"))) {
            throw new Fail("求助不存在");
        }
        return p;
    }

    /**
     * The organisations that asked to claim the caller's request: for xuanze (waitingOnly) as SelectGroupBean,
     * else as ChooseOrganizeEntity with each claim's status.
     */
    private static JsonObject applicants(Req r, String projectId, boolean waitingOnly) {
        ownRequest(r, projectId);
        JsonArray data = new JsonArray();
        for (JsonObject c : claims(projectId, waitingOnly)) {
            JsonObject org = Store.user(Store.s(c, "user_id"));
            JsonObject v = Store.userView(org);
            int num = 0;
            double price = 0;
            for (JsonObject p : Store.where("projects", "claim_id", Store.s(org, "user_id"))) {
                JsonObject item = IndexApi.projectItem(p);
                num += (int) Store.num(item, "num");
                price += Store.num(item, "current");
            }
            String amount = price == Math.floor(price) ? String.valueOf((long) price) : String.format("%.2f", price);
            JsonObject o = new JsonObject();
            o.addProperty(waitingOnly ? "confirm_id" : "id", Store.s(c, "id"));
            o.addProperty(waitingOnly ? "user_id" : "organ_id", Store.s(org, "user_id"));
            o.addProperty("send_user_id", Store.s(c, "send_user_id"));
            o.addProperty("group_name", Store.name(org));
            o.addProperty("avatar", Store.s(org, "avatar"));
            o.addProperty("content", Store.s(org, "content"));
            o.addProperty("project", Store.s(v, "project"));
            o.addProperty("activity", Store.s(v, "activity"));
            o.addProperty(waitingOnly ? "donation_num" : "p_num", String.valueOf(num));
            o.addProperty(waitingOnly ? "donation_price" : "p_current", amount);
            o.addProperty("status", Store.s(c, "status"));
            data.add(o);
        }
        return ok("", data);
    }

    /** personal/choice_organization: every claim of the caller's request id. */
    static JsonObject choiceOrganization(Req r) {
        return applicants(r, r.need("id", "求助不存在"), false);
    }

    /**
     * The publisher answers a waiting claim: status 1 chooses the organisation (the others are refused, the
     * request is carried out by it from now on), 2 refuses it.
     */
    static JsonObject confirm(Req r, String claimId, String status) {
        JsonObject c = Store.find("claims", "id", claimId);
        if (c == null) {
            throw new Fail("认领申请不存在");
        }
        JsonObject p = ownRequest(r, Store.s(c, "project_id"));
        if (!open(p) || !"0".equals(Store.s(c, "status"))) {
            throw new Fail("该申请已处理");
        }
        if ("2".equals(status)) {
            c.addProperty("status", "2");
            return ok("已拒绝", null);
        }
        if (!"1".equals(status)) {
            throw new Fail("参数错误");
        }
        for (JsonObject other : claims(Store.s(p, "id"), true)) {
            other.addProperty("status", "2");
        }
        c.addProperty("status", "1");
        p.addProperty("claim_id", Store.s(c, "user_id"));
        p.addProperty("status", Long.parseLong(Store.now()) < Store.num(p, "startdate") ? "2" : "3");
        return ok("认领成功", null);
    }

    /** personal/accept_help and refuse_help: id the claim, pid the request. */
    static JsonObject answer(Req r, String status) {
        JsonObject c = Store.find("claims", "id", r.need("id", "认领申请不存在"));
        if (c == null || !Store.s(c, "project_id").equals(r.get("pid"))) {
            throw new Fail("认领申请不存在");
        }
        return confirm(r, Store.s(c, "id"), status);
    }

    /** A request as the lists of my requests show it (AskHelpingEntity / AskHelpEntity). */
    private static JsonObject helpItem(JsonObject p) {
        JsonObject o = IndexApi.projectItem(p);
        o.addProperty("add_time", Store.s(p, "add_time"));
        o.addProperty("preview", Store.s(p, "cover"));
        o.addProperty("enddate", Store.s(p, "enddate"));
        o.addProperty("province_name", Store.s(Store.find("provinces", "id", Store.s(p, "province")), "name"));
        o.addProperty("have", claims(Store.s(p, "id"), true).isEmpty() ? "0" : "1");
        return o;
    }

    /** personal/help_in (published: false) and help_success (true): the caller's own projects, newest first. */
    static JsonObject mine(Req r, boolean published) {
        String userId = Store.s(Store.needUser(r), "user_id");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : IndexApi.newest("projects")) {
            if (userId.equals(Store.s(p, "user_id")) && IndexApi.published(p) == published) {
                items.add(helpItem(p));
            }
        }
        int size;
        try {
            size = Integer.parseInt(r.get("page_size"));
        } catch (NumberFormatException e) {
            size = ProjectApi.PAGE_SIZE;
        }
        return ok("", Store.page(items, r.get("page"), size));
    }

    /** personal/help_details: a request as its publisher or an organisation that asked to claim it sees it. */
    static JsonObject details(Req r) {
        String userId = Store.s(Store.needUser(r), "user_id");
        JsonObject p = Store.find("projects", "id", r.need("id", "求助不存在"));
        boolean claimant = false;
        for (JsonObject c : claims(Store.s(p, "id"), false)) {
            claimant |= userId.equals(Store.s(c, "user_id"));
        }
        if (p == null || !(claimant || userId.equals(Store.s(p, "user_id")) || userId.equals(Store.s(p, "claim_id")))) {
            throw new Fail("求助不存在");
        }
        JsonObject d = new JsonObject();
        for (String k : new String[]{"id", "title", "status", "startdate", "enddate", "address", "phone"}) {
            d.addProperty(k, Store.s(p, k));
        }
        d.addProperty("cname", Store.s(Store.find("categories", "cid", Store.s(p, "cid")), "cname"));
        d.addProperty("publish_name", Store.name(Store.user(Store.s(p, "user_id"))));
        return ok("", d);
    }

    private static int pageSize(Req r) {
        try {
            return Integer.parseInt(r.get("page_size"));
        } catch (NumberFormatException e) {
            return ProjectApi.PAGE_SIZE;
        }
    }

    /** The project with that id that the user carries out (its claim_id), or the call fails. */
    private static JsonObject carried(String userId, String projectId) {
        JsonObject p = Store.find("projects", "id", projectId);
        if (p == null || !userId.equals(Store.s(p, "claim_id"))) {
            throw new Fail("无权操作此项目");
        }
        return p;
    }

    /** personal/project_grant_add: the carrying organisation records money granted out of the project. */
    static JsonObject grantAdd(Req r) {
        JsonObject p = carried(Store.s(Store.needUser(r), "user_id"), r.need("project_id", "项目不存在"));
        double money;
        try {
            money = Double.parseDouble(r.need("money", "请输入拨付金额"));
        } catch (NumberFormatException e) {
            throw new Fail("请输入拨付金额");
        }
        if (money <= 0) {
            throw new Fail("请输入拨付金额");
        }
        JsonObject g = new JsonObject();
        g.addProperty("project_id", Store.s(p, "id"));
        g.addProperty("user_id", Store.s(p, "claim_id"));
        g.addProperty("money", r.get("money"));
        g.addProperty("purpose", r.need("purpose", "请输入资金用途"));
        g.addProperty("add_time", r.get("add_time").matches("\\d+") ? r.get("add_time") : Store.now());
        Store.add("grants", "id", g);
        return ok("添加成功", null);
    }

    /** personal/project_grant_lst: the grants of project id, newest first. */
    static JsonObject grantList(Req r) {
        JsonArray data = new JsonArray();
        for (Object o : Store.page(ProjectApi.newestFirst(Store.where("grants", "project_id", r.need("id", "项目不存在"))), r.get("page"), pageSize(r))) {
            JsonObject g = (JsonObject) o;
            JsonObject item = new JsonObject();
            for (String k : new String[]{"money", "purpose", "add_time"}) {
                item.addProperty(k, Store.s(g, k));
            }
            data.add(item);
        }
        return ok("", data);
    }

    /** personal/contribution_prorecord: the caller's donations, newest first. */
    static JsonObject donations(Req r) {
        String userId = Store.s(Store.needUser(r), "user_id");
        JsonArray items = new JsonArray();
        for (Object o : Store.page(ProjectApi.newestFirst(Store.where("donations", "user_id", userId)), r.get("page"), pageSize(r))) {
            JsonObject d = (JsonObject) o;
            JsonObject item = new JsonObject();
            item.addProperty("project_id", Store.s(d, "project_id"));
            item.addProperty("title", Store.s(Store.find("projects", "id", Store.s(d, "project_id")), "title"));
            item.addProperty("money", Store.s(d, "money"));
            item.addProperty("add_time", Store.s(d, "add_time"));
            items.add(item);
        }
        return listData(items);
    }

    /** personal/my_project_lst: the projects the caller gave to, newest first. */
    static JsonObject partIn(Req r) {
        String userId = Store.s(Store.needUser(r), "user_id");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : IndexApi.newest("projects")) {
            boolean gave = false;
            for (JsonObject d : Store.where("donations", "project_id", Store.s(p, "id"))) {
                gave |= userId.equals(Store.s(d, "user_id"));
            }
            if (gave) {
                items.add(helpItem(p));
            }
        }
        return ok("", Store.page(items, r.get("page"), pageSize(r)));
    }

    /** project/delay: the carrying organisation (id) extends project p_id by month months, with a reason. */
    static JsonObject delay(Req r) {
        JsonObject p = carried(r.need("id", "请先登录"), r.need("p_id", "项目不存在"));
        int month;
        try {
            month = Integer.parseInt(r.need("month", "请选择延期时间"));
        } catch (NumberFormatException e) {
            throw new Fail("请选择延期时间");
        }
        p.addProperty("delay_reason", r.need("delay_reason", "请输入延期理由"));
        long end = java.time.Instant.ofEpochSecond((long) Store.num(p, "enddate")).atZone(java.time.ZoneId.systemDefault())
                .plusMonths(month).toEpochSecond();
        p.addProperty("enddate", String.valueOf(end));
        if ("4".equals(Store.s(p, "status")) && end > Long.parseLong(Store.now())) {
            p.addProperty("status", "3");
        }
        return ok("申请成功", null);
    }

    /** project/editpro: the carrying organisation takes the project down (status 5, done). */
    static JsonObject stop(Req r) {
        JsonObject p = carried(Store.s(Store.needUser(r), "user_id"), r.need("id", "项目不存在"));
        p.addProperty("status", "5");
        return ok("项目已下架", null);
    }

    /** publish/userpayset: code 0 once the organisation's payment information passed review (it is authenticated). */
    static JsonObject paySet(Req r) {
        if (!"1".equals(Store.s(organisation(r), "status"))) {
            throw new Fail("支付信息正在审核中");
        }
        return ok("", null);
    }

    /** publish/projectdel: the publisher deletes a project that nobody has given to yet, with its claims. */
    static JsonObject delete(Req r) {
        JsonObject p = ownRequest(r, r.need("id", "项目不存在"));
        if (!Store.where("donations", "project_id", Store.s(p, "id")).isEmpty()) {
            throw new Fail("项目已有捐款，不能删除");
        }
        for (JsonObject c : claims(Store.s(p, "id"), false)) {
            Store.list("claims").remove(c);
        }
        Store.list("projects").remove(p);
        return ok("删除成功", null);
    }
}
