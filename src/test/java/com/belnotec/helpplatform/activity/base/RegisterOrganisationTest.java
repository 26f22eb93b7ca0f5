/*
 * Exercises the organisation registration forms reached from RegisterTypeActivity, registering
 * through StubServer. Each test opens a form with open and fills it through the local type helper.
 * Helpers then drive or answer the started captcha, region, map and gallery activities, feeding
 * their results back to the form before it is submitted. Unlike a person, a registered
 * organisation is logged in automatically; registeredAndLoggedIn waits for that and returns the
 * server record, which the test checks field by field. The last test instead uses an existing
 * person's phone and shows that person's record turning into the company.
 */
package com.belnotec.helpplatform.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.AMapException;
import com.belnotec.helpplatform.AppTest;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.help.AreaRegisterActivity;
import com.belnotec.helpplatform.base.AppGlobal;
import com.belnotec.helpplatform.base.MyApp;
import com.belnotec.helpplatform.fragment.AuthenticationOrganizatione.AuthOrganizationActivity;
import com.belnotec.helpplatform.fragment.AuthenticationOrganizatione.AuthenticationOrganization2Fragment;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The organisation forms, opened from RegisterTypeActivity, registering through the server. */
public class RegisterOrganisationTest extends AppTest {

    /**
     * Contact mobile for new organisations. captcha reads the server's code for this number, so
     * any form that uses captcha must have PHONE typed as its linked mobile.
     */
    private static final String PHONE = "13700000009";

    /** The register type screen (it also takes the device's position) and the form that its entry opens. */
    private static Activity open(int entry) {
        // The type screen is fully set up, and the main looper is idled so work queued during
        // setup, such as taking the device's position, runs before the entry is clicked.
        RegisterTypeActivity types = Robolectric.buildActivity(RegisterTypeActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        types.findViewById(entry).performClick();
        // Clicking only records the started intent. The class its component names is loaded and
        // built with that same intent, so the form sees the intent's extras.
        Intent intent = shadowOf(types).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A component class that cannot be loaded fails the test as an assertion rather than
            // as a checked exception.
            throw new AssertionError(e);
        }
    }

