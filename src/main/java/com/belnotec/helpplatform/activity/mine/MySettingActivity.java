/*
 * Settings screen with these actions: share the app through another app, call a service number,
 * clear caches, open the about, change-phone and change-password screens, log out, and turn push
 * messages on or off. Every clickable view is routed to click, which switches on the view id. The
 * push switch is read from SPUtils under JPush_Switch in initView, flipped in click and saved
 * back, and the button's selected state mirrors it. Cache clearing shows a progress dialog, and a
 * delayed handler message later dismisses the dialog and refreshes the cache size text. The back
 * key first closes the share popup if it is showing.
 */
package com.belnotec.helpplatform.activity.mine;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.DataManager;
import com.belnotec.helpplatform.utils.SPUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class MySettingActivity extends BaseActivity {
    private TextView tvCommand, tvClear, tvCache, tvAbout, tvChangeNUm, tvExitLogin, tvChangePwd;
    private PopupWindow pw;
    /**
     * Whether push messages are on. It defaults to true when nothing has been saved yet.
     */
    private boolean jpush_switch;// jpush开关

    private ImageButton ivIfMsgGet;
    private ProgressDialog dialog;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_my_setting, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("设置");
        tvCommand = (TextView) findViewById(R.id.setting_command);
        tvClear = (TextView) findViewById(R.id.setting_clear);
        tvAbout = (TextView) findViewById(R.id.setting_about_us);
        tvChangeNUm = (TextView) findViewById(R.id.setting_change_num);
        tvExitLogin = (TextView) findViewById(R.id.setting_exit_login);

        ivIfMsgGet = (ImageButton) findViewById(R.id.setting_msg_get);
        tvCache = (TextView) findViewById(R.id.setting_tv_cache);
        tvChangePwd = (TextView) findViewById(R.id.setting_change_pwd);

        findViewById(R.id.setting_callUs).setOnClickListener(this);
        ivIfMsgGet.setOnClickListener(this);
        tvCommand.setOnClickListener(this);

        tvClear.setOnClickListener(this);
        tvCache.setOnClickListener(this);
        tvChangeNUm.setOnClickListener(this);
        tvExitLogin.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
        tvChangePwd.setOnClickListener(this);

        //判断jpush开关状态
        jpush_switch = SPUtils.getBoolean(MySettingActivity.this, "JPush_Switch", true);
        // The button's selected state is the visible on/off indicator and must match jpush_switch,
        // which click toggles.
        if (jpush_switch) {
            ivIfMsgGet.setSelected(true);
        } else {
            ivIfMsgGet.setSelected(false);
        }
    }

    @Override
    protected void initData() {

        try {
            // getTotalCacheSize gives a display text for the cache size. If it throws, the view
            // keeps its layout text.
            tvCache.setText(DataManager.getTotalCacheSize((this)));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //分享方法
    final String sharText = "\"http://a.app.qq.com/o/simple.jsp?pkgname=com.belnotec.helpplatform\" + \"\\n\" + \"帮帮公益\"";

    /**
     * Sends a plain-text share of the app link and name straight to one named activity of another
     * app, given by package and class name.
     */
    public void ShareApp(String pkg, String cls) {
        Intent sharIntent = new Intent(Intent.ACTION_SEND);
        sharIntent.setType("text/plain");
        sharIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sharIntent.putExtra(Intent.EXTRA_TEXT, "http://a.app.qq.com/o/simple.jsp?pkgname=com.belnotec.helpplatform" + "\n" + "帮帮公益");
        ComponentName comp = new ComponentName(pkg, cls);
        sharIntent.setComponent(comp);
        startActivity(sharIntent);
    }

    /**
     * 返回键优先关闭分享弹窗
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back only while the popup is showing. Otherwise the default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && pw != null && pw.isShowing()) {
            pw.dismiss();
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    IWXAPI api;


    public void showPopuWindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.share_view, null);
        // A new popup is built on every share click and stored in pw, so onKeyDown and the buttons
        // act on the latest one.
        pw = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The popup is neither focusable nor closed by outside taps. It closes only through a
        // share button or the back key handled in onKeyDown.
        pw.setFocusable(false);
        pw.setOutsideTouchable(false);

        // Shown full width at the bottom of the window that holds the share row.
        pw.showAtLocation((View) findViewById(R.id.setting_command), Gravity.BOTTOM, 0, 0);


        view.findViewById(R.id.share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each share button starts the target app and then dismisses the popup.
                ShareApp("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                pw.dismiss();
            }
        });
        view.findViewById(R.id.share_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareApp("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                pw.dismiss();
            }
        });
        view.findViewById(R.id.share_pyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Receives the delayed message posted by the cache-clearing cases. By then dialog has been
     * set, and the cache size is measured again after clearAllCache has run.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                dialog.dismiss();
                tvCache.setText(DataManager.getTotalCacheSize(MySettingActivity.this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ;
    };

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.setting_command://分享
                showPopuWindow();
                break;
            case R.id.setting_callUs:
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "010-00000000"));
                // ACTION_CALL needs CALL_PHONE granted at run time. Without it, the user is told
                // to enable it in settings and no call is placed.
                if (ActivityCompat.checkSelfPermission(MySettingActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(mApp, "请前往设置，打开电话权限！", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(intent);
                break;
            case R.id.setting_clear:// 清除缓存
                dialog = ProgressDialog.show(MySettingActivity.this, "清除缓存",
                        "正在清除缓存，请稍候……", true);
                // The dialog stays for a fixed 3000 ms, however long clearing takes. Clearing
                // itself runs synchronously on the next two lines.
                handler.sendEmptyMessageDelayed(1, 3000);
                DataManager.clearAllCache(MySettingActivity.this);
                ImageLoader.getInstance().clearMemoryCache();

                break;
            case R.id.setting_about_us:// 关于我们
                ActivityTools.goNextActivity(this, AboutUsActivity.class);
                break;
            case R.id.setting_change_num:// 更换手机号
                Bundle bundle = new Bundle();
                ActivityTools.goNextActivity(this, ChangePhoneActivity.class, bundle);
                break;
            case R.id.setting_change_pwd:// 修改登录密码
                Intent intent1 = new Intent(this, ChangepwdActivity.class);
                intent1.putExtra("from", "setting");
                startActivity(intent1);
                break;
            // 退出登录
            case R.id.setting_exit_login:
                // Logging out clears the login state and user id held by the application object
                // and then closes this screen.
                mApp.setLoginState(false);
                mApp.isLogout = true;
                mApp.setUser_id("");
                finish();
                break;
            // Tapping the cache size text does the same as the clear row.
            case R.id.setting_tv_cache:
                dialog = ProgressDialog.show(MySettingActivity.this, "清除缓存",
                        "正在清除缓存，请稍候……", true);
                handler.sendEmptyMessageDelayed(1, 3000);
                DataManager.clearAllCache(MySettingActivity.this);
                ImageLoader.getInstance().clearMemoryCache();

                break;
            case R.id.setting_msg_get:

                // The flag and button are toggled first. stopPush and resumePush are called only
                // when the push service's current state differs, so they are not repeated
                // needlessly.
                if (jpush_switch) {
                    jpush_switch = false;
                    ivIfMsgGet.setSelected(false);
                    // 关闭推送
                    if (!JPushInterface.isPushStopped(this)) {
                        JPushInterface.stopPush(this);
                    }
                } else {
                    jpush_switch = true;
                    ivIfMsgGet.setSelected(true);
                    // resume推送
                    if (JPushInterface.isPushStopped(this)) {
                        JPushInterface.resumePush(this);
                    }
                }
                // Saved on each toggle, so initView restores the choice next time.
                SPUtils.saveBoolean(MySettingActivity.this, "JPush_Switch", jpush_switch);
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPushInterface.onResume and onPause report this activity's lifecycle to the push
        // library.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
