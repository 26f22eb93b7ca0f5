/*
 * Exercises the main screen end to end against the stub server. The tests cover launching through
 * the manifest's launcher entry, the home lists and banners, switching province, collecting news
 * from a detail page, and which tabs need a login. The helpers read what a user would see by
 * walking the visible view tree for non-empty texts. They also read and edit the stub's JSON state
 * directly, so a test can change server data partway through. Started activities are not run
 * automatically: each test takes the intent Robolectric recorded, builds the target activity
 * itself and returns results by hand with receiveResult.
 */
package com.belnotec.helpplatform.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnotec.helpplatform.AppTest;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.ProvinceSelectActivity;
import com.belnotec.helpplatform.activity.home.WebH5Activity;
import com.belnotec.helpplatform.entity.ProvinceEntity;
import com.belnotec.helpplatform.fragment.FindFragment;
import com.belnotec.helpplatform.fragment.HomeFragment;
import com.belnotec.helpplatform.fragment.MessageFragment;
import com.belnotec.helpplatform.fragment.MineFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /** Starts the manifest's MAIN/LAUNCHER activity, as the system does. */
    private static MainActivity launch() throws Exception {
        // setPackage limits the query to this app, so the first match is the app's launcher
        // activity. get(0) throws if no launcher entry resolves.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // The class is loaded from the manifest's name, so the cast on the next line fails if the
        // launcher entry names an activity other than MainActivity.
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return (MainActivity) Robolectric.buildActivity(cls, launcher).setup().get();
    }

    /** The texts the screen shows now. */
    private static List<String> texts(View view, List<String> out) {
        // isShown is false when the view or any ancestor is hidden, so text in hidden sections is
        // not collected. Empty texts are skipped.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // The walk is depth-first in child order, so out lists texts in layout order. EditText
        // extends TextView, so typed input is collected too.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static void waitForText(final Activity a, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll collects into a fresh list and reads the decor view again, so a text
                // counts only if it is on screen at that moment.
                return texts(a.getWindow().getDecorView(), new ArrayList<String>()).contains(text);
            }
        });
    }

    private static Object shownTab(MainActivity a) {
        // Tab clicks commit fragment transactions that run later. Running them here makes
        // findFragmentById return the fragment just chosen, not the previous one.
        a.getSupportFragmentManager().executePendingTransactions();
        return a.getSupportFragmentManager().findFragmentById(R.id.main_body);
    }

    private static JsonObject record(String collection, String id) {
        // Compares each "id" as a string and returns the stub's own JsonObject, so editing the
        // result changes what the server returns from then on. Returns null when no record
        // matches.
        for (JsonElement e : StubServer.state().getAsJsonArray(collection)) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void homeWithoutBannersStillShowsItsLists() throws Exception {
        noSlides(null);                                              // both banners are empty
        // Runs after noSlides, so the home screen loads with banners already empty.
        MainActivity main = launch();
        waitForText(main, "锦江河道清洁行动");
        assertTrue(texts(main.getWindow().getDecorView(), new ArrayList<String>()).contains("四川  |  凉山乡村图书角"));
    }

    @Test
    public void homeShowsTheCountryThenReloadsForTheChosenProvince() throws Exception {
        MainActivity main = launch();
        waitForText(main, "四川  |  凉山乡村图书角");
        List<String> shown = texts(main.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(shown.contains("全国"));
        assertTrue(shown.contains("帮帮公益平台正式上线"));          // a banner
        assertTrue(shown.contains("锦江河道清洁行动"));              // an activity
        assertFalse(shown.contains("四川  |  暴雨受灾家庭重建求助")); // not yet reviewed

        record("projects", "4").addProperty("province", "110000");   // the server moves a project to Beijing
        // The project record is changed before the province is picked, so only the reload can show
        // that project under the new province.
        main.findViewById(R.id.home_tv_title_city).performClick();
        // peek leaves the intent queued. The same intent builds the selector and later serves as
        // the key for receiveResult.
        Intent pick = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(ProvinceSelectActivity.class.getName(), pick.getComponent().getClassName());
        ProvinceSelectActivity select = Robolectric.buildActivity(ProvinceSelectActivity.class, pick).setup().get();
        final ListView lv = (ListView) select.findViewById(R.id.province_select_listview);
        // Provinces arrive asynchronously, so the adapter is empty until the request returns.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lv.getAdapter().getCount() > 0;
            }
        });
        // Checks every item and clicks each one whose short name matches. performItemClick needs a
        // row view, so one is built with getView.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if ("北京".equals(((ProvinceEntity.Data) lv.getAdapter().getItem(i)).short_name)) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
            }
        }
        assertTrue(select.isFinishing());
        // Only the selector's result code is passed back, with null data.
        shadowOf(main).receiveResult(pick, shadowOf(select).getResultCode(), null);

        waitForText(main, "北京  |  社区长者爱心午餐");
        shown = texts(main.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(shown.contains("北京"));
        assertTrue(shown.contains("北京  |  山区儿童冬衣计划"));
        assertTrue(shown.contains("周末敬老院探访"));
        // Texts from the earlier load are gone, so the home lists were replaced, not appended to.
        assertFalse(shown.contains("四川  |  凉山乡村图书角"));
        assertFalse(shown.contains("锦江河道清洁行动"));
    }

    @Test
    public void aBannerOpensItsDetailAndCollectingItIsHeldByTheServer() throws Exception {
        // Logging in before launch means the detail page asks the server for this user's collect
        // state.
        login("13800000001", "123456");
        MainActivity main = launch();
        waitForText(main, "帮帮公益平台正式上线");
        ViewGroup pager = (ViewGroup) main.findViewById(R.id.home_autoscroll_pager_id);
        // The pager can hold several pages at once, so the banner is found by its title rather
        // than by its position.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if ("帮帮公益平台正式上线".equals(((TextView) page.findViewById(R.id.title)).getText().toString())) {
                page.findViewById(R.id.readnews_viewpager_iv).performClick();
                break;
            }
        }
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // read once.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(WebH5Activity.class.getName(), detail.getComponent().getClassName());
        WebH5Activity web = Robolectric.buildActivity(WebH5Activity.class, detail).setup().get();
        assertEquals("详情", ((TextView) web.findViewById(R.id.first_tv_title)).getText().toString());
        assertEquals("http://www.helpsite.example/helped/slide/id/1",
                shadowOf((WebView) web.findViewById(R.id.web_h5_webview)).getLastLoadedUrl());
        // The default icon means the item is not collected. Waiting for it covers the asynchronous
        // status query made when the page opens.
        waitForIcon(web, R.mipmap.iv_love_collect_default);
        assertEquals(View.VISIBLE, web.findViewById(R.id.first_ib_right).getVisibility());

        web.findViewById(R.id.first_ib_right).performClick();
        waitForToast("已加入收藏");
        // One matching record means exactly one collect was stored. A duplicate would make the
        // count 2.
        assertEquals(1, collects("1001", "1"));

        // A second instance built from the same intent reads the collect state afresh. The
        // selected icon therefore comes from the server, not from the first page's memory.
        WebH5Activity again = Robolectric.buildActivity(WebH5Activity.class, detail).setup().get();
        waitForIcon(again, R.mipmap.iv_love_collect_select);
        again.findViewById(R.id.first_ib_right).performClick();
        waitForToast("已取消收藏");
        assertEquals(0, collects("1001", "1"));
        waitForIcon(again, R.mipmap.iv_love_collect_default);
    }

    @Test
    public void aNewsItemCollectedLoggedOutGetsTheServersRefusal() throws Exception {
        MainActivity main = launch();
        waitForText(main, "关于做好2025年度助学工作的通知");
        ViewGroup marquee = (ViewGroup) main.findViewById(R.id.home_bbkb_marqueview);
        for (int i = 0; i < marquee.getChildCount(); i++) {
            // Marquee children are matched by text, and every match is clicked.
            if ("关于做好2025年度助学工作的通知".equals(((TextView) marquee.getChildAt(i)).getText().toString())) {
                marquee.getChildAt(i).performClick();
            }
        }
        WebH5Activity web = Robolectric.buildActivity(WebH5Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("帮帮公告", ((TextView) web.findViewById(R.id.first_tv_title)).getText().toString());
        assertEquals("http://www.helpsite.example/helped/detail/id/3",
                shadowOf((WebView) web.findViewById(R.id.web_h5_webview)).getLastLoadedUrl());
        web.findViewById(R.id.first_ib_right).performClick();
        waitForToast("用户不存在");
        // The collects array still has only its one existing record, so the refused request stored
        // nothing.
        assertEquals(0, collects("0", "3"));
        assertEquals(1, StubServer.state().getAsJsonArray("collects").size());
    }

    @Test
    public void tabsOpenForAnyoneOrSendALoggedOutUserToLogin() throws Exception {
        MainActivity main = launch();
        assertTrue(shownTab(main) instanceof HomeFragment);
        main.findViewById(R.id.tab_second).performClick();
        assertTrue(shownTab(main) instanceof FindFragment);
        // While logged out, each of these starts LoginActivity and leaves the Find tab showing, so
        // the switch is refused rather than made.
        for (int id : new int[]{R.id.tab_four, R.id.tab_five, R.id.image_third}) {
            main.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertTrue(shownTab(main) instanceof FindFragment);
        }
        main.findViewById(R.id.tab_first).performClick();
        assertTrue(shownTab(main) instanceof HomeFragment);

        // Logging in changes app state without rebuilding the activity, and the same instance then
        // lets these tabs open.
        login("13800000001", "123456");
        main.findViewById(R.id.tab_four).performClick();
        assertTrue(shownTab(main) instanceof MessageFragment);
        main.findViewById(R.id.tab_five).performClick();
        assertTrue(shownTab(main) instanceof MineFragment);
        main.findViewById(R.id.image_third).performClick();
        // The publish menu is a popup window, read as the latest one the application showed.
        PopupWindow publish = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(publish.isShowing());
        List<String> items = texts(publish.getContentView(), new ArrayList<String>());
        assertTrue(items.contains("个人求助"));      // a person (organ 1) publishes help requests
        assertFalse(items.contains("帮帮项目"));
    }

    private static void waitForIcon(final WebH5Activity a, final int resId) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ImageButton b = (ImageButton) a.findViewById(R.id.first_ib_right);
                // getCreatedFromResId identifies which drawable resource the icon came from, so no
                // bitmaps are compared. A null drawable counts as not matched yet.
                return b.getDrawable() != null && shadowOf(b.getDrawable()).getCreatedFromResId() == resId;
            }
        });
    }

    /**
     * Counts records for the user, the type "news" and the target id, all compared as strings.
     * Returns 0 when none match.
     */
    private static int collects(String userId, String newsId) {
        int n = 0;
        for (JsonElement e : StubServer.state().getAsJsonArray("collects")) {
            JsonObject c = e.getAsJsonObject();
            if (userId.equals(c.get("user_id").getAsString()) && "news".equals(c.get("type").getAsString())
                    && newsId.equals(c.get("target_id").getAsString())) {
                n++;
            }
        }
        return n;
    }
}
