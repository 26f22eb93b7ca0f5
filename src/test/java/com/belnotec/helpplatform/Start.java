package com.belnotec.helpplatform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program: the server replacement comes up, the host launches the manifest's launcher
 * activity, and what its screen shows is printed. Run with
 * {@code mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // This class does not extend AppTest, so the server is started but not reset.
        StubServer.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first launcher activity is taken. If the manifest declares none, get(0) throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> main = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
        // The sleeps alone add up to 3 s; idling time comes on top of that.
        for (int i = 0; i < 150; i++) {   // lets the screen load from the server for three seconds
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("== " + main.getName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Once a view is not shown, its whole subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Only non-empty texts are printed, depth first in view order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
