/*
 * Exercises the Mine tab's fans, follows, members, joined-organisation and ranking screens against
 * the stub server. mineTab logs in and waits for the tab's content, and open clicks an entry,
 * checks which screen the click started and builds that screen from the intent. waitForNames polls
 * a list until its row texts equal the expected list in order. Each follow, unfollow or quit is
 * confirmed both by a toast and by stub record counts.
 */
package com.belnotec.helpplatform.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.base.MainActivity;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static com.belnotec.helpplatform.activity.mine.PersonalPageActivityTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An organisation's fans (follow back) and follows (unfollow) from the Mine tab. */
public class MyFansActivityTest extends com.belnotec.helpplatform.AppTest {

    static List<String> names(ListView lv) {
        // Uses the watch-name text id, which the fans and follows rows share.
        return names(lv, R.id.item_mine_watch_name);
    }

    static List<String> names(ListView lv, int textId) {
        List<String> out = new ArrayList<>();
        // Positions run from the first data row to the last, skipping header and footer views;
        // each row view is built fresh by the adapter, so rows off screen are read too.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(textId)).getText().toString());
        }
        return out;
    }

    static ListView waitForNames(final android.app.Activity a, int id, final List<String> expected) throws Exception {
        return waitForNames(a, id, R.id.item_mine_watch_name, expected);
    }

    static ListView waitForNames(final android.app.Activity a, int id, final int textId, final List<String> expected) throws Exception {
        final ListView lv = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The comparison is list equality, so order matters, and an extra or missing row
                // keeps the wait going.
                return names(lv, textId).equals(expected);
            }
        });
        return lv;
    }

    static <T extends android.app.Activity> T open(MainActivity main, int id, Class<T> cls) {
        main.findViewById(id).performClick();
        // Robolectric records a started activity instead of launching it, so the intent is checked
        // here and the screen is built from it below.
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static MainActivity mineTab(String account, String password) throws Exception {
        login(account, password);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_five).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends once the fans entry exists, meaning the tab's content is in place.
                return main.findViewById(R.id.mine_rl_fans) != null;
            }
        });
        return main;
    }

    @Test
    public void fansAreFollowedBackFollowsDroppedAndMembersListed() throws Exception {
        // User 1001 joins organisation 2001 first, so that it appears among the organisation's
        // fans and members below.
        assertTrue(post("personal", "add_organization", "userid", "1001", "zid", "2001").contains("\"code\":0"));
        MainActivity main = mineTab("13900000001", "abc12345");

        MyFansActivity fans = open(main, R.id.mine_rl_fans, MyFansActivity.class);
        // newest first: 2002 (2025-02-28) before 1001 (2025-01-01)
        ListView lv = waitForNames(fans, R.id.fans_refresh_listview, Arrays.asList("成都青苗志愿者协会", "张小帮"));
        // The header count plus one selects the second data row, the person; button1 is the
        // dialog's positive button, which confirms the follow back.
        lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv).findViewById(R.id.item_mine_watch_state).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitForToast("关注成功");
        // The follow back must leave exactly one follow record from 2001 to 1001.
        assertEquals(1, count("follows", "user_id", "2001", "follow_id", "1001"));

        MyWatcherActivity watch = open(main, R.id.mine_rl_wacther, MyWatcherActivity.class);
        lv = waitForNames(watch, R.id.watcher_refresh_listview, Arrays.asList("张小帮"));
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        row.findViewById(R.id.item_mine_watch_state_txt).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitForToast("取消关注成功");
        assertEquals(0, count("follows", "user_id", "2001", "follow_id", "1001"));
        // Dropping that follow leaves the two follow records that point at organisation 2001
        // untouched.
        assertEquals(2, count("follows", "follow_id", "2001"));

        MyMemberActivity members = open(main, R.id.mine_part_member, MyMemberActivity.class);
        lv = waitForNames(members, R.id.mine_member_refresh_listview, R.id.item_my_member_tv_name, Arrays.asList("张小帮"));
        // Each member row also shows the member's score text.
        assertEquals(Arrays.asList("积分 120"), names(lv, R.id.item_my_member_tv_score));
    }

    @Test
    public void aPersonLeavesTheOrganisationItJoined() throws Exception {
        assertTrue(post("personal", "add_organization", "userid", "1001", "zid", "2001").contains("\"code\":0"));
        MainActivity main = mineTab("13800000001", "123456");
        MyGroupActivity group = open(main, R.id.mine_group, MyGroupActivity.class);
        ListView lv = waitForNames(group, R.id.mine_group_refresh_listview, R.id.mine_organization_name, Arrays.asList("北京阳光公益基金会"));
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        // The fans figure is derived from the stub state, as the number of follow records pointing
        // at 2001 after a line break.
        assertEquals("志愿者\n" + count("follows", "follow_id", "2001"), ((TextView) row.findViewById(R.id.mine_organization_tv_num_fans)).getText().toString());
        row.findViewById(R.id.mine_organization_quit).performClick();
        waitForToast("退出成功");
        assertEquals(0, count("members", "user_id", "1001"));
        // The quit empties the list already shown, without reopening the screen.
        assertEquals(0, names(lv, R.id.mine_organization_name).size());
        // The server confirms the quit: asking about the organisation again reports that the user
        // has not joined it.
        assertTrue(post("personal", "organization", "user_id", "1001", "oid", "2001").contains("未加入该组织"));

        final MyRankingActivity ranking = open(main, R.id.mine_ranking, MyRankingActivity.class);
        // This list is cast straight to ListView, unlike the others, which are taken from a
        // pull-to-refresh wrapper.
        final ListView ranked = (ListView) ranking.findViewById(R.id.mine_ranking_refresh_listview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(ranked, R.id.item_donation_tv_name).equals(Arrays.asList("张小帮", "李爱心"));
            }
        });
        // Totals line up with the names in the same order, highest first.
        assertEquals(Arrays.asList("120", "10"), names(ranked, R.id.item_donation_tv_total));
        // The screen's own fields show the logged-in person's rank and total score.
        assertEquals("1", ((TextView) ranking.findViewById(R.id.my_ranking_rank)).getText().toString());
        assertEquals("120", ((TextView) ranking.findViewById(R.id.my_ranking_all_score)).getText().toString());
    }
}
