/*
 * These tests cover a person's help request from publishing to claiming. Each request is published
 * through the server API, organisations claim it by posting to the claim endpoint, and the person
 * then refuses or chooses one claimant through the app screens. Assertions read the server's
 * records for projects and claims, so each step's effect is checked where it is stored. The second
 * test also checks that another account cannot view, decide on or delete a request.
 */
package com.belnotec.helpplatform.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belnotec.helpplatform.AppTest;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.base.MainActivity;
import com.belnotec.helpplatform.activity.home.PublicProjectDetailsActivity;
import com.belnotec.helpplatform.utils.JsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;


import static com.belnotec.helpplatform.activity.home.PublicActiveActivityTest.clickRowWith;
import static com.belnotec.helpplatform.activity.home.PublicActiveActivityTest.listOf;
import static com.belnotec.helpplatform.activity.home.PublicActiveActivityTest.opened;
import static com.belnotec.helpplatform.activity.home.PublicActiveActivityTest.record;
import static com.belnotec.helpplatform.activity.home.PublicActiveActivityTest.rowWith;
import static com.belnotec.helpplatform.activity.home.PublicActiveActivityTest.rowsOf;
import static com.belnotec.helpplatform.activity.home.PublicActiveActivityTest.started;
import static com.belnotec.helpplatform.activity.home.PublicActiveActivityTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A person's help requests, the organisations that ask to claim them, and the choice among them. */
public class AskHelpActivityTest extends AppTest {

    /** A person's help request as HelpPersonalActivity publishes it; answers its id. */
    static String request(String userId, String title) throws Exception {
        // Posts the same fields the publishing screen sends, and fails at once unless the reply
        // carries the success text, so later steps never run on a request that was not stored.
        assertTrue(post("publish", "project", "user_id", userId, "cid", "2", "title", title, "money", "8000",
                "startdate", "2026-01-01", "enddate", "2027-12-31", "province", "110000", "city", "110101",
                "address", "东城区和平里", "consigne", "李爱心", "phone", "13800000002", "intro", "孩子上学",
                "content", "需要书包和文具", "cover", "http://img.helpplatform.example/up/r.png").contains("发布成功"));
        // The new id is not in the reply, so it is found in server state by its title. The title
        // passed in is what identifies the record.
        return record("projects", "title", title).get("id").getAsString();
    }

    @Test
    public void aPersonChoosesOneOfTheOrganisationsThatAskToClaimTheRequest() throws Exception {
        String id = request("1002", "助学书包");
        // Two different organisations claim the same request, which gives the choose screen two
        // pending rows to decide between.
        assertEquals("SUCCESS", JsonUtils.getJsonStr(post("claim", "send", "user_id", "2001", "project_id", id), "desc"));
        assertEquals("SUCCESS", JsonUtils.getJsonStr(post("claim", "send", "user_id", "2003", "project_id", id), "desc"));
        login("13800000002", "654321");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_five).performClick();
        waitForView(main, R.id.mine_ask_help).performClick();
        AskHelpActivity a = opened(main, AskHelpActivity.class);
        assertEquals("我的求助", text(a, R.id.first_tv_title));

