/*
 * Shows the points rules page: initData fetches a JSON reply whose data.content holds HTML and
 * renders it in the WebView set up in initView. A code of 0 with non-empty content loads the HTML.
 * Any other code toasts the reply's desc, and exceptions while reading the reply are only printed.
 */
package com.belnotec.helpplatform.activity.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.ToastUtil;

public class IntegralActivity extends BaseActivity {
    private WebView webview;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_integral, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("积分规则");
        webview = (WebView) findViewById(R.id.integral_webview);
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("BaseActivity", "shouldOverrideUrlLoading: " + url);
                view.loadUrl(url);
                return true;
            }

        });
        // 设置Web视图
        webview.setWebChromeClient(new WebChromeClient());
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webview.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // JavaScript and automatic window opening are turned on so scripts in the served HTML can
        // run and open windows.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    @Override
    protected void initData() {
        mRequestQueue.add(new PlatRequest(this, "https://www.helpapp.example/index.php?g=client&m=helped&a=info&name=jifen", null, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("BaseActivity", "shouldOverrideUrlLoading: " + response);
                try{
                    if (JsonUtils.getJsonInt(response, "code") == 0){
                        String data = JsonUtils.getJsonStr(response, "data");
                        String content = JsonUtils.getJsonStr(data, "content");
                        // Null or empty content leaves the WebView blank with no message.
                        if (content != null && !"".equals(content)){
                            // The HTML string is rendered directly as utf-8 text/html; with a null
                            // base URL there is no page address for relative links to resolve
                            // against.
                            webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                        }
                    }else {
                        ToastUtil.shortToast(IntegralActivity.this, JsonUtils.getJsonStr(response, "desc"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }));
    }

    @Override
    protected void click(View v) {

    }


}
