/*
 * Collects invoice details and hands them back through EventBus instead of an activity result. The
 * screen registers on the bus in initView and unregisters in onDestroy. While registered it
 * receives the CityEvent for the region picked in the screen the city field opens. On commit it
 * checks the fields in order, posts an InvoiceBean and closes.
 */
package com.belnotec.helpplatform.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.mine.CityActivity;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.event.CityEvent;
import com.belnotec.helpplatform.event.InvoiceBean;
import com.belnotec.helpplatform.utils.ActivityTools;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 发票信息：填写后交回捐款页面
 */
public class InvoiceActivity extends BaseActivity {

    private EditText etTitle;
    private EditText etName;
    private EditText etPhone;
    private TextView tvCity;
    private EditText etAddress;
    /**
     * Last region received. It stays null until the first CityEvent arrives, and commit treats
     * null as no region chosen.
     */
    private CityEvent cityEvent;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_invoice, null, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so events reach this screen for its whole
        // lifetime, including while CityActivity is on top.
        EventBus.getDefault().register(this);
        setTitle("发票信息");
        etTitle = (EditText) findViewById(R.id.invoice_et_title);
        etName = (EditText) findViewById(R.id.invoice_et_name);
        etPhone = (EditText) findViewById(R.id.invoice_et_phone);
        tvCity = (TextView) findViewById(R.id.invoice_tv_city);
        etAddress = (EditText) findViewById(R.id.invoice_et_address);
        tvCity.setOnClickListener(this);
        findViewById(R.id.invoice_commit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    /**
     * Delivered on the main thread, so tvCity can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onCityEvent(CityEvent event) {
        cityEvent = event;
        tvCity.setText(event.province + " " + event.city);
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.invoice_tv_city:
                // CityActivity is started without a result code. Its answer arrives as a
                // CityEvent.
                ActivityTools.goNextActivity(this, CityActivity.class);
                break;
            case R.id.invoice_commit:
                // Checks follow form order, and the first empty trimmed field shows its prompt
                // with nothing posted. The phone is checked only for presence.
                if (etTitle.getText().toString().trim().equals("")) {
                    Toast.makeText(mApp, "请填写发票抬头", Toast.LENGTH_SHORT).show();
                } else if (etName.getText().toString().trim().equals("")) {
                    Toast.makeText(mApp, "请填写收件人", Toast.LENGTH_SHORT).show();
                } else if (etPhone.getText().toString().trim().equals("")) {
                    Toast.makeText(mApp, "请填写联系电话", Toast.LENGTH_SHORT).show();
                } else if (cityEvent == null) {
                    Toast.makeText(mApp, "请选择所在地区", Toast.LENGTH_SHORT).show();
                } else if (etAddress.getText().toString().trim().equals("")) {
                    Toast.makeText(mApp, "请填写详细地址", Toast.LENGTH_SHORT).show();
                } else {
                    InvoiceBean invoiceBean = new InvoiceBean();
                    invoiceBean.title = etTitle.getText().toString().trim();
                    invoiceBean.name = etName.getText().toString().trim();
                    invoiceBean.phone = etPhone.getText().toString().trim();
                    invoiceBean.cityEvent = cityEvent;
                    invoiceBean.address = etAddress.getText().toString().trim();
                    // The filled bean, including the chosen CityEvent, goes to whichever
                    // subscriber for InvoiceBean is registered, and the screen then closes.
                    EventBus.getDefault().post(invoiceBean);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
