/*
 * Posts form parameters and turns the UTF-8 reply into a clazz instance with Gson, or hands back
 * the raw string when clazz is null; failures go to PlatRequest's shared toast handler.
 */
package com.belnotec.helpplatform.https;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * POST表单参数，返回结果用Gson解析成clazz（clazz为null时交回字符串）；错误处理同PlatRequest
 */
public class GsonRequest<T> extends Request<T> {

    private final Map<String, String> params;
    private final Class<T> clazz;
    private final Response.Listener<T> listener;

    public GsonRequest(Context context, String url, Map<String, String> params, Class<T> clazz,
                       Response.Listener<T> listener) {
        super(Method.POST, url, PlatRequest.toastError(context, url));
        this.params = params;
        this.clazz = clazz;
        this.listener = listener;
        // 10 second timeout, no retries, backoff multiplier 1.
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // The body is always decoded as UTF-8, whatever charset the headers give.
        String json = new String(response.data, Charset.forName("UTF-8"));
        // With clazz null the string is returned by an unchecked cast, so T must be String in that
        // case.
        T result = clazz == null ? (T) json : new Gson().fromJson(json, clazz);
        return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
