package com.torriza.greens.Tools.Vender.wxapi;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torriza.greens.Tools.Util.GsonUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pays an order with WeChat. The request holds only what the builder was given; the app keeps no
 * merchant key, so nothing is signed here. WeChat answers through
 * com.torriza.greens.wxapi.WXPayEntryActivity.
 */
public class WXPayUtils {

    private final PayReq req;

    private WXPayUtils(PayReq req) {
        this.req = req;
    }

    public void toWXPay(Activity activity, String appId) {
        WXAPIFactory.createWXAPI(activity, appId).sendReq(req);
    }

    public static class WXPayBuilder {

        private final PayReq req = new PayReq();
        // The order the payment is for, sent along as the request's extData.
        private final Map<String, String> order = new LinkedHashMap<>();

        public WXPayBuilder setAppId(String appId) {
            req.appId = appId;
            return this;
        }

        public WXPayBuilder setPartnerId(String partnerId) {
            req.partnerId = partnerId;
            return this;
        }

        public WXPayBuilder setPrepayId(String prepayId) {
            req.prepayId = prepayId;
            return this;
        }

        public WXPayBuilder setPackageValue(String packageValue) {
            req.packageValue = packageValue;
            return this;
        }

        public WXPayBuilder setOrderId(String orderId) {
            order.put("out_trade_no", orderId);
            return this;
        }

        public WXPayBuilder setBody(String body) {
            order.put("body", body);
            return this;
        }

        /** In fen, e.g. "5000". */
        public WXPayBuilder setAmount(String amount) {
            order.put("total_fee", amount);
            return this;
        }

        /** yyyyMMddHHmmss */
        public WXPayBuilder setTime_start(String time) {
            order.put("time_start", time);
            return this;
        }

        /** yyyyMMddHHmmss */
        public WXPayBuilder setTime_expire(String time) {
            order.put("time_expire", time);
            return this;
        }

        public WXPayUtils build() {
            req.extData = GsonUtil.toJsonWithGson(order);
            return new WXPayUtils(req);
        }
    }
}
