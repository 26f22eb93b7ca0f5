/*
 * Drives the help-point flow end to end. It logs in, opens the publish screen through PublishSteps
 * and fills every field. It then chooses a region, a map point, opening hours and a gallery cover
 * picture, confirms publishing and checks the record in StubServer's state. Next it opens my
 * places from MainActivity's Mine tab, expects the new place listed first, deletes it from its row
 * and checks it is gone from both the list and the server state. Each sub-screen is built
 * separately with Robolectric, and its result is handed to its caller with receiveResult.
 */
package com.belnotec.helpplatform.activity.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belnotec.helpplatform.AppTest;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.help.AreaRegisterActivity;
import com.belnotec.helpplatform.activity.help.PublishSteps;
import com.belnotec.helpplatform.activity.mine.MyBangBangPlace;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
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

/** A person publishes a help point (PublishPlaceActivity, from the publish button) and deletes it from my places. */
public class PublishPlaceActivityTest extends AppTest {

    /**
     * Finds a place in StubServer's places array by exact title and returns null when none
     * matches, which the final deletion check relies on.
     */
    private static JsonObject place(String title) {
        for (JsonElement e : StubServer.state().getAsJsonArray("places")) {
            if (title.equals(e.getAsJsonObject().get("title").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Picks the hour (index of the picker's values) in the time popup that the view opens. */
    private static void time(Activity a, int id, int index) {
        // The click opens a popup window; the latest popup is taken and its confirm button looked
        // up.
        a.findViewById(id).performClick();
        TextView ok = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popu_queren);
        ((NumberPicker) ((android.view.View) ok.getParent()).findViewById(R.id.picker)).setValue(index);
        ok.performClick();
    }

    private static List<String> titles(ListView lv) {
        List<String> out = new ArrayList<>();
        // Starts past the header rows and renders each data row through the adapter to read its
        // place_title text.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
            out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.place_title)).getText().toString());
        }
        return out;
    }

    private static void waitForTitles(final ListView lv, final String... titles) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Order matters: the rendered titles must equal the expected ones exactly, not
                // just contain them.
                return titles(lv).equals(Arrays.asList(titles));
            }
        });
    }

    @Test
    public void aPersonPublishesAPlaceAndDeletesItFromMyPlaces() throws Exception {
        login("13800000001", "123456");
        Intent publish = PublishSteps.publishButton("帮帮点");
        assertEquals(PublishPlaceActivity.class.getName(), publish.getComponent().getClassName());
        PublishPlaceActivity p = Robolectric.buildActivity(PublishPlaceActivity.class, publish).setup().get();
        // With nothing filled in, next must stop at the name check and toast its message.
        p.findViewById(R.id.publish_place_next).performClick();
        assertEquals("请输入棒棒点名称", ShadowToast.getTextOfLatestToast());
        type(p, R.id.publish_place_name, "西二旗暖心驿站");
        type(p, R.id.publish_place_contact, "张明");
        type(p, R.id.publish_place_phone, "13800000001");
        type(p, R.id.publish_place_intro, "地铁口旁的休息点");
        type(p, R.id.publish_place_setvice, "热水、充电");
        type(p, R.id.publis_place_traffic, "地铁13号线西二旗站");

        p.findViewById(R.id.publish_ll_place_area).performClick();   // the region, in AreaRegisterActivity
        Intent areaIntent = shadowOf(p).getNextStartedActivity();
        AreaRegisterActivity area = Robolectric.buildActivity(AreaRegisterActivity.class, areaIntent).setup().get();
        final ListView cities = (ListView) area.findViewById(R.id.area_register_lv_city);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The region list loads from the server; waiting for both cities makes the second
                // row available to click.
                return cities.getAdapter() != null && cities.getAdapter().getCount() == 2;
            }
        });
        // The second city row is 海淀区; clicking it sets the area screen's result, which is then
        // handed back to p.
        cities.getAdapter().getView(1, null, cities).findViewById(R.id.item_area_city_tv).performClick();
        shadowOf(p).receiveResult(areaIntent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        assertEquals("海淀区", ((TextView) p.findViewById(R.id.publish_place_area)).getText().toString());

        p.findViewById(R.id.publish_place_detail_address).performClick();   // the point the user picks on the map
        Intent map = shadowOf(p).getNextStartedActivity();
        // The chosen region is passed to the map picker as its city extra.
        assertEquals("海淀区", map.getStringExtra("city"));
        // Acts as the map picker's answer; the stored address later joins its city and address
        // extras.
        shadowOf(p).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("lat", "40.052000")
                .putExtra("lng", "116.306000").putExtra("city", "北京市海淀区").putExtra("address", "西二旗大街1号"));
        time(p, R.id.publish_start_time, 8);
        time(p, R.id.publish_end_time, 20);

        p.findViewById(R.id.rl_upload_main_pic).performClick();   // the main picture, from the gallery
        // Item 1 of the picture source dialog is the gallery choice, which starts an ACTION_PICK
        // intent.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent gallery = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picture = File.createTempFile("place", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        FileOutputStream out = new FileOutputStream(picture);
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(p).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Idling lets the upload dialog appear, so the latest dialog captured next is the upload
        // one.
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog upload = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !upload.isShowing();
            }
        });
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        p.findViewById(R.id.publish_place_next).performClick();
        // button1 is the confirm dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();   // 确认发布帮帮点？
        waitForToast("帮帮点发布成功");
        assertTrue(p.isFinishing());
        JsonObject placed = place("西二旗暖心驿站");
        // The account logged in at the start is user 1001 in the server seed, and region 海淀区 is
        // stored as code 110108.
        assertEquals("1001", placed.get("user_id").getAsString());
        assertEquals("110108", placed.get("city").getAsString());
        assertEquals("40.052000", placed.get("lat").getAsString());
        assertEquals("北京市海淀区西二旗大街1号", placed.get("address").getAsString());
        assertEquals("08:00", placed.get("sdate").getAsString());
        assertEquals("20:00", placed.get("edate").getAsString());
        String cover = placed.get("cover").getAsString();
        assertTrue(cover, cover.startsWith("http://img.cdn.example/image/"));
        // The part of the cover URL after the host must name a file the server holds.
        assertNotNull(StubServer.file(cover.substring("http://img.cdn.example/".length())));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();   // Mine tab: my places
        main.findViewById(R.id.tab_five).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.mine_part_place).performClick();
        MyBangBangPlace mine = Robolectric.buildActivity(MyBangBangPlace.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView lv = ((PullToRefreshListView) mine.findViewById(R.id.place_mine_project_refresh_listview)).getRefreshableView();
        // The new place comes first, ahead of the two seeded places.
        waitForTitles(lv, "西二旗暖心驿站", "中关村暖心角", "东城便民帮帮点");
        // Row 1 is the first row after the single header, the new place; row 2 is the seeded
        // 中关村暖心角, still unreviewed.
        assertEquals("状态:已通过", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.place_status)).getText().toString());
        assertEquals("状态:未审核", ((TextView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.place_status)).getText().toString());
        // Deleting row 1 must remove the new place from the list and from the server state.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.place_detele).performClick();
        waitForToast("删除成功");
        waitForTitles(lv, "中关村暖心角", "东城便民帮帮点");
        assertNull(place("西二旗暖心驿站"));
    }
}
