/*
 * Checks the targeted poverty screen opened from Home. The project tab is selected first and lists
 * the reviewed projects of its category. The policy tab lists policies, and a tapped row opens
 * WebH5Activity. The policy tab still lists its policies after noSlides(null), and a province with
 * no projects shows a toast and an empty list.
 */
package com.belnotec.helpplatform.activity.home;

import android.content.Intent;
import android.widget.ListView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.MyApp;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PrecisePovertyActivityTest extends HomeScreens {

    /**
     * The id names the pull-to-refresh wrapper; its inner ListView holds the rows.
     */
    private static ListView projects(PrecisePovertyActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.frag_poverty_project_refresh_listview)).getRefreshableView();
    }

    @Test
    public void projectTabShowsPovertyProjectsAndPolicyTabOpensAPolicy() throws Exception {
        PrecisePovertyActivity a = fromHome(R.id.home_tv_tag_08, PrecisePovertyActivity.class);
        assertTrue(a.findViewById(R.id.precise_poverty_tv_project).isSelected());
        waitForRows(projects(a), 1);                                // only the reviewed project of category 扶贫
        // The whole row is compared: every non-empty TextView's text, each followed by "|".
        assertEquals("凉山核桃产业扶贫|成都青苗志愿者协会|四川|0|15000|0.00%|", rows(projects(a)).get(0));

        a.findViewById(R.id.precise_poverty_tv_policy).performClick();
        assertTrue(a.findViewById(R.id.precise_poverty_tv_policy).isSelected());
        ListView policy = (ListView) a.findViewById(R.id.frag_poverty_policy_listview);
        waitForRows(policy, 2);
        List<String> rows = rows(policy);
        assertTrue(rows.get(0).startsWith("关于实施产业扶贫项目补助的通知|215|"));
        assertTrue(rows.get(1).startsWith("教育扶贫：贫困家庭学生资助政策解读|97|"));
        // The second policy row must open id "128" with tag 5.
        clickRow(policy, 1);
        Intent web = nextIntent(a, WebH5Activity.class);
        assertEquals("128", web.getStringExtra("id"));
        assertEquals(5, web.getIntExtra("tag", -1));
    }

    @Test
    public void withoutSlidesThePolicyTabStillListsItsPolicies() throws Exception {
        noSlides(null);
        PrecisePovertyActivity a = fromHome(R.id.home_tv_tag_08, PrecisePovertyActivity.class);
        a.findViewById(R.id.precise_poverty_tv_policy).performClick();
        waitForRows((ListView) a.findViewById(R.id.frag_poverty_policy_listview), 2);
    }

    @Test
    public void aProvinceWithoutPovertyProjectsShowsNone() throws Exception {
        // Set before the activity is built, so its first load already asks for this province.
        MyApp.getTingtingApp().provinceId = "440000";               // Guangdong
        PrecisePovertyActivity a = Robolectric.buildActivity(PrecisePovertyActivity.class).setup().get();
        waitForToast("无数据");
        // After the no-data toast the project list holds no rows.
        assertEquals(0, rows(projects(a)).size());
    }
}
