/*
 * An organisation claims a person's help request, and the tests follow that claim through the
 * organisation's "my project" tabs until it becomes a carried-out project. The second test covers
 * the other organisation screens. It adds a grant to a project and delays a project's end date. It
 * also checks that the server refuses both actions when they come from an organisation that does
 * not own the project. Last comes a person's donation history. The assertions check what the
 * screens show against records read from the stub server, and they use direct posts to act as the
 * other party or as an outsider. Row lookups and list waits come from the static helpers imported
 * from PublicActiveActivityTest.
 */
package com.belnotec.helpplatform.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotec.helpplatform.AppTest;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.base.MainActivity;
import com.belnotec.helpplatform.activity.home.PublicProjectDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static com.belnotec.helpplatform.activity.home.PublicActiveActivityTest.clickRowWith;
import static com.belnotec.helpplatform.activity.home.PublicActiveActivityTest.listOf;
import static com.belnotec.helpplatform.activity.home.PublicActiveActivityTest.opened;
import static com.belnotec.helpplatform.activity.home.PublicActiveActivityTest.record;
import static com.belnotec.helpplatform.activity.home.PublicActiveActivityTest.rowText;
import static com.belnotec.helpplatform.activity.home.PublicActiveActivityTest.rowWith;
import static com.belnotec.helpplatform.activity.home.PublicActiveActivityTest.started;
import static com.belnotec.helpplatform.activity.home.PublicActiveActivityTest.waitForRows;
import static com.belnotec.helpplatform.activity.mine.AskHelpActivityTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An organisation claims a person's request, follows it to its projects, grants money, delays. */
public class OrganizeMyItemActivityTest extends AppTest {

