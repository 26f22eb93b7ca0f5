/*
 * Exercises the help-point list and detail screens against the stub server. list() first builds
 * MainActivity and waits until the app has provinces and a position, which the distance ordering
 * needs; it then opens BangBangPlace and waits for its first page. Small helpers read row names
 * from adapters, click popup items by text and find server records by key/value pairs. With them,
 * the assertions can check both what the screens show and what the server stored. One test
 * browses, sorts, filters by city and star, reads the map card, and praises and collects; the
 * other checks that praise and collect need a login and toggle back off.
 */
package com.belnotec.helpplatform.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotec.helpplatform.AppTest;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.base.LoginActivity;
import com.belnotec.helpplatform.activity.base.MainActivity;
import com.belnotec.helpplatform.base.MyApp;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help points list with its filters, a place's detail with praise and collect. */
public class BangBangPlaceTest extends AppTest {

    /** The program starts (its Home tab loads the provinces) and has its position. */
    private static void start() throws Exception {
        // The MainActivity instance is not kept; building it only gets the province list and
        // position loaded into the app object.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyApp.getTingtingApp().provinceList != null && MyApp.getTingtingApp().getLat() != null;
            }
        });
    }

    private static List<String> names(ListView lv) {
        List<String> out = new ArrayList<>();
        // The loop starts after the header rows, and a null adapter yields an empty list, so
        // waitForNames with no names matches an empty list.
        for (int i = lv.getHeaderViewsCount(); lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_place_adapter_name)).getText().toString());
        }
        return out;
    }

    private static void waitForNames(final ListView lv, final String... names) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // List equality compares order too, so each wait also checks the sort order.
                return names(lv).equals(Arrays.asList(names));
            }
        });
    }

    /** Clicks the item of the list (listId) in the popup shown last whose text view textId shows text. */
    private static void choose(int listId, int textId, String text) {
        // The popup is the most recent one, so the click that opens it must come right before.
        ListView lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(listId);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
                lv.performItemClick(row, i, i);
                return;
            }
        }
        // A missing option fails the test here instead of leaving the screen unchanged.
        throw new AssertionError(text + " not offered");
    }

    /**
     * kv alternates key and value: ("type","dian","target_id","1") matches the first record whose
     * type is dian and whose target_id is 1.
     */
    private static JsonObject record(String collection, String... kv) {
        for (JsonElement e : StubServer.state().getAsJsonArray(collection)) {
            boolean all = true;
            for (int i = 0; i < kv.length; i += 2) {
                // &= keeps false once any pair differs, while the remaining pairs are still
                // compared.
                all &= kv[i + 1].equals(e.getAsJsonObject().get(kv[i]).getAsString());
            }
            if (all) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Clicks the row (from 0) of the list; answers the detail it opens, once loaded. */
    private static BangBangPlaceDetail open(BangBangPlace list, ListView lv, int row) throws Exception {
        // Item click positions count header rows, so data row 0 is clicked at the header count; no
        // row view is passed.
        lv.performItemClick(null, row + lv.getHeaderViewsCount(), row);
        Intent intent = shadowOf(list).getNextStartedActivity();
        final BangBangPlaceDetail d = Robolectric.buildActivity(BangBangPlaceDetail.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The detail counts as loaded once its introduction text is non-empty.
                return text(d, R.id.place_detail_introduce).length() > 0;
            }
        });
        return d;
    }

    private static BangBangPlace list() throws Exception {
        start();
        BangBangPlace a = Robolectric.buildActivity(BangBangPlace.class).setup().get();
        // nearest first; the place under review (中关村暖心角) is not public
        waitForNames(lv(a), "海淀爱心驿站", "东城便民帮帮点", "锦江社区帮帮点");
        return a;
    }

    private static ListView lv(BangBangPlace a) {
        return ((PullToRefreshListView) a.findViewById(R.id.place_project_refresh_listview)).getRefreshableView();
    }

    @Test
    public void browseFilterAndPraiseAndCollectAPlace() throws Exception {
        login("13800000001", "123456");
        final BangBangPlace a = list();
        ListView lv = lv(a);
        // Adapter position 3 counts header rows; its distance, with km removed, must exceed 1000.
        String far = ((TextView) lv.getAdapter().getView(3, null, lv).findViewById(R.id.tv_place_adapter_distance)).getText().toString();
        assertTrue(far, Double.parseDouble(far.replace("km", "")) > 1000);

        BangBangPlaceDetail d = open(a, lv, 0);
        assertEquals("海淀爱心驿站", d.getTitle().toString());
        assertEquals("010-62345678", text(d, R.id.place_detail_phone_num));
        assertEquals("08:00 —— 20:00", text(d, R.id.place_detail_service_time));
        assertEquals("李爱心", text(d, R.id.place_detail_user_name));
        assertEquals("下雨天在这里避过雨，谢谢！", text(d, R.id.place_detail_com_content));
        d.findViewById(R.id.place_dian_zan).performClick();
        waitForToast("点赞成功");
        // The praise must be stored as a dian_zans record for place 1 and user 1001.
        assertNotNull(record("dian_zans", "dian_id", "1", "user_id", "1001"));
        d.findViewById(R.id.rl_place_collect).performClick();
        waitForToast("已加入收藏");
        assertNotNull(record("collects", "type", "dian", "target_id", "1", "user_id", "1001"));

        a.findViewById(R.id.place_project_tv_sort).performClick();
        choose(R.id.popup_window_sort_listview, R.id.item_popup_sort_tv, "人气");   // most praised first
        // Sorting by popularity puts the third place ahead of the second.
        waitForNames(lv, "海淀爱心驿站", "锦江社区帮帮点", "东城便民帮帮点");
        a.findViewById(R.id.place_project_tv_country).performClick();
        choose(R.id.area_register_lv_province, R.id.item_area_pro_tv, "北京");
        final ListView cities = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.area_register_lv_city);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Choosing the province loads its cities asynchronously, and the test expects
                // exactly two.
                return cities.getAdapter() != null && cities.getAdapter().getCount() == 2;
            }
        });
        View dongcheng = cities.getAdapter().getView(0, null, cities).findViewById(R.id.item_area_city_tv);
        assertEquals("东城", ((TextView) dongcheng).getText().toString());
        // The city text view itself is clicked, not the list item, the same way pickArea chooses a
        // city.
        dongcheng.performClick();
        waitForNames(lv, "东城便民帮帮点");
        assertEquals("东城", text(a, R.id.place_project_tv_country));
        a.findViewById(R.id.place_project_tv_star).performClick();
        choose(R.id.popup_window_sort_listview, R.id.item_popup_sort_tv, "3星");
        // The 3-star filter finds nothing: the toast appears and the list empties.
        waitForToast("没有数据");
        waitForNames(lv);

        a.findViewById(R.id.second_ib_right).performClick();   // the map: its first place's card
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(a, R.id.place_second_level_active_tv_title).equals("海淀爱心驿站");
            }
        });
        // The map card shows the first place's praise count.
        assertEquals("3", text(a, R.id.place_zan_num));
    }

    @Test
    public void praiseAndCollectNeedALoginAndAreTakenBack() throws Exception {
        BangBangPlace a = list();
        // Adapter row 1 is the second place in nearest-first order.
        BangBangPlaceDetail d = open(a, lv(a), 1);   // 东城便民帮帮点: no comment yet
        assertEquals(View.GONE, d.findViewById(R.id.place_detail_com_content).getVisibility());
        d.findViewById(R.id.place_dian_zan).performClick();
        // Without a login, the praise is refused with this toast.
        waitForToast("用户不存在");
        d.findViewById(R.id.write_place_comment).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

        login("13800000001", "123456");
        for (String toast : new String[]{"点赞成功", "取消点赞"}) {
            // Toasts are reset so that waitForToast cannot match the previous round's toast.
            ShadowToast.reset();
            d.findViewById(R.id.place_dian_zan).performClick();
            waitForToast(toast);
        }
        // Praising twice removes the record again, and collecting twice below does the same.
        assertNull(record("dian_zans", "dian_id", "3", "user_id", "1001"));
        for (String toast : new String[]{"已加入收藏", "已取消收藏"}) {
            ShadowToast.reset();
            d.findViewById(R.id.rl_place_collect).performClick();
            waitForToast(toast);
        }
        assertNull(record("collects", "type", "dian", "target_id", "3", "user_id", "1001"));
    }
}
