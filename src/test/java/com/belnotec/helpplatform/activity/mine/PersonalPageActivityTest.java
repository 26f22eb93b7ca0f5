/*
 * The organisation and personal home page is reached in two ways: through the honour roll, or
 * through an intent carrying a userid extra. Tests follow, join and collect an organisation, then
 * unfollow it. They leave a message and list it, list the projects an organisation has carried,
 * and show a person's yearly donations. They also check the page owner's own message tab and the
 * licence photo viewer. Expected values are counted straight from the stub server's state with
 * count or by walking its JSON arrays. The screens are then checked against those values rather
 * than against fixed numbers. Pages that load asynchronously are polled with waitFor before
 * anything is read from them.
 */
package com.belnotec.helpplatform.activity.mine;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotec.helpplatform.AppTest;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.base.MainActivity;
import com.belnotec.helpplatform.activity.base.ShowPhotoActivity;
import com.belnotec.helpplatform.activity.home.HonorActivity;
import com.belnotec.helpplatform.fragment.homepage.GroupFragment;
import com.belnotec.helpplatform.fragment.homepage.MyMsgFragment;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import server.StubServer;

import static com.belnotec.helpplatform.activity.home.PublicActiveActivityTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An organisation's home page opened from the honour roll: follow, join, collect, unfollow. */
public class PersonalPageActivityTest extends AppTest {

    /**
     * count takes field and value pairs. A record is counted only when it has every named field
     * and each one's string value equals the given value. For example, count("follows", "user_id",
     * "1001", "follow_id", "2002") counts the follows of 1001 on 2002, and passing no pairs counts
     * every record.
     */
    static int count(String collection, String... fieldValues) {
        int n = 0;
        for (JsonElement e : StubServer.state().getAsJsonArray(collection)) {
            JsonObject o = e.getAsJsonObject();
            boolean all = true;
            for (int i = 0; i < fieldValues.length; i += 2) {
                all &= o.has(fieldValues[i]) && fieldValues[i + 1].equals(o.get(fieldValues[i]).getAsString());
            }
            n += all ? 1 : 0;
        }
        return n;
    }

