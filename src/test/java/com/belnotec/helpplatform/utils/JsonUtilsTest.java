/*
 * Checks how JsonUtils reads fields from an answer string and what it falls back to for missing,
 * null or unparseable input.
 */
package com.belnotec.helpplatform.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void readsGoodFieldsAndNeverTakesAMissingOrBrokenOneForSuccess() {
        String answer = "{\"code\":\"0\",\"desc\":\"ok\",\"data\":{\"user_id\":\"7\"},\"none\":null}";
        // code is the string "0" here, yet getJsonInt still yields 0.
        assertEquals(0, JsonUtils.getJsonInt(answer, "code"));
        assertEquals("ok", JsonUtils.getJsonStr(answer, "desc"));
        assertEquals("7", JsonUtils.getJsonStr(JsonUtils.getJsonStr(answer, "data"), "user_id"));

        // A missing number gives -1, so it is never read as the success code 0.
        assertEquals(-1, JsonUtils.getJsonInt(answer, "status"));
        assertEquals("", JsonUtils.getJsonStr(answer, "none"));
        assertEquals("", JsonUtils.getJsonStr(answer, "title"));
        assertEquals(-1, JsonUtils.getJsonInt("<html>502</html>", "code"));
        assertEquals("", JsonUtils.getJsonStr(null, "desc"));
    }
}