    @Test
    public void anOrganisationClaimsARequestAndCarriesItOutOnceChosen() throws Exception {
        // The id returned for the new request is used below as the project id in the claim, the
        // accept call and the details intent.
        String id = request("1002", "助学书包");
        login("13900000001", "abc12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_five).performClick();
        waitForView(main, R.id.mine_part_item).performClick();
        OrganizeMyItemActivity my = opened(main, OrganizeMyItemActivity.class);
        assertEquals("我的项目", text(my, R.id.first_tv_title));

        // The right-hand title button opens the claim list without switching the tab that is
        // showing.
        my.findViewById(R.id.first_ib_right_tv).performClick();
        assertTrue(my.findViewById(R.id.organize_tv_issue_success).isSelected());   // the tab shown stays shown
        IWantToClaimActivity claim = opened(my, IWantToClaimActivity.class);
        ListView open = listOf(claim, R.id.lv_claim);
        waitForRows(open, R.id.claim_adpater_tv_title, "助学书包", "暴雨受灾家庭重建求助");
        TextView button = (TextView) rowWith(open, R.id.claim_adpater_tv_title, "助学书包").findViewById(R.id.claim_adpater_tv_claim);
        assertEquals("认领", button.getText().toString());
        button.performClick();
        // The claim is sent asynchronously, so the test polls until the button text changes to the
        // claimed label.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已认领".equals(button.getText().toString());
            }
        });
        // The claim record belongs to user 2001, the organisation logged in above, and starts at
        // status 0.
        assertEquals("0", record("claims", "project_id", id, "user_id", "2001").get("status").getAsString());
        assertEquals("已认领", rowText(open, R.id.claim_adpater_tv_title, "助学书包", R.id.claim_adpater_tv_claim)); // bound again

        // On the claiming tab the claim is shown as waiting for the requester to confirm it.
        my.findViewById(R.id.organize_tv_claiming).performClick();
        waitForView(my, R.id.ask_helping_refresh_listview);
        ListView claiming = listOf(my, R.id.ask_helping_refresh_listview);
        waitForRows(claiming, R.id.item_organize_claiming_tv_title, "助学书包");
        assertEquals("待发起方确认", rowText(claiming, R.id.item_organize_claiming_tv_title, "助学书包", R.id.item_organize_claiming_tv_status));

        String claimId = record("claims", "project_id", id).get("id").getAsString();
        // User 1002, who made the request, accepts the claim through a direct post. The claim id
        // goes in the id field and the project id in pid.
        assertTrue(post("personal", "accept_help", "user_id", "1002", "id", claimId, "pid", id).contains("认领成功"));
        // A newly built activity loads the claim-success tab from the server's updated state.
        OrganizeMyItemActivity again = Robolectric.buildActivity(OrganizeMyItemActivity.class).setup().get();
        again.findViewById(R.id.organize_tv_claim_success).performClick();
        waitForView(again, R.id.ask_help_refresh_listview);
        // lastList is used instead of listOf because every tab fragment uses the same list id.
        ListView carried = lastList(again);
        waitForRows(carried, R.id.item_mine_project_tv_title, "助学书包");
        // A project that has just been carried has a count of 0 on its row.
        assertEquals("0", rowText(carried, R.id.item_mine_project_tv_title, "助学书包", R.id.item_mine_project_tv_num));
        clickRowWith(carried, R.id.item_mine_project_tv_title, "助学书包");
        // Tapping the row opens the project details with the project id as the id extra.
        assertEquals(id, started(again, PublicProjectDetailsActivity.class).getStringExtra("id"));
    }

    /** The list of the tab shown last (the fragments share their layout, so their ids repeat). */
    private static ListView lastList(OrganizeMyItemActivity a) {
        // The loop keeps the last non-hidden fragment. The fragment list can hold null entries,
        // which are skipped.
        android.support.v4.app.Fragment shown = null;
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f != null && !f.isHidden()) {
                shown = f;
            }
        }
        // The pull-to-refresh wrapper holds the real ListView, and getRefreshableView returns it.
        return ((com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView)
                shown.getView().findViewById(R.id.ask_help_refresh_listview)).getRefreshableView();
    }

    @Test
    public void grantsDelaysAndDonationRecordsKeepToTheirOwners() throws Exception {
        login("13900000002", "org54321");
        // Project 3 already has a grant record for buying books, which the list must show first.
        Intent intent = new Intent().putExtra("id", "3");
        OrganizeMyProjectDonationRemarkActivity grants = Robolectric.buildActivity(OrganizeMyProjectDonationRemarkActivity.class, intent).setup().get();
        ListView lv = listOf(grants, R.id.mine_organize_myproject_doantion_remark_refresh_listview);
        waitForRows(lv, R.id.item_grant_record_tv_purpose, "采购图书5000册");
        grants.findViewById(R.id.activity_organize_myproject_donation_remark_tv_manage).performClick();
        // The started intent is used twice. It builds the add screen, and it is later sent back as
        // the request when the result is delivered.
        Intent addIntent = shadowOf(grants).getNextStartedActivity();
        final OrganizeDonationManageActivity add = Robolectric.buildActivity(OrganizeDonationManageActivity.class, addIntent).setup().get();
        ((TextView) add.findViewById(R.id.activity_organize_donation_manage_et_time)).setText("2026-12-01");
        ((TextView) add.findViewById(R.id.activity_organize_donation_manage_et_usecontent)).setText("购买课桌");
        add.findViewById(R.id.activity_organize_donation_manage_tv_commit).performClick();
        // The commit is refused while the amount is missing, even though the date and the purpose
        // are filled in.
        waitForToast("请输入拨付金额");
        ((TextView) add.findViewById(R.id.activity_organize_donation_manage_et_moneynum)).setText("2000");
        add.findViewById(R.id.activity_organize_donation_manage_tv_commit).performClick();
        waitFinished(add);
        assertEquals("2000", record("grants", "project_id", "3", "purpose", "购买课桌").get("money").getAsString());
        // Passing RESULT_OK back to the grants screen makes it reload, so the new grant appears
        // next to the old one.
        shadowOf(grants).receiveResult(addIntent, Activity.RESULT_OK, new Intent());
        waitForRows(lv, R.id.item_grant_record_tv_purpose, "采购图书5000册", "购买课桌");
        // Organisation 2001 does not own project 3, so a grant it posts is refused with the
        // no-permission message.
        assertTrue(post("personal", "project_grant_add", "user_id", "2001", "project_id", "3", "money", "10",
                "purpose", "挪用").contains("无权操作此项目"));

        // a delay of two months for the carried project 122
        long end = record("projects", "id", "122").get("enddate").getAsLong();
        final AddProjectTimeActivtiy delay = Robolectric.buildActivity(AddProjectTimeActivtiy.class, new Intent().putExtra("p_id", "122")).setup().get();
        delay.findViewById(R.id.tv_time).performClick();
        ListView months = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popup_window_state_listview);
        // Each row is built with getView and a null convertView, and the row whose label reads two
        // months is clicked.
        for (int i = 0; i < months.getAdapter().getCount(); i++) {
            TextView t = (TextView) months.getAdapter().getView(i, null, months).findViewById(R.id.item_popup_state_tv);
            if ("两个月".equals(t.getText().toString())) {
                months.performItemClick(null, i, i);
            }
        }
        assertEquals("两个月", text(delay, R.id.tv_time));
        ((TextView) delay.findViewById(R.id.et_ly)).setText("物资运输受阻");
        delay.findViewById(R.id.authen_unit_btn_complete).performClick();
        waitFinished(delay);
        long later = record("projects", "id", "122").get("enddate").getAsLong();
        // The end date is counted in seconds. Two months is therefore accepted anywhere from 59 ×
        // 86400 = 5,097,600 to 62 × 86400 = 5,356,800 seconds later, which allows for month
        // lengths.
        assertTrue(later - end >= 59 * 86400L && later - end <= 62 * 86400L);
        // Organisation 2001 may not edit project 122 either.
        assertTrue(post("project", "editpro", "user_id", "2001", "id", "122").contains("无权操作此项目"));

        // a person's donations and the projects given to
        login("13800000001", "123456");
        DonationRemarkActivity donations = Robolectric.buildActivity(DonationRemarkActivity.class).setup().get();
        ListView given = listOf(donations, R.id.mine_doantion_remark_refresh_listview);
        waitForRows(given, R.id.item_donation_remark_tv_title, "地震灾区帐篷与棉被援助");
        // The amount is shown with a yuan suffix, so 1000 appears as 1000元.
        assertEquals("1000元", rowText(given, R.id.item_donation_remark_tv_title, "地震灾区帐篷与棉被援助", R.id.item_donation_remark_tv_money));
        PartInItemActivity part = Robolectric.buildActivity(PartInItemActivity.class).setup().get();
        waitForRows(listOf(part, R.id.part_in_project_refresh_listview), R.id.item_public_project_tv_title, "地震灾区帐篷与棉被援助");
    }
}
