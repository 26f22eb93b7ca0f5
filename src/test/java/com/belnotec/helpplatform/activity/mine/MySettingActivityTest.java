/*
 * These Robolectric tests cover the settings screen and the pages it opens or that stand alone:
 * logging out, the about page, changing the password, the share popup, the points-rules page and
 * the recommend page. Each test drives real activities by clicking views and typing into them. It
 * then checks two things: what the screens show, and the records the stub server keeps. The
 * log-out test builds MainActivity through an ActivityController so it can pause main and bring it
 * back. That is how it checks what main shows after settings has logged the user out.
 */
package com.belnotec.helpplatform.activity.mine;

import android.webkit.WebView;
import android.widget.TextView;

import com.belnotec.helpplatform.AppTest;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.base.LoginActivity;
import com.belnotec.helpplatform.activity.base.MainActivity;
import com.belnotec.helpplatform.base.MyApp;
import com.belnotec.helpplatform.fragment.HomeFragment;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings (log out, about us, change password, recommend) and the pages nothing opens. */
public class MySettingActivityTest extends AppTest {

    /** Waits until the web view was handed HTML containing part, and answers that HTML. */
    private static String waitForPage(WebView web, final String part) throws Exception {
        // The shadow records the last loadDataWithBaseURL call, so this helper sees HTML the page
        // builds itself rather than a URL it loads.
        final ShadowWebView shadow = shadowOf(web);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The call may not have happened yet, or an earlier page may have been loaded.
                // Polling therefore continues until the recorded data exists and also contains
                // part.
                return shadow.getLastLoadDataWithBaseURL() != null && shadow.getLastLoadDataWithBaseURL().data.contains(part);
            }
        });
        return shadow.getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void logOutInTheSettingsSendsTheMainWindowBackHome() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.tab_five).performClick();
        LoginActivity login = next(main);
        type(login, R.id.login_et_name, "13800000001");
        type(login, R.id.login_et_pwd, "123456");
        login.findViewById(R.id.login_btn_commit).performClick();
        waitForToast("登录成功");
        main.findViewById(R.id.tab_five).performClick();
        waitForText(main, R.id.mine_user_name, "张小帮");

        // The settings screen is reached through main, so main is its caller and can be paused
        // while settings is in front.
        main.findViewById(R.id.mine_settings).performClick();
        MySettingActivity settings = next(main);
        // Main is paused and stopped before logging out, as it would be with settings on top. The
        // restart further down then shows how main reacts when it comes back to the front.
        controller.pause().stop();
        settings.findViewById(R.id.setting_exit_login).performClick();
        MyApp app = MyApp.getTingtingApp();
        assertTrue(settings.isFinishing());
        assertFalse(app.isLogin());
        // After logout the stored user id must be empty, not left at the old value.
        assertEquals("", app.getUser_id());

        // Bringing main back must switch it to the home tab and clear the logout flag. The checks
        // that follow cover the fragment in main_body, the selected first tab and isLogout.
        controller.restart().start().resume();
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_body) instanceof HomeFragment);
        assertTrue(main.findViewById(R.id.image_first).isSelected());
        assertFalse(app.isLogout);
        main.findViewById(R.id.tab_five).performClick();
        // With no one logged in, the mine tab starts LoginActivity again instead of showing the
        // profile.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsShowAboutUsChangeThePasswordAndOfferSharing() throws Exception {
        login("13800000001", "123456");
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_about_us).performClick();
        AboutUsActivity about = next(settings);
        assertTrue(waitForPage((WebView) about.findViewById(R.id.about_us_webview), "<h4>帮帮公益平台</h4>").contains("400-000-0000"));

        settings.findViewById(R.id.setting_change_pwd).performClick();
        ChangepwdActivity change = next(settings);
        assertEquals("当前用户名:张小帮", text(change, R.id.changepwd_tvtitle));
        change.findViewById(R.id.changepwd_btn_complete).performClick();
        // Submitting with every field empty stops at the first check, the missing old password.
        waitForToast("请输入原密码");
        type(change, R.id.changepwd_et_oldpwd, "000000");
        type(change, R.id.changepwd_et_newpwd, "fresh777");
        type(change, R.id.changepwd_et_repeatpwd, "fresh777");
        change.findViewById(R.id.changepwd_btn_complete).performClick();
        waitForToast("原密码错误");
        // A wrong old password must leave the password on the server unchanged.
        assertEquals("123456", StubServer.user("13800000001").get("password").getAsString());
        type(change, R.id.changepwd_et_oldpwd, "123456");
        change.findViewById(R.id.changepwd_btn_complete).performClick();
        waitForToast("密码修改成功");
        assertTrue(change.isFinishing());
        // The right old password together with the matching new pair is stored and closes the
        // screen.
        assertEquals("fresh777", StubServer.user("13800000001").get("password").getAsString());

        settings.findViewById(R.id.setting_command).performClick();
        // The recommend entry opens a PopupWindow. The application shadow hands back the latest
        // one shown, which is the share popup.
        android.widget.PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.share_wx).performClick();
        // Picking a share target starts an outside activity, identified only by its component
        // class name.
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI",
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The popup is dismissed once a target has been picked.
        assertFalse(share.isShowing());
    }

    @Test
    public void pointsRulesAndRecommendPagesShowWhatTheyLoad() throws Exception {
        IntegralActivity rules = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        assertEquals("积分规则", rules.getTitle());
        waitForPage((WebView) rules.findViewById(R.id.integral_webview), "每捐赠1元得1积分");
        // Every info entry named jifen is removed from the stub state. Walking backwards means a
        // removal never shifts an entry that has not been checked yet.
        JsonArray info = StubServer.state().getAsJsonArray("info");
        for (int i = info.size() - 1; i >= 0; i--) {
            if ("jifen".equals(info.get(i).getAsJsonObject().get("name").getAsString())) {
                info.remove(i);
            }
        }
        // A fresh page built after the removal finds no rules to load and reports that the content
        // does not exist.
        Robolectric.buildActivity(IntegralActivity.class).setup();
        waitForToast("内容不存在");

        CommandToFriendActivity friend = Robolectric.buildActivity(CommandToFriendActivity.class).setup().get();
        // Each of the four share entries must be visible and must have a click listener.
        for (int id : new int[]{R.id.share_to_fc, R.id.share_to_qq, R.id.share_to_wc, R.id.share_to_wb}) {
            TextView entry = (TextView) friend.findViewById(id);
            assertTrue(entry.isShown() && entry.hasOnClickListeners());
        }
    }
}
