/*
 * Checks WeiXinLoginBindPhoneActivity, started with the extras a WeChat sign-in hands over. A
 * phone StubServer already holds has the WeChat unionid bound to it and is logged in. A new phone
 * gets an account built from the WeChat nickname and avatar, and is not logged in. Both paths
 * request a captcha first and read the issued code back from StubServer.
 */
package com.belnotec.helpplatform.activity.base;

import android.content.Intent;

import com.belnotec.helpplatform.AppTest;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.AppGlobal;
import com.belnotec.helpplatform.base.MyApp;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat login binds a phone (wx_bind), or registers it from the WeChat account (wx_login). */
public class WeiXinLoginBindPhoneActivityTest extends AppTest {

    /** Started with what WeChat's sign-in hands over. */
    private static WeiXinLoginBindPhoneActivity start() {
        // These extras are the unionid, nickname and avatar address that the tests later find on
        // the server record.
        Intent intent = new Intent().putExtra("unionid", "oWx-union-77").putExtra("nickname", "微信小林")
                .putExtra("headimgurl", "http://img.helpplatform.example/seed/wx77.png").putExtra("sex", "1");
        return Robolectric.buildActivity(WeiXinLoginBindPhoneActivity.class, intent).setup().get();
    }

    /**
     * Types the phone and requests a code, waiting until the sent toast shows the server issued
     * one.
     */
    private static void captcha(WeiXinLoginBindPhoneActivity a, String phone) throws Exception {
        type(a, R.id.forgetpwd_et_mobile, phone);
        a.findViewById(R.id.forgetpwd_btn_requestyzm).performClick();
        waitForToast("验证码已发送，请注意查收");
    }

    /**
     * Success ends with the activity finishing; this is polled because it follows the server's
     * reply.
     */
    private static void waitForFinish(final WeiXinLoginBindPhoneActivity a) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    @Test
    public void aRegisteredPhoneIsBoundAndLoggedIn() throws Exception {
        WeiXinLoginBindPhoneActivity a = start();
        assertEquals("绑定手机号", a.getTitle());
        captcha(a, "13800000002");
        type(a, R.id.forgetpwd_et_yzm, StubServer.captchaFor("13800000002"));
        a.findViewById(R.id.login_btn_commit).performClick();
        waitForFinish(a);
        // The result code tells the caller to finish the login screen too. The existing record
        // gains the unionid and keeps its own user id, organ and nickname.
        assertEquals(WeiXinLoginBindPhoneActivity.FINISH_LOGINACT_CODE, shadowOf(a).getResultCode());
        JsonObject held = StubServer.user("13800000002");
        assertEquals("oWx-union-77", held.get("unionid").getAsString());
        MyApp app = MyApp.getTingtingApp();
        assertTrue(app.isLogin());
        assertEquals("1002", app.getUser_id());
        assertEquals(held.get("token").getAsString(), app.getToken());
        assertEquals("1", app.getOrgan());
        assertEquals("李爱心", AppGlobal.getInstance().getUser().nickname);
    }

    @Test
    public void aNewPhoneIsRegisteredFromTheWeChatAccountAfterItsCaptcha() throws Exception {
        WeiXinLoginBindPhoneActivity a = start();
        // A request with no phone typed is refused with a prompt for the phone.
        a.findViewById(R.id.forgetpwd_btn_requestyzm).performClick();
        waitForToast("请输入手机号");
        String phone = "13700000008";
        captcha(a, phone);
        String code = StubServer.captchaFor(phone);
        // The wrong code is chosen so that it differs from the issued one: if the server made
        // "000000", "111111" is typed, otherwise "000000".
        type(a, R.id.forgetpwd_et_yzm, "000000".equals(code) ? "111111" : "000000");
        a.findViewById(R.id.login_btn_commit).performClick();
        waitForToast("验证码错误");
        // A wrong captcha must leave no account.
        assertNull(StubServer.user(phone));

        type(a, R.id.forgetpwd_et_yzm, code);
        a.findViewById(R.id.login_btn_commit).performClick();
        waitForToast("绑定成功");
        waitForFinish(a);
        JsonObject held = StubServer.user(phone);
        assertEquals("微信小林", held.get("nickname").getAsString());
        assertEquals("http://img.helpplatform.example/seed/wx77.png", held.get("avatar").getAsString());
        assertEquals("oWx-union-77", held.get("unionid").getAsString());
        // The new account is not logged in. Logging in with the phone itself as the password is
        // refused with the wrong-password description.
        assertFalse(MyApp.getTingtingApp().isLogin());
        assertEquals("密码错误", JsonUtils.getJsonStr(post("member", "login", "account", phone, "password", phone), "desc"));
    }
}
