/*
 * Drives the password-reset screen with Robolectric against the stub server, checking both the
 * toasts shown and the user record the stub holds. Each test starts the screen as if it was opened
 * from login, fills its fields and clicks the captcha and complete buttons. The first test
 * completes the reset with the captcha the stub issued, then shows that the new password logs in
 * and the old one no longer does. The second test sends a captcha that cannot match and checks the
 * stored password is unchanged. The third test checks that the screen's own checks stop a request
 * before any captcha is issued.
 */
package com.belnotec.helpplatform.activity.base;

import android.content.Intent;

import com.belnotec.helpplatform.AppTest;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.utils.JsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ForgetpwdActivityTest extends AppTest {

    private static final String PHONE = "13800000001";

    private ForgetpwdActivity start() {
        // The "from" value is the same extra that the login screen's forgot-password link sends,
        // so the screen starts as it would in the app.
        Intent intent = new Intent().putExtra("from", "login");
        return Robolectric.buildActivity(ForgetpwdActivity.class, intent).setup().get();
    }

    @Test
    public void newPasswordIsSavedWithTheServersCaptcha() throws Exception {
        final ForgetpwdActivity a = start();
        type(a, R.id.forgetpwd_et_mobile, PHONE);
        a.findViewById(R.id.forgetpwd_btn_requestyzm).performClick();
        // The captcha is requested first so that the stub holds a code for this phone, which the
        // next line reads back.
        waitForToast("验证码已发送，请注意查收");

        type(a, R.id.forgetpwd_et_yzm, StubServer.captchaFor(PHONE));
        type(a, R.id.forgetpwd_et_firstpwd, "newpass88");
        type(a, R.id.forgetpwd_et_repeatpwd, "newpass88");
        a.findViewById(R.id.forgetpwd_btn_complete).performClick();
        // Completion runs asynchronously, and the activity finishing is the sign that the reset
        // round trip ended. Without this wait, the assertions below could read the stub before it
        // was updated.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });

        assertEquals("newpass88", StubServer.user(PHONE).get("password").getAsString());
        // Logging in with the new password gives code 0 and with the old one gives code 1, so the
        // old password was replaced and not kept alongside the new one.
        assertEquals(0, JsonUtils.getJsonInt(post("member", "login", "account", PHONE, "password", "newpass88"), "code"));
        assertEquals(1, JsonUtils.getJsonInt(post("member", "login", "account", PHONE, "password", "123456"), "code"));
    }

    @Test
    public void wrongCaptchaShowsTheServersMessageAndKeepsThePassword() throws Exception {
        ForgetpwdActivity a = start();
        type(a, R.id.forgetpwd_et_mobile, PHONE);
        a.findViewById(R.id.forgetpwd_btn_requestyzm).performClick();
        waitForToast("验证码已发送，请注意查收");
        // Chooses a code that differs from the issued one. If the stub issued 000000, the test
        // sends 111111; otherwise it sends 000000.
        type(a, R.id.forgetpwd_et_yzm, "000000".equals(StubServer.captchaFor(PHONE)) ? "111111" : "000000");
        type(a, R.id.forgetpwd_et_firstpwd, "newpass88");
        type(a, R.id.forgetpwd_et_repeatpwd, "newpass88");
        a.findViewById(R.id.forgetpwd_btn_complete).performClick();
        waitForToast("验证码错误");
        assertEquals("123456", StubServer.user(PHONE).get("password").getAsString());
    }

    @Test
    public void emptyPhoneAndMismatchingPasswordsAreRefusedBeforeTheServer() throws Exception {
        ForgetpwdActivity a = start();
        a.findViewById(R.id.forgetpwd_btn_requestyzm).performClick();
        waitForToast("请输入手机号");
        // A null captcha shows that the empty-phone check refused locally, before any request
        // reached the stub.
        assertNull(StubServer.captchaFor(PHONE));

        type(a, R.id.forgetpwd_et_mobile, PHONE);
        type(a, R.id.forgetpwd_et_yzm, "123456");
        type(a, R.id.forgetpwd_et_firstpwd, "a1");
        type(a, R.id.forgetpwd_et_repeatpwd, "a2");
        a.findViewById(R.id.forgetpwd_btn_complete).performClick();
        waitForToast("输入密码不一致");
        assertTrue(!a.isFinishing());
    }
}
