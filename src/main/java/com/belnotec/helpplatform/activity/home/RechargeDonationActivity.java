/*
 * Collects a donation for one project and hands it to a payment channel. initView wires the amount
 * presets, a filtered custom amount field and the payment-method checkboxes to click(), and
 * initData fills the project name, donor name and agreement link from the launching intent's
 * extras and the global user. On submit, amounts of 200 or more first ask about an invoice, and
 * onDataSynEvent resumes payment when an InvoiceBean arrives over EventBus. alipay() then builds
 * the request into the map field, and request() posts it and opens either an Alipay page or a
 * WeChat pay request. The money string and moneyMode are shared state that the text watcher, the
 * preset clicks and the submit path all read or write.
 */
package com.belnotec.helpplatform.activity.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.mine.DisclaimerActivity;
import com.belnotec.helpplatform.base.AppGlobal;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.PayAliEntity;
import com.belnotec.helpplatform.entity.User;
import com.belnotec.helpplatform.event.InvoiceBean;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.LogUtil;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.widget.CustomDialog;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RechargeDonationActivity extends BaseActivity {

    private TextView tvProjectName, tvtMyName, tvMoney01, tvMoney02, tvMoney03, notice, tvagreement;
    private CheckBox rbAnonymous, rbZfb, rbWx, rbYhk,check_box_button;
    private EditText etMoney;
    private Button paySubmit;
    /**
     * Becomes true once an InvoiceBean arrives and is never reset here, so every later request
     * from this screen carries the invoice fields from invoiceEvent.
     */
    private boolean haveRaised = false;
    /**
     * Request parameters built by alipay() and read by request(); each submission replaces it with
     * a fresh map.
     */
    private Map<String, String> map;
    /**
     * Invoice details from the last InvoiceBean event; read only when haveRaised is true.
     */
    private InvoiceBean invoiceEvent;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.activity_recharge_donation, null, false);
    }

    // 1: preset amount selected, 2: custom amount typed in the edit field
    private int moneyMode = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so onDataSynEvent can receive invoice
        // details while the screen exists.
        EventBus.getDefault().register(this);
        setTitle("我要捐款");
        tvProjectName = (TextView) findViewById(R.id.recharge_donation_tv_projectname);
        tvtMyName = (TextView) findViewById(R.id.recharge_donation_tv_myname);
        etMoney = (EditText) findViewById(R.id.recharge_donation_et_money);
        rbAnonymous = (CheckBox) findViewById(R.id.recharge_donation_cb_anonymous);
        rbZfb = (CheckBox) findViewById(R.id.recharge_donation_cb_pay_zfb);
        rbWx = (CheckBox) findViewById(R.id.recharge_donation_cb_pay_wx);
        rbYhk = (CheckBox) findViewById(R.id.recharge_donation_cb_pay_ylk);
        paySubmit = (Button) findViewById(R.id.recharge_donation_btn_pay_submit);
        tvMoney01 = (TextView) findViewById(R.id.recharge_donation_tv_money_1);
        tvMoney02 = (TextView) findViewById(R.id.recharge_donation_tv_money_10);
        tvMoney03 = (TextView) findViewById(R.id.recharge_donation_tv_money_100);
        check_box_button = (CheckBox) findViewById(R.id.check_box_button);
        notice =(TextView)findViewById(R.id.recharge_donation_tv_notice);
        tvagreement = (TextView)findViewById(R.id.register_tv_xieyi);

        tvMoney01.setOnClickListener(this);
        tvMoney02.setOnClickListener(this);
        tvMoney03.setOnClickListener(this);
        tvagreement.setOnClickListener(this);
        tvMoney02.setSelected(true);
        // The cursor stays hidden until custom mode is entered by typing or tapping the field.
        etMoney.setCursorVisible(false);
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The first non-empty edit made in preset mode switches to custom mode and clears
                // the preset highlights; later edits skip this block.
                if (s.length() > 0 && moneyMode != 2) {
                    etMoney.setCursorVisible(true);
                    tvMoney01.setSelected(false);
                    tvMoney02.setSelected(false);
                    tvMoney03.setSelected(false);
                    moneyMode = 2;
                }
                // In custom mode money tracks the trimmed field text, so deleting all of it leaves
                // money as "" and submit then asks for an amount.
                if (moneyMode == 2) {
                    money = etMoney.getText().toString().trim();
                }

            }
        });
        // InputMoney turns a leading '.' into "0." and limits input to two digits after the point.
        etMoney.setFilters(new InputFilter[]{new InputMoney()});
        // Tapping enters custom mode even with no text; money keeps the last preset value until a
        // character is typed.
        etMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etMoney.setCursorVisible(true);
                tvMoney01.setSelected(false);
                tvMoney02.setSelected(false);
                tvMoney03.setSelected(false);
                moneyMode = 2;
            }
        });

        // The payment checkboxes are handled in click(), which keeps at most one of them checked.
        rbZfb.setOnClickListener(this);
        rbWx.setOnClickListener(this);
        rbYhk.setOnClickListener(this);
        paySubmit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        notice.setText(Html.fromHtml("<font color=#E50065>温馨提醒:</font>"+"<font color:#bababa>" +"  根据法律法规，爱心互助只提供平台服务，用户捐赠的善款将直接进入接收善款且具有公开募捐资格证书的慈善组织账户。"+"</font>"));
        // getExtras() is used without a null check, so the launching intent must carry extras;
        // projectName falls back to an empty string.
        tvProjectName.setText(getIntent().getExtras().getString("projectName",""));
        User user = AppGlobal.getInstance().getUser();
        // Donor name, shown here and later sent as group_name: the nickname when organ is "1",
        // otherwise the group name, each falling back to username when empty.
        if ("1".equals(user.organ)) {
            if (TextUtils.isEmpty(user.nickname)) {
                tvtMyName.setText(user.username);
            } else {
                tvtMyName.setText(user.nickname);
            }
        } else {
            if (TextUtils.isEmpty(user.group_name)) {
                tvtMyName.setText(user.username);
            } else {
                tvtMyName.setText(user.group_name);
            }
        }
        // WeChat is the default payment method.
        rbWx.setChecked(true);
        // Html.fromHtml turns the two anchors into URLSpans whose URLs are the plain keys
        // "description" and "agreement"; the loop below swaps them for TextViewURLSpan so a tap is
        // handled inside the app instead of as a link.
        String start = "<a style=\"color:black;text-decoration:none;\"" +
                " href='description'>我已同意 </a>";
        String second = "<a style=\"color:blue;text-decoration:none;\"" +
                " href='agreement'> 《爱心互助平台用户协议》</a>";
        StringBuilder sb = new StringBuilder();
        sb.append(start).append(second);
        tvagreement.setText(Html.fromHtml(sb.toString()));

        // With a movement method set, the TextView holds its text as a Spannable, which the cast
        // below relies on, and the spans receive taps.
        tvagreement.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tvagreement.getText();

        int ends = text.length();
        Spannable spannable = (Spannable) tvagreement.getText();
        URLSpan[] urlSpans = spannable.getSpans(0, ends, URLSpan.class);
        SpannableStringBuilder
                spannableBuilder = new SpannableStringBuilder(text);
        // Dropping the copied URLSpans leaves only the replacement spans, each placed over the
        // same start and end range as the span it replaces.
        spannableBuilder.clearSpans();// should clear old spans
        for (URLSpan url : urlSpans) {
            TextViewURLSpan myURLSpan = new TextViewURLSpan(url.getURL());
            spannableBuilder.setSpan(myURLSpan, spannable.getSpanStart(url),
                    spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvagreement.setText(spannableBuilder);
    }

    /**
     * Link span keyed by the anchor's href: it colours "description" gray and "agreement" pink,
     * and only "agreement" reacts to a tap.
     */
    private class TextViewURLSpan extends ClickableSpan {

        private String clickString;

        public TextViewURLSpan(String url) {
            clickString = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so ClickableSpan's default underline and link colour are not
            // applied; any other key keeps the paint's current colour.
            if (clickString.equals("description")) {
                ds.setColor(getResources().getColor(R.color.gray));
            } else if (clickString.equals("agreement")) {
                ds.setColor(getResources().getColor(
                        R.color.pink));
            }

        }

        @Override
        public void onClick(View widget) {
            // Opens the same agreement page as the register_tv_xieyi case in click().
            if (clickString.equals("agreement")) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "爱心互助平台用户协议");
                bundle.putString("url", "https://www.charity-platform.example/index.php?g=client&m=helped&a=info&name=xieyi");
                ActivityTools.goNextActivity(RechargeDonationActivity.this, DisclaimerActivity.class, bundle);
            }

        }
    }

    /**
     * Amount sent as the money parameter, kept as a string; preset clicks set fixed values and the
     * text watcher sets it in custom mode.
     */
    private String money = "10";

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.register_tv_xieyi:
                Bundle bundle = new Bundle();
                bundle.putString("title", "爱心互助平台用户协议");
                bundle.putString("url", "https://www.charity-platform.example/index.php?g=client&m=helped&a=info&name=xieyi");
                ActivityTools.goNextActivity(this, DisclaimerActivity.class, bundle);
                break;
            case R.id.recharge_donation_tv_money_1:
                // moneyMode is set before setText(null) so the text watcher, which fires on
                // clearing, does not copy the empty text into money.
                moneyMode = 1;
                Log.e("BaseActivity", "click: 1");
                tvMoney01.setSelected(true);
                tvMoney02.setSelected(false);
                tvMoney03.setSelected(false);
                money = "10";
                etMoney.setText(null);
                etMoney.clearFocus();
                etMoney.setCursorVisible(false);
                etMoney.clearComposingText();
                break;
            case R.id.recharge_donation_tv_money_10:
                moneyMode = 1;
                Log.e("BaseActivity", "click: 10");
                tvMoney01.setSelected(false);
                tvMoney03.setSelected(false);
                tvMoney02.setSelected(true);
                money = "50";
                etMoney.setText(null);
                etMoney.clearFocus();
                etMoney.setCursorVisible(false);
                etMoney.clearComposingText();
                break;
            case R.id.recharge_donation_tv_money_100:
                moneyMode = 1;
                Log.e("BaseActivity", "click: 100");
                tvMoney01.setSelected(false);
                tvMoney02.setSelected(false);
                tvMoney03.setSelected(true);
                money = "100";
                etMoney.setText(null);
                etMoney.clearFocus();
                break;
            // A CheckBox toggles itself before this runs, so each case sets the boxes explicitly;
            // clicking an already checked box leaves it checked.
            case R.id.recharge_donation_cb_pay_zfb:// 支付宝
                rbZfb.setChecked(true);
                rbWx.setChecked(false);
                rbYhk.setChecked(false);
                break;
            case R.id.recharge_donation_cb_pay_wx:// 微信
                rbWx.setChecked(true);
                rbZfb.setChecked(false);
                rbYhk.setChecked(false);
                break;
            case R.id.recharge_donation_cb_pay_ylk:// 银联卡
                // Bank card is not offered: the click's own toggle is undone, so rbYhk ends
                // unchecked.
                ToastUtil.shortToast(this, "该方式暂未开通");
                rbYhk.setChecked(false);
                break;
            case R.id.recharge_donation_btn_pay_submit:
                // Checks run in order: agreement accepted, network available, amount present; each
                // failing check returns before any request is made.
                if (!check_box_button.isChecked()){
                    ToastUtil.shortToast(this,"是否同意协议");
                    return;
                }
                if (!isNetworkAvailable()) {
                    return;
                }
                if("".equals(money)||money.length()==0){
                    ToastUtil.shortToast(this,"请选择或输入捐款金额");
                    return;
                }
                // The threshold compares the parsed value: "199.99" pays directly, while "200"
                // first shows the invoice dialog.
                double amount = Double.parseDouble(money);
                // Payment codes sent to the server: "1" Alipay, "2" WeChat, "3" bank card.
                if (rbZfb.isChecked()) {
                    if (amount >= 200) {
                        showAlert();
                    } else {
                        alipay("1");
                    }
                } else if (rbWx.isChecked()) {
                    if (amount >= 200) {
                        showAlert();
                    } else {
                        alipay("2");
                    }

                } else if (rbYhk.isChecked()) {
                    if (amount >= 200) {
                        showAlert();
                    } else {
                        alipay("3");
                    }
                }
                break;
        }
    }
    //银联卡 支付
    private void yhkPay() {
        final HashMap<String, String> map = new HashMap<>();
        // Posts an empty parameter map; a non-zero code shows the server's desc text, while code 0
        // takes no action.
        mRequestQueue.add(new PlatRequest(this, "https://www"+".charity-platform.example/index.php", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                int code = JsonUtils.getJsonInt(response, "code");
                if(code == 0) {

                }else{
                    ToastUtil.shortToast(RechargeDonationActivity.this,JsonUtils.getJsonStr(response, "desc"));
                }
            }
        }));
    }

    /**
     * Input filter for the amount field; returning null keeps the typed text and returning ""
     * drops it.
     */
    private class InputMoney implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // A '.' typed into an empty field is handled by writing "0." plus the existing text
            // and placing the cursor after the point.
            if (source.toString().equals(".") && dstart == 0 && dend == 0) {
                etMoney.setText("0" + source + dest);
                etMoney.setSelection(2);
            }
