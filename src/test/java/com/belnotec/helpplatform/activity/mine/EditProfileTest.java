/*
 * These tests edit a person's or an organisation's profile through the app screens, then check the
 * server's user record and a reopened screen. Most edits follow one path: tap a row on the profile
 * screen, work the child screen it starts for a result, then hand that result back so the profile
 * updates. List choices instead go through a NumberPicker popup and save at once. Further tests
 * cover phone change with a verification code, resubmitting identity authentication, the
 * organisation's address rule, login-name clashes, and the city picker used by the invoice screen.
 */
package com.belnotec.helpplatform.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnotec.helpplatform.AppTest;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.InvoiceActivity;
import com.belnotec.helpplatform.widget.RegisterDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing my profile; each save is held by the server and shown again when the screen reopens. */
public class EditProfileTest extends AppTest {

    /** My page (as the Mine tab opens it) and the profile screen that its edit button opens. */
    private static Activity profile(String userId) {
        // Starts from the personal page, as the Mine tab does, and presses its edit button. The
        // screen to open is then taken from the intent that button fires.
        PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class,
                new Intent().putExtra("userid", userId)).setup().get();
        page.findViewById(R.id.per_change_info).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        try {
            // The screen class is read from the fired intent rather than fixed, because the page
            // picks a different edit screen for a person and for an organisation. Tests check that
            // class afterwards.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A class named in the intent that cannot be loaded fails the test instead of passing
            // a checked exception up.
            throw new AssertionError(e);
        }
    }

    /** Holds the screen that a row opened for its result until its answer goes back. */
    private static final class Child<T extends Activity> {
        final Activity host;
        final Intent intent;
        final T screen;

        /**
         * Clicks the row on the host, takes the intent the host started for a result, and checks
         * it targets the expected class before building that screen from the same intent. The
         * extras the host put in therefore reach the child as they would at runtime.
         */
        Child(Activity host, int row, Class<T> cls) {
            this.host = host;
            host.findViewById(row).performClick();
            // getNextStartedActivityForResult is used because only screens started for a result
            // hand their answer back; a plain start would leave nothing for back to deliver.
            intent = shadowOf(host).getNextStartedActivityForResult().intent;
            assertEquals(cls.getName(), intent.getComponent().getClassName());
            screen = Robolectric.buildActivity(cls, intent).setup().get();
        }

        /** Waits until the screen closes and hands its result back to the host. */
        void back() throws Exception {
            // The child saves through an asynchronous server call and only then finishes. Polling
            // isFinishing makes sure a result has been set before it is read.
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return screen.isFinishing();
                }
            });
            // The original intent is passed back so the host matches the result to the request it
            // made, together with the code and data the child set. Call this only after the
            // child's save action.
            shadowOf(host).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
    }

    /** A row edited through ChangeItemActivity: the new text typed and saved. */
    private static void editItem(Activity host, int row, String value) throws Exception {
        Child<ChangeItemActivity> item = new Child<>(host, row, ChangeItemActivity.class);
        ((EditText) item.screen.findViewById(R.id.change_item_evcontent)).setText(value);
        // The title bar's right-hand button saves, and the child closes after the server accepts
        // the text.
        item.screen.findViewById(R.id.first_tv_right).performClick();
        item.back();
    }

    /** The region chosen in ChangeAreaActivity: the province at that place of the list, then its second city. */
    private static void editArea(Activity host, int row, int province) throws Exception {
        Child<ChangeAreaActivity> area = new Child<>(host, row, ChangeAreaActivity.class);
        chooseCity(area.screen, province);
        area.back();
    }

    private static void chooseCity(Activity screen, int province) throws Exception {
        final ListView provinces = (ListView) screen.findViewById(R.id.area_register_lv_province);
        final ListView cities = (ListView) screen.findViewById(R.id.area_register_lv_city);
        // Both province and city lists load asynchronously; clicking before both adapters exist
        // would find nothing to press.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return provinces.getAdapter() != null && cities.getAdapter() != null;
            }
        });
        // Keeps the current city adapter so that its replacement can be detected. A new adapter
        // object means the cities for the clicked province have loaded.
        final Object first = cities.getAdapter();
        // A fresh row view is built from the adapter and its text view clicked, so the province at
        // that index is chosen even if that row is not on screen.
        provinces.getAdapter().getView(province, null, provinces).findViewById(R.id.item_area_province_tv).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cities.getAdapter() != first;
            }
        });
        // Index 1 is the second city of the chosen province. For example, province 2 ends as
        // 上海市浦东新区 with city code 310115, and province 1 as 北京市海淀区 with 110108.
        cities.getAdapter().getView(1, null, cities).findViewById(R.id.item_area_city_tv).performClick();
    }

    /** A choice list from personal/configure: the row opens the picker, which is set to place and confirmed. */
    private static void choose(Activity host, int row, int place) throws Exception {
        host.findViewById(row).performClick();
        // A one-slot array lets the anonymous Callable store the popup it finds for use after the
        // wait.
        final PopupWindow[] popup = new PopupWindow[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The popup appears only after the choices load, so the latest popup window is
                // fetched again on each poll until one is showing.
                popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return popup[0] != null && popup[0].isShowing();
            }
        });
        ((NumberPicker) popup[0].getContentView().findViewById(R.id.picker)).setValue(place);
        // The confirm button must close the popup straight away. The saved toast then comes from
        // the server reply, which is why it is awaited rather than read at once.
        popup[0].getContentView().findViewById(R.id.popu_queren).performClick();
        assertFalse(popup[0].isShowing());
        waitForToast("保存成功");
    }

    /** A picture chosen from the gallery for the row; waits until its upload dialog has closed. */
    private static void pickPicture(Activity host, int row) throws Exception {
        // Finds the row's view and hands it to the shared picker helper that takes a view.
        pickPicture(host, host.findViewById(row));
    }

    private static String held(String phone, String field) {
        // Reads a stored field of the user found by phone, so assertions check what the server
        // holds, not what a screen displays.
        return StubServer.user(phone).get(field).getAsString();
    }

    @Test
    public void aPersonEditsNameRegionListsPhoneAndAvatarAndSeesThemWhenTheScreenReopens() throws Exception {
        login("13800000001", "123456");
        Activity info = profile("1001");
        // Account 1001 is a person, so the edit button must open the personal info screen.
        assertEquals(ChangePersonalInfoActivity.class, info.getClass());
        waitForText(info, R.id.change_user_name, "张小帮");
        assertEquals("北京市海淀区", text(info, R.id.change_user_area));
        assertEquals("汉族", text(info, R.id.change_user_nation));

        editItem(info, R.id.change_rl_user_name, "小帮手");
        assertEquals("小帮手", text(info, R.id.change_user_name));
        editItem(info, R.id.change_rl_user_introduce, "周末做志愿者");
        // Province index 2 ends as 上海市浦东新区, and the profile shows it as soon as the area screen
        // hands back its result.
        editArea(info, R.id.change_rl_user_area, 2);
        assertEquals("上海市浦东新区", text(info, R.id.change_user_area));
        // Picker value 1 gives 回族 for nation, and value 4 gives 硕士 for education.
        choose(info, R.id.change_rl_user_nation, 1);
        assertEquals("回族", text(info, R.id.change_user_nation));
        choose(info, R.id.change_rl_user_education, 4);
        assertEquals("硕士", text(info, R.id.change_user_education));

        Child<ChangePhoneActivity> phone = new Child<>(info, R.id.change_rl_user_phone, ChangePhoneActivity.class);
        assertEquals("13800000001", text(phone.screen, R.id.change_phone_et_mobile));
        phone.screen.findViewById(R.id.change_phone_btn_request_yzm).performClick();
        // Asking for a code for the number already on the account is refused as registered, so no
        // code is sent.
        waitForToast("该手机号已注册");
        ((EditText) phone.screen.findViewById(R.id.change_phone_et_mobile)).setText("13700000021");
        phone.screen.findViewById(R.id.change_phone_tv_changephone).performClick();
        // Changing the number with no code entered is stopped on the client before any request.
        waitForToast("请输入验证码");
        phone.screen.findViewById(R.id.change_phone_btn_request_yzm).performClick();
        waitForToast("验证码已发送，请注意查收");
        ((EditText) phone.screen.findViewById(R.id.change_phone_et_yzm_code)).setText(StubServer.captchaFor("13700000021"));
        phone.screen.findViewById(R.id.change_phone_tv_changephone).performClick();
        phone.back();
        assertEquals("13700000021", text(info, R.id.change_user_phone));

        pickPicture(info, R.id.change_rl_user_icon);
        waitForToast("更改成功");

        // The user is now found under the new phone, still with id 1001, so the change kept the
        // account and all earlier edits.
        JsonObject u = StubServer.user("13700000021");
        assertEquals("1001", u.get("user_id").getAsString());
        assertEquals("小帮手", u.get("nickname").getAsString());
        assertEquals("周末做志愿者", u.get("content").getAsString());
        assertEquals("310115", u.get("city").getAsString());
        assertEquals("回族", u.get("nation").getAsString());
        assertEquals("硕士", u.get("education").getAsString());
        assertUploaded(u.get("avatar").getAsString());

        Activity again = profile("1001");
        waitForText(again, R.id.change_user_name, "小帮手");
        assertEquals("上海市浦东新区", text(again, R.id.change_user_area));
        assertEquals("周末做志愿者", text(again, R.id.change_user_introduce));
        assertEquals("回族", text(again, R.id.change_user_nation));
        assertEquals("硕士", text(again, R.id.change_user_education));
        assertEquals("13700000021", text(again, R.id.change_user_phone));

        // authenticated: the identity row shows the checked name and the masked id card
        again.findViewById(R.id.change_rl_user_infor).performClick();
        // An authenticated person's identity row opens HaveAuthenticActivity instead of the form
        // for submitting authentication.
        Intent have = shadowOf(again).getNextStartedActivity();
        assertEquals(HaveAuthenticActivity.class.getName(), have.getComponent().getClassName());
        Activity checked = Robolectric.buildActivity(HaveAuthenticActivity.class, have).setup().get();
        waitForText(checked, R.id.activity_has_authentic_name, "张明");
        assertEquals("身份证：1****************4", text(checked, R.id.activity_has_authentic_id));
    }

    @Test
    public void aPersonNotYetAuthenticatedSubmitsTheAuthenticationAgain() throws Exception {
        login("13800000002", "654321");
        Activity info = profile("1002");
        waitForText(info, R.id.change_user_name, "李爱心");
        info.findViewById(R.id.change_rl_user_infor).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(ChangeAuthenticationPersonalActivity.class.getName(), intent.getComponent().getClassName());
        Activity auth = Robolectric.buildActivity(ChangeAuthenticationPersonalActivity.class, intent).setup().get();
        // Submitting an empty form stops at the first missing field, the name.
        auth.findViewById(R.id.authen_personal_btn_complete).performClick();
        waitForToast("请输入姓名");
        ((EditText) auth.findViewById(R.id.authen_personal_et_name)).setText("李欣");
        ((EditText) auth.findViewById(R.id.authen_personal_et_idnumber)).setText("510104199202020022");
        ((EditText) auth.findViewById(R.id.authen_personal_et_email)).setText("lixin@example.com");
        pickPicture(auth, R.id.authen_personal_squareiv_01);
        pickPicture(auth, R.id.authen_personal_squareiv_02);
        auth.findViewById(R.id.authen_personal_btn_complete).performClick();
        // With only two of three pictures uploaded, submission asks for the hand-held ID photo.
        waitForToast("请上传手持身份证照");
        pickPicture(auth, R.id.authen_personal_squareiv_03);
        // pickPicture has already waited for the upload dialog to close, so the upload toast is
        // the latest one without further waiting.
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        auth.findViewById(R.id.authen_personal_btn_complete).performClick();
        // Success needs two signs: the server record's status becomes "2", and a RegisterDialog
        // appears. Polling for both avoids reading the dialog before the reply arrives.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2".equals(held("13800000002", "status")) && ShadowDialog.getLatestDialog() instanceof RegisterDialog;
            }
        });
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("修改认证成功", ((TextView) done.findViewById(android.R.id.title)).getText().toString());
        assertEquals("李欣", held("13800000002", "group_name"));
        assertEquals("510104199202020022", held("13800000002", "idcard"));
        assertEquals("lixin@example.com", held("13800000002", "email"));
        assertUploaded(held("13800000002", "photo3"));
        // Once the record is in review, pressing submit again only reports that review is pending.
        auth.findViewById(R.id.authen_personal_btn_complete).performClick();
        waitForToast("认证审核中，请等待");
    }

    @Test
    public void anOrganisationEditsItsDetailsAndMustCompleteTheAddressAfterANewRegion() throws Exception {
        login("13900000002", "org54321");
        Activity info = profile("2002");
        // Account 2002 is an organisation, so the edit button opens the organisation variant of
        // the info screen.
        assertEquals(ChangePersonalInfoNonActivity.class, info.getClass());
        waitForText(info, R.id.change_organize_orga_name, "成都青苗志愿者协会");
        assertEquals("组织名称", text(info, R.id.change_organize_title_orga_name));
        assertEquals("刘芳", text(info, R.id.change_organize_duty_man));

        editItem(info, R.id.change_rl_organize_style_sign, "青春在路上");
        editItem(info, R.id.change_rl_organize_orga_phone, "028-86660000");
        assertEquals("028-86660000", text(info, R.id.change_organize_orga_phone));
        Child<ChangeIntroduceActivity> intro = new Child<>(info, R.id.change_rl_organize_introduce, ChangeIntroduceActivity.class);
        assertEquals("扎根四川的青年志愿者组织，关注山区教育与环境保护。",
                text(intro.screen, R.id.act_mine_change_introduce_etcontent));
        ((EditText) intro.screen.findViewById(R.id.act_mine_change_introduce_etcontent)).setText("山区助学十年");
        intro.screen.findViewById(R.id.first_tv_right).performClick();
        intro.back();
        assertEquals("山区助学十年", text(info, R.id.change_organize_introduce));

        // Choosing a new region saves the city and clears the stored detail address on the server,
        // which the empty address below shows.
        editArea(info, R.id.change_rl_organize_area, 1);
        assertEquals("北京市海淀区", text(info, R.id.change_organize_area));
        assertEquals("", held("13900000002", "address"));
        // Back is refused with a prompt while the region has no detail address. Once the address
        // is entered, back finishes the screen.
        info.onBackPressed();
        waitForToast("请补全地址信息");
        assertFalse(info.isFinishing());
        editItem(info, R.id.change_rl_organize_detailaddr, "海淀区学院路38号");
        info.onBackPressed();
        assertTrue(info.isFinishing());

        JsonObject u = StubServer.user("13900000002");
        assertEquals("青春在路上", u.get("sign").getAsString());
        assertEquals("028-86660000", u.get("telphone").getAsString());
        assertEquals("110108", u.get("city").getAsString());
        assertEquals("海淀区学院路38号", u.get("address").getAsString());

        Activity again = profile("2002");
        waitForText(again, R.id.change_organize_style_sign, "青春在路上");
        assertEquals("北京市海淀区", text(again, R.id.change_organize_area));
        assertEquals("海淀区学院路38号", text(again, R.id.change_organize_detailaddr));
        assertEquals("山区助学十年", text(again, R.id.change_organize_introduce));
        assertEquals("028-86660000", text(again, R.id.change_organize_orga_phone));
    }

    @Test
    public void theOrganisationScreenChangesLoginAndGroupNamesAndTheAvatar() throws Exception {
        login("13900000003", "org33333");
        Activity info = Robolectric.buildActivity(OrganizeChangeInfoActivity.class).setup().get();
        waitForText(info, R.id.change_organize_orga_name, "广州南粤社会工作服务中心");
        editItem(info, R.id.change_rl_organize_orga_name, "广州南粤社工服务中心");
        // The login-name row uses the same item editor as the other text rows.
        Child<ChangeItemActivity> login = new Child<>(info, R.id.change_rl_organize_name, ChangeItemActivity.class);
        ((EditText) login.screen.findViewById(R.id.change_item_evcontent)).setText("yangguang");
        login.screen.findViewById(R.id.first_tv_right).performClick();
        // A login name that another account already uses is rejected, and the editor stays open
        // for another try.
        waitForToast("该登录名已被使用");
        ((EditText) login.screen.findViewById(R.id.change_item_evcontent)).setText("nanyue2");
        login.screen.findViewById(R.id.first_tv_right).performClick();
        login.back();
        pickPicture(info, R.id.change_rl_organize_icon);
        waitForToast("更改成功");
        assertEquals("nanyue2", held("13900000003", "username"));
        assertEquals("广州南粤社工服务中心", held("13900000003", "group_name"));
        assertUploaded(held("13900000003", "avatar"));

        Activity again = Robolectric.buildActivity(OrganizeChangeInfoActivity.class).setup().get();
        waitForText(again, R.id.change_organize_orga_name, "广州南粤社工服务中心");
    }

    @Test
    public void myInformationScreenUploadsTheAvatarAndTheCityScreenHandsTheCityOn() throws Exception {
        login("13800000001", "123456");
        Activity mine = Robolectric.buildActivity(ChangeInfoActivity.class).setup().get();
        waitForText(mine, R.id.change_user_name, "张小帮");
        pickPicture(mine, R.id.change_rl_user_icon);
        waitForToast("更改成功");
        assertUploaded(held("13800000001", "avatar"));

        InvoiceActivity invoice = Robolectric.buildActivity(InvoiceActivity.class).setup().get();
        invoice.findViewById(R.id.invoice_tv_city).performClick();
        Intent intent = shadowOf(invoice).getNextStartedActivity();
        assertEquals(CityActivity.class.getName(), intent.getComponent().getClassName());
        CityActivity city = Robolectric.buildActivity(CityActivity.class, intent).setup().get();
        // Province index 3 with its second city gives 广东省 深圳市, and picking the city finishes
        // CityActivity.
        chooseCity(city, 3);
        assertTrue(city.isFinishing());
        // The main looper is idled so that pending work posted to it runs before the invoice's
        // city text is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("广东省 深圳市", text(invoice, R.id.invoice_tv_city));
    }
}
