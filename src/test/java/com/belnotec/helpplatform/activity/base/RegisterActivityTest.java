/*
 * Drives person registration, login and personal authentication end to end under Robolectric
 * against StubServer, then checks both the screens and the server's records. Each test clicks
 * through real activities, takes the activity that a click started with next, and then waits on
 * toasts, dialogs or view text, because server replies arrive asynchronously. The first and third
 * tests both rely on StubServer not holding PHONE when they start. The authentication test instead
 * logs in as an account StubServer already holds.
 */
package com.belnotec.helpplatform.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belnotec.helpplatform.AppTest;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.AppGlobal;
import com.belnotec.helpplatform.base.MyApp;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register a person, log in with it, see it on the Mine tab; personal authentication with uploads. */
public class RegisterActivityTest extends AppTest {

    /**
     * Phone used for a new registration. Both tests that use it expect StubServer to have no user
     * for it at the start.
     */
    private static final String PHONE = "13700000009";

    /** Builds the activity that the last click of from started. */
    @SuppressWarnings("unchecked")
    @Test
    public void registeredPersonLogsInAndTheMineTabShowsThem() throws Exception {
        // MainActivity starts with no one logged in, so the Mine tab (tab_five) leads to
        // LoginActivity. Its register link then leads to the type chooser, and from there to the
        // personal form.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_five).performClick();
        LoginActivity login = next(main);
        login.findViewById(R.id.login_tv_newregist).performClick();
        RegisterTypeActivity type = next(login);
        type.findViewById(R.id.register_type_tv_personal).performClick();
        RegisterActivity reg = next(type);

        type(reg, R.id.register_et_nickname, "王新人");
        type(reg, R.id.register_et_mobile, PHONE);
        // The captcha button only asks the server for a code. The code it generated is read back
        // from StubServer once the sent toast confirms the request was handled.
        reg.findViewById(R.id.register_btn_request_yzm).performClick();
        waitForToast("验证码已发送，请注意查收");
        type(reg, R.id.register_et_yzm, StubServer.captchaFor(PHONE));
        type(reg, R.id.register_et_firstpwd, "pw112233");
        type(reg, R.id.register_et_repeatpwd, "pw112233");
        ((CheckBox) reg.findViewById(R.id.register_check)).setChecked(true);
        // A successful registration answers with a dialog rather than a toast, so the wait is on
        // any dialog appearing; its message is checked next.
        reg.findViewById(R.id.register_btn_complete_commit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        assertEquals("注册成功，您可以实名认证或者进入首页",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The server record must hold exactly what was typed, with organ "1" for this personal
        // form.
        JsonObject held = StubServer.user(PHONE);
        assertEquals("王新人", held.get("nickname").getAsString());
        assertEquals("1", held.get("organ").getAsString());
        assertEquals("pw112233", held.get("password").getAsString());
        // Registering a person does not log them in, so the test logs in on the LoginActivity
        // opened earlier.
        assertFalse(MyApp.getTingtingApp().isLogin());

        // The success dialog is dismissed before the same LoginActivity instance is reused to log
        // in.
        ShadowDialog.getLatestDialog().dismiss();
        type(login, R.id.login_et_name, PHONE);
        type(login, R.id.login_et_pwd, "pw112233");
        login.findViewById(R.id.login_btn_commit).performClick();
        waitForToast("登录成功");
        MyApp app = MyApp.getTingtingApp();
        // A successful login sets the app's logged-in state and also finishes the login screen.
        // The user id and token must equal what StubServer issued at registration.
        assertTrue(app.isLogin() && login.isFinishing());
        assertEquals(held.get("user_id").getAsString(), app.getUser_id());
        assertEquals(held.get("token").getAsString(), app.getToken());
        assertEquals("王新人", AppGlobal.getInstance().getUser().nickname);
        assertEquals("1", app.getOrgan());

        // Clicking the Mine tab again, now logged in, loads the profile. A fresh account shows 0
        // points, grade LV1 and an empty authentication label.
        main.findViewById(R.id.tab_five).performClick();
        waitForText(main, R.id.mine_user_name, "王新人");
        assertEquals("积分:0", text(main, R.id.mine_user_num));
        assertEquals("LV1", text(main, R.id.mine_user_grade));
        assertEquals("", text(main, R.id.mine_self_tv_alreay_auth));
    }

    /** Picks a picture from the gallery for one of the three places and waits until its upload is done. */
    private static void pick(AuthenticationPersonalActivity a, int id, File jpeg) throws Exception {
        // Clicking a picture place opens a chooser dialog. The item at index 1 is the one that
        // leads to a gallery pick, as the ACTION_PICK assertion confirms.
        a.findViewById(id).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The JPEG's Uri is returned as the gallery result. Idling the main looper lets the
        // activity handle that result and start the upload, which shows a ProgressDialog.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // The upload counts as finished once the progress dialog hides; only then is the latest
        // toast the upload's outcome.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progress.isShowing();
            }
        });
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void personalAuthenticationUploadsItsPicturesAndIsHeld() throws Exception {
        // Authentication needs a logged-in account. The Mine tab is waited on until the name
        // appears, so the real-info entry opens with the profile loaded.
        login("13800000002", "654321");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_five).performClick();
        waitForText(main, R.id.mine_user_name, "李爱心");
        main.findViewById(R.id.mine_real_info).performClick();
        AuthenticationPersonalActivity auth = next(main);

