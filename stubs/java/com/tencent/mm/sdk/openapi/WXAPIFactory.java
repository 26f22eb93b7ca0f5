// Stand-in for the old WeChat SDK (not served; a sign-in and payment service). WeChat is not on this
// device, so a payment request is not paid: sendReq() keeps the request and answers false. Only a
// test may set a paid outcome, with WXAPIFactory.setPaid(true); getLastPayReq() gives the last request.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static boolean paid;
    private static PayReq lastPayReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            private String registeredAppId;

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                lastPayReq = req;
                return paid;
            }
        };
    }

    /** For tests only: the outcome of the following payments. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** For tests only: the last payment request handed to WeChat. */
    public static PayReq getLastPayReq() {
        return lastPayReq;
    }
}
