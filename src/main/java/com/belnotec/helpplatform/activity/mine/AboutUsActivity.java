/*
 * Shows the "about us" page as server-supplied HTML inside a WebView. initView configures the
 * WebView so links open in place and JavaScript runs. initData requests the content,
 * Base64-decodes data.aboutus and loads the result as an HTML string. A non-zero code shows the
 * server's "desc" text as a toast instead.
 */
package com.belnotec.helpplatform.activity.mine;

import android.os.Bundle;
import android.util.Base64;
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

public class AboutUsActivity extends BaseActivity {

	private WebView webview;

	@Override
	protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_about_us, null);

	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setTitle("关于我们");
		webview = (WebView) findViewById(R.id.about_us_webview);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps link navigation inside this
				// WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		webview.setWebChromeClient(new WebChromeClient());
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings setting = webview.getSettings();
		setting.setPluginState(WebSettings.PluginState.ON);
		setting.setJavaScriptEnabled(true); // 设置支持javascript脚本
		setting.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口

	}

	@Override
	protected void initData() {
		// This request sends no parameters.
		mRequestQueue.add(new PlatRequest(this, "https://www.helpplatform.example/index.php?g=Client&m=Personal&a=aboutus", null, null,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							if (JsonUtils.getJsonInt(response, "code") == 0) {
								String data = JsonUtils.getJsonStr(response, "data");
								String roomName = JsonUtils.getJsonStr(data, "aboutus");
								// Base64.decode throws IllegalArgumentException on malformed
								// input, which the catch below absorbs, leaving the page blank.
								byte[] c = Base64.decode(roomName, Base64.DEFAULT);
								// Uses the platform default charset to turn the decoded bytes into
								// text.
								roomName = new String(c, 0, c.length);
								// An empty decoded string leaves the WebView unchanged.
								if (roomName != null && !"".equals(roomName)) {
									// With a null base URL, relative links inside the HTML have no
									// page to resolve against.
									webview.loadDataWithBaseURL(null, roomName, "text/html", "utf-8", null);
								}
							} else {
								ToastUtil.shortToast(AboutUsActivity.this, JsonUtils.getJsonStr(response, "desc"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}));
	}

	@Override
	protected void click(View v) {

	}
}
