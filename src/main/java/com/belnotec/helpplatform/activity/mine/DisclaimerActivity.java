/*
 * Shows a web page in a WebView, with the screen title and the page address taken from the
 * launching intent's extras under the keys title and url. initView sets the WebView up so links
 * stay inside it and JavaScript runs, then initData loads the address; initData relies on initView
 * having created the WebView first.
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

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;

/**
 * 免责协议
 *
 */

public class DisclaimerActivity extends BaseActivity {

    private WebView webview;
    /**
     * Empty until initData replaces it with the url extra.
     */
    private String url = "";

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_integral, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The intent must carry extras, since getExtras() returns null otherwise and this call
        // then fails.
        String title = getIntent().getExtras().getString("title");
        setTitle(title);
        webview = (WebView) findViewById(R.id.integral_webview);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("BaseActivity","shouldOverrideUrlLoading: " + url);
                view.loadUrl(url);
                return true;
            }
        } );
        webview.setWebChromeClient(new WebChromeClient());

        webview.setScrollBarStyle(0);

        WebSettings settings = webview.getSettings();

        //Flash支持
        settings.setPluginState(WebSettings.PluginState.ON);

        //JS支持
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

    }

    @Override
    protected void initData() {

        url = getIntent().getExtras().getString("url");
        webview.loadUrl(url);
    }

    @Override
    protected void click(View v) {

    }

}
