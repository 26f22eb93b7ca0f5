/*
 * Shows a web page in a WebView, chosen by the integer "tag" extra and the "id" extra. At the same
 * time it asks the detail endpoint whether the current user has this item in favorites. A tap on
 * the favorite button toggles the item through the love endpoint and sets the icon from the reply.
 * http and https links stay inside the WebView, while other schemes go to the system as
 * ACTION_VIEW intents. The WebView is destroyed in onDestroy.
 */
package com.belnotec.helpplatform.activity.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.https.GsonRequest;
import com.belnotec.helpplatform.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 内嵌WebView
 */
public class WebH5Activity extends BaseActivity {

    private WebView webview;
    /**
     * The favorite button stays hidden unless the detail request returns code "0".
     */
    private ImageButton tvRight;
    /**
     * Holds -100 until initData reads the extra. onReceivedTitle reads it later, and only tag 0
     * lets the page title replace the screen title.
     */
    private int tag = -100;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_web_h5, null,false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        webview = (WebView) findViewById(R.id.web_h5_webview);
        tvRight = (ImageButton) findViewById(R.id.first_ib_right);
        tvRight.setVisibility(View.GONE);
        tvRight.setOnClickListener(this);
    }

    /**
     * Sends the "id" extra and the user id, then sets the favorite icon from the reply's
     * data.islove.
     */
    public void getNewsDetail(){
        Map<String, String> params = new HashMap<>();
        params.put("id",getIntent().getExtras().getString("id"));
        params.put("user_id",mApp.getUser_id());

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (response != null && !"".equals(response)) {
                        String str = JsonUtils.getJsonStr(response, "code");
                        // The code is compared as the string "0". An islove value of "1" selects
                        // the filled icon, and any other value shows the default one.
                        if ("0".equals(str)) {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            tvRight.setVisibility(View.VISIBLE);
                            if ("1".equals(dataObject.getString("islove"))){
                                tvRight.setImageResource(R.mipmap.iv_love_collect_select);
                            } else {
                                tvRight.setImageResource(R.mipmap.iv_love_collect_default);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mApp.getRequestQueue().add(new GsonRequest(this, "https://www.helpsite.example/index.php?g=client&m=news&a=detail", params, null, listener));
    }

    @Override
    protected void initData() {
        // The favorite lookup runs for every tag, including the payment page.
        getNewsDetail();
        // config runs before loadUrl, so the first load already uses these settings and clients.
        config();
        String id = getIntent().getExtras().getString("id");
        // Bundle.getInt returns 0 when the key is absent, so a missing tag takes case 0 and shows
        // the detail page.
        tag = getIntent().getExtras().getInt("tag");
        switch (tag) {
            case 0://详情
                setTitle("详情");
                webview.loadUrl("http://www.helpsite.example/helped/detail/id/"+id);
                break;
            case 1://政策信息
                setTitle("政策信息");
                webview.loadUrl("http://www.helpsite.example/helped/detail/id/"+id);
                break;
            case 2://爱心捐赠支付宝支付
                setTitlebarHide(true);
                // The payment page uses the "ordersn" extra instead of "id", and hides the title
                // bar.
                webview.loadUrl("https://www.helpsite.example/pay/alipay/ordersn/" + getIntent().getExtras().getString("ordersn"));
                break;
            case 4://明星详情
                setTitle(getIntent().getExtras().getString("title"));
                webview.loadUrl("http://www.helpsite.example/helped/detail/id/"+id);
                break;
            case 5://新闻资讯
                setTitle("新闻资讯");
                webview.loadUrl("http://www.helpsite.example/helped/detail/id/"+id);
                break;
            case 6://专题详情
                setTitle("专题详情");
                webview.loadUrl("http://www.helpsite.example/helped/detail/id/"+id);
                break;
            case 8:
                setTitle("详情");
                // Tag 8 loads the slide path rather than the detail path.
                webview.loadUrl("http://www.helpsite.example/helped/slide/id/"+id);
                break;
            case 9:
                setTitle("帮帮公告");
                webview.loadUrl("http://www.helpsite.example/helped/detail/id/"+id);
                break;
            case 10://明星资讯
                setTitle("明星资讯");
                webview.loadUrl("http://www.helpsite.example/helped/detail/id/"+id);
                break;
            // Any other tag, such as 3 or 7, loads nothing and leaves the page blank.
            default:
                break;
        }
    }

    private void config() {
        // The client set at the end of this method replaces this one, because a WebView keeps only
        // the last WebChromeClient set.
        webview.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webview.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级

        webSettings.setSupportMultipleWindows(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);// 支持Javascript

        // Saved passwords and file access are turned off for pages in this view.
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);

        // http(s)链接在当前WebView中打开,其他协议交给系统处理
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps http and https navigation inside
                // this WebView instead of opening a browser.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // If no installed app handles the scheme, startActivity throws
                    // ActivityNotFoundException. It is logged and nothing opens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                // True is returned for every URL, so the WebView never navigates on its own; each
                // case above decides.
                return true;
            }

        });
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Only tag 0 shows the page's own title; every other tag keeps the fixed title set
                // in initData.
                if (tag==0) {
                    setTitle(title);
                }
            }
        });
    }

    @Override
    protected void click(View view) {
        switch (view.getId()){

            case R.id.first_ib_right:
                Map<String, String> params = new HashMap<>();
                // The love endpoint takes the item id as "news_id", while the detail endpoint
                // takes it as "id".
                params.put("news_id",getIntent().getExtras().getString("id"));
                params.put("user_id",mApp.getUser_id());

                Response.Listener<String> listener = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null && !"".equals(response)) {
                            String str = JsonUtils.getJsonStr(response, "code");
                            String desc = JsonUtils.getJsonStr(response, "desc");
                            // The filled icon is shown only when the code is "0" and desc matches
                            // this exact text. Any other reply, including a successful removal,
                            // shows the default icon. desc is shown as a toast in both cases.
                            if ("0".equals(str) && "已加入收藏".equals(desc)) {
                                tvRight.setImageResource(R.mipmap.iv_love_collect_select);
                                Toast.makeText(WebH5Activity.this, desc, Toast.LENGTH_SHORT).show();
                            } else {
                                tvRight.setImageResource(R.mipmap.iv_love_collect_default);
                                Toast.makeText(WebH5Activity.this, desc, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                };

                mApp.getRequestQueue().add(new GsonRequest(this,"https://www.helpsite.example/index.php?g=client&m=news&a=love",params,null,listener));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webview != null){
            // Child views are removed before destroy. The field is then set to null so a repeated
            // call skips this block.
            webview.removeAllViews();
            webview.destroy();
            webview = null;
        }
    }
}
