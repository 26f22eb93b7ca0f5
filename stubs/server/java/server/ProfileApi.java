package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

/** m=personal, the profile calls: information, information_save, address_save, phone_save, status_save, configure. */
final class ProfileApi {

    /** What information_save may change (para_name); telephone is kept as telphone. */
    private static final List<String> EDITABLE = Arrays.asList("avatar", "nickname", "username", "content", "email",
            "sign", "nation", "politics", "education", "occupation", "group_name", "group_sn", "head", "telephone",
            "consinge", "address");

    private ProfileApi() {
    }

    /** The user's own record as the profile screens read it, with dizhi: the names of its province and city. */
    static JsonObject information(Req r) {
        JsonObject u = Store.needUser(r);
        JsonObject data = Store.userView(u);
        JsonObject province = Store.find("provinces", "id", Store.s(u, "province"));
        JsonObject city = Store.find("cities", "id", Store.s(u, "city"));
        data.addProperty("dizhi", Store.s(province, "name") + Store.s(city, "name"));
        return Api.ok("", data);
    }

    static JsonObject informationSave(Req r) {
        JsonObject u = Store.needUser(r);
        String name = r.need("para_name", "参数错误");
        String value = r.need("para_val", "内容不能为空");
        if (!EDITABLE.contains(name)) {
            throw new Api.Fail("参数错误");
        }
        if ("username".equals(name)) {
            JsonObject other = Store.find("users", "username", value);
            if (other != null && other != u) {
                throw new Api.Fail("该登录名已被使用");
            }
        }
        u.addProperty("telephone".equals(name) ? "telphone" : name, value);
        return Api.ok("保存成功", null);
    }

    /** The region (a city of the province) and the detailed address, which a new region clears. */
    static JsonObject addressSave(Req r) {
        JsonObject u = Store.needUser(r);
        String province = r.need("province", "请选择省份");
        JsonObject city = Store.find("cities", "id", r.need("city", "请选择城市"));
        if (city == null || !province.equals(Store.s(city, "pr_id"))) {
            throw new Api.Fail("请选择城市");
        }
        u.addProperty("province", province);
        u.addProperty("city", Store.s(city, "id"));
        u.addProperty("area", r.get("area"));
        u.addProperty("address", r.get("address"));
        u.addProperty("lat", r.get("lat"));
        u.addProperty("lng", r.get("lng"));
        return Api.ok("保存成功", null);
    }

    /** A new phone with the captcha sent to it; no other user may hold it. */
    static JsonObject phoneSave(Req r) {
        JsonObject u = Store.needUser(r);
        String phone = r.need("phone", "请输入手机号");
        String code = r.need("code", "请输入验证码");
        JsonObject other = Store.find("users", "phone", phone);
        if (other != null && other != u) {
            throw new Api.Fail("该手机号已注册");
        }
        MemberApi.useCaptcha(phone, code);
        u.addProperty("phone", phone);
        return Api.ok("修改成功", null);
    }

    /** A person's authentication submitted again: held as submitted, status 2 (under review). */
    static JsonObject statusSave(Req r) {
        JsonObject u = Store.needUser(r);
        String groupName = r.need("group_name", "请输入姓名");
        String idcard = r.need("idcard", "请输入身份证号");
        String photo1 = r.need("photo1", "请上传身份证正面照");
        String photo2 = r.need("photo2", "请上传身份证反面照");
        String photo3 = r.need("photo3", "请上传手持身份证照");
        if ("2".equals(Store.s(u, "status"))) {
            throw new Api.Fail("认证审核中，请等待");
        }
        u.addProperty("group_name", groupName);
        u.addProperty("idcard", idcard);
        u.addProperty("sex", r.get("sex"));
        u.addProperty("email", r.get("email"));
        u.addProperty("photo1", photo1);
        u.addProperty("photo2", photo2);
        u.addProperty("photo3", photo3);
        u.addProperty("status", "2");
        return Api.ok("提交成功，请等待审核", null);
    }

    /** The choices of one list (type 1 nation, 2 occupation, 3 education, 4 politics) in their seed order. */
    static JsonObject configure(Req r) {
        List<JsonObject> items = Store.where("configure", "type", r.need("type", "参数错误"));
        if (items.isEmpty()) {
            throw new Api.Fail("参数错误");
        }
        JsonArray data = new JsonArray();
        for (JsonObject o : items) {
            data.add(Store.s(o, "value"));
        }
        return Api.ok("", data);
    }
}
