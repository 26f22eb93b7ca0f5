/*
 * Robolectric tests that drive the collection screens against StubServer. A logged-in user
 * collects items, either by tapping in a screen or by posting straight to the server, and the
 * tests then check the counts on MineCollectionActivity and the rows of each list screen it opens.
 * The helpers collects, rows and rowText read the stub server's shared JSON state and the adapters
 * of the list screens. Network answers arrive asynchronously, so each assertion comes after a
 * waitFor or waitForText that makes it true. The first test also breaks the server state mid-run
 * and restores it before going on.
 */
package com.belnotec.helpplatform.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotec.helpplatform.AppTest;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.ProActVideoActivity;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the user collects on the detail screens shows in my collections; collected videos can be deleted. */
public class MineCollectionActivityTest extends AppTest {

    /** The collects of user 1001 of that type, as "target_id,target_id,...". */
    private static String collects(String type) {
        StringBuilder sb = new StringBuilder();
        // Keeps only the entries of user 1001 with the given type and joins their target ids with
        // commas. The separator is added only when the builder already holds an id, so one match
        // gives "p121-0" and no match gives the empty string.
        for (JsonElement e : StubServer.state().getAsJsonArray("collects")) {
            JsonObject c = e.getAsJsonObject();
            if ("1001".equals(c.get("user_id").getAsString()) && type.equals(c.get("type").getAsString())) {
                sb.append(sb.length() == 0 ? "" : ",").append(c.get("target_id").getAsString());
            }
        }
        return sb.toString();
    }

