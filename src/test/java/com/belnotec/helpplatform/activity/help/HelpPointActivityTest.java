/*
 * Logs in as an ordinary user, opens HelpPointActivity directly, enters a point name and presses
 * complement. It accepts the confirmation dialog and checks that the result dialog reports
 * success. It then checks that the server's places array still has its earlier size, which shows
 * the form posted nothing.
 */
package com.belnotec.helpplatform.activity.help;

import android.app.Dialog;
import android.widget.TextView;

import com.belnotec.helpplatform.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

import static org.junit.Assert.assertEquals;

/** HelpPointActivity, which nothing opens (started by its own intent): its form only confirms (it sends nothing). */
public class HelpPointActivityTest extends PublishSteps {

    @Test
    public void theHelpPointFormOnlyConfirms() throws Exception {
        login("13800000001", "123456");
        // The place count is read before the screen opens so that the last assertion has a
        // baseline to compare against.
        int places = StubServer.state().getAsJsonArray("places").size();
        HelpPointActivity a = Robolectric.buildActivity(HelpPointActivity.class).setup().get();
        assertEquals("帮帮点", a.getTitle().toString());
        type(a, R.id.release_help_point_et_pointname, "回龙观帮帮点");
        a.findViewById(R.id.release_help_point_btn_complement).performClick();
        assertEquals("是否创建帮帮点", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        confirm();
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("发布成功", ((TextView) result.findViewById(R.id.release_result_dialog_title)).getText().toString());
        assertEquals(places, StubServer.state().getAsJsonArray("places").size());
    }
}
