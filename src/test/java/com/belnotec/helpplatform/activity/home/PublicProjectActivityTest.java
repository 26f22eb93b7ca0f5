/*
 * Robolectric tests of the public project list and detail screens against StubServer. Static
 * helpers read row texts from lists, count and find projects in the server state, tap entries in
 * popups, and send touch gestures, so that expected results are worked out from server data rather
 * than fixed. The tests cover filtering, sorting and region choice, paging through pull gestures,
 * the detail screen and the screens it opens, collecting, the image and PDF viewers, and the
 * logged-out and unknown-project cases. Screen navigation and waiting come from HomeScreens.
 */
package com.belnotec.helpplatform.activity.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.base.LoginActivity;
import com.belnotec.helpplatform.base.MyApp;
import com.belnotec.helpplatform.entity.DetailsPreviewEntity;
import com.belnotec.helpplatform.libs.drawings.PLA_AdapterView;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublicProjectActivityTest extends HomeScreens {

    /**
     * Unwraps the pull-to-refresh widget to get its inner ListView.
     */
    static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The text of view textId in each row of the list. */
    static List<String> column(ListView lv, int textId) {
        List<String> out = new ArrayList<>();
        // Starts after the header views so headers are never read as rows. It stops at once while
        // no adapter is set, returning an empty list that wait conditions can poll safely. Each
        // row view is built fresh through getView with no view to reuse.
        for (int i = lv.getHeaderViewsCount(); lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(textId)).getText().toString());
        }
        return out;
    }

    static List<String> titles(PublicProjectActivity a) {
        return column(list(a, R.id.public_project_refresh_listview), R.id.item_public_project_tv_title);
    }

    /** Waits until the list has n rows and holds title. */
    static void waitForTitles(final PublicProjectActivity a, final int n, final String title) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both checks are needed: the count alone could match an old page of the same
                // size, and the title alone could match a list that is only partly loaded.
                return titles(a).size() == n && titles(a).contains(title);
            }
        });
    }

    /**
     * First project whose field, read as a string, equals value, or null.
     */
    static JsonObject project(String field, String value) {
        for (JsonElement e : StubServer.state().getAsJsonArray("projects")) {
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The published projects the server holds that pass the check. */
    static int published(String field, String value) {
        int n = 0;
        for (JsonElement e : StubServer.state().getAsJsonArray("projects")) {
            JsonObject p = e.getAsJsonObject();
            // A project counts if its status text occurs in "2345" and, when field is non-null,
            // that field equals value; for example status "5" with ("status", "5") adds 1, and
            // status "1" never counts.
            n += "2345".contains(p.get("status").getAsString()) && (field == null || value.equals(p.get(field).getAsString())) ? 1 : 0;
        }
        return n;
    }

    /** Taps the row showing text in the list of the popup window shown last. */
    static void choose(String text) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is either the ListView itself or a group whose first child is the
        // ListView.
        ListView lv = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            // Appending "|" means the label must be followed by a separator in texts(row), so a
            // label that only starts with text does not match.
            if (texts(row).contains(text + "|")) {
                lv.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(text + " not in the popup");
    }

    static void tapText(View v, String text) {
        // Walks the whole tree depth-first and clicks every TextView whose text matches, then
        // keeps descending even after a click.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            tapText(((ViewGroup) v).getChildAt(i), text);
        }
    }

    /** A finger drag on the view from y0 to y1. */
    static void drag(View v, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Four events 10 ms apart at x 20: down at y0, a move to the midpoint, a move to y1, and
        // up at y1; for example drag(v, 300, 0) goes 300, 150, 0, 0, which is an upward finger
        // pull.
        float[] ys = {y0, (y0 + y1) / 2, y1, y1};
        for (int i = 0; i < 4; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + 10 * i, actions[i], 20, ys[i], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Scrolls the list to its end (1) or top (-1), as a finger's swipes do. */
    static void scrollToEnd(ListView lv, int direction) {
        // At most 50 steps of 400 px each; it stops early once the list cannot scroll further in
        // that direction.
        for (int i = 0; i < 50 && lv.canScrollVertically(direction); i++) {
            lv.scrollListBy(400 * direction);
        }
    }

    static PublicProjectDetailsActivity details(Activity from) throws Exception {
        final PublicProjectDetailsActivity d = next(from, PublicProjectDetailsActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Details load asynchronously, so a non-empty title shows the screen is filled.
                return text(d, R.id.project_details_tv_projecttitle).length() > 0;
            }
        });
        return d;
    }

    @Test
    public void listFollowsItsCategoryStateSortAndRegionChoices() throws Exception {
        final PublicProjectActivity a = fromHome(R.id.home_tv_tag_01, PublicProjectActivity.class);
        // The expected row count is worked out from the server's projects, so a change to the seed
        // data changes it as well.
        waitForTitles(a, published(null, null), "山区儿童冬衣计划");
        List<String> all = titles(a);
        assertFalse(all.contains("暴雨受灾家庭重建求助"));                 // not reviewed yet
        assertTrue(all.indexOf("社区长者爱心午餐") < all.indexOf("凉山乡村图书角")); // newest first

        a.findViewById(R.id.public_project_tv_state).performClick();
        choose("项目完成");
        // The test expects this state choice to show exactly the projects with status "5".
        waitForTitles(a, published("status", "5"), "凉山乡村图书角");

        a.findViewById(R.id.public_project_tv_sort).performClick();
        choose("筹款金额从高到低");
        // After choosing a sort, the expected count is every published project again, so the state
        // filter is expected to be gone.
        waitForTitles(a, published(null, null), "凉山乡村图书角");
        List<String> money = column(list(a, R.id.public_project_refresh_listview), R.id.item_public_project_tv_money);
        // Adjacent amounts are parsed as doubles and must never increase down the list.
        for (int i = 1; i < money.size(); i++) {
            assertTrue(money.toString(), Double.parseDouble(money.get(i - 1)) >= Double.parseDouble(money.get(i)));
        }

        a.findViewById(R.id.public_project_tv_urgent).performClick();
        waitForTitles(a, published("emergency", "1"), "山区儿童冬衣计划");

        waitFor(new Callable<Boolean>() {                                // categories and provinces arrived
            @Override
            public Boolean call() {
                // The selection popup needs provinceList loaded before the city grid can be used.
                return MyApp.getTingtingApp().provinceList != null;
            }
        });
        a.findViewById(R.id.public_project_tv_selection).performClick();
        View selection = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tapText(selection.findViewById(R.id.popup_window_selection_psl_cate), "助学");
        selection.findViewById(R.id.popup_window_selection_tv_address_total).performClick();
        AdapterView<?> cities = (AdapterView<?>) selection.findViewById(R.id.popup_window_selection_gridview_city);
        // Clicks every grid cell whose texts are exactly "北京|", passing no row view.
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            if (texts(cities.getAdapter().getView(i, null, cities)).equals("北京|")) {
                cities.performItemClick(null, i, i);
            }
        }
        assertEquals("北京", ((TextView) selection.findViewById(R.id.popup_window_selection_tv_address)).getText().toString());
        selection.findViewById(R.id.popup_window_selection_tv_confirm).performClick();
        waitForTitles(a, 1, "山区儿童冬衣计划");                          // the one 助学 project in Beijing
    }

    @Test
    public void pullingDownReloadsAndPullingUpLoadsTheNextPage() throws Exception {
        JsonArray projects = StubServer.state().getAsJsonArray("projects");
        for (int i = 0; i < 10; i++) {                                   // 16 public projects: two pages
            // deepCopy keeps project 4 itself unchanged while each copy gets a new id, title and a
            // rising add_time, which makes 新项目9 the newest and puts it first (see 470).
            JsonObject p = project("id", "4").deepCopy();
            p.addProperty("id", String.valueOf(900 + i));
            p.addProperty("title", "新项目" + i);
            p.addProperty("add_time", String.valueOf(1800000000 + i));
            projects.add(p);
        }
        final PublicProjectActivity a = fromHome(R.id.home_tv_tag_01, PublicProjectActivity.class);
        waitForTitles(a, 10, "新项目9");
        // The first page is filled by the ten newer copies, so the older seeded project only
        // appears on page 2.
        assertFalse(titles(a).contains("山区儿童冬衣计划"));
        View refresh = a.findViewById(R.id.public_project_refresh_listview);

        ListView lv = list(a, R.id.public_project_refresh_listview);
        scrollToEnd(lv, 1);
        drag(refresh, 300, 0);                                           // at the end, pull up: page 2
        waitForTitles(a, published(null, null), "山区儿童冬衣计划");
        assertEquals("新项目9", titles(a).get(0));

        // The title is changed on the server after loading, so only a real reload can show the new
        // title and drop the old one.
        project("id", "905").addProperty("title", "新项目5（已更名）");
        scrollToEnd(lv, -1);
        drag(refresh, 0, 300);                                           // at the top, pull down: page 1 again
        waitForTitles(a, 10, "新项目5（已更名）");
        assertFalse(titles(a).contains("新项目5"));
    }

    @Test
    public void detailsShowTheProjectAndOpenItsRecordsContactsMapAndCollect() throws Exception {
        login("13800000001", "123456");
        PublicProjectActivity a = fromHome(R.id.home_tv_tag_01, PublicProjectActivity.class);
        waitForTitles(a, published(null, null), "凉山乡村图书角");
        ListView lv = list(a, R.id.public_project_refresh_listview);
        // The index comes from titles, which skips headers, so it is a data row position.
        clickRow(lv, titles(a).indexOf("凉山乡村图书角"));
        PublicProjectDetailsActivity d = details(a);
        assertEquals("凉山乡村图书角", text(d, R.id.project_details_tv_projecttitle));
        assertEquals("8000", text(d, R.id.project_details_tv_money));
        assertEquals("8000", text(d, R.id.project_details_tv_current));
        assertEquals("1", text(d, R.id.project_details_tv_num));
        assertEquals("成都青苗志愿者协会", text(d, R.id.project_details_tv_publicoffersupport));
        assertEquals("四川省", text(d, R.id.project_details_tv_city));
        // For a finished project the donate button shows this label, and tapping it opens a dialog
        // instead of a donation.
        assertEquals("项目完成", text(d, R.id.project_details_ib_recharge_donation));
        assertTrue(((CheckBox) d.findViewById(R.id.project_details_cb_status_04)).isChecked());
        d.findViewById(R.id.project_details_ib_recharge_donation).performClick();
        assertEquals("项目已完成", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        d.findViewById(R.id.project_details_tv_grant_record).performClick();
        GrantRecordActivity g = next(d, GrantRecordActivity.class);
        ListView grants = list(g, R.id.grant_record_refresh_listview);
        waitForRows(grants, 2);
        // Rows must come in this order, with the later grant first.
        assertEquals(Arrays.asList("10所村小书架与运输|2024-07-29|2000元|", "采购图书5000册|2024-07-15|6000元|"), rows(grants));

        d.findViewById(R.id.ll_DonationRecord).performClick();
        DonationRecordActivity r = next(d, DonationRecordActivity.class);
        ListView donations = list(r, R.id.donation_record_refresh_listview);
        waitForRows(donations, 1);
        assertEquals(Arrays.asList("张小帮"), column(donations, R.id.item_donation_record_tv_name));
        assertEquals(Arrays.asList("8000元"), column(donations, R.id.item_donation_record_tv_money));

        d.findViewById(R.id.project_details_ll_promoter_executive).performClick();
        ObjContactsActivity2 c = next(d, ObjContactsActivity2.class);
        assertEquals("陈晓", text(c, R.id.et_name));

        d.findViewById(R.id.project_details_tv_coordinate).performClick();
        Intent map = nextIntent(d, MapCheckActivity.class);
        // The latitude is passed as a string with six decimals.
        assertEquals("28.010000", map.getStringExtra("lat"));
        Robolectric.buildActivity(MapCheckActivity.class, map).setup();

        d.findViewById(R.id.project_details_tv_collection).performClick();
        waitForToast("已加入收藏");
        assertEquals("已收藏", text(d, R.id.project_details_tv_collection));
        // Collecting adds a server record for user 1001 and project 3, and tapping again removes
        // it.
        assertNotNull(collect("1001", "3"));
        d.findViewById(R.id.project_details_tv_collection).performClick();
        waitForToast("已取消收藏");
        assertNull(collect("1001", "3"));
    }

    @Test
    public void picturesAndPdfShowThroughTheirViewers() throws Exception {
        Intent intent = new Intent().putExtra("id", "1");
        PublicProjectDetailsActivity d = Robolectric.buildActivity(PublicProjectDetailsActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(d, R.id.project_details_tv_projecttitle).length() > 0;
            }
        });
        d.findViewById(R.id.project_details_iv_top_image).performClick();    // the cover
        Intent cover = shadowOf(d).getNextStartedActivityForResult().intent;
        // The cover viewer gets the image URL as an extra, and with a single image the counter
        // reads 1/1.
        assertEquals("http://img.helpplatform.example/seed/project_1.png", cover.getStringExtra("image"));
        assertEquals("1/1", text(Robolectric.buildActivity(ImageShowActivity.class, cover).setup().get(), R.id.image_show_tv_count));

        // the project's pictures as its details hand them on (preview), in the picture wall
        JsonArray preview = JsonParser.parseString(post("project", "detail", "id", "1")).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("preview");
        ArrayList<DetailsPreviewEntity> pictures = new ArrayList<>();
        for (JsonElement e : preview) {
            DetailsPreviewEntity p = new DetailsPreviewEntity();
            p.id = e.getAsJsonObject().get("id").getAsString();
            p.image = e.getAsJsonObject().get("image").getAsString();
            pictures.add(p);
        }
        ProActDrawingsActivity w = Robolectric.buildActivity(ProActDrawingsActivity.class, new Intent()
                .putExtra("preview", pictures).putExtra("ProAct", "pro").putExtra("do", "project")).setup().get();
        assertEquals("项目图片", text(w, R.id.first_tv_title));
        PLA_AdapterView<?> wall = (PLA_AdapterView<?>) w.findViewById(R.id.project_drawings_listview);
        // Two pictures are handed on; clicking position 1 opens the viewer at the second one, so
        // it reads 2/2.
        assertEquals(2, wall.getAdapter().getCount());
        wall.performItemClick(null, 1, 1);
        ImageShowActivity show = next(w, ImageShowActivity.class);
        assertEquals("2/2", text(show, R.id.image_show_tv_count));

        // A PUT to the stub image host stores these bytes, and the PDF view must then hold exactly
        // the same bytes.
        byte[] pdf = "%PDF-1.4 项目公示".getBytes(StandardCharsets.UTF_8);     // a file the server holds
        HttpURLConnection put = (HttpURLConnection) new URL("http://img.helpplatform.example/pdf/gs.pdf").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(pdf);
        }
        assertEquals(200, put.getResponseCode());
        final PublicPDFActivity v = Robolectric.buildActivity(PublicPDFActivity.class, new Intent()
                .putExtra("url", "http://img.helpplatform.example/pdf/gs.pdf").putExtra("title", "项目公示")).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((PDFView) v.findViewById(R.id.pdfView)).getDocument() != null;
            }
        });
        assertArrayEquals(pdf, ((PDFView) v.findViewById(R.id.pdfView)).getDocument());
        assertEquals("项目公示", text(v, R.id.first_tv_title));

        Robolectric.buildActivity(PublicPDFActivity.class, new Intent()    // a file the server doesn't hold
                .putExtra("url", "http://img.helpplatform.example/pdf/none.pdf").putExtra("title", "项目公示")).setup();
        // The download dialog is taken right after setup; once the request fails it must be
        // closed, not left showing.
        final Dialog download = ShadowDialog.getLatestDialog();
        waitForToast("无法链接网络！");
        assertFalse(download.isShowing());
    }

    @Test
    public void loggedOutCollectAsksForLoginAndAnUnknownProjectSaysSo() throws Exception {
        PublicProjectDetailsActivity d = Robolectric.buildActivity(PublicProjectDetailsActivity.class,
                new Intent().putExtra("id", "2")).setup().get();
        // The collects count is taken before the tap; logged out, the tap opens login and the
        // server gains no record.
        int collects = StubServer.state().getAsJsonArray("collects").size();
        d.findViewById(R.id.project_details_tv_collection).performClick();
        nextIntent(d, LoginActivity.class);
        assertEquals(collects, StubServer.state().getAsJsonArray("collects").size());

        Robolectric.buildActivity(PublicProjectDetailsActivity.class, new Intent().putExtra("id", "999")).setup();
        waitForToast("项目不存在");
    }

    /**
     * Finds the collect record of type "project" for this user and target, or null.
     */
    static JsonObject collect(String user, String project) {
        for (JsonElement e : StubServer.state().getAsJsonArray("collects")) {
            JsonObject c = e.getAsJsonObject();
            if (user.equals(c.get("user_id").getAsString()) && "project".equals(c.get("type").getAsString())
                    && project.equals(c.get("target_id").getAsString())) {
                return c;
            }
        }
        return null;
    }
}
