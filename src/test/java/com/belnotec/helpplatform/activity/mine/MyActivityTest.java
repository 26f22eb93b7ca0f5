/*
 * Checks the my-activities screen for an organisation and for a person, as well as the sign-in
 * management screens, against the stub server. Screens are reached either by clicks from the Mine
 * tab or built directly through myActivity with an "id" and "flag" extra. List rows are found by
 * their title text through helpers shared with PublicActiveActivityTest. Assertions read both the
 * UI and stub records, so a deletion or a sign-in is verified on the server side as well as in the
 * list.
 */
package com.belnotec.helpplatform.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotec.helpplatform.AppTest;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.base.MainActivity;
import com.belnotec.helpplatform.activity.home.ApplicantsActivity;
import com.belnotec.helpplatform.activity.home.PublicActiveDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static com.belnotec.helpplatform.activity.home.PublicActiveActivityTest.clickRowWith;
import static com.belnotec.helpplatform.activity.home.PublicActiveActivityTest.listOf;
import static com.belnotec.helpplatform.activity.home.PublicActiveActivityTest.opened;
import static com.belnotec.helpplatform.activity.home.PublicActiveActivityTest.record;
import static com.belnotec.helpplatform.activity.home.PublicActiveActivityTest.rowText;
import static com.belnotec.helpplatform.activity.home.PublicActiveActivityTest.rowWith;
import static com.belnotec.helpplatform.activity.home.PublicActiveActivityTest.rowsOf;
import static com.belnotec.helpplatform.activity.home.PublicActiveActivityTest.started;
import static com.belnotec.helpplatform.activity.home.PublicActiveActivityTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** My activities in their three tabs, an activity's information and its sign-in management. */
public class MyActivityTest extends AppTest {

    private static MyActivity myActivity(String userId, String flag) {
        // "id" names whose activities are shown and "flag" picks the view: the tests use "mine"
        // for one's own screen, where the joined tab is visible, and "per" for another
        // organisation's page, which lists only its public activities.
        Intent intent = new Intent().putExtra("id", userId).putExtra("flag", flag);
        return Robolectric.buildActivity(MyActivity.class, intent).setup().get();
    }

    /** Idles the main looper (fragment transactions run on it) until the view is there. */
    @Test
    public void anOrganisationSeesItsActivitiesAndDeletesARefusedOne() throws Exception {
        login("13900000002", "org54321");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_five).performClick();
        // The Mine tab's entry is waited for rather than looked up at once, since it is not in
        // place right after the tab click.
        waitForView(main, R.id.mine_part_activity).performClick();
        MyActivity my = opened(main, MyActivity.class);
        assertEquals("我的活动", text(my, R.id.first_tv_title));
        // Logged in as an organisation, the joined tab is hidden; the person in the next test sees
        // it.
        assertEquals(View.GONE, my.findViewById(R.id.act_mine_part).getVisibility());

        ListView issued = listOf(my, R.id.mine_act_issue_refresh_listview);
        waitForRows(issued, R.id.item_mine_act_issue_tv_title, "锦江河道清洁行动", "震区救灾物资分拣");
        // The pending-review activity is left out of the issued tab and appears under the issuing
        // tab, with its status checked below.
        assertFalse(rowsOf(issued, R.id.item_mine_act_issue_tv_title).contains("府南河绿道植树"));
        assertFalse(rowsOf(issued, R.id.item_mine_act_issue_tv_title).contains("周末敬老院探访"));
        // an activity under way opens its sign-in management
        rowWith(issued, R.id.item_mine_act_issue_tv_title, "锦江河道清洁行动").findViewById(R.id.item_mine_act_issue_tv_sign).performClick();
        ApplicantsActivity signIn = opened(my, ApplicantsActivity.class);
        assertEquals("签到管理", signIn.getTitle().toString());
        waitForRows(listOf(signIn, R.id.applicants_refresh_listview), R.id.item_applicants_tv_name, "李爱心");

