/*
 * These Robolectric tests check the star charity screen and the "more" screens it links to. The
 * overview test checks the order of the star grid and news rows, checks that the project list
 * holds only reviewed projects, and checks that tapping a star opens a web page. A second test
 * checks that the news list fills even without slides. The last test walks the news, star-search,
 * project and all-stars lists, then grows the shared server state to twelve stars to check
 * pull-down and pull-up paging.
 */
package com.belnotec.helpplatform.activity.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class StarGongYiActivityTest extends HomeScreens {

    /**
     * The news, project and all-stars screens share this pull-to-refresh layout id. Their rows are
     * read from the inner ListView that getRefreshableView returns, not from the wrapper.
     */
    private static ListView pullList(android.app.Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.mine_more_love_liuyan_refresh_listview)).getRefreshableView();
    }

    @Test
    public void overviewShowsStarsTheirNewsAndProjectsAndAStarOpensItsPage() throws Exception {
        StarGongYiActivity a = fromHome(R.id.home_tv_tag_09, StarGongYiActivity.class);
        AdapterView<?> stars = (AdapterView<?>) a.findViewById(R.id.gr_star);
        // Rows arrive after an asynchronous load, so the test waits until two star cells exist
        // before reading them; reading first would see an empty grid.
        waitForRows(stars, 2);
        assertEquals(Arrays.asList("林小星|", "陈一鸣|"), rows(stars));
        assertEquals(Arrays.asList("林小星为山区孩子送去新书包|星光公益|", "陈一鸣发起关爱独居老人行动|星光公益|"),
                rows((RecyclerView) a.findViewById(R.id.start_news_list)));
        List<String> projects = rows((ListView) a.findViewById(R.id.lv_need_money));
        assertEquals(4, projects.size());                           // the four newest reviewed projects
        for (String p : projects) {
            assertFalse(p.startsWith("暴雨受灾家庭重建求助|"));       // not reviewed yet
        }

        // Position 1 is the second star (陈一鸣 in the row order asserted above). Its click must
        // start WebH5Activity carrying that star's id and a fixed section title as extras.
        stars.performItemClick(stars.getAdapter().getView(1, null, stars), 1, 1);
        Intent web = nextIntent(a, WebH5Activity.class);
        assertEquals("126", web.getStringExtra("id"));
        assertEquals("明星名人", web.getStringExtra("title"));
    }

    @Test
    public void withoutSlidesTheStarNewsStillShow() throws Exception {
        // With slides switched off before the screen opens, the star grid and both news rows must
        // still load; a failure in the slide part must not stop the rest.
        noSlides(null);
        StarGongYiActivity a = fromHome(R.id.home_tv_tag_09, StarGongYiActivity.class);
        waitForRows((AdapterView<?>) a.findViewById(R.id.gr_star), 2);
        assertEquals(2, rows((RecyclerView) a.findViewById(R.id.start_news_list)).size());
    }

    @Test
    public void moreScreensListNewsStarsBySearchAndProjects() throws Exception {
        StarGongYiActivity a = fromHome(R.id.home_tv_tag_09, StarGongYiActivity.class);
        a.findViewById(R.id.ll_news_more).performClick();
        ListView news = pullList(next(a, StarNewsMoreActivity.class));
        waitForRows(news, 2);
        assertEquals("林小星为山区孩子送去新书包|星光公益|", rows(news).get(0));

        a.findViewById(R.id.ll_star_more).performClick();
        StarObjMoreActivity more = next(a, StarObjMoreActivity.class);
        AdapterView<?> grid = (AdapterView<?>) more.findViewById(R.id.gr_star);
        waitForRows(grid, 2);
        EditText search = (EditText) more.findViewById(R.id.fourth_et_search);
        search.setText("陈");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRows(grid, 1);
        assertEquals("陈一鸣|", rows(grid).get(0));

        a.findViewById(R.id.ll_obj_more).performClick();
        int reviewed = 0;
        // Counts projects in the shared server state whose status is one of 2, 3, 4 or 5. These
        // are the statuses the test treats as reviewed, so the expected count follows whatever
        // projects earlier steps added.
        for (JsonElement e : StubServer.state().getAsJsonArray("projects")) {
            reviewed += "2345".contains(e.getAsJsonObject().get("status").getAsString()) ? 1 : 0;
        }
        ListView projects = pullList(next(a, StarPeopleMoreActivity.class));
        // The first page holds at most ten rows. With, say, seven reviewed projects the list waits
        // for seven rows, and with fifteen it waits for ten.
        waitForRows(projects, Math.min(10, reviewed));              // every reviewed project
        assertFalse(rows(projects).toString().contains("暴雨受灾家庭重建求助"));

        StarMoreActivity starMore = Robolectric.buildActivity(StarMoreActivity.class).setup().get();
        ListView all = pullList(starMore);
        waitForRows(all, 2);
        assertEquals(Arrays.asList("林小星|", "陈一鸣|"), rows(all));

        for (int i = 0; i < 10; i++) {                                   // 12 stars: two pages
            // Each new star starts as a deep copy of the first news record, so changing its id,
            // cid, title and time leaves the original record untouched.
            JsonObject star = StubServer.state().getAsJsonArray("news").get(0).getAsJsonObject().deepCopy();
            star.addProperty("id", String.valueOf(950 + i));
            star.addProperty("cid", "9");
            star.addProperty("title", "新星" + i);
            // Times fall by one for each copy. 新星0 is therefore the newest and 新星9 the oldest,
            // which is why 新星9 lands at the last index, 11, while 林小星 keeps index 0.
            star.addProperty("add_time", String.valueOf(1700000000 - i));
            StubServer.state().getAsJsonArray("news").add(star);
        }
        View refresh = starMore.findViewById(R.id.mine_more_love_liuyan_refresh_listview);
        PublicProjectActivityTest.drag(refresh, 0, 300);                 // at the top, pull down: page 1
        waitForRows(all, 10);
        // The list must be scrolled to its last row first; the pull-up gesture only asks for the
        // next page when the list already sits at its end.
        PublicProjectActivityTest.scrollToEnd(all, 1);
        PublicProjectActivityTest.drag(refresh, 300, 0);                 // at the end, pull up: page 2 follows it
        waitForRows(all, 12);
        assertEquals("林小星|", rows(all).get(0));
        assertEquals("新星9|", rows(all).get(11));
    }
}
