package com.belnotec.helpplatform;

import android.os.Looper;
import android.widget.EditText;

import com.belnotec.helpplatform.activity.base.LoginActivity;
import com.belnotec.helpplatform.base.MyApp;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the server replacement, fresh from its seed for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startServer() {
        StubServer.start();
        StubServer.reset();
    }

    /** Lets the main looper run (Volley answers arrive on it) until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 15_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Waits for the toast with that text. */
    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Logs in through LoginActivity, as the user does, and waits until the app holds the login. */
    protected static void login(String account, String password) throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.login_et_name)).setText(account);
        ((EditText) a.findViewById(R.id.login_et_pwd)).setText(password);
        a.findViewById(R.id.login_btn_commit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyApp.getTingtingApp().isLogin();
            }
        });
    }

    /** Calls the server as the app does: a form POST to index.php, answering the body. */
    protected static String post(String m, String a, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(
                "https://www.helpsite.example/index.php?g=client&m=" + m + "&a=" + a).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
