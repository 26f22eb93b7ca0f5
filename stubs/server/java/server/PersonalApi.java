package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** m=personal: pass_save, aboutus. */
final class PersonalApi extends Api {

    @Override
    JsonObject call(String a, Req r) {
        switch (a) {
            case "pass_save":
                return passSave(r);
            case "aboutus":
                return aboutUs();
            default:
                return unknown("personal", a);
        }
    }

    private JsonObject passSave(Req r) {
        JsonObject u = Store.needUser(r);
        String oldPass = r.need("old_pass", "请输入原密码");
        String newPass = r.need("new_pass", "请输入新密码");
        if (!newPass.equals(r.need("yan_pass", "请再次输入密码"))) {
            throw new Fail("输入密码不一致");
        }
        if (!oldPass.equals(Store.s(u, "password"))) {
            throw new Fail("原密码错误");
        }
        u.addProperty("password", newPass);
        return ok("密码修改成功", null);
    }

    /** data.aboutus: the "aboutus" info page, Base64 as the caller decodes it. */
    private JsonObject aboutUs() {
        JsonObject page = Store.find("info", "name", "aboutus");
        if (page == null) {
            throw new Fail("内容不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("aboutus", Base64.getEncoder().encodeToString(Store.s(page, "content").getBytes(StandardCharsets.UTF_8)));
        return ok("", data);
    }
}
