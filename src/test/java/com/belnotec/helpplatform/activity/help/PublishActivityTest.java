/*
 * Robolectric tests drive the three-screen activity publishing wizard against StubServer and then
 * read the saved record back from StubServer.state(). The first test logs in as an organisation
 * and fills screen one with dates relative to today. It picks the related project on a separate
 * selection screen and hands that result back with answer, adds a cover and one extra picture on
 * screen two, and confirms on screen three. The second test checks what a different account is
 * offered or refused, then reopens an existing activity for editing as its owner.
 */
package com.belnotec.helpplatform.activity.help;

import android.content.Intent;
import android.widget.ListView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.MyApp;
import com.belnotec.helpplatform.entity.RelaProjectEntity;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.belnotec.helpplatform.utils.DateHelper;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishActivityTest extends PublishSteps {

    /**
     * Linear search of the stub server's "activities" array for the first entry whose title
     * matches exactly; null when there is none, which the wait at 100 treats as "not saved yet".
     */
    private static JsonObject activity(String title) {
        for (Object o : StubServer.state().getAsJsonArray("activities")) {
            if (title.equals(((JsonObject) o).get("title").getAsString())) {
                return (JsonObject) o;
            }
        }
        return null;
    }

    @Test
    public void organisationPublishesAnActivityOfItsProject() throws Exception {
        login("13900000001", "abc12345");
        Intent intent = pickCategory(publishButton("帮帮活动"), "助学");
        ReleaseActiveDetails01Activity d1 = Robolectric.buildActivity(ReleaseActiveDetails01Activity.class, intent).setup().get();
        type(d1, R.id.release_active_details01_et_activename, "冬衣打包日");
        // All dates are relative to today so the test passes on any day: sign-up runs from today
        // to +5, and the activity first runs from +3 to +11, so it starts before sign-up closes.
        LocalDate today = LocalDate.now();
        pickDate(d1, R.id.release_active_details01_tv_starttime_sign, today);
        pickDate(d1, R.id.release_active_details01_tv_stoptime_sign, today.plusDays(5));
        pickDate(d1, R.id.release_active_details01_tv_starttime_active, today.plusDays(3));
        pickDate(d1, R.id.release_active_details01_tv_stoptime_active, today.plusDays(11));
        d1.findViewById(R.id.release_active_details01_btn_next).performClick();
        // The tap is refused because the activity start (+3) is earlier than the sign-up end (+5);
        // moving the start to +10 on the next line makes the dates valid.
        assertEquals("活动开始时间不能小于报名结束时间", ShadowToast.getTextOfLatestToast());
        pickDate(d1, R.id.release_active_details01_tv_starttime_active, today.plusDays(10));

        d1.findViewById(R.id.release_active_details01_tv_project).performClick();
        // The intent d1 started is kept so that answer can pair the selection screen's result with
        // it.
        Intent started = shadowOf(d1).peekNextStartedActivity();
        SelectRelaProjectActivity select = next(d1, SelectRelaProjectActivity.class);
        final ListView list = ((PullToRefreshListView) select.findViewById(R.id.select_rela_project_refresh_listview)).getRefreshableView();
        // Rows load asynchronously, and position 0 is the header, so a count above 1 means real
        // rows have arrived.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 1;
            }
        });
        assertEquals(2, list.getAdapter().getCount());   // the header and 阳光公益's one running 助学 project
        assertEquals("山区儿童冬衣计划", ((RelaProjectEntity.Data) list.getAdapter().getItem(1)).title);
        // Position 1 skips the header at 0.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        answer(d1, started, select);
        assertEquals("山区儿童冬衣计划", text(d1, R.id.release_active_details01_tv_project));

        pickArea(d1, R.id.release_active_details01_tv_address, "海淀区");
        locate(d1, R.id.release_active_details01_tv_detailaddress, "海淀区", "颐和园路5号");
        type(d1, R.id.release_active_details01_et_linkedman, "赵敏");
        type(d1, R.id.release_active_details01_et_mobile, "13912345678");
        type(d1, R.id.release_active_details01_et_people, "20");
        type(d1, R.id.release_active_details01_et_notice, "请戴手套");
        d1.findViewById(R.id.release_active_details01_btn_next).performClick();

        ReleaseActiveDetails02Activity d2 = next(d1, ReleaseActiveDetails02Activity.class);
        type(d2, R.id.release_active_details02_et_description, "把捐来的冬衣分拣打包");
        d2.findViewById(R.id.release_active_details02_btn_next).performClick();
        // Screen two will not move on until a cover picture is uploaded.
        assertEquals("请重新上传主图", ShadowToast.getTextOfLatestToast());
        takePhoto(d2, d2.findViewById(R.id.release_active_details02_siv_zhutu));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        d2.findViewById(R.id.release_active_details02_siv_more).performClick();
        started = shadowOf(d2).peekNextStartedActivity();
        ImageOnlyMoreActivity more = next(d2, ImageOnlyMoreActivity.class);
        takePhoto(more, more.findViewById(R.id.image_only_more_siv_01));
        more.findViewById(R.id.image_only_more_tv_right).performClick();
        answer(d2, started, more);
        d2.findViewById(R.id.release_active_details02_btn_next).performClick();

        ReleaseActiveDetails03Activity d3 = next(d2, ReleaseActiveDetails03Activity.class);
        assertEquals("冬衣打包日", text(d3, R.id.release_active_details03_tv_projectname));
        // Step three shows the corrected window (+10 to +11), not the rejected +3 start.
        assertEquals(today.plusDays(10) + " - " + today.plusDays(11), text(d3, R.id.release_active_details03_tv_time));
        d3.findViewById(R.id.release_active_details03_btn_confirm_release).performClick();
        confirm();
        // Saving is asynchronous, so the test polls the server state until the title appears.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity("冬衣打包日") != null;
            }
        });
        JsonObject act = activity("冬衣打包日");
        // 2001 is the id that the second test waits for after logging in with this same account.
        assertEquals("2001", act.get("user_id").getAsString());
        assertEquals("1", act.get("project").getAsString());
        assertEquals("2", act.get("status").getAsString());
        // The stored start date is passed through DateHelper into yyyy-MM-dd text, so it compares
        // equal to LocalDate's ISO toString.
        assertEquals(today.plusDays(10).toString(), DateHelper.parseStr2Date(act.get("startdate").getAsString(), "yyyy-MM-dd"));
        assertNotNull(uploaded(act.get("cover").getAsString()));
        // A single preview entry, from the one picture taken on the more screen.
        assertEquals(1, act.getAsJsonArray("preview").size());
        // The new activity must also come back from the index listing filtered by province.
        assertTrue(post("activity", "index", "province", "110000").contains("冬衣打包日"));
    }

    @Test
    public void onlyOnesOwnRunningProjectsAndActivitiesAreOffered() throws Exception {
        login("13900000002", "org54321");   // 青苗志愿者: its one 助学 project is finished
        // Opens the project selection screen directly, without going through the wizard.
        Intent select = new Intent().putExtra("cid", "1").putExtra("projectid", "");
        Robolectric.buildActivity(SelectRelaProjectActivity.class, select).setup();
        waitForToast("暂时没有相关项目");
        // the edit button of my activities: another organisation's activity is refused
        Intent edit = new Intent().putExtra("id", "1").putExtra("cid", "5");
        Robolectric.buildActivity(ReleaseActiveDetails01Activity.class, edit).setup();
        waitForToast("活动不存在");

        // Logging in as the owner makes the same edit intent succeed; the wait on user_id makes
        // sure the login is done before the screen loads.
        login("13900000001", "abc12345");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2001".equals(MyApp.getTingtingApp().getUser_id());
            }
        });
        final ReleaseActiveDetails01Activity a = Robolectric.buildActivity(ReleaseActiveDetails01Activity.class, edit).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The edit screen fills its fields from the server asynchronously, so a non-empty
                // name shows that loading has finished.
                return !text(a, R.id.release_active_details01_et_activename).isEmpty();
            }
        });
        // The record is looked up by the name shown on screen, so each field can be checked
        // against what the server stored.
        JsonObject act = activity(text(a, R.id.release_active_details01_et_activename));
        assertEquals("1", act.get("id").getAsString());
        assertEquals(act.get("phone").getAsString(), text(a, R.id.release_active_details01_et_mobile));
        assertEquals("北京市海淀区", text(a, R.id.release_active_details01_tv_address));
        assertEquals(DateHelper.parseStr2Date(act.get("signup_edate").getAsString(), "yyyy-MM-dd"),
                text(a, R.id.release_active_details01_tv_stoptime_sign));
    }
}
