/*
 * Drives the public activity screens end to end under Robolectric against the stub server: the
 * list, its filters, the map, search, details, the sign-up form, applicants and collecting. The
 * static helpers read list rows by building fresh row views from each adapter. They find the
 * activities a screen started by draining its started-activity queue, then build those activities
 * from the caught intents, so each test steps from screen to screen as a user would. Server
 * effects are checked by scanning StubServer.state() for matching records. Several tests switch
 * the logged-in account between steps, so the order of login calls and screen builds matters.
 */
package com.belnotec.helpplatform.activity.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotec.helpplatform.AppTest;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.base.MainActivity;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.belnotec.helpplatform.view.PopupSelectionLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublicActiveActivityTest extends AppTest {

    /**
     * Unwraps the pull-to-refresh container to the ListView that holds the rows; the view with
     * this id must be a PullToRefreshListView or the cast throws.
     */
    public static ListView listOf(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The text of the view textId in each row of the list. */
    public static List<String> rowsOf(ListView lv, int textId) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = lv.getAdapter();
        // Header and footer views count in the adapter but hold no data, so the loop skips them:
        // with one header, one footer and 5 adapter items, positions 1 to 3 are read. Passing null
        // as convertView builds a new row each time, so reading never touches a row on screen.
        for (int i = lv.getHeaderViewsCount(); i < adapter.getCount() - lv.getFooterViewsCount(); i++) {
            out.add(((TextView) adapter.getView(i, null, lv).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** The row (a fresh view from the adapter) whose view textId shows text. */
    public static View rowWith(ListView lv, int textId, String text) {
        // indexOf finds the first matching row, so among duplicate texts the earliest wins; the
        // index is over data rows and gets the header count added back for the adapter.
        int i = rowsOf(lv, textId).indexOf(text);
        assertTrue(text + " not in " + rowsOf(lv, textId), i >= 0);
        // Because each call builds a new view, a test that clicks a button in this row must call
        // rowWith again to see the changed text, as the applicant tests do.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    /** The text of view id in the row whose view titleId shows title. */
    public static String rowText(ListView lv, int titleId, String title, int id) {
        return ((TextView) rowWith(lv, titleId, title).findViewById(id)).getText().toString();
    }

    public static void clickRowWith(ListView lv, int textId, String text) {
        // Positions passed to performItemClick include headers, hence the added header count; the
        // view argument is null and the id is the position.
        int position = rowsOf(lv, textId).indexOf(text) + lv.getHeaderViewsCount();
        lv.performItemClick(null, position, position);
    }

    public static void waitForRows(final ListView lv, final int textId, final String... texts) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The condition holds once every given text is present, in any order and among any
                // other rows; with no texts given it holds at once.
                return rowsOf(lv, textId).containsAll(Arrays.asList(texts));
            }
        });
    }

    /** Waits until from has started an activity of class cls (skipping others, such as permission requests). */
    public static Intent started(final Activity from, final Class<?> cls) throws Exception {
        // One-slot array so the anonymous Callable can hand back the intent it finds.
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent i;
                // Each call drains queued intents until one matches; intents of other classes
                // taken off the queue are dropped. Once one matches the loop stops, so any later
                // intents stay queued for the next lookup.
                while (found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null) {
                    // Intents without an explicit component never match.
                    if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                        found[0] = i;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Starts the activity of class cls that from started. */
    public static <T extends Activity> T opened(Activity from, Class<T> cls) throws Exception {
        // setup() takes the new activity through create, start and resume with the caught intent,
        // so that intent's extras reach the new screen.
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    public static PublicActiveDetailsActivity details(String id) throws Exception {
        final PublicActiveDetailsActivity d = Robolectric.buildActivity(PublicActiveDetailsActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-empty title shows the detail request has returned and been bound, so
                // callers can read the other fields at once.
                return text(d, R.id.active_details_tv_title).length() > 0;
            }
        });
        return d;
    }

    /** The server's record of the collection with these key, value pairs, or null. */
    public static JsonObject record(String collection, String... kv) {
        // Each record is compared on every given key; a missing key or a different string rules it
        // out.
        for (JsonElement e : StubServer.state().getAsJsonArray(collection)) {
            JsonObject o = e.getAsJsonObject();
            boolean all = true;
            // kv holds key, value pairs, so it must have even length; with no pairs at all the
            // first record of the collection is returned.
            for (int i = 0; i < kv.length; i += 2) {
                // getAsString compares as text, so a numeric 6 in a record matches the string "6".
                all &= o.has(kv[i]) && o.get(kv[i]).getAsString().equals(kv[i + 1]);
            }
            if (all) {
                return o;
            }
        }
        return null;
    }

    public static JsonObject signup(String activityId, String userId) {
        return record("signups", "activity_id", activityId, "user_id", userId);
    }

    /** Clicks the row of the popup window shown last whose text is choice. */
    private static void choose(int listId, String choice) {
        // Takes the content view of the most recent popup window, so the click that opens the
        // popup must come right before.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The click goes to the row's inner state layout rather than through the list's
        // performItemClick.
        rowWith((ListView) content.findViewById(listId), R.id.item_popup_sort_tv, choice)
                .findViewById(R.id.item_popup_state_layout).performClick();
    }

    private static String dialogMessage() {
        // Reads the message view of the most recent dialog; there must be one, or getLatestDialog
        // gives null and this throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aPersonSignsUpForAnActivityFromTheList() throws Exception {
        login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping this home tag starts the public activity list, which opened catches and builds.
        main.findViewById(R.id.home_tv_tag_02).performClick();
        PublicActiveActivity publicActive = opened(main, PublicActiveActivity.class);
        ListView lv = listOf(publicActive, R.id.public_active_refresh_listview);
        waitForRows(lv, R.id.item_public_active_tv_title, "社区儿童读书会", "周末敬老院探访");
        List<String> titles = rowsOf(lv, R.id.item_public_active_tv_title);
        assertTrue(titles.indexOf("社区儿童读书会") < titles.indexOf("周末敬老院探访"));   // newest first
        assertFalse(titles.contains("府南河绿道植树"));                                   // under review
        assertEquals("助学", ((TextView) rowWith(lv, R.id.item_public_active_tv_title, "社区儿童读书会")
                .findViewById(R.id.item_public_active_tv_type)).getText().toString());

        clickRowWith(lv, R.id.item_public_active_tv_title, "社区儿童读书会");
        final PublicActiveDetailsActivity d = opened(publicActive, PublicActiveDetailsActivity.class);
        waitForText(d, R.id.active_details_tv_status_btn, "立即报名");
        assertEquals("社区儿童读书会", text(d, R.id.active_details_tv_title));
        assertEquals("北京阳光公益基金会", text(d, R.id.active_details_tv_promoter_executive));
        // The number of places still needed, which drops by one after the sign-up below.
        assertEquals("3", text(d, R.id.active_details_tv_numneed));
        d.findViewById(R.id.active_details_tv_notice).performClick();
        assertEquals("请提前十分钟签到。", text(opened(d, RegistrationNoticeActivity.class), R.id.registration_notice_tv_bmxz));

        d.findViewById(R.id.active_details_ll_signupimmediately).performClick();
        // started is used rather than opened so the form intent is kept; it is handed back as the
        // result further down.
        Intent form = started(d, FillinSignupInfoActivity.class);
        FillinSignupInfoActivity f = Robolectric.buildActivity(FillinSignupInfoActivity.class, form).setup().get();
        assertEquals("张明", text(f, R.id.fillin_signup_info_tv_name));
        assertEquals("13800000001", text(f, R.id.fillin_signup_info_tv_mobile));
        assertEquals("北京市东城区和平里街道图书室", text(f, R.id.fillin_signup_info_tv_address));
        ((CheckBox) f.findViewById(R.id.register_check)).setChecked(true);
        // The box ticked just above is the agreement; without it commit is refused with a dialog,
        // as the last test checks.
        f.findViewById(R.id.fillin_signup_info_btn_commit).performClick();
        waitForToast("报名成功");
        // A successful commit finishes the form.
        assertTrue(f.isFinishing());
        // The new sign-up record is keyed by activity id and user id.
        JsonObject s = signup("6", "1001");
        assertEquals("张明", s.get("name").getAsString());
        assertEquals("13800000001", s.get("phone").getAsString());

        // The form's RESULT_OK is delivered to the details screen by hand, after which it reloads
        // its status and the places left.
        shadowOf(d).receiveResult(form, Activity.RESULT_OK, null);
        waitForText(d, R.id.active_details_tv_status_btn, "已报名");
        assertEquals("2", text(d, R.id.active_details_tv_numneed));
        d.findViewById(R.id.active_details_ll_applicants).performClick();
        ApplicantsActivity applicants = opened(d, ApplicantsActivity.class);
        waitForRows(listOf(applicants, R.id.applicants_refresh_listview), R.id.item_applicants_tv_name, "张明");
    }

    @Test
    public void theOrganiserSignsInAnApplicantAndOthersFollowThem() throws Exception {
        // This account organises activity 1, so its applicants screen carries the sign-in
        // management title and a sign-in button in each row.
        login("13900000001", "abc12345");
        PublicActiveDetailsActivity d = details("1");
        d.findViewById(R.id.active_details_ll_applicants).performClick();
        ApplicantsActivity a = opened(d, ApplicantsActivity.class);
        assertEquals("签到管理", a.getTitle().toString());
        ListView lv = listOf(a, R.id.applicants_refresh_listview);
        waitForRows(lv, R.id.item_applicants_tv_name, "张明");
        TextView sign = (TextView) rowWith(lv, R.id.item_applicants_tv_name, "张明").findViewById(R.id.item_applicants_btn_sign);
        assertEquals("签到", sign.getText().toString());
        // The click acts on a fresh row view; the server then stores the sign-in as sign equal to
        // 1 on the sign-up record.
        sign.performClick();
        waitForToast("签到成功");
        assertEquals("1", signup("1", "1001").get("sign").getAsString());
        // The row is built again because the earlier view does not change; the new one reflects
        // the adapter's updated data.
        sign = (TextView) rowWith(lv, R.id.item_applicants_tv_name, "张明").findViewById(R.id.item_applicants_btn_sign);
        assertEquals("已签到", sign.getText().toString());

        // anyone else sees the applicants and may follow them
        login("13800000002", "654321");
        // Screens are rebuilt after the login switch so they load as the second account, which
        // sees the plain applicants title and a follow button.
        d = details("1");
        d.findViewById(R.id.active_details_ll_applicants).performClick();
        a = opened(d, ApplicantsActivity.class);
        assertEquals("报名人", a.getTitle().toString());
        lv = listOf(a, R.id.applicants_refresh_listview);
        waitForRows(lv, R.id.item_applicants_tv_name, "张明");
        TextView follow = (TextView) rowWith(lv, R.id.item_applicants_tv_name, "张明").findViewById(R.id.item_applicants_btn_collect);
        assertEquals("+  关注", follow.getText().toString());
        follow.performClick();
        waitForToast("关注成功");
        // The follow record links the follower's user id to the followed user's id.
        assertNotNull(record("follows", "user_id", "1002", "follow_id", "1001"));
        follow = (TextView) rowWith(lv, R.id.item_applicants_tv_name, "张明").findViewById(R.id.item_applicants_btn_collect);
        assertEquals("已关注", follow.getText().toString());
    }

    @Test
    public void theFiltersSortAndNarrowTheListAndTheMap() throws Exception {
        // Built with no login in this test; the list still loads.
        final PublicActiveActivity a = Robolectric.buildActivity(PublicActiveActivity.class).setup().get();
        final ListView lv = listOf(a, R.id.public_active_refresh_listview);
        waitForRows(lv, R.id.item_public_active_tv_title, "锦江河道清洁行动", "社区长者义诊");

        a.findViewById(R.id.public_active_tv_sort).performClick();
        // choose needs the popup that the click just above opens.
        choose(R.id.popup_window_sort_listview, "报名人数从多到少");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> nums = rowsOf(lv, R.id.item_public_active_tv_num);
                // Waits for a sign the new order applied, a non-zero count at the top and a zero
                // at the bottom; the loop below then checks each neighbouring pair is
                // non-increasing, so 5, 3, 0 passes and 3, 5, 0 fails.
                return nums.size() > 1 && !"0".equals(nums.get(0)) && "0".equals(nums.get(nums.size() - 1));
            }
        });
        List<String> nums = rowsOf(lv, R.id.item_public_active_tv_num);
        for (int i = 1; i < nums.size(); i++) {
            assertTrue(nums.toString(), Integer.parseInt(nums.get(i - 1)) >= Integer.parseInt(nums.get(i)));
        }
        a.findViewById(R.id.public_active_tv_sort).performClick();
        choose(R.id.popup_window_sort_listview, "距离最近");   // from the chosen region's point, Beijing for 全国
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> titles = rowsOf(lv, R.id.item_public_active_tv_title);
                // The two Beijing activities must take the first two places, in either order, with
                // more than three rows listed.
                return titles.size() > 3 && titles.subList(0, 2).containsAll(Arrays.asList("社区儿童读书会", "周末敬老院探访"));
            }
        });

        a.findViewById(R.id.public_active_tv_state).performClick();
        View state = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView states = (ListView) state.findViewById(R.id.popup_window_state_listview);
        // The state row is picked by adapter position 3, not by text, so this index must match
        // where that state sits in the popup's list.
        states.getAdapter().getView(3, null, states).findViewById(R.id.item_popup_state_layout).performClick();   // 已结束
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only one activity is in that state, so the list must be exactly that one title.
                return rowsOf(lv, R.id.item_public_active_tv_title).equals(Arrays.asList("社区长者义诊"));
            }
        });

        // category 扶贫 and state 进行中 in the selection window
        a.findViewById(R.id.public_active_tv_selection).performClick();
        // The selection popup holds several choice groups; both are set before confirming.
        View selection = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        clickText((PopupSelectionLayout) selection.findViewById(R.id.popup_window_selection_psl_cate), "扶贫");
        clickText((PopupSelectionLayout) selection.findViewById(R.id.popup_window_selection_psl_state), "进行中");
        // Confirm applies both choices together; the narrowed list must be exactly one title.
        selection.findViewById(R.id.popup_window_selection_tv_confirm).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowsOf(lv, R.id.item_public_active_tv_title).equals(Arrays.asList("锦江河道清洁行动"));
            }
        });

        a.findViewById(R.id.public_active_tv_city).performClick();
        // The region popup uses the same list view id as the sort popup.
        choose(R.id.popup_window_sort_listview, "北京");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> titles = rowsOf(lv, R.id.item_public_active_tv_title);
                // Both Beijing titles must appear and the one matched by the previous selection
                // must not.
                return titles.containsAll(Arrays.asList("社区儿童读书会", "周末敬老院探访")) && !titles.contains("锦江河道清洁行动");
            }
        });
        assertEquals("北京", text(a, R.id.public_active_tv_city));

        // the map shows the region's activities; the first one's card opens its details
        a.findViewById(R.id.second_ib_right).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The card shows once the map has the region's activities, with the first
                // activity's title.
                return a.findViewById(R.id.second_level_ll_active).getVisibility() == View.VISIBLE
                        && "社区儿童读书会".equals(text(a, R.id.second_level_active_tv_title));
            }
        });
        a.findViewById(R.id.second_level_ll_active).performClick();
        // The card's click starts the details screen with the activity's id as the id extra.
        assertEquals("6", started(a, PublicActiveDetailsActivity.class).getStringExtra("id"));
        // A second press of the same button comes before the search.
        a.findViewById(R.id.second_ib_right).performClick();

        // a search that nothing in Beijing matches
        ShadowToast.reset();
        // Toasts were reset just above, so a toast from an earlier step can't count for the wait
        // below.
        EditText search = (EditText) a.findViewById(R.id.second_et_search);
        search.setText("义诊");
        // onEditorAction with the search action drives the same path as the keyboard's search key.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForToast("无数据");
        assertTrue(rowsOf(lv, R.id.item_public_active_tv_title).isEmpty());
        // An empty result leaves no rows and shows the no-data view.
        assertEquals(View.VISIBLE, a.findViewById(R.id.public_active_center_no_data).getVisibility());
    }

    private static void clickText(PopupSelectionLayout layout, String text) {
        ArrayList<View> found = new ArrayList<>();
        layout.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches views whose text contains the given text, ignoring case; the
        // first found is clicked, and get(0) throws if none matched.
        found.get(0).performClick();
    }

    @Test
    public void signUpIsRefusedToGroupsUnauthenticatedPeopleAndWithoutTheAgreement() throws Exception {
        login("13900000001", "abc12345");
        // The organiser account's sign-up is refused with a toast about group sign-up.
        PublicActiveDetailsActivity d = details("6");
        d.findViewById(R.id.active_details_ll_signupimmediately).performClick();
        waitForToast("暂不支持团体报名");

        login("13800000002", "654321");
        d = details("6");
        d.findViewById(R.id.active_details_ll_signupimmediately).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        assertEquals("请先提交认证", dialogMessage());
        // The unverified account gets a dialog instead, and no screen is started for a result.
        assertNull(shadowOf(d).getNextStartedActivityForResult());

        login("13800000001", "123456");
        // The form is built straight from an intent with empty address, time and notice extras, so
        // no details screen is involved.
        Intent form = new Intent().putExtra("id", "6").putExtra("address", "").putExtra("time", "").putExtra("notice", "");
        FillinSignupInfoActivity f = Robolectric.buildActivity(FillinSignupInfoActivity.class, form).setup().get();
        // The agreement box is left unticked here, so commit shows the dialog and no sign-up
        // record appears.
        f.findViewById(R.id.fillin_signup_info_btn_commit).performClick();
        assertEquals("请先同意帮帮公益平台用户协议", dialogMessage());
        assertNull(signup("6", "1001"));

        // the server's own rules
        assertTrue(post("activity", "signup", "user_id", "1001", "activity_id", "1", "your_name", "张明", "your_phone", "13800000001")
                .contains("您已报名"));
        // Like the call above, this goes to the server directly, so its own refusal is checked
        // apart from any screen; activity 3 isn't taking sign-ups and no record appears.
        assertTrue(post("activity", "signup", "user_id", "1001", "activity_id", "3", "your_name", "张明", "your_phone", "13800000001")
                .contains("活动不在报名中"));
        assertNull(signup("3", "1001"));

        // collecting the activity, and dropping it again
        d = details("6");
        // The collect button toggles: the first tap adds a record keyed by user, type and target,
        // the second removes it.
        d.findViewById(R.id.active_details_tv_collection).performClick();
        waitForToast("已加入收藏");
        assertNotNull(record("collects", "user_id", "1001", "type", "activity", "target_id", "6"));
        assertEquals("已收藏", text(d, R.id.active_details_tv_collection));
        d.findViewById(R.id.active_details_tv_collection).performClick();
        waitForToast("已取消收藏");
        assertNull(record("collects", "user_id", "1001", "type", "activity", "target_id", "6"));
    }
}
