/*
 * Robolectric test that publishes a project through the three-screen project wizard as an
 * organisation and checks the result on StubServer. Screen one is checked for input validation and
 * gets its linked contact from a separate contact screen. Screen two gets a cover, one extra
 * picture and a video, each extra screen returning its result through answer. Screen three shows a
 * summary and publishes. The saved record's fields and uploads are then compared with what was
 * entered, and the project must appear in two server listings.
 */
package com.belnotec.helpplatform.activity.help;

import android.content.Intent;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.ObjContactsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishProjectTest extends PublishSteps {

    /**
     * First project in the server's "projects" array whose title matches exactly, or null while it
     * has not been saved.
     */
    private static JsonObject project(String title) {
        for (Object o : StubServer.state().getAsJsonArray("projects")) {
            if (title.equals(((JsonObject) o).get("title").getAsString())) {
                return (JsonObject) o;
            }
        }
        return null;
    }

    @Test
    public void organisationPublishesAProjectWithPicturesAndVideo() throws Exception {
        login("13900000001", "abc12345");
        Intent intent = pickCategory(publishButton("帮帮项目"), "助学");
        ReleaseProjectDetails01Activity d1 = Robolectric.buildActivity(ReleaseProjectDetails01Activity.class, intent).setup().get();
        // Tapping next with every field empty gives the missing-title toast, so validation runs
        // before the next screen can start.
        d1.findViewById(R.id.release_project_details01_btn_next).performClick();
        assertEquals("请输入项目标题", ShadowToast.getTextOfLatestToast());
        type(d1, R.id.release_project_details01_et_projectname, "乡村小学图书室");
        type(d1, R.id.release_project_details01_et_money, "5000");
        pickArea(d1, R.id.release_project_details01_tv_area, "海淀区");
        locate(d1, R.id.release_project_details01_tv_detailaddress, "海淀区", "中关村大街1号");
        d1.findViewById(R.id.ll_linkedman).performClick();
        ObjContactsActivity contact = next(d1, ObjContactsActivity.class);
        type(contact, R.id.et_name, "王老师");
        type(contact, R.id.et_jj, "图书室负责人");
        takePhoto(contact, contact.findViewById(R.id.change_rl_user_icon));
        contact.findViewById(R.id.invoice_commit).performClick();
        // The contact screen's commit fills the linked-contact field on screen one without an
        // answer call.
        assertEquals("王老师", text(d1, R.id.release_project_details01_et_linkedman));
        type(d1, R.id.release_project_details01_et_mobile, "13912345678");
        type(d1, R.id.release_project_details01_et_declaration, "为山区小学建一间图书室");
        d1.findViewById(R.id.release_project_details01_btn_next).performClick();

        ReleaseProjectDetails02Activity d2 = next(d1, ReleaseProjectDetails02Activity.class);
        type(d2, R.id.release_project_details02_et_description, "购买图书两千册");
        takePhoto(d2, d2.findViewById(R.id.release_project_details02_siv_zhutu));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        d2.findViewById(R.id.release_project_details02_siv_more).performClick();
        // The intent is kept so that answer can deliver the picture screen's result back to d2.
        Intent moreIntent = shadowOf(d2).peekNextStartedActivity();
        ImageOnlyMoreActivity more = next(d2, ImageOnlyMoreActivity.class);
        takePhoto(more, more.findViewById(R.id.image_only_more_siv_01));
        // The latest dialog is recorded before the long click so the test can prove that no new
        // dialog opened for the empty slot.
        Object shown = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.image_only_more_siv_02).performLongClick();   // an empty slot has nothing to delete
        assertEquals(shown, ShadowDialog.getLatestDialog());
        more.findViewById(R.id.image_only_more_tv_right).performClick();
        answer(d2, moreIntent, more);
        d2.findViewById(R.id.release_project_details02_siv_vedio).performClick();
        Intent videoIntent = shadowOf(d2).peekNextStartedActivity();
        VideoCameraActivity video = next(d2, VideoCameraActivity.class);
        recordVideo(video, video.findViewById(R.id.video_camera_siv_01));
        video.findViewById(R.id.video_camera_tv_right).performClick();
        answer(d2, videoIntent, video);
        d2.findViewById(R.id.release_project_details02_btn_next).performClick();

        ReleaseProjectDetails03Activity d3 = next(d2, ReleaseProjectDetails03Activity.class);
        assertEquals("乡村小学图书室", text(d3, R.id.release_project_details03_tv_projectname));
        assertEquals("助学", text(d3, R.id.release_project_details03_tv_type));
        assertEquals("王老师", text(d3, R.id.release_project_details03_tv_linkedman));
        d3.findViewById(R.id.release_project_details03_btn_confirm_release).performClick();
        confirm();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions are needed: the record must be saved, and the latest dialog must
                // be the result dialog, whose title view an earlier dialog lacks.
                return project("乡村小学图书室") != null && ShadowDialog.getLatestDialog().findViewById(R.id.release_result_dialog_title) != null;
            }
        });
        assertEquals("发布成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.release_result_dialog_title)).getText().toString());

        JsonObject p = project("乡村小学图书室");
        assertEquals("2001", p.get("user_id").getAsString());
        // When an organisation publishes for itself, the claimant is the publisher, so both ids
        // are the logged-in account's.
        assertEquals("2001", p.get("claim_id").getAsString());
        assertEquals("1", p.get("cid").getAsString());
        // Expected from the single area picked on screen one.
        assertEquals("110108", p.get("city").getAsString());
        assertEquals("2", p.get("status").getAsString());
        assertNotNull(uploaded(p.get("cover").getAsString()));
        assertNotNull(uploaded(p.get("consigne_avatar").getAsString()));
        assertEquals(1, p.getAsJsonArray("preview").size());
        // The one preview path must point at bytes that the server actually received.
        assertNotNull(uploaded(p.getAsJsonArray("preview").get(0).getAsString()));
        JsonObject clip = p.getAsJsonArray("video").get(0).getAsJsonObject();
        assertEquals("12", clip.get("video_time").getAsString());
        // The stored URL must resolve to the recorded clip's bytes, read as UTF-8, and its length
        // is stored beside it.
        assertEquals("a short clip", new String(uploaded(clip.get("video_url").getAsString()), "UTF-8"));
        // The project must appear in the index filtered by province and category, and on its
        // organisation's own page.
        assertTrue(post("project", "index", "province", "110000", "cids", "1").contains("乡村小学图书室"));
        assertTrue(post("personal", "organization_page", "userid", "2001").contains("乡村小学图书室"));
    }
}
