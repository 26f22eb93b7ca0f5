package com.belnotec.helpplatform.activity.help;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.belnotec.helpplatform.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

import static org.junit.Assert.assertEquals;

/** J11: the publish button's 帮帮点 opens HelpPointActivity, whose form only confirms (it sends nothing). */
public class HelpPointActivityTest extends PublishSteps {

    @Test
    public void thePublishButtonOpensTheHelpPointForm() throws Exception {
        login("13800000001", "123456");
        int places = StubServer.state().getAsJsonArray("places").size();
        Intent intent = publishButton("帮帮点");
        assertEquals(HelpPointActivity.class.getName(), intent.getComponent().getClassName());
        HelpPointActivity a = Robolectric.buildActivity(HelpPointActivity.class, intent).setup().get();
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
