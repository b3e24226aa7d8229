// Stand-in for the WeChat OpenSDK's WXAPIFactory (payment SDK not served here): no payment is
// made; WeChat's answer, errCode -2 (cancelled, unpaid) unless a test sets paid, is delivered to
// the app's <package>.wxapi.WXPayEntryActivity by starting it, as WeChat does.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {

    /** Only tests set this, to have payments answered as paid (errCode 0). Default false: unpaid. */
    public static boolean paid = false;

    private static final String EXTRA_ERRCODE = "wxapi_errcode";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(PayReq req) {
                if (req.appId == null) return false;
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.putExtra(EXTRA_ERRCODE, paid ? 0 : -2);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) return false;
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
