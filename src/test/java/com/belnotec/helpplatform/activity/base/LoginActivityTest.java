/*
 * Checks the order of the login screen's refusals, and the login that a personal page starts for a
 * logged-out user. The first test fills the fields one at a time, so each click meets the next
 * failing check: empty account, empty password, wrong password for a known phone, then an unknown
 * phone. It also checks the forgot-password link. The second test shows that the page asks for
 * login with request code 100 and that a successful login finishes with RESULT_OK and sets the
 * app's session.
 */
package com.belnotec.helpplatform.activity.base;

import android.app.Activity;
import android.content.Intent;

import com.belnotec.helpplatform.AppTest;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.mine.PersonalPageActivity;
import com.belnotec.helpplatform.base.MyApp;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in refusals; the login that a personal page asks for (PagerLoginActivity). */
public class LoginActivityTest extends AppTest {

    @Test
    public void emptyFieldsUnknownAccountsAndWrongPasswordsAreRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_btn_commit).performClick();
        waitForToast("请输入帐号");
        type(login, R.id.login_et_name, "13800000001");
        login.findViewById(R.id.login_btn_commit).performClick();
        waitForToast("请输入密码");
        type(login, R.id.login_et_pwd, "654321");
        login.findViewById(R.id.login_btn_commit).performClick();
        // The known phone exists in the stub with a different password, so the server refuses the
        // password. The next step changes only the account, which gives the unknown-account
        // message instead.
        waitForToast("密码错误");
        type(login, R.id.login_et_name, "13811112222");
        login.findViewById(R.id.login_btn_commit).performClick();
        waitForToast("帐号不存在");
        assertFalse(MyApp.getTingtingApp().isLogin());
        assertFalse(login.isFinishing());

        login.findViewById(R.id.login_tv_forgetpwd).performClick();
        // The forgot-password intent carries from=login, the extra that ForgetpwdActivityTest also
        // starts its screen with.
        Intent forget = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetpwdActivity.class.getName(), forget.getComponent().getClassName());
        assertEquals("login", forget.getStringExtra("from"));
    }

    @Test
    public void aPersonalPageAsksForLoginAndGetsItBack() throws Exception {
        Intent page = new Intent().putExtra("userid", "2001");
        PersonalPageActivity personal = Robolectric.buildActivity(PersonalPageActivity.class, page).setup().get();
        waitForText(personal, R.id.per_user_name, "北京阳光公益基金会");
        personal.findViewById(R.id.mine_per_iv_guanzhu).performClick();
        // Request code 100 ties the login result back to this page, so the page can react when the
        // login finishes.
        assertEquals(100, shadowOf(personal).peekNextStartedActivityForResult().requestCode);
        PagerLoginActivity login = next(personal);
        assertEquals("登录", login.getTitle());
        login.findViewById(R.id.login_tv_forgetpwd).performClick();
        // The forgot-password link is clicked before logging in, and the same login instance is
        // then used for the login, so opening the reset screen does not close it.
        assertEquals("忘记密码", next(login, ForgetpwdActivity.class).getTitle());
        type(login, R.id.login_et_name, "13800000002");
        type(login, R.id.login_et_pwd, "654321");
        login.findViewById(R.id.login_btn_commit).performClick();
        waitForToast("登录成功");
        assertTrue(MyApp.getTingtingApp().isLogin() && login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The session's user id is the stub's id for the phone that logged in, not the "2001" id
        // of the page being viewed.
        assertEquals("1002", MyApp.getTingtingApp().getUser_id());
    }
}
