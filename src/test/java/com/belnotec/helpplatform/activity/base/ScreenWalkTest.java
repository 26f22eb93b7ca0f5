/*
 * Drives the app as a finger would, in one Robolectric test on a fixed screen size. Every tap goes
 * through touch, which settles the main looper and scrolls the view into sight. It then checks
 * that the view is shown, has a size and has its centre on the display, and sends a down/up pair
 * at that centre through the root view. Screens that a tap starts are built here from the intent
 * that nextIntent gives, so taps on the tabs keep acting on the same MainActivity. shownTab and
 * latestPopup read back which fragment or pop-up the last tap produced.
 */
package com.belnotec.helpplatform.activity.base;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belnotec.helpplatform.AppTest;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.PublicProjectActivity;
import com.belnotec.helpplatform.activity.home.PublicProjectDetailsActivity;
import com.belnotec.helpplatform.base.MyApp;
import com.belnotec.helpplatform.fragment.FindFragment;
import com.belnotec.helpplatform.fragment.HomeFragment;
import com.belnotec.helpplatform.fragment.MessageFragment;
import com.belnotec.helpplatform.fragment.MineFragment;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user on a 360 x 740 dp phone goes from the first screen through sign-in, the tabs, a list and its pop-up by touch. */
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest extends AppTest {

    /** Touches the centre of the view as a finger does; fails if it is 0 px or off the screen. */
    private static void touch(View v) {
        // Idling first lets layout and posts left by an earlier tap finish, so the size and
        // location read below are current.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);   // scrolls to it, as a swipe does
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // A view with no id gets no resource entry name, so its toString names it in failure
        // messages instead.
        String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.toString();
        assertTrue(name + " is not shown", v.isShown());
        assertTrue(name + " is 0 px", v.getWidth() > 0 && v.getHeight() > 0);
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // For a view at (40, 600) that is 100 x 80 px, the tap lands at (90, 640).
        int x = at[0] + v.getWidth() / 2, y = at[1] + v.getHeight() / 2;
        // At 360 x 740 dp and xhdpi (2 px per dp), the screen is 720 x 1480 px.
        Rect screen = new Rect(0, 0, v.getResources().getDisplayMetrics().widthPixels, v.getResources().getDisplayMetrics().heightPixels);
        assertTrue(name + " is off the screen", screen.contains(x, y));
        View root = v.getRootView();
        int[] rootAt = new int[2];
        // The root takes coordinates relative to its own window, so its screen offset is
        // subtracted; with a root at (0, 50), the point (90, 640) is sent as (90, 590). This
        // matters for pop-up windows, whose root is not at the screen origin.
        root.getLocationOnScreen(rootAt);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, x - rootAt[0], y - rootAt[1], 0);
            root.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));    // a list answers a tap after its pressed state
    }

    private static Object shownTab(MainActivity a) {
        // Pending transactions are committed first, so the lookup sees the tab just chosen rather
        // than the one before it.
        a.getSupportFragmentManager().executePendingTransactions();
        return a.getSupportFragmentManager().findFragmentById(R.id.main_body);
    }

    private static PopupWindow latestPopup() {
        // Each call reads again, so after a new pop-up opens it returns that one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void aUserSignsInAndGoesThroughTheTabsAListAndItsPopup() throws Exception {
        // The activity is made visible so that its views are laid out and get a size and a screen
        // location.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();

        touch(main.findViewById(R.id.tab_five));                     // Mine, logged out: sign-in
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextIntent(main, LoginActivity.class))
                .setup().visible().get();
        touch(login.findViewById(R.id.login_et_name));
        type(login, R.id.login_et_name, "13800000001");
        touch(login.findViewById(R.id.login_et_pwd));
        type(login, R.id.login_et_pwd, "123456");
        touch(login.findViewById(R.id.login_btn_commit));
        // Both must hold: the later tap on Mine expects MineFragment, which needs the signed-in
        // state, not just the closed screen.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing() && MyApp.getTingtingApp().isLogin();
            }
        });

        touch(main.findViewById(R.id.tab_second));
        assertTrue(shownTab(main) instanceof FindFragment);
        touch(main.findViewById(R.id.tab_four));
        assertTrue(shownTab(main) instanceof MessageFragment);
        touch(main.findViewById(R.id.tab_five));
        assertTrue(shownTab(main) instanceof MineFragment);
        touch(main.findViewById(R.id.tab_first));
        assertTrue(shownTab(main) instanceof HomeFragment);
        touch(main.findViewById(R.id.image_third));                  // publish: its pop-up
        assertTrue(latestPopup().isShowing());
        // Closing it stops the pop-up from covering the home tag tapped next.
        latestPopup().dismiss();

        touch(main.findViewById(R.id.home_tv_tag_01));               // 榜帮捐赠: the project list
        final PublicProjectActivity list = Robolectric.buildActivity(PublicProjectActivity.class,
                nextIntent(main, PublicProjectActivity.class)).setup().visible().get();
        touch(list.findViewById(R.id.public_project_tv_sort));
        PopupWindow sort = latestPopup();
        assertTrue(sort.isShowing());
        ListView options = (ListView) sort.getContentView().findViewById(R.id.popup_window_sort_listview);
        // Index 1 is the second sort option, and only laid-out rows exist as children; picking it
        // must close the pop-up.
        touch(options.getChildAt(1).findViewById(R.id.item_popup_state_layout));
        assertFalse(sort.isShowing());
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.public_project_refresh_listview)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Header views count as children, so only a count above them means a data row is
                // there.
                return rows.getChildCount() > rows.getHeaderViewsCount();
            }
        });
        shadowOf(list).clearNextStartedActivities();                 // the location permission asked at its start
        // The first data row comes right after the headers.
        touch(rows.getChildAt(rows.getHeaderViewsCount()));
        assertEquals(PublicProjectDetailsActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
