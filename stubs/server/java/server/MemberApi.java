package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** m=member: captcha, getpwd, login, user (person register), userauth, the organisation forms (company, dangyuan,
 * tuanyuan, minjian, group, zhengfu, charityorg), bind_captcha, wx_bind, wx_login (WeChat), follow, newmem (rescue organisations). */
final class MemberApi extends Api {

    private final Random random = new Random();

    @Override
    JsonObject call(String a, Req r) {
        switch (a) {
            case "captcha":
                return captcha(r);
            case "getpwd":
                return getPwd(r);
            case "login":
                return login(r);
            case "user":
                return register(r);
            case "userauth":
                return userAuth(r);
            case "company":
            case "dangyuan":
            case "tuanyuan":
            case "minjian":
            case "group":
            case "zhengfu":
            case "charityorg":
                return organisation(a, r);
            case "bind_captcha":
                return bindCaptcha(r);
            case "wx_bind":
                return wxBind(r);
            case "wx_login":
                return wxLogin(r);
            case "newmem":
                return newMem(r);
            case "follow":
                return follow(r);
            default:
                return unknown("member", a);
        }
    }

    /** Makes a 6-digit captcha for the phone (from=getpwd: a registered phone, else a new one). */
    private JsonObject captcha(Req r) {
        String phone = r.need("phone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw new Fail("请输入正确的手机号");
        }
        boolean known = Store.find("users", "phone", phone) != null;
        if ("getpwd".equals(r.get("from")) && !known) {
            throw new Fail("该手机号未注册");
        }
        if (!"getpwd".equals(r.get("from")) && known) {
            throw new Fail("该手机号已注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        Store.captchas.put(phone, code);
        return ok("验证码已发送", null);
    }

    /** Checks and uses up the captcha of the phone. */
    static void useCaptcha(String phone, String captcha) {
        if (!captcha.equals(Store.captchas.get(phone))) {
            throw new Fail("验证码错误");
        }
        Store.captchas.remove(phone);
    }

    private JsonObject getPwd(Req r) {
        String phone = r.need("phone", "请输入手机号");
        String captcha = r.need("captcha", "请输入验证码");
        String password = r.need("password", "请输入密码");
        if (!password.equals(r.need("repassword", "请再次输入密码"))) {
            throw new Fail("输入密码不一致");
        }
        JsonObject u = Store.find("users", "phone", phone);
        if (u == null) {
            throw new Fail("该手机号未注册");
        }
        useCaptcha(phone, captcha);
        u.addProperty("password", password);
        return ok("密码修改成功", null);
    }

    /** account is the phone or the user name. */
    private JsonObject login(Req r) {
        String account = r.need("account", "请输入帐号");
        String password = r.need("password", "请输入密码");
        JsonObject u = Store.find("users", "phone", account);
        if (u == null) {
            u = Store.find("users", "username", account);
        }
        if (u == null) {
            throw new Fail("帐号不存在");
        }
        if (!password.equals(Store.s(u, "password"))) {
            throw new Fail("密码错误");
        }
        u.addProperty("token", r.get("token"));
        u.addProperty("regid", r.get("regid"));
        return ok("登录成功", Store.userView(u));
    }

    private JsonObject register(Req r) {
        String organ = r.need("organ", "请选择用户类型");
        String nickname = r.need("nickname", "请输入昵称");
        String phone = r.need("phone", "请输入手机号");
        String captcha = r.need("captcha", "请输入验证码");
        String password = r.need("password", "请输入密码");
        if (!password.equals(r.need("repassword", "请再次输入密码"))) {
            throw new Fail("输入密码不一致");
        }
        if (Store.find("users", "phone", phone) != null) {
            throw new Fail("该手机号已注册");
        }
        useCaptcha(phone, captcha);
        JsonObject u = newUser(organ, nickname, phone, password);
        JsonObject data = new JsonObject();
        data.addProperty("user_id", Store.s(u, "user_id"));
        return ok("注册成功", data);
    }

    private static JsonObject newUser(String organ, String nickname, String phone, String password) {
        JsonObject u = new JsonObject();
        u.addProperty("organ", organ);
        u.addProperty("status", "0");
        u.addProperty("nickname", nickname);
        u.addProperty("username", "");
        u.addProperty("phone", phone);
        u.addProperty("password", password);
        u.addProperty("avatar", "");
        u.addProperty("group_name", "");
        u.addProperty("is_charit", "0");
        u.addProperty("score", "0");
        u.addProperty("province", "");
        u.addProperty("city", "");
        u.addProperty("reg_time", Store.now());
        return Store.add("users", "user_id", u);
    }

    /** The captcha for binding a WeChat account to a phone, registered or not. */
    private JsonObject bindCaptcha(Req r) {
        String phone = r.need("phone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw new Fail("请输入正确的手机号");
        }
        Store.captchas.put(phone, String.format("%06d", random.nextInt(1000000)));
        return ok("验证码已发送", null);
    }

    /** Binds the WeChat unionid to a registered phone and logs it in; code 2 when the phone is not registered. */
    private JsonObject wxBind(Req r) {
        String phone = r.need("phone", "请输入手机号");
        String unionid = r.need("unionid", "微信授权失败");
        useCaptcha(phone, r.need("captcha", "请输入验证码"));
        JsonObject u = Store.find("users", "phone", phone);
        if (u == null) {
            JsonObject o = fail("该手机号未注册");
            o.addProperty("code", 2);
            return o;
        }
        if (!Store.s(u, "unionid").isEmpty() && !Store.s(u, "unionid").equals(unionid)) {
            throw new Fail("该手机号已绑定其他微信");
        }
        u.addProperty("unionid", unionid);
        u.addProperty("token", r.get("token"));
        u.addProperty("regid", r.get("regid"));
        return ok("登录成功", Store.userView(u));
    }

    /** Registers a person from the WeChat account (nickname, headimgurl, sex) with the phone. */
    private JsonObject wxLogin(Req r) {
        String unionid = r.need("unionid", "微信授权失败");
        String phone = r.need("phone", "请输入手机号");
        if (Store.find("users", "phone", phone) != null) {
            throw new Fail("该手机号已注册");
        }
        if (Store.find("users", "unionid", unionid) != null) {
            throw new Fail("该微信已绑定手机号");
        }
        JsonObject u = newUser("1", r.get("nickname"), phone, r.need("password", "请输入密码"));
        u.addProperty("avatar", r.get("headimgurl"));
        u.addProperty("sex", r.get("sex"));
        u.addProperty("unionid", unionid);
        u.addProperty("token", r.get("token"));
        u.addProperty("regid", r.get("regid"));
        JsonObject data = new JsonObject();
        data.addProperty("user_id", Store.s(u, "user_id"));
        return ok("注册成功", data);
    }

    /** The organ each organisation form registers (by its a) and the fields it sends beyond the common ones. */
    private static final Map<String, String> ORGANS = new HashMap<>();
    private static final Map<String, String[]> EXTRA = new HashMap<>();
    /** The fields every organisation form sends, with the answer when one is missing. */
    private static final Map<String, String> NEEDED = new LinkedHashMap<>();

    static {
        String[][] kinds = {{"charityorg", "2", "group_sn honor_name photo2"}, {"zhengfu", "3", ""},
                {"group", "4", "idcard photo2 photo3"}, {"company", "5", "group_sn photo2"}, {"minjian", "7", ""},
                {"tuanyuan", "8", ""}, {"dangyuan", "9", ""}};
        for (String[] k : kinds) {
            ORGANS.put(k[0], k[1]);
            EXTRA.put(k[0], k[2].isEmpty() ? new String[0] : k[2].split(" "));
        }
        String[][] needed = {{"consinge", "请输入联系人姓名"}, {"group_name", "请输入组织名称"}, {"head", "请输入负责人姓名"},
                {"telphone", "请输入办公电话"}, {"email", "请输入办公邮箱"}, {"province", "请选择区域"}, {"city", "请选择区域"},
                {"address", "请定位详细地址"}, {"lat", "请定位详细地址"}, {"lng", "请定位详细地址"}, {"content", "请输入简介"},
                {"photo1", "请上传证明图片"}, {"photo2", "请上传证明图片"}, {"photo3", "请上传证明图片"},
                {"group_sn", "请输入组织机构代码"}, {"honor_name", "请输入登记管理机关"}, {"idcard", "请输入负责人身份证号"}};
        for (String[] n : needed) {
            NEEDED.put(n[0], n[1]);
        }
    }

    /**
     * An organisation's register form (a names its kind): a new organisation, or, with user_id, that logged-in
     * user's record submitted again. Held with status 2 (under review); it logs in by its username or phone.
     */
    private JsonObject organisation(String a, Req r) {
        String username = r.need("username", "请输入登录名");
        String phone = r.need("phone", "请输入联系人手机号");
        String captcha = r.need("captcha", "请输入验证码");
        String password = r.need("password", "请输入密码");
        if (!password.equals(r.need("repassword", "请再次输入密码"))) {
            throw new Fail("输入密码不一致");
        }
        List<String> extra = Arrays.asList(EXTRA.get(a));
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, String> n : NEEDED.entrySet()) {
            if (n.getKey().matches("photo[23]|group_sn|honor_name|idcard") && !extra.contains(n.getKey())) {
                continue;
            }
            fields.addProperty(n.getKey(), r.need(n.getKey(), n.getValue()));
        }
        if (Store.find("cities", "id", fields.get("city").getAsString()) == null) {
            throw new Fail("请选择区域");
        }
        JsonObject self = r.get("user_id").isEmpty() ? null : Store.needUser(r);
        JsonObject other = Store.find("users", "username", username);
        if (other != null && other != self) {
            throw new Fail("该登录名已被使用");
        }
        other = Store.find("users", "phone", phone);
        if (other != null && other != self) {
            throw new Fail("该手机号已注册");
        }
        useCaptcha(phone, captcha);
        JsonObject u = self != null ? self : newUser(ORGANS.get(a), "", phone, password);
        u.addProperty("organ", ORGANS.get(a));
        u.addProperty("status", "2");
        u.addProperty("username", username);
        u.addProperty("phone", phone);
        u.addProperty("password", password);
        u.addProperty("is_charit", "1".equals(r.get("is_charit")) ? "1" : "0");
        for (Map.Entry<String, JsonElement> f : fields.entrySet()) {
            u.add(f.getKey(), f.getValue());
        }
        JsonObject data = new JsonObject();
        data.addProperty("user_id", Store.s(u, "user_id"));
        return ok("注册成功，请等待审核", data);
    }

    /** A person's real-name authentication: held as submitted, status 2 (under review). */
    private JsonObject userAuth(Req r) {
        JsonObject u = Store.needUser(r);
        String groupName = r.need("group_name", "请输入真实姓名");
        String idcard = r.need("idcard", "请输入身份证号");
        String photo1 = r.need("photo1", "请上传身份证正面照");
        String photo2 = r.need("photo2", "请上传身份证反面照");
        String photo3 = r.need("photo3", "请上传手持身份证照");
        if ("1".equals(Store.s(u, "status"))) {
            throw new Fail("您已通过实名认证");
        }
        if ("2".equals(Store.s(u, "status"))) {
            throw new Fail("认证审核中，请等待");
        }
        u.addProperty("group_name", groupName);
        u.addProperty("idcard", idcard);
        u.addProperty("sex", r.get("sex"));
        u.addProperty("email", r.get("email"));
        u.addProperty("photo1", photo1);
        u.addProperty("photo2", photo2);
        u.addProperty("photo3", photo3);
        if (!r.get("province").isEmpty() && !IndexApi.COUNTRY.equals(r.get("province"))) {
            u.addProperty("province", r.get("province"));
        }
        u.addProperty("status", "2");
        return ok("提交成功，请等待审核", null);
    }

    /** The user follows follow_id; data.fans: the followed user's fans now. */
    /** The rescue organisations (RescueApi), a page of them; is_follow for the calling user_id. */
    private JsonObject newMem(Req r) {
        JsonObject data = new JsonObject();
        data.add("listData", Store.page(RescueApi.organizations(r.get("province"), r.get("user_id")), r.get("page"), 10));
        return ok("", data);
    }

    private JsonObject follow(Req r) {
        String userId = Store.s(Store.needUser(r), "user_id");
        JsonObject target = Store.user(r.need("follow_id", "缺少关注对象"));
        if (target == null) {
            throw new Fail("用户不存在");
        }
        String followId = Store.s(target, "user_id");
        if (followId.equals(userId)) {
            throw new Fail("不能关注自己");
        }
        for (JsonObject f : Store.where("follows", "user_id", userId)) {
            if (Store.s(f, "follow_id").equals(followId)) {
                throw new Fail("已关注");
            }
        }
        JsonObject f = new JsonObject();
        f.addProperty("user_id", userId);
        f.addProperty("follow_id", followId);
        f.addProperty("add_time", Store.now());
        Store.add("follows", "id", f);
        MsgApi.send(followId, "gongyi", "1", userId, Store.name(Store.user(userId)) + "关注了您，有新粉丝");
        JsonObject data = new JsonObject();
        data.addProperty("fans", String.valueOf(Store.where("follows", "follow_id", followId).size()));
        return ok("关注成功", data);
    }
}
