/*
 * Drives the Find tab through Robolectric against StubServer. In the first test, a region's map
 * marker opens that region's map, which shows a project, a place and an organisation, and the
 * organisation is followed. In the second, the search screen and the Mine tab's map list the
 * logged-in user's projects, activities and places. Map markers are awaited by polling, and
 * started screens are checked through the intents they were given. A follow is verified in
 * StubServer's stored state.
 */
package com.belnotec.helpplatform.fragment;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.belnotec.helpplatform.AppTest;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.base.MainActivity;
import com.belnotec.helpplatform.activity.find.SearchMapActivity;
import com.belnotec.helpplatform.activity.find.SecondLevelMapActivity;
import com.belnotec.helpplatform.activity.home.PublicProjectDetailsActivity;
import com.belnotec.helpplatform.activity.mine.MyAppActivity;
import com.belnotec.helpplatform.activity.mine.PersonalPageActivity;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Find tab's map, a region's second-level map with follow, the map search, my public welfare map. */
public class FindFragmentTest extends AppTest {

    /** The marker with this title that the map shows, once it is there. */
    public static Marker marker(final AMap map, final String title) throws Exception {
        // A one-element array lets the anonymous Callable hand the match back, since it can only
        // capture effectively final locals.
        final Marker[] found = new Marker[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Every poll rescans all on-screen markers; if two share the title, the last one
                // in the list wins.
                for (Marker m : map.getMapScreenMarkers()) {
                    if (title.equals(m.getTitle())) {
                        found[0] = m;
                    }
                }
                // True once a match exists, which ends the wait; a match from an earlier poll is
                // kept even if that marker later leaves the screen.
                return found[0] != null;
            }
        });
        return found[0];
    }

    private static FindFragment findTab(MainActivity main) {
        main.findViewById(R.id.tab_second).performClick();
        // Idling the main looper lets the fragment transaction run, so the lookup below finds the
        // Find fragment rather than the previous tab's.
        shadowOf(Looper.getMainLooper()).idle();
        return (FindFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_body);
    }

    @Test
    public void aRegionOpensItsMapWhereAnOrganisationIsFollowed() throws Exception {
        // The follow check below expects this account to be user 1002.
        login("13800000002", "654321");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FindFragment find = findTab(main);
        Marker beijing = marker(((MapView) find.getView().findViewById(R.id.find_mapview)).getMap(), "北京市");
        assertEquals("项目1 活动2 组织1", beijing.getSnippet());
        // onMarkerClick is called directly, so no tap on the map is simulated.
        find.onMarkerClick(beijing);
        Intent region = nextIntent(main, SecondLevelMapActivity.class);
        assertEquals("110000", region.getStringExtra("cityId"));

        // The region screen is built from the very intent the fragment started, so it gets the
        // same cityId.
        SecondLevelMapActivity s = Robolectric.buildActivity(SecondLevelMapActivity.class, region).setup().get();
        waitForText(s, R.id.second_level_project_tv_title, "山区儿童冬衣计划");
        assertEquals("北京阳光公益基金会", text(s, R.id.second_level_project_tv_clainname));
        // 300 / 20000 × 100 = 1.5, shown with two decimals as 1.50%.
        assertEquals("1.50%", text(s, R.id.second_level_project_tv_current));   // 300 of 20000 raised
        AMap regionMap = ((MapView) s.findViewById(R.id.second_level_map_mapview)).getMap();
        regionMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.93, 116.417), 12));   // the user pans to 东城
        // After the pan the place marker is on screen, which marker() needs since it searches only
        // the screen's markers.
        s.onMarkerClick(marker(regionMap, "东城便民帮帮点"));
        assertEquals("东城便民帮帮点", text(s, R.id.place_select_second_level_active_tv_title));
        assertEquals("0", text(s, R.id.place_select_zan_num));
        s.findViewById(R.id.second_level_ll_project).performClick();
        assertEquals("1", nextIntent(s, PublicProjectDetailsActivity.class).getStringExtra("id"));

        s.findViewById(R.id.second_level_map_tv_zz).performClick();   // organisations only
        waitForText(s, R.id.tv_organ_title, "北京阳光公益基金会");
        assertEquals("300/元", text(s, R.id.public_tv_vol));
        assertEquals("2/次", text(s, R.id.public_tv_con));
        assertEquals("+  关注", text(s, R.id.item_public_welfare_tv_follow));
        s.findViewById(R.id.item_public_welfare_tv_follow).performClick();
        // Waiting for the toast first means the follow request has been answered before the label
        // is read.
        waitForToast("关注成功");
        assertEquals("已关注", text(s, R.id.item_public_welfare_tv_follow));
        boolean follows = false;
        // StubServer's stored follows must hold a record from 1002 to 2001; any one matching
        // record sets the flag through |=.
        for (JsonElement e : StubServer.state().getAsJsonArray("follows")) {
            follows |= "1002".equals(e.getAsJsonObject().get("user_id").getAsString())
                    && "2001".equals(e.getAsJsonObject().get("follow_id").getAsString());
        }
        assertTrue(follows);
        s.findViewById(R.id.second_level_ll_organization).performClick();
        // The organisation row opens the organisation's personal page, keyed by its user id.
        assertEquals("2001", nextIntent(s, PersonalPageActivity.class).getStringExtra("userid"));
    }

    @Test
    public void theMapSearchAndMyMap() throws Exception {
        login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        findTab(main).getView().findViewById(R.id.find_tv_search).performClick();
        SearchMapActivity search = Robolectric.buildActivity(SearchMapActivity.class, nextIntent(main, SearchMapActivity.class)).setup().get();
        EditText kd = (EditText) search.findViewById(R.id.search_map_et_title);
        // Searching with an empty field must yield the prompt toast.
        kd.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForToast("请输入搜索关键字");
        kd.setText("没有这个项目");
        kd.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A keyword that matches nothing yields a different toast than an empty one.
        waitForToast("没有与关键字相关的项目或活动");
        kd.setText("图书");
        kd.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForText(search, R.id.second_level_project_tv_title, "凉山乡村图书角");
        // The result must also appear as a map marker with the project's title.
        marker(((MapView) search.findViewById(R.id.search_map_mapview)).getMap(), "凉山乡村图书角");
        search.findViewById(R.id.second_level_ll_project).performClick();
        assertEquals("3", nextIntent(search, PublicProjectDetailsActivity.class).getStringExtra("id"));

        main.findViewById(R.id.tab_five).performClick();   // Mine tab: my public welfare map
        // Idled so the Mine fragment exists before its map entry is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.mine_gy_map).performClick();
        MyAppActivity my = Robolectric.buildActivity(MyAppActivity.class, nextIntent(main, MyAppActivity.class)).setup().get();
        waitForText(my, R.id.map_all_title, "白血病患儿小宇的治疗费");   // the newest project I donated to
        marker(((MapView) my.findViewById(R.id.mine_map_map_view)).getMap(), "中关村暖心角");   // the map is on my newest place
        assertEquals("1.00%", text(my, R.id.map_all_progress));
        my.findViewById(R.id.mine_map_tv_activity).performClick();
        assertEquals("周末敬老院探访", text(my, R.id.map_act_title));   // I signed up for it
        my.findViewById(R.id.mine_map_tv_place).performClick();
        assertEquals("中关村暖心角", text(my, R.id.map_place_title));   // my newest place
        assertEquals("0 人", text(my, R.id.map_place_zan_num));
    }
}
