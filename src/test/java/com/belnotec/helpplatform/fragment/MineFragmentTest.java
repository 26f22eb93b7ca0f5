/*
 * Drives the Mine tab against StubServer, once for a person who logs in through the tab and once
 * for an organisation logged in beforehand. Expected counts, donation total, score and level are
 * computed from StubServer's stored records, so the checks follow whatever data it holds. A
 * follower is added to that state before the app starts. Clicks on the tab's rows are checked by
 * the class of the activity each one starts.
 */
package com.belnotec.helpplatform.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belnotec.helpplatform.AppTest;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.base.LoginActivity;
import com.belnotec.helpplatform.activity.base.MainActivity;
import com.belnotec.helpplatform.activity.mine.DisclaimerActivity;
import com.belnotec.helpplatform.activity.mine.MyMemberActivity;
import com.belnotec.helpplatform.activity.mine.MySettingActivity;
import com.belnotec.helpplatform.activity.mine.OrganizeMyItemActivity;
import com.belnotec.helpplatform.activity.mine.PartInItemActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab shows the logged-in user's summary from personal/homepage and opens the mine screens. */
public class MineFragmentTest extends AppTest {

    /**
     * Clicks the view and returns the class name of the next started activity; if nothing was
     * started the intent is null and this throws.
     */
    private static String started(MainActivity main, int id) {
        main.findViewById(id).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    /** How many records of the collection name user 1001 in that field. */
    private static int count(String collection, String field) {
        int n = 0;
        for (JsonElement e : StubServer.state().getAsJsonArray(collection)) {
            // A record without the field makes get return null, so getAsString throws
            // NullPointerException.
            n += "1001".equals(e.getAsJsonObject().get(field).getAsString()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void mineTabShowsThePersonsSummaryAndOpensTheirScreens() throws Exception {
        JsonObject fan = new JsonObject();
        fan.addProperty("id", "90");
        fan.addProperty("user_id", "1002");
        fan.addProperty("follow_id", "1001");
        // Added to the stored follows before the app starts, so the fan count read later includes
        // this follower of 1001.
        StubServer.state().getAsJsonArray("follows").add(fan);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Not logged in yet, the Mine tab opens the login screen instead.
        main.findViewById(R.id.tab_five).performClick();
        LoginActivity login = next(main);
        type(login, R.id.login_et_name, "13800000001");
        type(login, R.id.login_et_pwd, "123456");
        login.findViewById(R.id.login_btn_commit).performClick();
        waitForToast("登录成功");
        // Selected again after login so the summary is loaded for the now logged-in user.
        main.findViewById(R.id.tab_five).performClick();
        waitForText(main, R.id.mine_user_name, "张小帮");
        assertEquals(String.valueOf(count("follows", "user_id")), text(main, R.id.mine_watch_num));
        assertEquals(String.valueOf(count("follows", "follow_id")), text(main, R.id.mine_fans_num));
        long sum = 0;
        for (JsonElement d : StubServer.state().getAsJsonArray("donations")) {
            if ("1001".equals(d.getAsJsonObject().get("user_id").getAsString())) {
                sum += d.getAsJsonObject().get("money").getAsLong();
            }
        }
        // A positive sum keeps the money check from passing on an empty 0.
        assertTrue(sum > 0);
        assertEquals(String.valueOf(count("donations", "user_id")), text(main, R.id.juanzengnum));
        assertEquals(String.valueOf(sum), text(main, R.id.juanzengmoney));
        long score = StubServer.user("13800000001").get("score").getAsLong();
        assertEquals("积分:" + score, text(main, R.id.mine_user_num));
        // Integer division: a score of 250 gives 250 / 100 + 1 = LV3, and any score under 100
        // gives LV1.
        assertEquals("LV" + (score / 100 + 1), text(main, R.id.mine_user_grade));
        assertEquals("已认证", text(main, R.id.mine_self_tv_alreay_auth));
        assertEquals("参与项目", text(main, R.id.mine_part_item));

        main.findViewById(R.id.mine_real_info).performClick();
        // Already verified, the real-name row only opens a dialog saying so.
        assertEquals("您已通过实名认证",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
        assertEquals(PartInItemActivity.class.getName(), started(main, R.id.mine_part_item));
        assertEquals(MySettingActivity.class.getName(), started(main, R.id.mine_settings));
        main.findViewById(R.id.mine_user_num).performClick();
        DisclaimerActivity rules = next(main);
        assertEquals("积分规则介绍", rules.getTitle());
        assertTrue(shadowOf((android.webkit.WebView) rules.findViewById(R.id.integral_webview))
                .getLastLoadedUrl().endsWith("m=helped&a=info&name=jifen"));
    }

    @Test
    public void anOrganisationSeesItsNameAndItsOwnScreens() throws Exception {
        login("13900000001", "abc12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_five).performClick();
        waitForText(main, R.id.mine_user_name, "北京阳光公益基金会");
        assertEquals("我的项目", text(main, R.id.mine_part_item));
        // An organisation has no real-name row, and its main row leads to its own projects.
        assertEquals(View.GONE, main.findViewById(R.id.mine_real_info).getVisibility());
        assertEquals("0", text(main, R.id.juanzengnum));
        assertEquals(OrganizeMyItemActivity.class.getName(), started(main, R.id.mine_part_item));
        assertEquals(MyMemberActivity.class.getName(), started(main, R.id.mine_part_member));
    }
}
