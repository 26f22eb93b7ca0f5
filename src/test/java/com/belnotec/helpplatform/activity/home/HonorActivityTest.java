/*
 * Drives the honour roll and the public welfare organisation screens, both opened from Home
 * entries, against the stub server's users and follows. The honour roll test builds its expected
 * order from the server state itself, then checks the listed order, one search hit and a search
 * with no result. The second test logs in and checks the follow label on each kind's page. It
 * follows one organisation and confirms the follow in the server records, in the list and on the
 * map screen, then filters by province. Lists load asynchronously, so every check polls with
 * waitFor.
 */
package com.belnotec.helpplatform.activity.home;

import android.support.v4.app.Fragment;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.fragment.FindFragmentTest;
import com.belnotec.helpplatform.fragment.home.PublicWelfareFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The honour roll and the public welfare organisations (by kind, follow, on the map). */
public class HonorActivityTest extends HomeScreens {

    /**
     * Polls until the text in view textId of every row equals expected, same size and same order;
     * an empty expected list waits for an empty list.
     */
    static void waitForColumn(final ListView lv, final int textId, final List<String> expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PublicProjectActivityTest.column(lv, textId).equals(expected);
            }
        });
    }

    /**
     * Matches on string values, so both ids must be given in the form the follows records store
     * them.
     */
    static boolean follows(String userId, String followId) {
        for (JsonElement e : StubServer.state().getAsJsonArray("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (userId.equals(f.get("user_id").getAsString()) && followId.equals(f.get("follow_id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void honourRollRanksOrganisationsByScoreAndSearches() throws Exception {
        List<JsonObject> orgs = new ArrayList<>();
        for (JsonElement e : StubServer.state().getAsJsonArray("users")) {
            // Users whose organ is not "1" are the organisations the roll is expected to rank.
            if (!"1".equals(e.getAsJsonObject().get("organ").getAsString())) {
                orgs.add(e.getAsJsonObject());
            }
        }
        Collections.sort(orgs, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                // Subtracting a from b puts the higher score first: for scores 120 and 80,
                // compare(120, 80) gives 80 - 120 = -40, so 120 sorts ahead.
                return Integer.parseInt(b.get("score").getAsString()) - Integer.parseInt(a.get("score").getAsString());
            }
        });
        List<String> names = new ArrayList<>();
        for (JsonObject o : orgs) {
            names.add(o.get("group_name").getAsString());
        }
        HonorActivity a = fromHome(R.id.home_tv_tag_07, HonorActivity.class);
        ListView lv = PublicProjectActivityTest.list(a, R.id.honor_project_refresh_listview);
        waitForColumn(lv, R.id.honor_user_name, names);
        // The third row's source text must be the score of the third-ranked organisation.
        assertEquals(orgs.get(2).get("score").getAsString(),
                PublicProjectActivityTest.column(lv, R.id.honor_user_source).get(2));
        // Header count + 1 is the second data row; its image view in honor_user_num_iv must be
        // visible there.
        assertEquals(View.VISIBLE, lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv).findViewById(R.id.honor_user_num_iv).getVisibility());

        ((EditText) a.findViewById(R.id.search_honor_et_title)).setText("青苗");
        a.findViewById(R.id.tv_honor_search).performClick();
        // The search narrows the same list to the single organisation whose name matches.
        waitForColumn(lv, R.id.honor_user_name, Arrays.asList("成都青苗志愿者协会"));

        ((EditText) a.findViewById(R.id.search_honor_et_title)).setText("无此组织");
        a.findViewById(R.id.tv_honor_search).performClick();
        waitForToast("没有数据");
        // An empty search result must clear the list, not leave the earlier hit in it.
        assertEquals(0, PublicProjectActivityTest.column(lv, R.id.honor_user_name).size());
    }

    /**
     * Fragments of both kinds share one class and one list id, so the "index" argument tells the
     * pages apart. Throws rather than returning null, so a missing page fails with its index.
     */
    static ListView list(PublicWelfareActivity a, int index) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof PublicWelfareFragment && f.getArguments().getInt("index") == index) {
                return ((com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView)
                        f.getView().findViewById(R.id.frag_public_welfare_refresh_listview)).getRefreshableView();
            }
        }
        throw new AssertionError("no page " + index);
    }

    /**
     * Builds the row view afresh from the adapter, so the label reflects the adapter's data at
     * call time.
     */
    static String followText(ListView lv, int row) {
        return ((TextView) lv.getAdapter().getView(row + lv.getHeaderViewsCount(), null, lv)
                .findViewById(R.id.item_public_welfare_tv_follow)).getText().toString();
    }

    @Test
    public void organisationsByKindAreFollowedAndShownOnTheMap() throws Exception {
        // This login is user 1001, the id the follow check below looks for.
        login("13800000001", "123456");
        final PublicWelfareActivity a = fromHome(R.id.home_tv_tag_hzdw, PublicWelfareActivity.class);
        // The two pages load independently, so the wait holds until both show their single title.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PublicProjectActivityTest.column(list(a, 0), R.id.item_public_welfare_tv_title).size() == 1
                        && PublicProjectActivityTest.column(list(a, 1), R.id.item_public_welfare_tv_title).size() == 1;
            }
        });
        ListView charity = list(a, 0);
        ListView civil = list(a, 1);
        assertEquals(Arrays.asList("北京阳光公益基金会"), PublicProjectActivityTest.column(charity, R.id.item_public_welfare_tv_title));
        // The labels mirror the server's follows for user 1001: the first organisation is already
        // followed and the second is not.
        assertEquals("已关注", followText(charity, 0));
        assertEquals(Arrays.asList("成都青苗志愿者协会"), PublicProjectActivityTest.column(civil, R.id.item_public_welfare_tv_title));
        assertEquals("+  关注", followText(civil, 0));

        // The click goes to a view the adapter has just built, so the follow must reach the server
        // through the adapter's own listener.
        civil.getAdapter().getView(civil.getHeaderViewsCount(), null, civil).findViewById(R.id.item_public_welfare_tv_follow).performClick();
        waitForToast("关注成功");
        assertTrue(follows("1001", "2002"));
        // Re-reading the row from the adapter shows that the list data changed, not only the
        // clicked view.
        assertEquals("已关注", followText(civil, 0));

        a.findViewById(R.id.fourth_ib_right_map).performClick();
        final GmzzMapActivity map = next(a, GmzzMapActivity.class);
        waitForText(map, R.id.public_tv_title, "北京阳光公益基金会");
        FindFragmentTest.marker(((MapView) map.findViewById(R.id.public_map_view)).getMap(), "北京阳光公益基金会");
        assertEquals("已关注", ((TextView) map.findViewById(R.id.item_public_welfare_tv_follow)).getText().toString());
        TabLayout tabs = (TabLayout) map.findViewById(R.id.tl_tab);
        // The second tab shows the other organisation, which now reads as followed because of the
        // follow above.
        tabs.getTabAt(1).select();
        waitForText(map, R.id.public_tv_title, "成都青苗志愿者协会");
        assertEquals("已关注", ((TextView) map.findViewById(R.id.item_public_welfare_tv_follow)).getText().toString());

        a.findViewById(R.id.fourth_tv_city).performClick();   // 四川, then search: no charity there
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        ((EditText) a.findViewById(R.id.fourth_et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForColumn(charity, R.id.item_public_welfare_tv_title, Collections.<String>emptyList());
    }
}
