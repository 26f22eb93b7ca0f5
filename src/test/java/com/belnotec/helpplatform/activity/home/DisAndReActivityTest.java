/*
 * Tests the rescue overview opened from the home tags and the four "more" lists it links to,
 * against the stub server. Rows are compared as text through rows(). follows() counts follow
 * records in the server state, for one user or for all, so the tests can match the shown follower
 * count and check that a follow adds exactly one record. The tests cover missing slides, a follow
 * and a refused repeat follow, the more lists and live reports, a follow without a login, and a
 * province with no rescue work.
 */
package com.belnotec.helpplatform.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.MyApp;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DisAndReActivityTest extends HomeScreens {

    /**
     * A null userId counts every follower: follows(null, "2002") counts all records whose
     * follow_id is 2002.
     */
    private static int follows(String userId, String followId) {
        int n = 0;
        for (JsonElement e : StubServer.state().getAsJsonArray("follows")) {
            JsonObject f = e.getAsJsonObject();
            n += (userId == null || userId.equals(f.get("user_id").getAsString()))
                    && followId.equals(f.get("follow_id").getAsString()) ? 1 : 0;
        }
        return n;
    }

    private static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    private static ListView pullList(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /**
     * Builds a fresh, unattached row view for adapter position 1 and clicks its follow text,
     * relying on the listener the adapter sets on that view.
     */
    private static void follow(ListView orgs) {
        orgs.getAdapter().getView(1, null, orgs).findViewById(R.id.item_public_welfare_tv_follow).performClick();
    }

    @Test
    public void withoutSlidesTheOverviewStillShowsTheRescueWork() throws Exception {
        // With the slide data removed, the overview must still fill its rescue lists.
        noSlides(null);
        DisAndReActivity a = fromHome(R.id.home_tv_tag_06, DisAndReActivity.class);
        waitForRows(list(a, R.id.lv_now_dis), 1);
        assertEquals(1, rows(list(a, R.id.lv_need_money)).size());
    }

    @Test
    public void overviewShowsTheRescueWorkAndARescueOrganisationIsFollowed() throws Exception {
        login("13800000001", "123456");
        final DisAndReActivity a = fromHome(R.id.home_tv_tag_06, DisAndReActivity.class);
        waitForRows(list(a, R.id.lv_now_dis), 1);
        assertTrue(rows(list(a, R.id.lv_now_dis)).get(0).contains("震区救灾物资分拣|成都青苗志愿者协会"));
        List<String> projects = rows(list(a, R.id.lv_need_money));
        assertEquals(1, projects.size());                          // only the reviewed rescue project; 1000 of 40000 donated
        // The percentage is 1000 / 40000 = 0.025, shown with two decimals as 2.50%.
        assertEquals("地震灾区帐篷与棉被援助|成都青苗志愿者协会|四川|40000|1|2.50%|", projects.get(0));
        List<String> news = rows(list(a, R.id.zhenzai_news_list));
        assertTrue(news.get(0).startsWith("泸定地震：首批救灾物资运抵安置点|成都青苗志愿者协会|"));
        assertTrue(news.get(1).startsWith("物资分拣志愿者招募中|"));
        // The follower count is computed from the server state rather than fixed, so it matches
        // whatever the seed holds.
        assertEquals("成都青苗志愿者协会|" + follows(null, "2002") + "人关注|", rows((RecyclerView) a.findViewById(R.id.zhenzai_jiuzaizhenzai_zhenzaijiuyuan)).get(0));

        a.findViewById(R.id.ll_skip_4).performClick();
        DisAndReOrgActivity orgs = next(a, DisAndReOrgActivity.class);
        ListView lv = pullList(orgs, R.id.mine_more_love_liuyan_refresh_listview);
        waitForRows(lv, 1);
        assertTrue(rows(lv).get(0).startsWith("成都青苗志愿者协会|扎根四川的青年志愿者组织，关注山区教育与环境保护。|"));
        assertTrue(rows(lv).get(0).endsWith("|+  关注|"));
        follow(lv);
        waitForToast("关注成功");
        assertEquals(1, follows("1001", "2002"));
        // After the follow, the same row's button text changes from the follow offer to the
        // followed state.
        assertTrue(rows(lv).get(0).endsWith("|已关注|"));

        a.findViewById(R.id.ll_skip_4).performClick();            // opened again, the row offers to follow; the server refuses
        ListView again = pullList(next(a, DisAndReOrgActivity.class), R.id.mine_more_love_liuyan_refresh_listview);
        waitForRows(again, 1);
        follow(again);
        // The repeat follow is refused, and the record count stays at one.
        waitForToast("已关注");
        assertEquals(1, follows("1001", "2002"));
    }

    @Test
    public void moreListsShowOnlyRescueItemsAndAnActionOpensItsLiveReports() throws Exception {
        DisAndReActivity a = fromHome(R.id.home_tv_tag_06, DisAndReActivity.class);
        waitForRows(list(a, R.id.lv_now_dis), 1);

        a.findViewById(R.id.ll_skip_1).performClick();
        ListView projects = pullList(next(a, DisAndReObjActivity.class), R.id.mine_more_love_liuyan_refresh_listview);
        waitForRows(projects, 1);
        assertTrue(rows(projects).get(0).startsWith("地震灾区帐篷与棉被援助|"));
        a.findViewById(R.id.ll_skip_2).performClick();
        ListView news = pullList(next(a, DisAndReNewsActivity.class), R.id.mine_more_love_liuyan_refresh_listview);
        waitForRows(news, 2);
        a.findViewById(R.id.ll_skip_3).performClick();
        ListView acts = pullList(next(a, DisAndReActActivity.class), R.id.dis_and_re_act_refresh_listview);
        waitForRows(acts, 1);
        assertTrue(rows(acts).get(0).contains("震区救灾物资分拣|") && rows(acts).get(0).contains("|成都市双流区物流园3号仓|救灾|1|"));

        clickRow(list(a, R.id.lv_now_dis), 0);
        final DisDetail d = next(a, DisDetail.class);
        assertEquals("震区救灾物资分拣", ((android.widget.TextView) d.findViewById(R.id.dis_title)).getText().toString());
        waitForRows(list(d, R.id.dis_lv), 2);                      // the latest report first
        assertTrue(rows(list(d, R.id.dis_lv)).get(0).endsWith("物资运抵安置点，志愿者正在发放帐篷。|"));
        d.findViewById(R.id.dis_detail_news).performClick();
        waitForRows(list(d, R.id.dis_lv2), 2);
        clickRow(list(d, R.id.dis_lv2), 0);
        // Clicking the first news row must open WebH5Activity with news id 121 and tag 1.
        Intent web = nextIntent(d, WebH5Activity.class);
        assertEquals("121", web.getStringExtra("id"));
        assertEquals(1, web.getIntExtra("tag", -1));
    }

    @Test
    public void otherProvincesHaveNoRescueWorkAndFollowingNeedsALogin() throws Exception {
        // A live query for info 1 returns code 1, because that item is not a rescue action.
        assertEquals(1, JsonUtils.getJsonInt(post("rescue", "live", "infoid", "1"), "code"));   // not a rescue action
        DisAndReActivity a = fromHome(R.id.home_tv_tag_06, DisAndReActivity.class);
        waitForRows(list(a, R.id.lv_now_dis), 1);
        a.findViewById(R.id.ll_skip_4).performClick();
        ListView lv = pullList(next(a, DisAndReOrgActivity.class), R.id.mine_more_love_liuyan_refresh_listview);
        waitForRows(lv, 1);
        // The count is taken first, because a follow without a login must add no record.
        int before = StubServer.state().getAsJsonArray("follows").size();
        follow(lv);
        waitForToast("用户不存在");
        assertEquals(before, StubServer.state().getAsJsonArray("follows").size());

        // The app's province is changed directly, and a fresh overview is built; its loading is
        // judged by lv_need_money getting an adapter.
        MyApp.getTingtingApp().provinceId = "440000";                // Guangdong
        final DisAndReActivity gd = Robolectric.buildActivity(DisAndReActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(gd, R.id.lv_need_money).getAdapter() != null;
            }
        });
        // All three lists together hold zero rows for this province.
        assertEquals(0, rows(list(gd, R.id.lv_now_dis)).size() + rows(list(gd, R.id.lv_need_money)).size()
                + rows(list(gd, R.id.zhenzai_news_list)).size());
    }
}
