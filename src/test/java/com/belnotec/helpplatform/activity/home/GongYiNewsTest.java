/*
 * Checks two news screens against the stub server's news. GongYiNews is opened from a Home entry,
 * and each of its tabs must list its own category. NewsInfoListActivity must list the first page
 * of all news. Rows are read as the adapter builds them and matched by their leading text. A
 * tapped row must start WebH5Activity with that item's id and a tag. The second test adds a newer
 * item to the server state before the screen starts, so that item must come first.
 */
package com.belnotec.helpplatform.activity.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.fragment.news.GongYiFragment;
import com.belnotec.helpplatform.fragment.news.GongYiPolicyFragment;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GongYiNewsTest extends HomeScreens {

    /**
     * Both tab fragments inflate a list with the same id, so the fragment class is what tells them
     * apart. Returns null when no fragment of that class is attached.
     */
    private static ListView listOf(GongYiNews a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return (ListView) f.getView().findViewById(R.id.frag_poverty_policy_listview);
            }
        }
        return null;
    }

    @Test
    public void tabsShowTheirCategorysNewsAndAnItemOpensItsDetail() throws Exception {
        noSlides("5");
        GongYiNews a = fromHome(R.id.home_tv_tag_10, GongYiNews.class);
        ListView news = listOf(a, GongYiFragment.class);           // the tab shown first: 公益资讯 (cid 5), newest first
        // waitForRows compares the row count with ==, so the wait only ends at exactly three rows.
        waitForRows(news, 3);
        List<String> rows = rows(news);
        // A row's texts are joined by "|", so startsWith checks that the title is the row's first
        // text.
        assertTrue(rows.get(0).startsWith("专题：守护留守儿童|"));
        assertTrue(rows.get(1).startsWith("帮帮公益平台正式上线|"));
        assertTrue(rows.get(2).startsWith("山区儿童冬衣计划首批物资送达|"));
        // clickRow skips header rows, so index 1 is the second item; its id must be "1", and the
        // tag 5 is the tab's cid.
        clickRow(news, 1);
        Intent web = nextIntent(a, WebH5Activity.class);
        assertEquals("1", web.getStringExtra("id"));
        assertEquals(5, web.getIntExtra("tag", -1));

        a.findViewById(R.id.gongy_poverty_tv_policy).performClick(); // 政策 (cid 6): one item, no slides
        // Whether a tab's label is selected is what marks the active tab.
        assertTrue(a.findViewById(R.id.gongy_poverty_tv_policy).isSelected());
        ListView policy = listOf(a, GongYiPolicyFragment.class);
        waitForRows(policy, 1);
        assertTrue(rows(policy).get(0).startsWith("关于做好2025年度助学工作的通知|"));
        // The banner sits beside the list in the same parent view, so it is looked up from there.
        assertEquals(View.GONE, ((View) policy.getParent()).findViewById(R.id.poverty_banner_framelayout).getVisibility());
    }

    @Test
    public void newsListShowsTheFirstPageOfAllNewsAndOpensTheTappedItem() throws Exception {
        // Copying an existing record keeps every field the screen reads; only id, cid, title and
        // add_time are replaced.
        JsonObject n = StubServer.state().getAsJsonArray("news").get(0).getAsJsonObject().deepCopy();
        n.addProperty("id", "900");
        n.addProperty("cid", "5");
        n.addProperty("title", "今日新闻");
        n.addProperty("add_time", "1900000000");
        StubServer.state().getAsJsonArray("news").add(n);            // the server holds a newer item
        noSlides(null);

        // Built directly rather than from Home, and set up after the new item is in place, so its
        // first load already sees it.
        NewsInfoListActivity a = Robolectric.buildActivity(NewsInfoListActivity.class).setup().get();
        // The id names the PullToRefreshListView; its inner ListView holds the adapter.
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.frag_poverty_policy_listview)).getRefreshableView();
        waitForRows(list, 10);                                       // a page of 10
        assertTrue(rows(list).get(0).startsWith("今日新闻|"));
        clickRow(list, 0);
        assertEquals("900", nextIntent(a, WebH5Activity.class).getStringExtra("id"));
    }
}