        a.findViewById(R.id.ask_help_ing).performClick();
        waitForView(a, R.id.ask_helping_refresh_listview);
        ListView asking = listOf(a, R.id.ask_helping_refresh_listview);
        waitForRows(asking, R.id.item_mine_ask_helping_tv_title, "助学书包");
        // An unclaimed request shows the waiting-for-claim status in its row.
        assertEquals("等待认领", rowText(rowWith(asking, R.id.item_mine_ask_helping_tv_title, "助学书包"), R.id.item_mine_ask_helping_tv_status));
        clickRowWith(asking, R.id.item_mine_ask_helping_tv_title, "助学书包");
        ChooseOrganizeActivity choose = opened(a, ChooseOrganizeActivity.class);
        ListView orgs = listOf(choose, R.id.mine_choose_organize_refresh_listview);
        waitForRows(orgs, R.id.item_public_welfare_tv_title, "北京阳光公益基金会", "广州南粤社会工作服务中心");
        // Refusing 2003's claim must set that claim's status to "2" on the server, while 2001's
        // claim stays pending for the later choice.
        rowWith(orgs, R.id.item_public_welfare_tv_title, "广州南粤社会工作服务中心").findViewById(R.id.mine_organization_refuse).performClick();
        waitForToast("已拒绝");
        assertEquals("2", record("claims", "project_id", id, "user_id", "2003").get("status").getAsString());
        waitForRows(orgs, R.id.item_public_welfare_tv_title, "北京阳光公益基金会", "广州南粤社会工作服务中心");
        // the pending row's view, reused for the refused row as the scrolled list does, refuses nothing more
        int refused = orgs.getHeaderViewsCount() + rowsOf(orgs, R.id.item_public_welfare_tv_title).indexOf("广州南粤社会工作服务中心");
        // getView is handed the pending row's view as convertView but asked for the refused row's
        // position. The adapter must rebind the button to the refused state, so the reused view
        // shows "已拒绝", and the click below must not post a second refusal.
        View reused = orgs.getAdapter().getView(refused, rowWith(orgs, R.id.item_public_welfare_tv_title, "北京阳光公益基金会"), orgs);
        assertEquals("已拒绝", rowText(reused, R.id.mine_organization_refuse));
        reused.findViewById(R.id.mine_organization_refuse).performClick();
        // After that click the list still has both organisations, so a refused row stays visible
        // and the click changed nothing.
        assertEquals(2, rowsOf(orgs, R.id.item_public_welfare_tv_title).size());
        rowWith(orgs, R.id.item_public_welfare_tv_title, "北京阳光公益基金会").findViewById(R.id.mine_organization_choose).performClick();
        waitFinished(choose);

        // Choosing 2001 writes its user id into claim_id and moves the project to status "3". The
        // claim refused earlier keeps status "2", so choosing one claimant does not reopen the
        // others.
        assertEquals("2001", record("projects", "id", id).get("claim_id").getAsString());
        assertEquals("3", record("projects", "id", id).get("status").getAsString());
        assertEquals("2", record("claims", "project_id", id, "user_id", "2003").get("status").getAsString());

