/*
 * Covers text that users attach to projects, activities and places: love messages, dynamics with
 * pictures, and place comments. Each flow opens a detail screen with an id extra and waits until a
 * title view has text. It then opens the writing screen and sends text. Each check covers both the
 * record saved in the stub server's collections and the newest row of the matching list screen.
 * The dynamics test also returns picked files as an album result and checks that each stored
 * picture URL leads to an uploaded file with those bytes. It then posts directly to check a
 * refused dynamic and an accepted one. The last test checks that an unauthenticated user gets a
 * prompt instead of the writing screen.
 */
package com.belnotec.helpplatform.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.libs.imgselector.album.AlbumActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.StubServer;

import static com.belnotec.helpplatform.activity.home.PublicProjectActivityTest.column;
import static com.belnotec.helpplatform.activity.home.PublicProjectActivityTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoveMessageActivityTest extends HomeScreens {

    /**
     * Returns only once text(a, shownId) is non-empty, which is how the callers know the details
     * have loaded before they click.
     */
    static <T extends Activity> T open(Class<T> cls, String id, final int shownId) throws Exception {
        final T a = Robolectric.buildActivity(cls, new Intent().putExtra("id", id)).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(a, shownId).length() > 0;
            }
        });
        return a;
    }

    /** The records of the collection whose field is value. */
    static List<JsonObject> records(String collection, String field, String value) {
        // Keeps the collection's order, so get(0) is the first matching record; callers use
        // contents unique to the test.
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : StubServer.state().getAsJsonArray(collection)) {
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Writes text in the WriteMessageActivity that from opened and sends it. */
    static void write(Activity from, String text) throws Exception {
        // The caller must have just clicked the entry that starts WriteMessageActivity, since next
        // takes the next started activity of from.
        WriteMessageActivity w = next(from, WriteMessageActivity.class);
        ((EditText) w.findViewById(R.id.write_message_et_leave)).setText(text);
        ShadowToast.reset();  // so that the wait below is for this message's toast, not an earlier one
        // first_tv_right is the send button on every writing screen these tests use.
        w.findViewById(R.id.first_tv_right).performClick();
        waitForToast("留言成功");
        // A successful send finishes the writing screen.
        assertTrue(w.isFinishing());
    }

    /** Waits until the list's first rows (newest first) show these texts in view id. */
    static void waitForColumn(final ListView lv, final int id, final String... texts) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> c = column(lv, id);
                // Compares only the first texts.length rows, so older rows further down may hold
                // anything.
                return c.size() >= texts.length && c.subList(0, texts.length).equals(Arrays.asList(texts));
            }
        });
    }

    @Test
    public void aLoveMessageOnAProjectOrActivityThenShowsInItsList() throws Exception {
        // This login is user 1001, whose id the saved message must carry.
        login("13800000001", "123456");
        PublicProjectDetailsActivity d = open(PublicProjectDetailsActivity.class, "2", R.id.project_details_tv_projecttitle);
        d.findViewById(R.id.project_details_tv_writemessage).performClick();
        // An empty send is refused with a toast. The click is repeated below because write takes
        // the next started screen.
        WriteMessageActivity empty = next(d, WriteMessageActivity.class);
        empty.findViewById(R.id.first_tv_right).performClick();
        assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.project_details_tv_writemessage).performClick();
        write(d, "小宇加油，早日康复！");
        JsonObject saved = records("liuyan", "content", "小宇加油，早日康复！").get(0);
        assertEquals("2", saved.get("project_id").getAsString());
        // The saved record links the project from the id extra and the logged-in user.
        assertEquals("1001", saved.get("user_id").getAsString());

        d.findViewById(R.id.project_details_tv_more_lovemessages).performClick();
        LoveMessageActivity m = next(d, LoveMessageActivity.class);
        ListView lv = list(m, R.id.love_message_refresh_listview);
        waitForColumn(lv, R.id.item_lovemessage_tv_content, "小宇加油，早日康复！");
        // The newest row must name user 1001.
        assertEquals("张小帮", column(lv, R.id.item_lovemessage_tv_name).get(0));

        PublicActiveDetailsActivity act = open(PublicActiveDetailsActivity.class, "1", R.id.active_details_tv_title);
        act.findViewById(R.id.active_details_tv_writemessage).performClick();
        write(act, "报名了，周六见");
        // A message written from the activity screen stores activity_id instead of project_id.
        assertEquals("1", records("liuyan", "content", "报名了，周六见").get(0).get("activity_id").getAsString());
        act.findViewById(R.id.active_details_tv_more_lovemessages).performClick();
        ListView acts = list(next(act, LoveMessageActivity.class), R.id.love_message_refresh_listview);
        waitForColumn(acts, R.id.item_lovemessage_tv_content, "报名了，周六见");
    }

    @Test
    public void aDynamicWithPicturesIsPublishedThroughOssAndThenListed() throws Exception {
        login("13900000001", "abc12345");                                     // 2001 runs project 1
        PublicProjectDetailsActivity d = open(PublicProjectDetailsActivity.class, "1", R.id.project_details_tv_projecttitle);
        d.findViewById(R.id.project_details_tv_more_dynamics).performClick();
        final ProActDynamicsActivity list = next(d, ProActDynamicsActivity.class);
        assertEquals("项目动态", text(list, R.id.first_tv_title));
        // Project 1 starts with no dynamics, so the no-data view shows before anything is
        // published.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewById(R.id.pro_act_dynamics_center_no_data).getVisibility() == View.VISIBLE;
            }
        });

        list.findViewById(R.id.first_tv_right).performClick();
        // Robolectric does not launch started activities, so the release screen is built from the
        // intent that was started for a result.
        Intent release = shadowOf(list).getNextStartedActivityForResult().intent;
        ProActDynamicsReleaseActivity w = Robolectric.buildActivity(ProActDynamicsReleaseActivity.class, release).setup().get();
        w.findViewById(R.id.first_tv_right).performClick();
        // Empty content is refused before any picture is chosen.
        assertEquals("请输入动态内容", ShadowToast.getTextOfLatestToast());

        w.findViewById(R.id.dynamics_release_tv_addpic).performClick();
        ShadowActivity.IntentForResult album = shadowOf(w).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        // Two files with different contents, so each upload can later be matched to its file by
        // bytes.
        for (int i = 0; i < 2; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + i + ".jpg");
            Files.write(f.toPath(), ("picture " + i).getBytes());
            picked.add(f.getPath());
        }
        // Returns the picked paths under "selected_result" as a successful album result, which is
        // what starts the uploads.
        shadowOf(w).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selected_result", picked));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();        // "图片正在上传" closes when both are up
            }
        });
        ((EditText) w.findViewById(R.id.dynamics_release_et_content)).setText("第一批冬衣已送到孩子们手中");
        w.findViewById(R.id.first_tv_right).performClick();
        waitForToast("发布成功");

        JsonObject dynamic = records("dynamics", "content", "第一批冬衣已送到孩子们手中").get(0);
        assertEquals("1", dynamic.get("project_id").getAsString());
        assertEquals("2001", dynamic.get("user_id").getAsString());
        // The preview field joins the URLs with "|", which split needs escaped as a regex; "a|b"
        // gives two entries.
        String[] urls = dynamic.get("preview").getAsString().split("\\|");
        assertEquals(2, urls.length);
        List<String> uploaded = new ArrayList<>();
        for (String url : urls) {
            assertTrue(url, url.startsWith("http://img.platform.example/image/"));
            // Strips the host part, leaving the stored file's path, which begins with image/.
            uploaded.add(new String(StubServer.file(url.substring("http://img.platform.example/".length()))));
        }
        // containsAll, because the order of the uploads is not checked.
        assertTrue(uploaded.containsAll(Arrays.asList("picture 0", "picture 1")));

        // Passes the release screen's result code back to the list screen, which then shows the
        // new dynamic.
        shadowOf(list).receiveResult(release, shadowOf(w).getResultCode(), null);
        ListView lv = list(list, R.id.project_dynamics_refresh_listview);
        waitForColumn(lv, R.id.item_dynamics_tv_content, "第一批冬衣已送到孩子们手中");
        // The name column shows the publisher's group name followed by a fixed phrase.
        assertEquals("北京阳光公益基金会  发布了新动态", column(lv, R.id.item_dynamics_tv_name).get(0));

        // User 1002 does not run project 1, so the server answers with a refusal in desc and saves
        // nothing.
        JsonObject refused = JsonParser.parseString(post("personal", "fb_dynamic", "user_id", "1002", "id", "1",
                "type", "1", "content", "不是我的项目")).getAsJsonObject();
        assertEquals("无权发布动态", refused.get("desc").getAsString());
        // Type "2" posts to activity 1, as the activity's dynamics list then shows.
        post("personal", "fb_dynamic", "user_id", "2001", "id", "1", "type", "2", "content", "敬老院探访圆满结束");
        PublicActiveDetailsActivity act = open(PublicActiveDetailsActivity.class, "1", R.id.active_details_tv_title);
        act.findViewById(R.id.active_details_tv_more_dynamics).performClick();
        ProActDynamicsActivity actList = next(act, ProActDynamicsActivity.class);
        assertEquals("活动动态", text(actList, R.id.first_tv_title));
        waitForColumn(list(actList, R.id.project_dynamics_refresh_listview), R.id.item_dynamics_tv_content, "敬老院探访圆满结束");
    }

    @Test
    public void placeCommentsAreWrittenAndListedAndUnauthenticatedUsersAreSentToAuthenticate() throws Exception {
        login("13800000001", "123456");
        // The place screen is built directly with its id, and its title text marks that it has
        // loaded.
        final BangBangPlaceDetail place = Robolectric.buildActivity(BangBangPlaceDetail.class,
                new Intent().putExtra("id", "1")).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(place, R.id.first_tv_title).length() > 0;
            }
        });
        place.findViewById(R.id.write_place_comment).performClick();
        write(place, "水很干净，谢谢驿站");
        // The comment is stored in dian_comments, linked to place 1 and user 1001.
        JsonObject saved = records("dian_comments", "content", "水很干净，谢谢驿站").get(0);
        assertEquals("1", saved.get("dian_id").getAsString());
        assertEquals("1001", saved.get("user_id").getAsString());

        place.findViewById(R.id.tv_more_comment).performClick();
        MoreCommentActivity more = next(place, MoreCommentActivity.class);
        ListView lv = list(more, R.id.dis_project_refresh_listview);
        waitForColumn(lv, R.id.item_lovemessage_tv_content, "水很干净，谢谢驿站");
        // The older comment must still be listed below the new one.
        assertTrue(column(lv, R.id.item_lovemessage_tv_content).contains("下雨天在这里避过雨，谢谢！"));  // the older one
        assertEquals("张小帮", column(lv, R.id.item_lovemessage_tv_name).get(0));

        login("13800000002", "654321");                                     // 1002 is not authenticated
        PublicProjectDetailsActivity d = open(PublicProjectDetailsActivity.class, "2", R.id.project_details_tv_projecttitle);
        d.findViewById(R.id.project_details_tv_writemessage).performClick();
        // Instead of opening the writing screen, a dialog asks the user to submit authentication
        // first.
        assertEquals("请先提交认证", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // No writing screen was started for the unauthenticated user.
        assertEquals(null, shadowOf(d).getNextStartedActivity());
    }
}
