// Stand-in for the WeChat OpenSDK's IWXAPI (payment SDK not served here); see WXAPIFactory.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {

    /** Hands the payment to WeChat; its answer comes back to the app's wxapi.WXPayEntryActivity. */
    boolean sendReq(PayReq req);

    /** Reads WeChat's answer out of the intent that started the entry activity and passes it to handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
