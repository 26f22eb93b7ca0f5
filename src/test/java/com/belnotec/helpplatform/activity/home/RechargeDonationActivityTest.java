/*
 * Drives the donation screen under Robolectric against StubServer and checks the orders the stub
 * records. `donate` opens a project's details, waits for the donate button's label, clicks it and
 * builds RechargeDonationActivity from the intent that click started. `amount`, `order` and
 * `waitForOrder` then type a sum and find the stub order holding that money. Each test logs in
 * first, because the order carries the logged-in user's id. The tests compare stub state before
 * and after an action: an unpaid WeChat order adds no donation, and forms that fail their checks
 * leave the "orders" key absent altogether.
 */
package com.belnotec.helpplatform.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.mine.CityActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RechargeDonationActivityTest extends HomeScreens {

    /** The donate screen as project id's details open it with the "我要捐款" button. */
    static ActivityController<RechargeDonationActivity> donate(String id) throws Exception {
        // setup() runs the create, start and resume steps, so the details request has already
        // started; the click waits until the label shows the loaded text.
        final PublicProjectDetailsActivity d = Robolectric.buildActivity(PublicProjectDetailsActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(d, R.id.project_details_ib_recharge_donation).equals("我要捐款");
            }
        });
        d.findViewById(R.id.project_details_ib_recharge_donation).performClick();
        // nextIntent takes the intent the click started, so the donate screen receives exactly the
        // extras the details screen put in.
        return Robolectric.buildActivity(RechargeDonationActivity.class, nextIntent(d, RechargeDonationActivity.class)).setup();
    }

    /** Types a sum of one's own. */
    static void amount(Activity r, String money) {
        EditText et = (EditText) r.findViewById(R.id.recharge_donation_et_money);
        // The field is clicked before text is set, as a user would tap it; the second test shows
        // the typed sum is ordered even without this click.
        et.performClick();
        et.setText(money);
    }

    /**
     * Scans the stub's orders for the first whose "money" string equals the argument, so
     * order("88") matches "88" but not "88.00"; it returns null when nothing matches.
     */
    static JsonObject order(String money) {
        for (JsonElement e : StubServer.state().getAsJsonArray("orders")) {
            if (money.equals(e.getAsJsonObject().get("money").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static void waitForOrder(final String money) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // has("orders") is checked first because order() iterates that array, which does
                // not exist until the stub stores a first order.
                return StubServer.state().has("orders") && order(money) != null;
            }
        });
    }

    static int donations() {
        return StubServer.state().getAsJsonArray("donations").size();
    }

    @Test
    public void theOrderReachesTheServerAndWeChatLeavesItUnpaid() throws Exception {
        login("13800000001", "123456");
        // The donation count is kept so the test can later show that this order added none.
        int before = donations();
        ActivityController<RechargeDonationActivity> c = donate("1");
        final RechargeDonationActivity r = c.get();
        assertEquals("山区儿童冬衣计划", text(r, R.id.recharge_donation_tv_projectname));
        assertEquals("张小帮", text(r, R.id.recharge_donation_tv_myname));
        r.findViewById(R.id.check_box_button).performClick();             // agree to the terms
        r.findViewById(R.id.recharge_donation_cb_anonymous).performClick();
        amount(r, "88");
        r.findViewById(R.id.recharge_donation_btn_pay_submit).performClick(); // WeChat is the preset way

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return r.isFinishing();                                   // handed to WeChat, the screen closes
            }
        });
        JsonObject order = order("88");
        assertEquals("1001", order.get("user_id").getAsString());
        assertEquals("1", order.get("project_id").getAsString());
        // Payment "2" is the order made by the preset way, WeChat; the Alipay order later in this
        // file records "1".
        assertEquals("2", order.get("payment").getAsString());
        assertEquals("1", order.get("anonymous").getAsString());
        assertEquals("0", order.get("paid").getAsString());
        // The last PayReq handed to the WeChat SDK must carry the prepay id the server stored on
        // this order.
        PayReq req = WXAPIFactory.getLastPayReq();
        assertEquals(order.get("prepayid").getAsString(), req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals(32, req.sign.length());

        assertEquals(before, donations());                                // unpaid: not a donation
        // Project 1's totals are read straight from the stub; "current" stays at 300 rather than
        // 388 because the 88 was never paid.
        JsonObject detail = JsonParser.parseString(post("project", "detail", "id", "1"))
                .getAsJsonObject().getAsJsonObject("data");
        assertEquals("300", detail.get("current").getAsString());
        assertEquals("2", detail.get("num").getAsString());
        // Destroying the controller runs the rest of the activity lifecycle.
        c.destroy();
    }

    @Test
    public void aSumTypedWithoutClickingTheFieldIsTheOneOrdered() throws Exception {
        login("13800000001", "123456");
        ActivityController<RechargeDonationActivity> c = donate("1");
        RechargeDonationActivity r = c.get();
        r.findViewById(R.id.check_box_button).performClick();
        ((EditText) r.findViewById(R.id.recharge_donation_et_money)).setText("66");   // the first tap only focuses the field
        // The order with 66 is the evidence that text set without a click still reaches the
        // request.
        r.findViewById(R.id.recharge_donation_btn_pay_submit).performClick();
        waitForOrder("66");
        c.destroy();
    }

    @Test
    public void theFormChecksTermsAmountAndWayAndABigGiftMayAskForAnInvoice() throws Exception {
        login("13800000001", "123456");
        ActivityController<RechargeDonationActivity> c = donate("2");
        final RechargeDonationActivity r = c.get();
        // Nothing has been filled in, so the first check to fail is the terms check.
        r.findViewById(R.id.recharge_donation_btn_pay_submit).performClick();
        assertEquals("是否同意协议", ShadowToast.getTextOfLatestToast());
        r.findViewById(R.id.check_box_button).performClick();
        amount(r, "");
        // With the terms agreed but an empty sum, the amount check fails next.
        r.findViewById(R.id.recharge_donation_btn_pay_submit).performClick();
        assertEquals("请选择或输入捐款金额", ShadowToast.getTextOfLatestToast());
        // Choosing the unopened payment way only shows a toast; the missing "orders" key then
        // proves that none of these three attempts produced an order.
        r.findViewById(R.id.recharge_donation_cb_pay_ylk).performClick();
        assertEquals("该方式暂未开通", ShadowToast.getTextOfLatestToast());
        assertFalse(StubServer.state().has("orders"));

        r.findViewById(R.id.recharge_donation_tv_money_100).performClick(); // a preset sum, by Alipay
        r.findViewById(R.id.recharge_donation_cb_pay_zfb).performClick();
        r.findViewById(R.id.recharge_donation_btn_pay_submit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The Alipay page opens asynchronously after the order request returns, so the
                // test polls for the started intent.
                return shadowOf(r).peekNextStartedActivity() != null;     // the pay page opens
            }
        });
        Intent alipay = shadowOf(r).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, alipay.getAction());
        // The view intent's URL ends with the order's out_trade_no, which ties the pay page to the
        // order just created.
        assertTrue(alipay.getDataString().endsWith("/ordersn/" + order("100").get("out_trade_no").getAsString()));
        assertEquals("1", order("100").get("payment").getAsString());
        // Unlike the WeChat path, the screen stays open after handing off to Alipay.
        assertFalse(r.isFinishing());

        amount(r, "500");                                                 // 200 and more: an invoice?
        r.findViewById(R.id.recharge_donation_btn_pay_submit).performClick();
        assertEquals("是否需要发票", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // button1 is the dialog's positive button; choosing it opens the invoice screen instead of
        // ordering at once.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ActivityController<InvoiceActivity> ic = Robolectric.buildActivity(InvoiceActivity.class, nextIntent(r, InvoiceActivity.class)).setup();
        InvoiceActivity invoice = ic.get();
        ((EditText) invoice.findViewById(R.id.invoice_et_title)).setText("北京某科技有限公司");
        ((EditText) invoice.findViewById(R.id.invoice_et_name)).setText("张明");
        ((EditText) invoice.findViewById(R.id.invoice_et_phone)).setText("13800000001");
        invoice.findViewById(R.id.invoice_tv_city).performClick();
        CityActivity city = next(invoice, CityActivity.class);
        final ListView cities = (ListView) city.findViewById(R.id.area_register_lv_city);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rows read as their texts joined with "|", so "海淀|" is the row whose single text
                // is that district.
                return cities.getAdapter() != null && rows(cities).contains("海淀|");
            }
        });
        // getView builds a fresh row for that position, and clicking its city text makes the
        // choice; the invoice then shows province and city separated by a space.
        cities.getAdapter().getView(rows(cities).indexOf("海淀|"), null, cities).findViewById(R.id.item_area_city_tv).performClick();
        assertEquals("北京市 海淀区", text(invoice, R.id.invoice_tv_city));
        ((EditText) invoice.findViewById(R.id.invoice_et_address)).setText("中关村大街1号");
        invoice.findViewById(R.id.invoice_commit).performClick();
        // The 500 order appears only after the invoice is committed, and it carries the invoice
        // title, recipient, region and address.
        waitForOrder("500");
        JsonObject big = order("500");
        assertEquals("北京某科技有限公司", big.get("raised").getAsString());
        assertEquals("张明", big.get("consigne").getAsString());
        assertEquals("北京市", big.get("province").getAsString());
        assertEquals("海淀区", big.get("city").getAsString());
        assertEquals("中关村大街1号", big.get("address").getAsString());
        ic.destroy();
        c.destroy();

        JsonObject refused = JsonParser.parseString(post("project", "subdonation", "user_id", "1001",
                "project_id", "3", "money", "10", "payment", "2")).getAsJsonObject();   // a finished project
        // Project 3 is not raising money, so the server refuses with code 1; the final check shows
        // that this refusal left the earlier order in place.
        assertEquals(1, refused.get("code").getAsInt());
        assertEquals("项目不在募款中", refused.get("desc").getAsString());
        assertNotNull(order("500"));
    }
}
