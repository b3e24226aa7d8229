package com.torriza.greens.Tools.Vender.alipay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.torriza.greens.Tools.Util.GsonUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pays an order with Alipay. The order string holds only what the builder was given; the app
 * keeps no merchant id or key, so nothing is signed here.
 */
public class AlipayUtils {

    /** msg.what of the answer posted to the caller's Handler. */
    private static final int SDK_PAY_FLAG = 0;

    private final String orderInfo;

    private AlipayUtils(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * Runs the payment off the main thread, then posts Message what=SDK_PAY_FLAG with
     * obj = "resultStatus={..};memo={..};result={..}" (read it with PayResult) to handler.
     */
    public void toAliPay(final Activity activity, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> answer = new PayTask(activity).payV2(orderInfo, true);
                String raw = "resultStatus={" + answer.get("resultStatus") + "};memo={" + answer.get("memo")
                        + "};result={" + answer.get("result") + "}";
                handler.sendMessage(handler.obtainMessage(SDK_PAY_FLAG, raw));
            }
        }).start();
    }

    public static class AliPayBuilder {

        private final Map<String, String> biz = new LinkedHashMap<>();

        public AliPayBuilder setOrderId(String orderId) {
            biz.put("out_trade_no", orderId);
            return this;
        }

        public AliPayBuilder setSubject(String subject) {
            biz.put("subject", subject);
            return this;
        }

        public AliPayBuilder setBody(String body) {
            biz.put("body", body);
            return this;
        }

        /** In yuan, e.g. "50.0". */
        public AliPayBuilder setPrice(String price) {
            biz.put("total_amount", price);
            return this;
        }

        /** In minutes; "0" sets no time limit. */
        public AliPayBuilder setTimeOut(String minutes) {
            if (!"0".equals(minutes)) biz.put("timeout_express", minutes + "m");
            return this;
        }

        public AlipayUtils build() {
            return new AlipayUtils("method=alipay.trade.app.pay&biz_content=" + GsonUtil.toJsonWithGson(biz));
        }
    }
}