    /** Types the texts into the views (id, text, id, text...) under root. */
    private static void type(View root, Object... idsAndTexts) {
        // Arguments alternate id then text, so an odd count throws at i + 1. Each id must be an
        // Integer naming an EditText, or a cast fails.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) root.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /**
     * Shown text of the TextView with that id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Asks for the captcha with the phone typed and types the one the server made. */
    private static void captcha(View root, int button, int field) throws Exception {
        // The helper waits for the sent toast before reading the code, since the server creates
        // the code only once it handles the request.
        root.findViewById(button).performClick();
        waitForToast("验证码已发送，请注意查收");
        type(root, field, StubServer.captchaFor(PHONE));
    }

    /** The region: AreaRegisterActivity opened by the click, its first province's second city chosen. */
    private static void pickArea(Activity host, View root, int view) throws Exception {
        root.findViewById(view).performClick();
        // The area picker was started for a result. Its request intent is taken from the host and
        // used to build AreaRegisterActivity, so the reply can be handed back against the same
        // request.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        AreaRegisterActivity area = Robolectric.buildActivity(AreaRegisterActivity.class, intent).setup().get();
        final ListView cities = (ListView) area.findViewById(R.id.area_register_lv_city);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The city list fills asynchronously. The wait needs at least two rows, because
                // row index 1 is the one chosen.
                return cities.getAdapter() != null && cities.getAdapter().getCount() > 1;
            }
        });
        // getView builds the row at index 1 afresh, and clicking its text sets the picker's
        // result. In these tests that gives the region shown as the area text.
        cities.getAdapter().getView(1, null, cities).findViewById(R.id.item_area_city_tv).performClick();
        // The picker's own result code and intent are delivered to the host under the original
        // request, as if the picker had returned.
        shadowOf(host).receiveResult(intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
    }

    /**
     * The address: MapLatLngActivity opened by the click; AMap's search can't be reached here, so the place is
     * handed back as its POI list hands one on (lat, lng, address, city).
     */
    private static void pickPlace(Activity host, View root, int view) {
        root.findViewById(view).performClick();
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        // Only the map activity is accepted here. The reply carries lat, lng, address and city.
        assertEquals(MapLatLngActivity.class.getName(), intent.getComponent().getClassName());
        // The reply's city joins the request's province and city extras. For example, a request
        // with province A and city B is answered with AB.
        shadowOf(host).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("lat", "39.983424")
                .putExtra("lng", "116.322987").putExtra("address", "中关村大街27号中关村大厦")
                .putExtra("city", intent.getStringExtra("province") + intent.getStringExtra("city")));
    }

    /** A picture chosen from the gallery for the view, uploaded while the progress dialog shows. */
    private static void pickPicture(Activity host, View root, int view) throws Exception {
        // The single-view overload performs the pick and returns an intent, which must be a
        // gallery pick. The latest toast must then report the upload as successful.
        assertEquals(Intent.ACTION_PICK, pickPicture(host, root.findViewById(view)).getAction());
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the app's automatic login after registering and answers the server's record of it. */
    private static JsonObject registeredAndLoggedIn() throws Exception {
        // Submitting an organisation ends with the app logged in. Polling on that state shows that
        // both the registration and the automatic login have finished.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyApp.getTingtingApp().isLogin();
            }
        });
        // Once login is set, the success dialog must still be showing, with its title checked.
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        assertEquals("注册成功", ((TextView) done.findViewById(android.R.id.title)).getText().toString());
        JsonObject u = StubServer.user(PHONE);
        // The app's cached user must be the one StubServer stored for PHONE. The record's status
        // must be "2" for every organisation registered here.
        assertEquals(u.get("user_id").getAsString(), AppGlobal.getInstance().getUser().user_id);
        assertEquals("2", u.get("status").getAsString());
        return u;
    }

    /** The picture's address as the server holds it answers the uploaded image. */
    private static void assertUploaded(JsonObject u, String field) throws Exception {
        // Takes the record's photo address under field and checks it through the single-argument
        // assertUploaded.
        assertUploaded(u.get(field).getAsString());
    }

    @Test
    public void aPartyOrganisationRegistersWithRegionPointAndPictureAndIsLoggedIn() throws Exception {
        Activity form = open(R.id.register_type_tv_dqzz);
        // The party form is a plain activity, so its decor view serves as root for every lookup.
        View root = form.getWindow().getDecorView();
        type(root, R.id.dqzz_et_username, "dangqun01", R.id.dqzz_unit_et_firstpwd, "pass1234",
                R.id.dqzz_unit_et_repeatpwd, "pass1234", R.id.dqzz_unit_et_unitname, "海淀区某街道党群服务中心",
                R.id.dqzz_et_linkedname, "周红", R.id.dqzz_et_linkedmobile, PHONE, R.id.dqzz_unit_et_headname, "吴刚",
                R.id.dqzz_et_officemobile, "010-62000000", R.id.dqzz_et_officeemail, "dq@example.org",
                R.id.dqzz_et_introduce, "服务社区居民");
        captcha(root, R.id.dqzz_unit_et_btn_request_yzm, R.id.dqzz_et_yzm);
        // The chosen region is shown as the first province and its second city, separated by two
        // spaces.
        pickArea(form, root, R.id.dqzz_tv_area);
        assertEquals("北京市  海淀区", text(root, R.id.dqzz_tv_area));

        // the map: its POI search ends in AMap's error callback; the marker of the device's own position is picked
        root.findViewById(R.id.dqzz_tv_address).performClick();
        // The map request carries the chosen city as its city extra.
        Intent mapIntent = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals("海淀区", mapIntent.getStringExtra("city"));
        MapLatLngActivity map = Robolectric.buildActivity(MapLatLngActivity.class, mapIntent).setup().get();
        // AMap cannot reach its host here, so the POI search ends in AMap's unknown-host error
        // toast. The only marker left on screen is the device's own position.
        waitForToast(AMapException.AMAP_CLIENT_UNKNOWHOST_EXCEPTION);
        List<Marker> markers = ((MapView) map.findViewById(R.id.map_lat_lng_mapview)).getMap().getMapScreenMarkers();
        assertEquals(1, markers.size());
        // Clicking that marker's info window finishes the map, returning the app's stored latitude
        // and longitude.
        map.onInfoWindowClick(markers.get(0));
        assertTrue(map.isFinishing());
        Intent point = shadowOf(map).getResultIntent();
        assertEquals(MyApp.getTingtingApp().getLat(), point.getStringExtra("lat"));
        assertEquals(MyApp.getTingtingApp().getLnt(), point.getStringExtra("lng"));
        // Feeding that point back sets coordinates but no address, so the submit stops on the
        // detailed-address prompt.
        shadowOf(form).receiveResult(mapIntent, shadowOf(map).getResultCode(), point);
        root.findViewById(R.id.dqzz_btn_complete).performClick();
        waitForToast("请输入详细地址");  // the marker has no address

        // The handed-back POI reply supplies the address, which the form then shows.
        pickPlace(form, root, R.id.dqzz_tv_address);
        assertEquals("中关村大街27号中关村大厦", text(root, R.id.dqzz_tv_address));
        pickPicture(form, root, R.id.dqzz_squareiv_01);
        // With every field set but the agreement unchecked, the submit stops on the agreement
        // toast.
        root.findViewById(R.id.dqzz_btn_complete).performClick();
        waitForToast("请阅读 帮帮公益平台用户协议");
        ((CheckBox) root.findViewById(R.id.register_check)).setChecked(true);
        root.findViewById(R.id.dqzz_btn_complete).performClick();

        // This form stores organ "9". The region is stored as the code "110108", and the address
        // and latitude come from the POI reply.
        JsonObject u = registeredAndLoggedIn();
        assertEquals("9", u.get("organ").getAsString());
        assertEquals("dangqun01", u.get("username").getAsString());
        assertEquals("海淀区某街道党群服务中心", u.get("group_name").getAsString());
        assertEquals("吴刚", u.get("head").getAsString());
        assertEquals("110108", u.get("city").getAsString());
        assertEquals("中关村大街27号中关村大厦", u.get("address").getAsString());
        assertEquals("39.983424", u.get("lat").getAsString());
        // The picture's address must start with the image prefix, and the file behind it must
        // match the upload.
        assertTrue(u.get("photo1").getAsString().startsWith("http://img.charity-site.example/image/"));
        assertUploaded(u, "photo1");
        // The new login name and password must then log in through the server's member login call,
        // whose answer has code 0.
        assertEquals(0, JsonUtils.getJsonInt(post("member", "login", "account", "dangqun01", "password", "pass1234"), "code"));
    }

    @Test
    public void aCharityOrganisationRegistersThroughTheFirstTabOfItsPage() throws Exception {
        // The charity entry opens a tabbed page. Its first tab's fields, including the
        // registration authority, are reached from the decor view.
        Activity page = open(R.id.register_type_tv_non_organization);
        View root = page.getWindow().getDecorView();
        type(root, R.id.authen_non_organization_et_username, "cishan01", R.id.authen_non_organization_et_firstpwd, "pass1234",
                R.id.authen_non_organization_et_repeatpwd, "pass1234", R.id.authen_non_organization_et_organizationname, "海淀慈善会",
                R.id.authen_non_organization_et_organizationnumber, "53110108MJ0000009X", R.id.authen_non_organization_et_linkedname, "钱进",
                R.id.authen_non_organization_et_linkedmobile, PHONE, R.id.authen_non_organization_et_headname, "孙立",
                R.id.authen_non_organization_et_officemobile, "010-62111111", R.id.authen_non_organization_et_officeemail, "cs@example.org",
                R.id.authen_non_organization_et_introduce, "助学助老", R.id.register_dengji_jguan, "北京市民政局");
        captcha(root, R.id.authen_non_organization_et_btn_request_yzm, R.id.authen_non_organization_et_yzm);
        pickArea(page, root, R.id.authen_non_organization_tv_area);
        assertEquals("北京市  海淀区", text(root, R.id.authen_non_organization_tv_area));
        pickPlace(page, root, R.id.authen_non_organization_tv_address);
        pickPicture(page, root, R.id.authen_non_organization_squareiv_01);
        // With only the first picture uploaded, the submit stops on the prompt for the second
        // certificate picture.
        root.findViewById(R.id.authen_non_organization_btn_complete).performClick();
        waitForToast("请上传公开募捐资格证书");
        pickPicture(page, root, R.id.authen_non_organization_squareiv_02);
        ((CheckBox) root.findViewById(R.id.register_check)).setChecked(true);
        root.findViewById(R.id.authen_non_organization_btn_complete).performClick();

        // This tab stores organ "2", with the credit code as group_sn and the typed authority as
        // honor_name. Its two uploads must have different addresses.
        JsonObject u = registeredAndLoggedIn();
        assertEquals("2", u.get("organ").getAsString());
        assertEquals("53110108MJ0000009X", u.get("group_sn").getAsString());
        assertEquals("北京市民政局", u.get("honor_name").getAsString());
        assertUploaded(u, "photo1");
        assertUploaded(u, "photo2");
        assertFalse(u.get("photo1").getAsString().equals(u.get("photo2").getAsString()));
    }

    @Test
    public void theSecondTabRegistersASocialGroupMarkedAsCharity() throws Exception {
        // The same entry's page is cast to AuthOrganizationActivity so that its fragments can be
        // searched.
        AuthOrganizationActivity page = (AuthOrganizationActivity) open(R.id.register_type_tv_non_organization);
        // btn2 switches to the second tab. Idling the looper lets that fragment change run, so the
        // second fragment has a view.
        page.findViewById(R.id.btn2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // root stays null if no AuthenticationOrganization2Fragment is found, and type would then
        // throw on it.
        View root = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof AuthenticationOrganization2Fragment) {
                root = f.getView();
            }
        }
        type(root, R.id.authen_socialgroup_et_username, "shetuan01", R.id.authen_socialgroup_et_firstpwd, "pass1234",
                R.id.authen_socialgroup_et_repeatpwd, "pass1234", R.id.authen_socialgroup_et_groupname, "海淀志愿者协会",
                R.id.authen_socialgroup_et_linkedname, "李青", R.id.authen_socialgroup_et_linkedmobile, PHONE,
                R.id.authen_socialgroup_et_headname, "郑强", R.id.authen_socialgroup_et_headidnumber, "110108198001010011",
                R.id.authen_socialgroup_et_officemobile, "010-62222222", R.id.authen_socialgroup_et_officeemail, "st@example.org",
                R.id.authen_socialgroup_et_introduce, "社区志愿服务");
        captcha(root, R.id.authen_socialgroup_et_btn_request_yzm, R.id.authen_socialgroup_et_yzm);
        pickArea(page, root, R.id.authen_socialgroup_tv_area);
        pickPlace(page, root, R.id.authen_socialgroup_tv_address);
        pickPicture(page, root, R.id.authen_socialgroup_squareiv_01);
        pickPicture(page, root, R.id.authen_socialgroup_squareiv_02);
        pickPicture(page, root, R.id.authen_socialgroup_squareiv_03);
        ((CheckBox) root.findViewById(R.id.register_check)).setChecked(true);
        root.findViewById(R.id.authen_socialgroup_btn_complete).performClick();

        // The second tab stores organ "4" and sets is_charit to "1". The head's ID number goes to
        // idcard, and the third picture must be uploaded as well.
        JsonObject u = registeredAndLoggedIn();
        assertEquals("4", u.get("organ").getAsString());
        assertEquals("1", u.get("is_charit").getAsString());
        assertEquals("110108198001010011", u.get("idcard").getAsString());
        assertUploaded(u, "photo3");
    }

    @Test
    public void aTakenNameAndAWrongCaptchaAreRefusedAndALoggedInPersonBecomesTheCompany() throws Exception {
        // A person is logged in first. The company form then uses that person's mobile as its
        // linked mobile.
        login("13800000002", "654321");
        Activity form = open(R.id.register_type_tv_businessunit);
        View root = form.getWindow().getDecorView();
        // An empty submit stops on the login-name prompt.
        root.findViewById(R.id.authen_unit_btn_complete).performClick();
        waitForToast("请输入登录名");
        // A wrong repeat password and the code "000000" are typed on purpose. The mismatch is
        // reported before the region, address or pictures are even set.
        type(root, R.id.authen_unit_et_username, "yangguang", R.id.authen_unit_et_firstpwd, "pass1234",
                R.id.authen_unit_et_repeatpwd, "pass9999", R.id.authen_unit_et_unitname, "爱心餐饮有限公司",
                R.id.authen_unit_et_unitnumber, "91510100MA0000001C", R.id.authen_unit_et_linkedname, "李爱心",
                R.id.authen_unit_et_linkedmobile, "13800000002", R.id.authen_unit_et_headname, "李四",
                R.id.authen_unit_et_officemobile, "028-80000000", R.id.authen_unit_et_officeemail, "food@example.com",
                R.id.authen_unit_et_introduce, "爱心午餐", R.id.authen_unit_et_yzm, "000000");
        root.findViewById(R.id.authen_unit_btn_complete).performClick();
        waitForToast("2次输入密码不一致");
        type(root, R.id.authen_unit_et_repeatpwd, "pass1234");
        pickArea(form, root, R.id.authen_unit_tv_area);
        pickPlace(form, root, R.id.authen_nunit_tv_address);
        pickPicture(form, root, R.id.authen_unit_squareiv_01);
        pickPicture(form, root, R.id.authen_unit_squareiv_02);
        // Once the local checks pass, the server refuses the taken login name first. With a new
        // name, it then refuses the captcha, since none has been requested for this phone yet.
        root.findViewById(R.id.authen_unit_btn_complete).performClick();
        waitForToast("该登录名已被使用");
        type(root, R.id.authen_unit_et_username, "aixincanyin");
        root.findViewById(R.id.authen_unit_btn_complete).performClick();
        waitForToast("验证码错误");

        // the person's own phone: the captcha is asked as for a registered phone
        root.findViewById(R.id.authen_unit_et_btn_request_yzm).performClick();
        // A code is now requested and issued for the person's phone, and it is typed in.
        waitForToast("验证码已发送，请注意查收");
        type(root, R.id.authen_unit_et_yzm, StubServer.captchaFor("13800000002"));
        // The user count is taken before the submit, so the test can show that no record is added.
        int users = StubServer.state().getAsJsonArray("users").size();
        root.findViewById(R.id.authen_unit_btn_complete).performClick();
        // Success is detected on the server: the test polls until the person's record carries
        // organ "5".
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "5".equals(StubServer.user("13800000002").get("organ").getAsString());
            }
        });
        JsonObject u = StubServer.user("13800000002");
        // The count is unchanged and user_id "1002" is kept, so the existing record became the
        // company, now with the new login name and status "2".
        assertEquals(users, StubServer.state().getAsJsonArray("users").size());
        assertEquals("1002", u.get("user_id").getAsString());
        assertEquals("aixincanyin", u.get("username").getAsString());
        assertEquals("2", u.get("status").getAsString());
        assertUploaded(u, "photo2");
    }
}
