/*
 * Tests PlatRequest through the app's shared Volley request queue. One test posts account and
 * password to the login endpoint and reads the JSON answer with JsonUtils; the other points at an
 * unreachable local port and expects the failure toast with no answer delivered. Both tests store
 * the success listener's result in the answer field and poll it with waitFor.
 */
package com.belnotec.helpplatform.https;

import android.app.Application;

import com.android.volley.Response;
import com.belnotec.helpplatform.AppTest;
import com.belnotec.helpplatform.base.MyApp;
import com.belnotec.helpplatform.utils.JsonUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class PlatRequestTest extends AppTest {

    /**
     * Only the success listener sets this field, so it stays null when a request fails.
     */
    private String answer;

    @Test
    public void sendsItsParametersAsAFormAndHandsBackTheAnswer() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("account", "13900000001");
        map.put("password", "abc12345");
        // The error listener argument is null, so any failure toast has to come from PlatRequest
        // itself.
        MyApp.getTingtingApp().getRequestQueue().add(new PlatRequest(RuntimeEnvironment.getApplication(),
                "https://www.helpsite.example/index.php?g=client&m=member&a=login", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                answer = response;
            }
        }));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer != null;
            }
        });
        assertEquals(0, JsonUtils.getJsonInt(answer, "code"));
        // The nested data object is read as a string and then parsed again to reach phone.
        assertEquals("13900000001", JsonUtils.getJsonStr(JsonUtils.getJsonStr(answer, "data"), "phone"));
    }

    @Test
    public void anUnreachableServerEndsInTheRequestsOwnToast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Port 9 on the loopback address is expected to refuse the connection, which sends the
        // request down its error path.
        MyApp.getTingtingApp().getRequestQueue().add(new PlatRequest(app, "https://127.0.0.1:9/index.php?m=member&a=login",
                new HashMap<String, String>(), null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                answer = response;
            }
        }));
        waitForToast("网络请求失败，请稍后重试");
        assertEquals(null, answer);
    }
}