    /** The list of the screen once it holds n rows (its header row not counted). */
    private static ListView rows(Activity a, int id, final int n) throws Exception {
        // Waits until the adapter exists and its count, minus the header and footer views that
        // PullToRefreshListView adds, is exactly n. For example, an adapter count of 2 with one
        // header and no footer gives n = 1.
        final ListView lv = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListAdapter ad = lv.getAdapter();
                return ad != null && ad.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == n;
            }
        });
        return lv;
    }

    private static String rowText(ListView lv, int row, int id) {
        // Callers give data-row indexes, so the header count is added before asking the adapter. A
        // null convertView makes the adapter build a fresh row, which is used only to read its
        // text.
        View v = lv.getAdapter().getView(row + lv.getHeaderViewsCount(), null, lv);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void collectedThingsShowInMyCollectionsAndAVideoIsDeleted() throws Exception {
        login("13800000001", "123456");
        // the project's videos, opened from its details as PublicProjectDetailsActivity does; the user collects the first
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProActVideoActivity.class);
        intent.putExtra("id", "121");
        intent.putExtra("ProAct", "pro");
        ProActVideoActivity videos = Robolectric.buildActivity(ProActVideoActivity.class, intent).setup().get();
        final RecyclerView rv = (RecyclerView) videos.findViewById(R.id.pro_act_video_recyclerview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter().getItemCount() == 2;
            }
        });
        // The first item's holder is created and bound by hand, so its love button can be clicked
        // without relying on the list's laid-out children.
        RecyclerView.ViewHolder vh = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(0));
        rv.getAdapter().bindViewHolder(vh, 0);
        vh.itemView.findViewById(R.id.item_video_love_num).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The collect is checked in the server state: p121-0 must be the only video
                // collect of user 1001.
                return "p121-0".equals(collects("video"));
            }
        });
        // an activity and an organisation collected through the calls of their detail and home pages
        assertTrue(post("activity", "love", "user_id", "1001", "activity_id", "121").contains("\"code\":0"));
        assertTrue(post("personal", "shoucangzuzhi", "user_id", "1001", "id", "2002").contains("\"code\":0"));

        MineCollectionActivity collection = Robolectric.buildActivity(MineCollectionActivity.class).setup().get();
        // Only the video count is waited for. The other labels are asserted right after it, so
        // they must be filled by the time the video count is.
        waitForText(collection, R.id.collection_tv_video, "公益视频（1）");
        assertEquals("公益活动（1）", text(collection, R.id.collection_tv_active));
        assertEquals("公益组织（1）", text(collection, R.id.collection_tv_organization));
        // The expected news count comes from the number of news ids already in the server state.
        // An empty string still splits into one element, so this expected value is 1 when there
        // are no news collects as well.
        assertEquals("公益资讯（" + collects("news").split(",").length + "）", text(collection, R.id.collection_tv_news));
        assertEquals("公益项目（0）", text(collection, R.id.collection_tv_project));

        collection.findViewById(R.id.collection_tv_active).performClick();
        // next(collection) returns the activity the click started. Each list is then waited for
        // with rows, because it loads from the server after the screen starts.
        MineCollectActiveActivity active = next(collection);
        assertEquals("震区救灾物资分拣", rowText(rows(active, R.id.mine_collect_active_refresh_listview, 1), 0, R.id.item_mine_active_tv_title));
        collection.findViewById(R.id.collection_tv_organization).performClick();
        MineCollectOrganizeActivity orgs = next(collection);
        assertEquals("成都青苗志愿者协会", rowText(rows(orgs, R.id.mine_collect_organize_refresh_listview, 1), 0, R.id.mine_organization_name));

        collection.findViewById(R.id.collection_tv_video).performClick();
        MineCollectVideoActivity mine = next(collection);
        ListView lv = rows(mine, R.id.mine_collect_video_refresh_listview, 1);
        assertEquals("帐篷运抵安置点", rowText(lv, 0, R.id.item_video_tv_title));
        assertEquals("成都青苗志愿者协会", rowText(lv, 0, R.id.item_video_tv_group_name));
        // the server fails while the list is pulled down: the pull ends, and the next one loads the list again
        JsonElement kept = StubServer.state().get("collects");
        StubServer.state().addProperty("collects", "");
        PullToRefreshListView pull = (PullToRefreshListView) mine.findViewById(R.id.mine_collect_video_refresh_listview);
        pull.setRefreshing();
        waitForToast("网络请求失败，请稍后重试");
        StubServer.state().add("collects", kept);
        // This second pull comes after the restore and must load one row again. That shows the
        // failed pull ended rather than leaving the list refreshing.
        pull.setRefreshing();
        rows(mine, R.id.mine_collect_video_refresh_listview, 1);
        // a row opens the video's detail
        View row = lv.getAdapter().getView(1, null, lv);
        lv.performItemClick(row, 1, 0);
        VideoDetailActivity detail = next(mine);
        assertEquals("http://img.helpplatform.example/seed/video_121_a.mp4", detail.getIntent().getExtras().getString("videoUrl"));
        // played, then turned to landscape and back: the player fills the screen, then goes back to its frame
        detail.findViewById(R.id.project_details_image_play).performClick();
        // A copy of the current configuration is changed so that only its orientation differs.
        // onConfigurationChanged is then called directly instead of rotating the device.
        Configuration turned = new Configuration(detail.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        detail.onConfigurationChanged(turned);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.project_full_screen_bottom).getVisibility());
        turned.orientation = Configuration.ORIENTATION_PORTRAIT;
        detail.onConfigurationChanged(turned);
        assertEquals(View.GONE, detail.findViewById(R.id.project_full_screen_bottom).getVisibility());

        // the delete button, the row ticked, delete in the popup
        mine.findViewById(R.id.first_ib_right).performClick();
        lv.performItemClick(row, 1, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_tv_delete).performClick();
        // These waits run in order: first the server state loses the video collect, then the list
        // shows zero rows, then the no-data view becomes visible.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return collects("video").isEmpty();
            }
        });
        rows(mine, R.id.mine_collect_video_refresh_listview, 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mine.findViewById(R.id.mine_collect_video_center_no_data).getVisibility() == View.VISIBLE;
            }
        });
        // nothing left: the delete button only says so
        mine.findViewById(R.id.first_ib_right).performClick();
        waitForToast("暂无数据");
    }

    @Test
    public void projectsNewsAndPlacesShowNewestFirstAndATakenBackCollectIsGone() throws Exception {
        login("13800000001", "123456");
        // Loving project 122 a second time cancels that collect, so only project 121 stays
        // collected and the project label reads 1.
        post("project", "love", "user_id", "1001", "project_id", "121");
        post("project", "love", "user_id", "1001", "project_id", "122");
        assertTrue(post("project", "love", "user_id", "1001", "project_id", "122").contains("已取消收藏"));
        post("news", "love", "user_id", "1001", "news_id", "121");
        post("dian", "love", "user_id", "1001", "dian_id", "1");
        // a video is collected once; deleting one that is not collected fails
        post("video", "love", "user_id", "1001", "id", "p121-1");
        assertTrue(post("video", "love", "user_id", "1001", "id", "p121-1").contains("已收藏"));
        // p121-0 is not among this user's collects in this test, so the server refuses to delete
        // it.
        assertTrue(post("personal", "del_vide", "user_id", "1001", "id", "p121-0").contains("视频不存在"));

        MineCollectionActivity collection = Robolectric.buildActivity(MineCollectionActivity.class).setup().get();
        waitForText(collection, R.id.collection_tv_project, "公益项目（1）");
        assertEquals("帮帮点（1）", text(collection, R.id.collection_tv_place));
        collection.findViewById(R.id.collection_tv_project).performClick();
        MineCollectProjectActivity projects = next(collection);
        assertEquals("地震灾区帐篷与棉被援助", rowText(rows(projects, R.id.mine_collect_project_refresh_listview, 1), 0, R.id.item_public_project_tv_title));
        collection.findViewById(R.id.collection_tv_news).performClick();
        MineCollectNewsActivity news = next(collection);
        // Two news rows are expected although only news 121 is posted here, so the other must come
        // from the server's starting state. The first row is the one checked for the newest-first
        // order.
        ListView lv = rows(news, R.id.mine_colect_news, 2);
        assertEquals("泸定地震：首批救灾物资运抵安置点", rowText(lv, 0, R.id.item_poverty_policy_tv_title));
        collection.findViewById(R.id.collection_tv_place).performClick();
        MineCollectPlaceActivity places = next(collection);
        assertEquals("海淀爱心驿站", rowText(rows(places, R.id.mine_collect_place, 1), 0, R.id.tv_place_adapter_name));
    }
}
