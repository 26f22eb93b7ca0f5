/*
 * Publishes and then edits a personal help request through HelpPersonalActivity, using inherited
 * helpers such as pickCategory, pickArea, next and answer. The test logs in, fills and releases
 * the form, and reads the stored project back with request(). It then opens the form again with
 * the project's id, changes the amount, releases again, and checks the project was updated in
 * place. A lookup by another user id must not find it.
 */
package com.belnotec.helpplatform.activity.help;

import android.content.Intent;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class HelpPersonalActivityTest extends PublishSteps {

    /**
     * Scans every project and keeps the last one whose user_id matches, so the entry added latest
     * wins. It returns null when none match, and a project with no user_id throws a
     * NullPointerException.
     */
    private static JsonObject request(String userId) {
        JsonObject found = null;
        for (Object o : StubServer.state().getAsJsonArray("projects")) {
            if (userId.equals(((JsonObject) o).get("user_id").getAsString())) {
                found = (JsonObject) o;
            }
        }
        return found;
    }

    private static void addPicture(HelpPersonalActivity a) throws Exception {
        a.findViewById(R.id.help_personal_iv_pictures).performClick();
        // Peeking leaves the intent queued for next() to build the picture screen from, while
        // started keeps it for answering the result afterwards.
        Intent started = shadowOf(a).peekNextStartedActivity();
        ImageOnlyMoreActivity more = next(a, ImageOnlyMoreActivity.class);
        takePhoto(more, more.findViewById(R.id.image_only_more_siv_01));
        // The right-hand text button confirms the photo, and answer() then delivers the picture
        // screen's result to the request form.
        more.findViewById(R.id.image_only_more_tv_right).performClick();
        answer(a, started, more);
    }

    private static void release(final HelpPersonalActivity a) throws Exception {
        a.findViewById(R.id.help_personal_btn_release).performClick();
        // Release completes asynchronously. The form finishes once the server has answered, and
        // only then is the latest toast checked.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertEquals("发布成功，请等待审核", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPersonAsksForHelpAndEditsTheRequest() throws Exception {
        login("13800000002", "654321");
        // The project count taken before publishing shows later that the first release adds one
        // project and the edit adds none.
        int before = StubServer.state().getAsJsonArray("projects").size();
        Intent intent = pickCategory(publishButton("个人求助"), "助医");
        HelpPersonalActivity a = Robolectric.buildActivity(HelpPersonalActivity.class, intent).setup().get();
        a.findViewById(R.id.help_personal_btn_release).performClick();
        // Releasing a blank form stops at its first check, the title.
        assertEquals("请输入求助标题", ShadowToast.getTextOfLatestToast());
        type(a, R.id.help_personal_et_title, "母亲手术费");
        type(a, R.id.help_personal_et_money, "30000");
        pickArea(a, R.id.help_personal_tv_area, "东城区");
        type(a, R.id.help_personal_et_address, "东城区和平里");
        type(a, R.id.help_personal_et_linkedman, "李爱心");
        type(a, R.id.help_personal_et_mobile, "13800000002");
        type(a, R.id.help_personal_et_intro, "母亲需做心脏手术");
        type(a, R.id.help_personal_et_content, "手术费尚缺三万元");
        addPicture(a);
        release(a);

        JsonObject p = request("1002");
        assertEquals(before + 1, StubServer.state().getAsJsonArray("projects").size());
        assertEquals("母亲手术费", p.get("title").getAsString());
        // cid and city are exactly what the stub stored from the chosen category and area.
        assertEquals("2", p.get("cid").getAsString());
        assertEquals("110101", p.get("city").getAsString());
        assertEquals("", p.get("claim_id").getAsString());   // a person's request waits for an organisation
        assertEquals("1", p.get("status").getAsString());
        // The first preview address must resolve to an image the stub holds.
        assertNotNull(uploaded(p.getAsJsonArray("preview").get(0).getAsString()));
        // The stored status is "1" and the release toast speaks of waiting for review, and the
        // request must not yet appear in the province's home listing.
        assertFalse(post("index", "home", "province", "110000").contains("母亲手术费"));

        // the edit button of my requests opens the type screen with the request's id
        final String id = p.get("id").getAsString();
        // The id, tag and title extras match what the edit button sends, and pickCategory then
        // passes through the type screen to the form.
        intent = new Intent().putExtra("id", id).putExtra("tag", 2).putExtra("title", "个人求助")
                .setClassName(a, HelpTypeActivity.class.getName());
        final HelpPersonalActivity edit = Robolectric.buildActivity(HelpPersonalActivity.class, pickCategory(intent, "助医")).setup().get();
        // The edit form loads the request by id asynchronously, and the filled title shows that
        // loading has finished.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "母亲手术费".equals(text(edit, R.id.help_personal_et_title));
            }
        });
        assertEquals("北京市  东城区", text(edit, R.id.help_personal_tv_area));
        type(edit, R.id.help_personal_et_money, "25000");
        edit.findViewById(R.id.help_personal_btn_release).performClick();
        // The edit form refuses to release until a picture is added again.
        assertEquals("请上传求助图片", ShadowToast.getTextOfLatestToast());
        addPicture(edit);
        release(edit);
        // The count is unchanged, so the edit overwrote the existing project rather than adding
        // one.
        assertEquals(before + 1, StubServer.state().getAsJsonArray("projects").size());
        assertEquals("25000", request("1002").get("money").getAsString());

        // nobody else may open or overwrite it
        String answer = post("publish", "projectdetail", "id", id, "user_id", "1001");
        assertEquals("项目不存在", JsonUtils.getJsonStr(answer, "desc"));
    }
}