    @Test
    public void organisationPageFromTheHonourRollIsFollowedJoinedAndCollected() throws Exception {
        login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_tv_tag_07).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        HonorActivity honor = Robolectric.buildActivity(HonorActivity.class, i).setup().get();
        final ListView lv = ((PullToRefreshListView) honor.findViewById(R.id.honor_project_refresh_listview)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Header and footer views are subtracted, so only data rows count, and the wait
                // continues until all three honour rows have loaded.
                return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 3;
            }
        });
        int row = -1;
        // The loop starts after the headers and stops only once the organisation's name has been
        // found.
        for (int p = lv.getHeaderViewsCount(); row < 0; p++) {
            TextView name = (TextView) lv.getAdapter().getView(p, null, lv).findViewById(R.id.honor_user_name);
            row = "成都青苗志愿者协会".equals(name.getText().toString()) ? p : -1;
        }
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        Intent page = shadowOf(honor).getNextStartedActivity();
        // The honour row opens the page with the organisation's user id as the userid extra.
        assertEquals("2002", page.getExtras().getString("userid"));
        PersonalPageActivity a = Robolectric.buildActivity(PersonalPageActivity.class, page).setup().get();

        waitForText(a, R.id.per_user_name, "成都青苗志愿者协会");
        // Fans are the follows that point at 2002, while the follow count is the follows that 2002
        // itself made. The label joins both values with two spaces on each side of the bar.
        int fans = count("follows", "follow_id", "2002");
        assertEquals("关注 " + count("follows", "user_id", "2002") + "  |  粉丝 " + fans, text(a, R.id.personal_page_attention_fans_num));
        waitForText(a, R.id.mine_per_phone, "028-85551234");
        assertTrue(text(a, R.id.mine_per_address).endsWith("成都市锦江区红星路二段8号"));
        assertEquals("立即加入", text(a, R.id.mine_per_tv_join));

        a.findViewById(R.id.mine_per_iv_guanzhu).performClick();
        waitForToast("关注成功");
        // The logged-in person is user 1001, so following creates exactly one record from 1001 to
        // 2002.
        assertEquals(1, count("follows", "user_id", "1001", "follow_id", "2002"));
        // Following raises the fan count shown on the page by one.
        assertEquals("关注 " + count("follows", "user_id", "2002") + "  |  粉丝 " + (fans + 1), text(a, R.id.personal_page_attention_fans_num));

        a.findViewById(R.id.mine_per_tv_join).performClick();
        waitForToast("加入组织成功");
        assertEquals(1, count("members", "user_id", "1001", "zid", "2002"));
        assertEquals("已加入", text(a, R.id.mine_per_tv_join));

        a.findViewById(R.id.mine_per_tv_collect).performClick();
        waitForToast("收藏成功");
        assertEquals(1, count("collects", "user_id", "1001", "type", "organization", "target_id", "2002"));

        a.findViewById(R.id.mine_per_iv_guanzhu).performClick();
        waitForToast("取消关注成功");
        assertEquals(0, count("follows", "user_id", "1001", "follow_id", "2002"));
        // Unfollowing brings the fan count back to where it started.
        assertTrue(text(a, R.id.personal_page_attention_fans_num).endsWith("粉丝 " + fans));
        // Membership outlasts the unfollow, so trying to join again answers that the user is
        // already a member.
        assertTrue(post("personal", "add_organization", "userid", "1001", "zid", "2002").contains("已加入该组织"));
    }

    @Test
    public void aMessageLeftOnTheOrganisationPageIsListedInMoreMessages() throws Exception {
        login("13800000001", "123456");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PersonalPageActivity.class).putExtra("userid", "2002");
        PersonalPageActivity a = Robolectric.buildActivity(PersonalPageActivity.class, i).setup().get();
        waitForText(a, R.id.per_user_name, "成都青苗志愿者协会");
        // The counter shows zero messages before one is written.
        waitForText(a, R.id.user_liuyan_count, "用户留言（0）");
        a.findViewById(R.id.mine_per_tv_writemessage).performClick();
        Intent write = shadowOf(a).getNextStartedActivity();
        // The write page receives the organisation id as zid.
        assertEquals("2002", write.getExtras().getString("zid"));
        IssueLiuyanActivity issue = Robolectric.buildActivity(IssueLiuyanActivity.class, write).setup().get();
        issue.findViewById(R.id.mine_commit_liuyan).performClick();
        waitForToast("请填写内容");
        ((EditText) issue.findViewById(R.id.mine_issue_liuyan_content)).setText("周末想参加植树活动");
        issue.findViewById(R.id.mine_commit_liuyan).performClick();
        waitForToast("提交成功");
        assertTrue(issue.isFinishing());
        // Exactly one message record holds the submitted content for this user and organisation.
        assertEquals(1, count("org_liuyan", "user_id", "1001", "zid", "2002", "content", "周末想参加植树活动"));

        a.findViewById(R.id.mine_per_tv_more_liuyan).performClick();
        MoreLoveLiuyanActivity more = Robolectric.buildActivity(MoreLoveLiuyanActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        final ListView lv = ((PullToRefreshListView) more.findViewById(R.id.mine_more_love_liuyan_refresh_listview)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 1;
            }
        });
        // The first data row sits straight after the header views.
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("周末想参加植树活动", ((TextView) row.findViewById(R.id.item_lovemessage_tv_content)).getText().toString());
        assertEquals("张小帮", ((TextView) row.findViewById(R.id.item_lovemessage_tv_name)).getText().toString());

        a.findViewById(R.id.mine_per_tv_more_project).performClick();
        MoreItemActivity items = Robolectric.buildActivity(MoreItemActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        final ListView projects = ((PullToRefreshListView) items.findViewById(R.id.mine_more_item_refresh_listview)).getRefreshableView();
        final List<String> carried = new ArrayList<>();
        // The expected titles are the projects claimed by 2002 whose status string is found within
        // 2345. A status of 3 matches and a status of 1 does not.
        for (JsonElement e : StubServer.state().getAsJsonArray("projects")) {
            JsonObject p = e.getAsJsonObject();
            if ("2002".equals(p.get("claim_id").getAsString()) && "2345".contains(p.get("status").getAsString())) {
                carried.add(p.get("title").getAsString());
            }
        }
        Collections.sort(carried);
        assertEquals(4, carried.size());
        // Both lists are sorted before they are compared, so the order the screen uses does not
        // matter.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> shown = new ArrayList<>();
                for (int p = projects.getHeaderViewsCount(); p < projects.getAdapter().getCount() - projects.getFooterViewsCount(); p++) {
                    shown.add(((TextView) projects.getAdapter().getView(p, null, projects).findViewById(R.id.item_mine_project_tv_title)).getText().toString());
                }
                Collections.sort(shown);
                return shown.equals(carried);
            }
        });
        // 1000 / 40000 = 0.025, which is shown as a percentage with two decimals.
        assertEquals("2.50%", rowText(projects, R.id.item_mine_project_tv_title, "地震灾区帐篷与棉被援助",
                R.id.item_mine_project_tv_current));                   // 1000 of 40000 raised
    }

    @Test
    public void aPersonsPageShowsTheDonationsOfTheirLatestYear() throws Exception {
        login("13800000002", "654321");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PersonalPageActivity.class).putExtra("userid", "1001");
        final PersonalPageActivity a = Robolectric.buildActivity(PersonalPageActivity.class, i).setup().get();
        waitForText(a, R.id.per_user_name, "张小帮");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The donation view may not exist until the page has loaded its data, so null is
                // checked before reading it.
                View v = a.findViewById(R.id.donation_money_num);
                return v != null && "1000".equals(((TextView) v).getText().toString());
            }
        });
        assertEquals("2025", text(a, R.id.donation_money_year));
        assertEquals("1", text(a, R.id.tv_num));
        // The message entry stays hidden on someone else's page.
        assertEquals(View.GONE, a.findViewById(R.id.per_msg).getVisibility());
    }

    @Test
    public void myOwnPageListsTheMessagesILeftOnOrganisations() throws Exception {
        login("13800000001", "123456");
        // A message from 1001 is posted to organisation 2002 beforehand, and the reply must carry
        // code 0.
        assertTrue(post("personal", "gave_liuyan", "user_id", "1001", "zid", "2002", "title", "感谢青苗").contains("\"code\":0"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PersonalPageActivity.class).putExtra("userid", "1001");
        final PersonalPageActivity a = Robolectric.buildActivity(PersonalPageActivity.class, i).setup().get();
        waitForText(a, R.id.per_user_name, "张小帮");
        // On the user's own page the message entry is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.per_msg).getVisibility());
        a.findViewById(R.id.per_msg).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.findViewById(R.id.mine_liuyan_group) != null;
            }
        });
        a.findViewById(R.id.mine_liuyan_group).performClick();
        // A one-slot array lets the anonymous Callable hand the fragment it finds back to the
        // test.
        final GroupFragment[] group = new GroupFragment[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                    // Only the children of MyMsgFragment are searched, and any other fragment
                    // yields an empty list.
                    for (Fragment c : f instanceof MyMsgFragment ? f.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                        // A GroupFragment whose view has not been created yet is skipped, because
                        // its list cannot be read.
                        if (c instanceof GroupFragment && c.getView() != null) {
                            group[0] = (GroupFragment) c;
                        }
                    }
                }
                if (group[0] == null) {
                    return false;
                }
                ListView lv = ((PullToRefreshListView) group[0].getView().findViewById(R.id.project_liuyan_refresh_listview)).getRefreshableView();
                return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 1;
            }
        });
        ListView lv = ((PullToRefreshListView) group[0].getView().findViewById(R.id.project_liuyan_refresh_listview)).getRefreshableView();
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("感谢青苗", ((TextView) row.findViewById(R.id.item_lovemessage_tv_content)).getText().toString());
        assertEquals("张小帮", ((TextView) row.findViewById(R.id.item_lovemessage_tv_name)).getText().toString());
    }

    @Test
    public void anOrganisationsLicenceOpensInThePhotoViewer() throws Exception {
        login("13800000001", "123456");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PersonalPageActivity.class).putExtra("userid", "2001");
        final PersonalPageActivity a = Robolectric.buildActivity(PersonalPageActivity.class, i).setup().get();
        waitForText(a, R.id.per_user_name, "北京阳光公益基金会");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The second licence photo is hidden once the page has loaded, and only the first
                // one stays visible.
                return a.findViewById(R.id.iv_photo2).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_photo1).getVisibility());
        a.findViewById(R.id.iv_photo1).performClick();
        Intent photo = shadowOf(a).getNextStartedActivity();
        String licence = null;
        // The loop keeps photo1 of the last user record whose id is 2001.
        for (JsonElement e : StubServer.state().getAsJsonArray("users")) {
            licence = "2001".equals(e.getAsJsonObject().get("user_id").getAsString()) ? e.getAsJsonObject().get("photo1").getAsString() : licence;
        }
        assertEquals(licence, photo.getStringExtra("picArray"));
        ShowPhotoActivity show = Robolectric.buildActivity(ShowPhotoActivity.class, photo).setup().get();
        // A single picture makes the viewer's counter read 1/1.
        assertEquals("1/1", text(show, R.id.tv_image_count));
    }
}
