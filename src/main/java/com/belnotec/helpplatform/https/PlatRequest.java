/*
 * Volley request that posts form parameters and optional headers, then delivers the body decoded
 * as UTF-8 to the listener. The short constructor passes a null error listener, which the long one
 * replaces with toastError; GsonRequest reuses that same handler.
 */
package com.belnotec.helpplatform.https;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.belnotec.helpplatform.utils.LogUtil;
import com.belnotec.helpplatform.utils.ToastUtil;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Map;

/**
 * 平台接口请求：POST表单参数，返回UTF-8字符串；未给出错误监听时由请求自己提示
 */
public class PlatRequest extends Request<String> {

    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final Response.Listener<String> listener;

    public PlatRequest(Context context, String url, Map<String, String> params, Map<String, String> headers,
                       Response.Listener<String> listener) {
        this(context, url, params, headers, listener, null);
    }

    public PlatRequest(Context context, String url, Map<String, String> params, Map<String, String> headers,
                       Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // A given error listener takes over fully; the default logs the URL with the error and
        // shows a generic toast.
        super(Method.POST, url, errorListener != null ? errorListener : toastError(context, url));
        this.params = params;
        this.headers = headers;
        this.listener = listener;
        // 10 second timeout and zero retries, so a slow POST is not sent twice.
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
    }

    /** 默认的错误处理：记录并提示 */
    static Response.ErrorListener toastError(final Context context, final String url) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e("PlatRequest", url + " " + error);
                ToastUtil.shortToast(context, "网络请求失败，请稍后重试");
            }
        };
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // These pairs become the form-encoded POST body.
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Null headers are turned into an empty map for Volley.
        return headers != null ? headers : Collections.<String, String>emptyMap();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return Response.success(new String(response.data, Charset.forName("UTF-8")),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // Runs on the main thread after a successful parse.
        listener.onResponse(response);
    }
}
