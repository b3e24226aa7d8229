package com.torriza.greens.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torriza.greens.Classes.PersonalCenter.Overage.Recharge.ViewManager.RechargeViewManager;
import com.torriza.greens.Classes.ShoppingCart.OrderPay.ViewManager.OrderPayViewManager;
import com.torriza.greens.FMApplication;

/**
 * WeChat starts this screen with the payment's answer. It hands the errCode ("0" paid, "-1"
 * failed, "-2" cancelled) as Message what=1 to the pay screen FMApplication.payType names
 * (0 order pay, 1 recharge), then closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Handler handler = FMApplication.payType == 1 ? RechargeViewManager.mHandler : OrderPayViewManager.mPayHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1, String.valueOf(resp.errCode)));
        }
    }
}