        // The introduction link opens a text-only screen, and only the start of its content is
        // checked.
        auth.findViewById(R.id.authen_personal_tv_introduction).performClick();
        TextOnlyIntroActivity intro = next(auth);
        assertTrue(text(intro, R.id.text_only_intro_content).startsWith("营业执照"));

        // An empty submit stops first on the missing name. A later submit with only the first
        // picture stops on the second picture, so fields and pictures are checked in that order.
        auth.findViewById(R.id.authen_personal_btn_complete).performClick();
        waitForToast("请输入姓名");
        type(auth, R.id.authen_personal_et_name, "李艾欣");
        type(auth, R.id.authen_personal_et_idnumber, "510104199205063321");
        type(auth, R.id.authen_personal_et_email, "li@example.com");
        // A real 40x30 JPEG is written at quality 90 so the upload carries actual bytes. The same
        // file serves all three places.
        File jpeg = File.createTempFile("idcard", ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        pick(auth, R.id.authen_personal_squareiv_01, jpeg);
        auth.findViewById(R.id.authen_personal_btn_complete).performClick();
        waitForToast("请上传身份证反面照");
        pick(auth, R.id.authen_personal_squareiv_02, jpeg);
        pick(auth, R.id.authen_personal_squareiv_03, jpeg);
        // With all three pictures uploaded, success shows a dialog whose title is polled, because
        // it appears only after the server answers.
        auth.findViewById(R.id.authen_personal_btn_complete).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View title = ShadowDialog.getLatestDialog().findViewById(android.R.id.title);
                return title != null && "认证成功".equals(((TextView) title).getText().toString());
            }
        });
        // Status "2" must agree between the server record and the app's cached user. The typed
        // real name is stored under group_name.
        JsonObject held = StubServer.user("13800000002");
        assertEquals("2", held.get("status").getAsString());
        assertEquals("2", AppGlobal.getInstance().getUser().status);
        assertEquals("李艾欣", held.get("group_name").getAsString());
        assertEquals("510104199205063321", held.get("idcard").getAsString());
        // Neighbouring photos must differ, so each place got its own upload rather than one shared
        // address. Note that photo1 and photo3 are not compared with each other.
        assertTrue(!held.get("photo1").equals(held.get("photo2")) && !held.get("photo2").equals(held.get("photo3")));
        for (String photo : new String[]{"photo1", "photo2", "photo3"}) {
            String url = held.get(photo).getAsString();
            // Each address must start with the image host's prefix. Cutting that prefix off gives
            // the path StubServer stored the file under, and the bytes read from the URL must
            // equal those stored bytes.
            assertTrue(url, url.startsWith("http://img.platform.example/image/"));
            byte[] stored = StubServer.file(url.substring("http://img.platform.example/".length()));
            try (InputStream in = new URL(url).openStream()) {
                assertArrayEquals(stored, in.readAllBytes());
            }
        }
    }

    @Test
    public void registerRefusesMismatchesMissingAgreementAndKnownPhones() throws Exception {
        // The form is built directly, without going through the navigation chain, since only its
        // refusals are under test.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.register_et_nickname, "王新人");
        type(reg, R.id.register_et_mobile, "13800000001");
        // A phone already held by StubServer is refused at the captcha request, and no captcha is
        // created for it.
        reg.findViewById(R.id.register_btn_request_yzm).performClick();
        waitForToast("该手机号已注册");
        assertNull(StubServer.captchaFor("13800000001"));

        type(reg, R.id.register_et_mobile, PHONE);
        // This code was never issued for PHONE. The submits therefore show the order of the
        // checks: mismatched passwords are caught first, then the unchecked agreement, and last
        // the server's captcha check.
        type(reg, R.id.register_et_yzm, "123456");
        type(reg, R.id.register_et_firstpwd, "pw112233");
        type(reg, R.id.register_et_repeatpwd, "pw112234");
        reg.findViewById(R.id.register_btn_complete_commit).performClick();
        waitForToast("输入密码不一致");
        type(reg, R.id.register_et_repeatpwd, "pw112233");
        reg.findViewById(R.id.register_btn_complete_commit).performClick();
        waitForToast("请阅读 帮帮公益平台用户协议");
        ((CheckBox) reg.findViewById(R.id.register_check)).setChecked(true);
        reg.findViewById(R.id.register_btn_complete_commit).performClick();
        waitForToast("验证码错误");
        // None of the refusals may leave a user record for PHONE.
        assertNull(StubServer.user(PHONE));
    }
}
