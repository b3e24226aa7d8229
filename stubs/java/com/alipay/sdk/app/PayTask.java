// Stand-in for the Alipay SDK's PayTask (payment SDK not served here): no payment is made, every
// order is answered unpaid (resultStatus 6001, cancelled by the user) unless a test sets paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Only tests set this, to have payments answered as paid (9000). Default false: unpaid. */
    public static boolean paid = false;

    public PayTask(Activity activity) {
    }

    /** Answers the order as the Alipay app would: resultStatus, memo and result. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "用户中途取消");
        result.put("result", paid ? orderInfo : "");
        return result;
    }
}
