/*
 * Form screen for creating a help point. initView binds the address label, six text fields and the
 * complete button, and routes the label and the button to this activity's click handler. Pressing
 * the button opens a yes/no confirmation dialog. Choosing yes dismisses it and shows
 * ReleaseResultDialog with a success title and a review notice.
 */
package com.belnotec.helpplatform.activity.help;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.widget.CustomDialog;
import com.belnotec.helpplatform.widget.ReleaseResultDialog;

/**
 * 功能描述:帮帮点 <br>
 */
public class HelpPointActivity extends BaseActivity {
    private TextView tvAddress;
    private EditText etPointName;
    private EditText etDetailAddress;
    private EditText etLinkedman;
    private EditText etMobile;
    private EditText etDescription;
    private EditText etTraffic;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_help_point, null, false);
    }

    /**
     * Only the complete button has a case here. A tap on tvAddress, which also uses this listener,
     * reaches the switch and matches nothing.
     */
    @Override
    protected void click(View v) {
        switch (v.getId()){
            case R.id.release_help_point_btn_complement:
                new CustomDialog.Builder(this).setMessage("是否创建帮帮点").setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirmation dialog is dismissed first so that the result dialog
                        // does not appear on top of it.
                        dialog.dismiss();
                        ReleaseResultDialog.showProgressDialog(HelpPointActivity.this, "发布成功", "项目转入审核，您可以3-7个工作日之后到我的项目中查看（紧急项目除外），系统也会发送推送消息给您，请随时关注！");
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing no only closes the dialog and leaves the entered form text as
                        // it was.
                        dialog.dismiss();
                    }
                }).create().show();
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        this.setTitle("帮帮点");
        tvAddress = (TextView) this.findViewById(R.id.release_help_point_tv_address);
        tvAddress.setOnClickListener(this);
        etPointName = (EditText) findViewById(R.id.release_help_point_et_pointname);
        etDetailAddress = (EditText) findViewById(R.id.release_help_point_et_detailaddress);
        etLinkedman  = (EditText) findViewById(R.id.release_help_point_et_linkedman);
        etMobile = (EditText) findViewById(R.id.release_help_point_et_mobile);
        etDescription = (EditText) findViewById(R.id.release_help_point_et_decription);
        etTraffic = (EditText) findViewById(R.id.release_help_point_et_traffic);
        // Routes the complete button to click(View), which opens the confirmation dialog.
        findViewById(R.id.release_help_point_btn_complement).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }
}
