package server;

import com.google.gson.JsonObject;

import java.util.Random;

/** m=member: captcha, getpwd, login, user (person register), userauth. */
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
        Store.add("users", "user_id", u);
        JsonObject data = new JsonObject();
        data.addProperty("user_id", Store.s(u, "user_id"));
        return ok("注册成功", data);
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
}