        my.findViewById(R.id.act_issuing).performClick();
        // The issuing tab's list exists only after the tab click, so it is waited for before the
        // list is taken.
        waitForView(my, R.id.mine_act_issueing_refresh_listview);
        final ListView issuing = listOf(my, R.id.mine_act_issueing_refresh_listview);
        waitForRows(issuing, R.id.item_my_act_issueing_tv_title, "府南河绿道植树", "旧书义卖助学");
        assertEquals("待审核", rowText(issuing, R.id.item_my_act_issueing_tv_title, "府南河绿道植树", R.id.item_my_act_issueing_tv_status));
        assertEquals("审核遭拒", rowText(issuing, R.id.item_my_act_issueing_tv_title, "旧书义卖助学", R.id.item_my_act_issueing_tv_status));
        View delete = rowWith(issuing, R.id.item_my_act_issueing_tv_title, "旧书义卖助学").findViewById(R.id.item_my_act_issueing_tv_delete);
        // The delete control must be visible on the refused row before it is clicked.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !rowsOf(issuing, R.id.item_my_act_issueing_tv_title).contains("旧书义卖助学");
            }
        });
        // The deletion is checked in the stub state too: record 5 is gone while record 4 remains.
        assertNull(record("activities", "id", "5"));
        assertNotNull(record("activities", "id", "4"));

        clickRowWith(issuing, R.id.item_my_act_issueing_tv_title, "府南河绿道植树");
        // Clicking the pending row opens its information screen, whose state, type, address,
        // publisher and contact fields are checked in turn.
        IssuingActDetilsActivity info = opened(my, IssuingActDetilsActivity.class);
        waitForText(info, R.id.issuing_act_detils_tv_itemname, "府南河绿道植树");
        assertEquals("待审核", text(info, R.id.issuing_act_detils_tv_itemstate));
        assertEquals("扶贫", text(info, R.id.issuing_act_detils_tv_size));
        assertEquals("成都市青羊区府南河绿道", text(info, R.id.issuing_act_detils_tv_adddr));
        assertEquals("陈晓", text(info, R.id.issuing_act_detils_tv_pubman));
        assertEquals("13900000002", text(info, R.id.issuing_act_detils_tv_contact));
    }

    @Test
    public void aPersonSeesTheActivitiesTheyJoinedAndOthersSeeOnlyPublicOnes() throws Exception {
        login("13800000001", "123456");
        MyActivity my = myActivity("1001", "mine");
        // With flag "mine" the joined tab is visible, unlike on the organisation's screen in the
        // test above.
        assertEquals(View.VISIBLE, my.findViewById(R.id.act_mine_part).getVisibility());
        my.findViewById(R.id.act_mine_part).performClick();
        waitForView(my, R.id.mine_act_partin_refresh_listview);
        ListView joined = listOf(my, R.id.mine_act_partin_refresh_listview);
        waitForRows(joined, R.id.item_public_active_tv_title, "周末敬老院探访", "震区救灾物资分拣");
        assertFalse(rowsOf(joined, R.id.item_public_active_tv_title).contains("锦江河道清洁行动"));
        assertEquals("1", rowText(joined, R.id.item_public_active_tv_title, "周末敬老院探访", R.id.item_public_active_tv_num));
        clickRowWith(joined, R.id.item_public_active_tv_title, "周末敬老院探访");
        // Clicking a joined row starts the public activity details with that activity's id, 1, as
        // its "id" extra.
        assertEquals("1", started(my, PublicActiveDetailsActivity.class).getStringExtra("id"));

        // an organisation's activities as its home page opens them: only the public ones
        MyActivity other = myActivity("2002", "per");
        assertEquals("公益活动", text(other, R.id.first_tv_title));
        ListView issued = listOf(other, R.id.mine_act_issue_refresh_listview);
        waitForRows(issued, R.id.item_mine_act_issue_tv_title, "锦江河道清洁行动");
        assertFalse(rowsOf(issued, R.id.item_mine_act_issue_tv_title).contains("府南河绿道植树"));
    }

    @Test
    public void signManagementSignsInTheOrganisersApplicantsOnly() throws Exception {
        // The signup for user 1002 is posted before logging in, so the applicant already exists
        // when the management screen loads.
        assertTrue(post("activity", "signup", "user_id", "1002", "activity_id", "6", "your_name", "李爱心",
                "your_phone", "13800000002").contains("报名成功"));
        login("13900000001", "abc12345");
        // The "id" extra names the activity whose applicants are listed, here activity 6 of the
        // organiser logged in above.
        SignManageActivity s = Robolectric.buildActivity(SignManageActivity.class, new Intent().putExtra("id", "6")).setup().get();
        ListView lv = listOf(s, R.id.mine_act_issue_sign_refresh_listview);
        waitForRows(lv, R.id.item_sign_tv_name, "李爱心");
        TextView sign = (TextView) rowWith(lv, R.id.item_sign_tv_name, "李爱心").findViewById(R.id.item_sign_btn_sign);
        assertEquals("签到", sign.getText().toString());
        sign.performClick();
        waitForToast("签到成功");
        // Signing in sets the signup record's "sign" field to "1" in the stub state.
        assertEquals("1", record("signups", "activity_id", "6", "user_id", "1002").get("sign").getAsString());

        // another organiser's activity: neither its list nor its deletion
        Robolectric.buildActivity(SignManageActivity.class, new Intent().putExtra("id", "2")).setup();
        // Activity 2 is another organiser's, so opening its list shows only the no-permission
        // toast.
        waitForToast("无权操作此活动");
        // A delete by user 2001 is refused the same way, and record 4 is checked to still exist.
        assertTrue(post("publish", "activitydel", "user_id", "2001", "id", "4").contains("无权操作此活动"));
        assertNotNull(record("activities", "id", "4"));
    }
}
