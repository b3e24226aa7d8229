/*
 * Runs the recharge form: the user types an amount, picks Alipay or WeChat Pay and presses the
 * button. A valid amount raises a "recharge" event. The view model replies through
 * cc_viewModelWithInfos with a RechargeId, and openOrderPay starts the matching payment with it.
 * Outcomes arrive as Messages on mHandler, which shows a toast and, on success, returns result
 * code 1 and closes the screen. cc_viewManagerWithSuperView must run before any click or reply,
 * because it caches the views and builds the handler.
 */
package com.torriza.greens.Classes.PersonalCenter.Overage.Recharge.ViewManager;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.FMApplication;
import com.torriza.greens.R;
import com.torriza.greens.Tools.Util.SysUtil;
import com.torriza.greens.Tools.Vender.alipay.AlipayUtils;
import com.torriza.greens.Tools.Vender.alipay.PayResult;
import com.torriza.greens.Tools.Vender.wxapi.WXPayUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * File Description: 充值界面视图类
 */

public class RechargeViewManager extends CCViewManager implements View.OnClickListener{

    //充值金额输入框
    private EditText recharge_amount;
    private ImageView alipayImageView;
    private ImageView wechartImageView;
    /**
     * Static, so it is reachable without a reference to this instance. Each payHandle call
     * replaces it, so only the most recently built recharge screen's handler receives messages.
     */
    public static Handler mHandler;
    // Alipay is chosen until another method is tapped, as its tick in the layout shows.
    private int OperationType = 1;

    @Override
    public void cc_viewManagerWithSuperView(View view) {

        //充值金额输入框
        recharge_amount = (EditText) view.findViewById(R.id.recharge_amount);

        //支付宝
        LinearLayout recharge_alipay = (LinearLayout) view.findViewById(R.id.recharge_alipay);
        recharge_alipay.setOnClickListener(this);

        //微信
        LinearLayout recharge_wechat = (LinearLayout) view.findViewById(R.id.recharge_wechat);
        recharge_wechat.setOnClickListener(this);

        alipayImageView = (ImageView) view.findViewById(R.id.recharge_alipay_image);
        wechartImageView = (ImageView) view.findViewById(R.id.recharge_wechat_image);

        //下一步/充值
        Button rechargeButton = (Button) view.findViewById(R.id.recharge_button);
        rechargeButton.setOnClickListener(this);

        //充值回调函数
        payHandle();
    }

    /**
     * 充值回调函数
     */
    private void payHandle() {
        // Created with no arguments, so it binds to the looper of the thread that calls payHandle.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A what of 0 carries an Alipay result string in obj, and a what of 1 carries a
                // WeChat code read through toString. Any other what is ignored.
                if (msg.what == 0) {
                    //支付宝支付回调
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("充值成功");
                        setResult(1,null);
                        popViewControllerAnimated();
                    } else {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            showToast("支付失败,请重新支付");
                        }
                    }
                } else if (msg.what == 1) {
                    //微信支付回调
                    switch (msg.obj.toString()){
                        case "0":
                            showToast("充值成功");
                            setResult(1,null);
                            popViewControllerAnimated();
                            break;
                        case "-1":
                            showToast("支付失败,请重新支付");
                            break;
                        case "-2":
                            showToast("支付取消");
                            break;
                    }
                }
            }
        };
    }

    @Override
    public void cc_viewModelWithInfos(Object object, HashMap<String, Object> dic) {
        if(dic.containsKey("model")){
            String message = (String) dic.get("message");
            // A non-null message means the pre-recharge request failed, so no payment starts.
            // Otherwise the returned RechargeId becomes the order id for the payment call.
            if(message != null){
                showToast(message);
            }else{
                String rechargeId = dic.get("model").toString();
                openOrderPay(rechargeId);
            }
        }
    }

    @Override
    public void onClick(View view) {
        SysUtil.hideSoftInput(rootActivity);
        switch (view.getId()){
            case R.id.recharge_alipay:
                alipayImageView.setVisibility(View.VISIBLE);
                wechartImageView.setVisibility(View.GONE);
                // OperationType is sent to the server as a string and also picks the branch in
                // openOrderPay: 1 for Alipay, 8 for WeChat Pay.
                OperationType = 1;
                break;
            case R.id.recharge_wechat:
                alipayImageView.setVisibility(View.GONE);
                wechartImageView.setVisibility(View.VISIBLE);
                OperationType = 8;
                break;
            case R.id.recharge_button:
                rechargeButtonClick();
                break;
        }
    }

    private void rechargeButtonClick() {

        SysUtil.hideSoftInput(rootActivity);

        // The pattern accepts digits with an optional decimal part, or a leading dot. "12", "12.",
        // "12.5", ".5" and "0" pass, while "", "-3", "1.2.3" and "1e3" fail.
        if(recharge_amount.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")){
            HashMap<String,Object> params = new HashMap<>();
            // Only the payment method goes in the event. The amount stays in the text field and is
            // read again in openOrderPay after the server replies.
            params.put("OperationType",String.valueOf(OperationType));
            viewManagerDelegate.cc_viewManagerEventWithtEvent("recharge",params);
        }else {
            showToast("请输入充值金额");
        }
    }

    /**
     * 微信支付或支付宝支付
     */
    private void openOrderPay(String RechargeId){
        //支付类型
        FMApplication.payType = 1;

        String amount = recharge_amount.getText().toString();
        float payPrice = Float.parseFloat(amount);

        if(OperationType == 1){
            AlipayUtils.AliPayBuilder aliPayBuilder = new AlipayUtils.AliPayBuilder();
            // Alipay takes the price as the float's string, so "12" is sent as "12.0". The timeout
            // is the application's order minutes, and mHandler is passed to the helper.
            aliPayBuilder.setOrderId(RechargeId)
                    .setSubject("余额充值")
                    .setBody("recharge")
                    .setPrice(String.valueOf(payPrice))
                    .setTimeOut(String.valueOf(FMApplication.getOrderOverMinute()))
                    .build().toAliPay(rootActivity,mHandler);
        }else if(OperationType == 8){

            // Both times are 14-digit yyyyMMddHHmmss text. With 30 order minutes, the expiry is 30
            // × 60 000 + 100 000 ms, which is 31 minutes 40 seconds after the start.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            //订单发起时间(订单开始时间)
            Date beganDate = new Date(System.currentTimeMillis());
            //订单过期时间(订单超时分钟数再加100秒)
            Date endDate = new Date(System.currentTimeMillis() + FMApplication.getOrderOverMinute() * 60 * 1000 + 100 * 1000);

            // The amount is sent in whole hundredths, so "12.5" gives 1250. Rounding rather than
            // truncating keeps a float product that falls just short of a whole number from losing
            // one unit. RechargeId fills both the prepay id and the order id.
            new WXPayUtils.WXPayBuilder()
                    .setAppId("YOUR_WECHAT_APP_ID")
                    .setPartnerId("YOUR_WECHAT_PARTNER_ID")
                    .setPrepayId(RechargeId)
                    .setPackageValue("Sign=WXPay")
                    .setOrderId(RechargeId)
                    .setBody("示例商城订单支付")
                    .setAmount(String.valueOf(Math.round(payPrice*100)))
                    .setTime_start(dateFormat.format(beganDate))
                    .setTime_expire(dateFormat.format(endDate))
                    .build().toWXPay(rootActivity,"YOUR_WECHAT_APP_ID");
        }
    }
}