        // A fresh AskHelpActivity opens on the helped list, where the claimed request shows the
        // choosing organisation's name. Tapping the row starts project details with the project
        // id.
        AskHelpActivity again = Robolectric.buildActivity(AskHelpActivity.class).setup().get();
        waitForView(again, R.id.ask_help_refresh_listview);
        ListView helped = listOf(again, R.id.ask_help_refresh_listview);
        waitForRows(helped, R.id.item_mine_project_tv_title, "助学书包");
        assertEquals("北京阳光公益基金会", rowText(rowWith(helped, R.id.item_mine_project_tv_title, "助学书包"), R.id.item_mine_project_tv_clainname));
        clickRowWith(helped, R.id.item_mine_project_tv_title, "助学书包");
        assertEquals(id, started(again, PublicProjectDetailsActivity.class).getStringExtra("id"));
        again.findViewById(R.id.ask_help_ing).performClick();
        waitForView(again, R.id.ask_helping_refresh_listview);
        ListView waiting = listOf(again, R.id.ask_helping_refresh_listview);
        // The waiting tab still lists the request already present in server state, but no longer
        // the claimed one; a claim moves a request off this tab.
        waitForRows(waiting, R.id.item_mine_ask_helping_tv_title, "暴雨受灾家庭重建求助");
        assertFalse(rowsOf(waiting, R.id.item_mine_ask_helping_tv_title).contains("助学书包"));
    }

    /**
     * Reads the text of one view inside a list row, as used for status, title and button labels.
     */
    private static String rowText(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsSelectingRefusingAndDeletingKeepToThePublisher() throws Exception {
        String id = request("1002", "助学书包");
        // The claim endpoint accepts only organisation accounts; user 1001 is turned away with
        // that message.
        assertTrue(post("claim", "send", "user_id", "1001", "project_id", id).contains("只有组织可以认领项目"));
        post("claim", "send", "user_id", "2001", "project_id", id);
        // A second claim by the same organisation on the same request is rejected as already
        // applied for.
        assertTrue(post("claim", "send", "user_id", "2001", "project_id", id).contains("已申请认领"));
        post("claim", "send", "user_id", "2003", "project_id", id);
        login("13800000002", "654321");

        // my projects, as a person who is no organisation sees them: a row opens its details
        NoneOrganizeMyItemActivity mine = Robolectric.buildActivity(NoneOrganizeMyItemActivity.class).setup().get();
        assertEquals("发布中", text(mine, R.id.ask_help_ing));
        mine.findViewById(R.id.ask_help_ing).performClick();
        waitForView(mine, R.id.ask_helping_refresh_listview);
        ListView asking = listOf(mine, R.id.ask_helping_refresh_listview);
        waitForRows(asking, R.id.item_mine_ask_helping_tv_title, "助学书包");
        clickRowWith(asking, R.id.item_mine_ask_helping_tv_title, "助学书包");
        ItemDetailActivity detail = opened(mine, ItemDetailActivity.class);
        waitForText(detail, R.id.item_detail_tvitemname, "助学书包");
        assertEquals("等待认领", text(detail, R.id.item_detail_tvitemstate));
        // The request was published with cid "2", and the detail screen shows that category as
        // "助医".
        assertEquals("助医", text(detail, R.id.item_detail_tvsize));
        assertEquals("李爱心", text(detail, R.id.item_detail_tvpubman));
        // The detail endpoint answers "not found" to any user other than the publisher, so one
        // person's request stays hidden from another.
        assertTrue(post("personal", "help_details", "user_id", "1001", "id", id).contains("求助不存在"));

        // refusing one organisation, then choosing the other in SelectGroupActivity
        String first = record("claims", "project_id", id, "user_id", "2001").get("id").getAsString();
        // Refusal is checked the same way. A non-publisher gets "not found" and the publisher gets
        // "已拒绝", which leaves only 2003's claim pending.
        assertTrue(post("personal", "refuse_help", "user_id", "1001", "id", first, "pid", id).contains("求助不存在"));
        assertTrue(post("personal", "refuse_help", "user_id", "1002", "id", first, "pid", id).contains("已拒绝"));
        SelectGroupActivity select = Robolectric.buildActivity(SelectGroupActivity.class, new Intent().putExtra("id", id)).setup().get();
        ListView groups = (ListView) select.findViewById(R.id.lv_select_group);
        waitForRows(groups, R.id.item_public_welfare_tv_title, "广州南粤社会工作服务中心");
        // SelectGroupActivity lists pending claimants only, so after the refusal exactly one row
        // remains.
        assertEquals(1, groups.getAdapter().getCount());
        rowWith(groups, R.id.item_public_welfare_tv_title, "广州南粤社会工作服务中心").findViewById(R.id.mine_organization_choose).performClick();
        waitFinished(select);
        assertEquals("2003", record("projects", "id", id).get("claim_id").getAsString());
        // Accepting a claim that was already refused is answered with "already handled", so a
        // refused claim cannot later win.
        assertTrue(post("personal", "accept_help", "user_id", "1002", "id", first, "pid", id).contains("该申请已处理"));

        // deleting: only one's own request
        String other = request("1002", "冬衣");
        post("claim", "send", "user_id", "2001", "project_id", other);
        // Deletion also keeps to the publisher. When the publisher deletes, the project record
        // goes and so do its claims, which is why both lookups come back null.
        assertTrue(post("publish", "projectdel", "user_id", "1001", "id", other).contains("求助不存在"));
        assertTrue(post("publish", "projectdel", "user_id", "1002", "id", other).contains("删除成功"));
        assertNull(record("projects", "id", other));
        assertNull(record("claims", "project_id", other));
    }
}