// 验证小数位精度是否正确
            if (dest.toString().indexOf(".") != -1 ? dest.length() - dest.toString().indexOf(".") > 2 && dest.length() - dstart < 3 : false) {
                return "";
            }
            return null;
        }
    }

    /**
     * Runs on the main thread: stores the invoice details for inclusion and resumes payment with
     * the checked method, the same dispatch as the cancel button in showAlert.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onDataSynEvent(InvoiceBean event) {
        haveRaised = true;
        invoiceEvent = event;
        if ( rbZfb.isChecked()) {
            alipay("1");
        } else if (rbWx.isChecked()) {
            alipay("2");
        }else if (rbYhk.isChecked()) {
            alipay("3");
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the donation request for any payment code, not only Alipay, then calls request(). The
     * intent extras "id" and "claim_id" become project_id and payee.
     */
    private void alipay(String payment) {
        // Only the exact string "0" is rejected here; an empty amount is stopped earlier in
        // click().
        if(money.equals("0")){
            Toast.makeText(mApp, "请输入选择或输入捐款金额", Toast.LENGTH_SHORT).show();
            return;
        }
        map = new HashMap<>();
        map.put("user_id", mApp.getUser_id());
        map.put("token", mApp.getToken());
        map.put("project_id", getIntent().getExtras().getString("id"));
        map.put("project_name", tvProjectName.getText().toString().trim());
        map.put("group_name", tvtMyName.getText().toString().trim());
        map.put("payee", getIntent().getExtras().getString("claim_id"));
        String avatar =  AppGlobal.getInstance().getUser().avatar;
        // An empty avatar is replaced by a default image URL before sending.
        avatar = TextUtils.isEmpty(avatar)?"http://img.charity-images.example/icon/no_face.png":avatar;
        map.put("avatar", avatar);
        map.put("money", money);
        map.put("payment", payment);
        // Invoice fields come from invoiceEvent, with province and city taken from its nested
        // cityEvent.
        if (haveRaised) {
            map.put("raised", invoiceEvent.title);
            map.put("consigne", invoiceEvent.name);
            map.put("phone", invoiceEvent.phone);
            map.put("province", invoiceEvent.cityEvent.province);
            map.put("city", invoiceEvent.cityEvent.city);
            map.put("address", invoiceEvent.address);
        }
        // unknown is "1" when the anonymous box is checked, otherwise "0".
        if (rbAnonymous.isChecked()) {
            map.put("unknown", "1");
        } else {
            map.put("unknown", "0");
        }
        request();
    }

    private void request() {
        // Posts the map field as the latest alipay() call left it; on success the branch depends
        // on which checkbox is checked when the response arrives.
        mRequestQueue.add(new PlatRequest(this, "https://www.charity-platform.example/index.php?g=client&m=project&a=subdonation", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (JsonUtils.getJsonInt(response, "code") == 0) {
                        LogUtil.i("提交", response);
                        Gson g = new Gson();
                        PayAliEntity data = g.fromJson(JsonUtils.getJsonStr(response, "data"), PayAliEntity.class);

                        // Alipay: opens the server's order page for out_trade_no with an
                        // ACTION_VIEW intent; this screen stays open.
                        if (rbZfb.isChecked()) {
                            Uri uri = Uri.parse("https://www.charity-platform.example/pay/alipay/ordersn/"+data.payData.out_trade_no);
                            Log.e("BaseActivity", "onResponse: "+uri.toString());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);

                        } else if (rbWx.isChecked()) {
                            // WeChat: payData's appid, noncestr, package, partnerid, prepayid,
                            // timestamp and sign are copied into a PayReq, with optString giving
                            // "" for a missing key. The activity finishes right after sending.
                            String payData = JsonUtils.getJsonStr(JsonUtils.getJsonStr(response, "data"), "payData");
                            JSONObject jsonObject= new JSONObject(payData);
                            String appId = jsonObject.optString("appid");
                            IWXAPI api = WXAPIFactory.createWXAPI(RechargeDonationActivity.this, appId);
                            api.registerApp(appId);
                            PayReq request = new PayReq();
                            request.appId = appId;
                            request.nonceStr = jsonObject.optString("noncestr");
                            request.packageValue = jsonObject .optString("package");
                            request.partnerId = jsonObject .optString("partnerid");
                            request.prepayId = jsonObject .optString("prepayid");
                            request.timeStamp = jsonObject .optString("timestamp");
                            request.sign = jsonObject.optString("sign");

                            api.sendReq(request);
                            finish();
                        }
                    } else {
                        ToastUtil.shortToast(RechargeDonationActivity.this, JsonUtils.getJsonStr(response, "desc"));
                    }
                } catch (Exception e) {

                }


            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is only logged.
        Log.e("BaseActivity", "onActivityResult: requestCode:"+requestCode+" resultCode: " + resultCode );
    }


    /**
     * Invoice prompt for amounts of 200 or more. Confirming opens InvoiceActivity with an empty
     * "value" extra, and payment continues only when an InvoiceBean reaches onDataSynEvent;
     * cancelling pays at once, without invoice fields unless an earlier event set haveRaised.
     */
    private void showAlert() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("是否需要发票")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent intent = new Intent(RechargeDonationActivity.this,InvoiceActivity.class);
                        intent.putExtra("value","");
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (rbZfb.isChecked()) {
                            alipay("1");
                        } else if (rbWx.isChecked()) {
                            alipay("2");
                        }else if (rbYhk.isChecked()) {
                            alipay("3");
                        }
                    }
                });
        builder.create().show();
    }
    /**
     * Asks the user to confirm WeChat is installed; its single button only dismisses the dialog.
     */
    private void showAlert2() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("请确认您的手机是否安装微信")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
