/*
 * Runs the payment screen. It shows the total and order id from the bundle, lets the user pick a
 * coupon and one of three pay methods (payIndex 1, 2 or 3), and counts down the time left to pay.
 * A successful data load starts a TimeThread that lowers secondsCountDown each second and signals
 * timerHandler, which redraws the mm:ss label; at zero it disables the pay button and offers to
 * reorder. The pay button disables itself and sends "orderPay"; the reply re-enables it with an
 * error or calls Pay, which starts Alipay, WeChat Pay or a "balancePay" request. Pay results
 * arrive through mPayHandler or cc_viewModelWithInfos; on success the cart is emptied, the screen
 * closes and the confirm screen's handler gets what 1.
 */
package com.torriza.greens.Classes.ShoppingCart.OrderPay.ViewManager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.DialogUtil;
import com.flyco.dialog.listener.OnBtnClickL;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.Classes.Classify.OrderFood.Model.ProductEntity;
import com.torriza.greens.Classes.PersonalCenter.Coupon.Controller.CouponActivity;
import com.torriza.greens.Classes.PersonalCenter.Coupon.Model.CouponEntity;
import com.torriza.greens.Classes.ShoppingCart.OrderConfirm.Controller.OrderConfirmActivity;
import com.torriza.greens.FMApplication;
import com.torriza.greens.R;
import com.torriza.greens.Tools.CCProgressHUD.CCProgressHUD;
import com.torriza.greens.Tools.Util.GsonUtil;
import com.torriza.greens.Tools.Vender.alipay.AlipayUtils;
import com.torriza.greens.Tools.Vender.alipay.PayResult;
import com.torriza.greens.Tools.Vender.wxapi.WXPayUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 订单支付ViewManager
 */

public class OrderPayViewManager extends CCViewManager implements View.OnClickListener {

    /**
     * Id of the coupon picked through the "use" event. It stays 0 until one is chosen, and
     * payOrder sends CouponId only when it is positive.
     */
    private int couponId;
    private double totalAmount;
    /**
     * Total minus the chosen coupon. It is shown on the button only; Pay charges the amount string
     * from the "orderPay" reply.
     */
    private double payAmount;

    /**
     * 1 is Alipay, 2 WeChat and 3 balance; it starts at 1, matching the only check mark left
     * visible.
     */
    private int payIndex;
    private TextView order_pay_coupon_layout_text;
    private ImageView order_pay_zfb_image;
    private ImageView order_pay_wx_image;
    private ImageView order_pay_ye_image;

    private Button order_pay_button;
    private TextView order_pay_orderId;
    private TextView order_pay_totalAmount;

    private TextView order_pay_timer;

    private ArrayList<CouponEntity> couponArray;

    //MARK Handler
    public static Handler mPayHandler;

    private Handler timerHandler;
    /**
     * Loop flag for TimeThread, set true when coupon data loads and false when the countdown
     * reaches zero.
     */
    private boolean isRun = false;
    /**
     * Seconds left to pay. Only TimeThread lowers it, and timerHandler reads it to draw the label.
     */
    private int secondsCountDown;

    /// MARK cc_ViewManagerWithSuperView
    @Override
    public void cc_viewManagerWithSuperView(View superView) {

        // 1.initParameter
        payIndex = 1;
        // For example, 15 order minutes give 900 seconds.
        secondsCountDown = FMApplication.getOrderOverMinute() * 60;
        // TotalAmount must be in the bundle. toString lets a string or a numeric extra parse, and
        // a missing key throws.
        totalAmount = Double.parseDouble(bundle.get("TotalAmount").toString());
        payAmount = totalAmount;

        // 2.order_pay_timer
        order_pay_timer = (TextView) superView.findViewById(R.id.order_pay_timer);

        // 3.order_pay_totalAmount
        order_pay_totalAmount = (TextView) superView.findViewById(R.id.order_pay_totalAmount);
        // Uses Double's text form, so 12.5 shows as "￥12.5" and 12 as "￥12.0".
        order_pay_totalAmount.setText("￥" + totalAmount);

        // 4.order_pay_orderId
        order_pay_orderId = (TextView) superView.findViewById(R.id.order_pay_orderId);
        order_pay_orderId.setText("订单号：" + bundle.get("OrderId"));

        // 5.order_pay_coupon_layout
        LinearLayout layout = (LinearLayout) superView.findViewById(R.id.order_pay_coupon_layout);
        layout.setOnClickListener(this);

        // 6.order_pay_coupon_layout_text
        order_pay_coupon_layout_text = (TextView) superView.findViewById(R.id.order_pay_coupon_layout_text);

        // 7.order_pay_zfb
        LinearLayout layoutZfb = (LinearLayout) superView.findViewById(R.id.order_pay_zfb);
        layoutZfb.setOnClickListener(this);

        // 8.order_pay_zfb_image
        order_pay_zfb_image = (ImageView) superView.findViewById(R.id.order_pay_zfb_image);

        // 9.order_pay_wx
        LinearLayout layoutWx = (LinearLayout) superView.findViewById(R.id.order_pay_wx);
        layoutWx.setOnClickListener(this);

        // 10.order_pay_wx_image
        order_pay_wx_image = (ImageView) superView.findViewById(R.id.order_pay_wx_image);
        order_pay_wx_image.setVisibility(View.GONE);

        // 11.order_pay_ye
        LinearLayout layoutYe = (LinearLayout) superView.findViewById(R.id.order_pay_ye);
        layoutYe.setOnClickListener(this);

        // 12.order_pay_ye_image
        order_pay_ye_image = (ImageView) superView.findViewById(R.id.order_pay_ye_image);
        order_pay_ye_image.setVisibility(View.GONE);

        // 13.order_pay_button
        order_pay_button = (Button) superView.findViewById(R.id.order_pay_button);
        order_pay_button.setText("确认支付" + " ￥" + totalAmount);
        order_pay_button.setOnClickListener(this);

        // 14.OrderHandlder
        OrderHandlder();
    }

    /// MARK OrderHandlder
    private void OrderHandlder(){

        // 1.倒计时Handler
        timerHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // 1.判断时间是否用完
                if (secondsCountDown > 0) {

                    // Example: 754 s gives 754 % 3600 / 60 = 12 minutes and 754 % 60 = 34 seconds,
                    // shown as "12:34". Whole hours drop out through the % 3600.
                    int minute = secondsCountDown % (60 * 60) / 60;
                    int second = secondsCountDown % 60;

                    String str_minute = String.valueOf(minute);
                    String str_second = String.valueOf(second);

                    order_pay_timer.setText(((minute < 10) ?
                            "0" + str_minute:str_minute) + ":" + ((second < 10) ?
                            "0" + str_second:str_second));
                }
                // 2.时间到了结束线程
                else{

                    // TimeThread leaves its loop at the next check.
                    isRun = false;
                    order_pay_timer.setText("00:00");

                    order_pay_button.setBackgroundColor(rootActivity.getResources()
                            .getColor(R.color.main_tabbar_text));
                    order_pay_button.setClickable(false);

                    // The dialog is shown only while the activity is not finishing, so no window
                    // opens on a closing screen.
                    if (!rootActivity.isFinishing()) {

                        DialogUtil.getInstance(rootActivity)
                                .normalDialogOneBtn("订单支付",
                                        "支付超时，请重新下订单", "重新下单",
                                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {

                                // 1.popVC
                                popViewControllerAnimated();

                                // 2.回传事件
                                if (OrderConfirmActivity.orderConfirmHandler != null){

                                    // Sends the same what-1 signal the confirm screen gets after a
                                    // successful payment.
                                    OrderConfirmActivity.orderConfirmHandler.sendEmptyMessage(1);
                                }
                            }
                        });
                    }
                }
            }
        };

        // 2.mPayHandler
        mPayHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);

                // 1.设置button颜色
                order_pay_button.setClickable(true);
                // Every pay result first re-enables the button, which payOrder had disabled.
                order_pay_button.setBackgroundColor(rootActivity.getResources().getColor(R.color.appThemeColor));

                if (msg.what == 0) {

                    // msg.obj is the raw result string from the Alipay flow started in Pay with
                    // this handler.
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();

                    // 判断resultStatus 为9000则代表支付成功
                    String resultStatus = payResult.getResultStatus();

                    if (TextUtils.equals(resultStatus, "9000")) {

                        showToast("支付成功");

                        // 1.支付成功返回列表，刷新
                        popViewControllerAnimated();

                        // 2.清空购物车Array
                        FMApplication.setShoppingCarArray(new ArrayList<ProductEntity>());

                        if (OrderConfirmActivity.orderConfirmHandler != null) {

                            // Result code 1 with no data goes to the caller before the confirm
                            // screen is signalled.
                            setResult(1,null);
                            OrderConfirmActivity.orderConfirmHandler.sendEmptyMessage(1);
                        }
                    }
                    else if (TextUtils.equals(resultStatus, "8000")) {

                        // A pending status only shows a toast: the cart is kept, the screen stays
                        // open and the button is usable again.
                        showToast("支付结果确认中");
                    }
                    else {

                        showToast("支付失败,请重新支付");
                    }
                }
                else if (msg.what == 1) {

                    // For what 1, obj holds a code string: "0" success, "-1" failure, "-2" cancel.
                    // Any other value does nothing beyond re-enabling the button.
                    switch (msg.obj.toString()){

                        case "0" :

                            showToast("支付成功");

                            // 1.success返回列表
                            setResult(1,null);

                            // 2.返回
                            popViewControllerAnimated();

                            // 3.清空购物车arr
                            FMApplication.setShoppingCarArray(new ArrayList<ProductEntity>());

                            if (OrderConfirmActivity.orderConfirmHandler != null){

                                setResult(1,null);
                                OrderConfirmActivity.orderConfirmHandler.sendEmptyMessage(1);
                            }

                            break;

                        case "-1" :

                            showToast("支付失败,请重新支付");

                            break;

                        case "-2" :

                            showToast("支付取消");

                            break;
                    }
                }
            }
        };
    }

    /// MARK cc_viewManagerWithViewEvent
    @Override
    public void cc_viewManagerWithViewEvent(String info, HashMap<String, Object> paratmer) {

        if (info.equals("use")) {

            // 1.获取参数
            CouponEntity entity = (CouponEntity) paratmer.get("entity");
            // The id is kept for payOrder. The new pay amount is computed through
            // BigDecimal.valueOf, which uses each double's shortest text form, so 30.1 minus 5.0
            // gives 25.1 with no binary rounding tail.
            couponId = entity.Id;

            // 2.更改显示
            order_pay_coupon_layout_text.setText("- ￥" + entity.Amount);

            // 3.计算总金额
            payAmount = BigDecimal.valueOf(totalAmount).subtract(BigDecimal.valueOf(entity.Amount)).doubleValue();

            // 4.更改button
            order_pay_button.setText("确认支付" + " ￥" + payAmount);
        }
    }

    /// MARK ViewModelWithInfos
    @Override
    public void cc_viewModelWithInfos(Object viewModel,
                                      HashMap<String, Object> infos) {

        // Replies are told apart by key: "model" from the initial load, "orderPay" from payOrder
        // and "balancePay" from the balance payment.
        if (infos.containsKey("model")) {

            // 1.取出errorMessage
            String message = (String) infos.get("message");

            if (message != null) {

                showToast(message);
            }
            else {

                // This list sets the count label and is serialized for CouponActivity when the
                // coupon row is tapped.
                couponArray = (ArrayList<CouponEntity>) infos.get("model");

                // With no coupons the label keeps its layout text.
                if (couponArray.size() > 0) {

                    order_pay_coupon_layout_text
                            .setText(couponArray.size() + "张可用");
                }

                // 开启线程
                isRun = true;
                // The countdown starts only after a successful load; an error leaves the timer
                // label unchanged.
                new TimeThread().start();
            }
        }
        else if (infos.containsKey("orderPay")) {

            // 1.dimiss
            CCProgressHUD.getInstance().dismissLoading();

            // 1.取出errorMessage
            String message = (String) infos.get("messages");

            if (message != null) {

                showToast(message);
                // The button is re-enabled because payOrder disabled it before the request.
                order_pay_button.setClickable(true);
                order_pay_button.setBackgroundColor(rootActivity.getResources().getColor(R.color.appThemeColor));
            }
            else {

                // The reply value becomes the amount string handed to the chosen payment route.
                Pay(infos.get("orderPay").toString());
            }
        }
        else if (infos.containsKey("balancePay")) {

            // 1.取出errorMessage
            String message = (String) infos.get("balancePay");

            // Here the "balancePay" value is itself the error text; null means the balance payment
            // went through.
            if (message != null) {

                showToast(message);
                order_pay_button.setClickable(true);
                order_pay_button.setBackgroundColor(rootActivity.getResources().getColor(R.color.appThemeColor));
            }
            else {

                // 1.支付成功返回列表，刷新
                popViewControllerAnimated();

                // 2.清空购物车Array
                FMApplication.setShoppingCarArray(new ArrayList<ProductEntity>());

                if (OrderConfirmActivity.orderConfirmHandler != null) {

                    setResult(1,null);
                    OrderConfirmActivity.orderConfirmHandler.sendEmptyMessage(1);
                }
            }
        }
    }

    /// MARK onClick
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.order_pay_coupon_layout : {

                // 1.传递参数(string类型传递)
                Bundle bundle = new Bundle();

                // Coupons go to CouponActivity as one JSON string, stored with putSerializable
                // since String is Serializable.
                String couponJosn = GsonUtil.toJsonWithGson(couponArray);
                bundle.putSerializable("arr", couponJosn);

                // 2.push下个页面
                pushNewViewController(CouponActivity.class, bundle);

                break;
            }
            case R.id.order_pay_zfb: {

                // 1.支付方式
                payway(1);

                break;
            }

            case R.id.order_pay_wx: {

                // 1.支付方式
                payway(2);

                break;
            }
            case R.id.order_pay_ye: {

                // 1.支付方式
                payway(3);

                break;
            }
            case R.id.order_pay_button: {

                // 1.支付
                payOrder();

                break;
            }
        }
    }

    /// MARK payway
    private void payway(int payType) {

        // Only the selection changes; nothing is charged until the pay button is pressed.
        payIndex = payType;

        if (payType == 1) {

            // 支付宝
            order_pay_zfb_image.setVisibility(View.VISIBLE);
            order_pay_wx_image.setVisibility(View.GONE);
            order_pay_ye_image.setVisibility(View.GONE);
        }
        else if (payType == 2) {

            // 微信
            order_pay_zfb_image.setVisibility(View.GONE);
            order_pay_wx_image.setVisibility(View.VISIBLE);
            order_pay_ye_image.setVisibility(View.GONE);
        }
        else if (payType == 3) {

            // 余额
            order_pay_zfb_image.setVisibility(View.GONE);
            order_pay_wx_image.setVisibility(View.GONE);
            order_pay_ye_image.setVisibility(View.VISIBLE);
        }
    }

    /// MARK payOrder
    private void payOrder() {

        // 1.button点击后灰色，不可点击
        order_pay_button.setBackgroundColor(rootActivity.getResources().getColor(R.color.cell_content));
        // The button stays disabled until a reply re-enables it, through an error branch in
        // cc_viewModelWithInfos or through mPayHandler.
        order_pay_button.setClickable(false);

        // 2.传入参数
        HashMap<String, Object> params = new HashMap<>();
        params.put("OrderId", bundle.get("OrderId"));

        if (couponId > 0) {

            params.put("CouponId", couponId);
        }

        // 3.调用viewModel
        viewManagerDelegate.cc_viewManagerEventWithtEvent("orderPay", params);
    }

    /// MARK Pay
    private void Pay(String totalAmount) {

        // 1.清空
        FMApplication.payType = 0;

        // 2.开始支付
        if (payIndex == 1) {

            // 支付宝
            AlipayUtils.AliPayBuilder builder = new AlipayUtils.AliPayBuilder();

            // The timeout is the order minutes as text, and the Alipay result is posted back to
            // mPayHandler.
            builder.setOrderId(bundle.get("OrderId").toString())
                    .setSubject("订单支付")
                    .setBody("鲜蔬优选订单支付")
                    .setPrice(totalAmount)
                    .setTimeOut(String.valueOf(FMApplication.getOrderOverMinute()))
                    .build()
                    .toAliPay(rootActivity, mPayHandler);
        }
        else if (payIndex == 2) {

            // 微信
            float total = Float.parseFloat(totalAmount);

            // Formats start and expiry as yyyyMMddHHmmss, for example 20240102030405 for 03:04:05
            // on 2 January 2024.
            SimpleDateFormat sDf = new SimpleDateFormat("yyyyMMddHHmmss");
            Date starteDate = new Date(System.currentTimeMillis());
            // Expiry is now plus the order minutes plus 100 extra seconds: 15 minutes give 900,000
            // + 100,000 ms, so 1,000 s after the start.
            Date expireDate = new Date(System.currentTimeMillis() + FMApplication.
                    getOrderOverMinute() * 60 * 1000 + 100 * 1000);

            // The amount goes as a whole number of hundredths: "25.1" becomes Math.round(2510.0)
            // and is sent as "2510".
            new WXPayUtils
                    .WXPayBuilder()
                    .setAppId("YOUR_WX_APP_ID")
                    .setPartnerId("YOUR_WX_PARTNER_ID")
                    .setPackageValue("Sign=WXPay")
                    .setOrderId(bundle.get("OrderId").toString())
                    .setBody("鲜蔬优选订单支付")
                    .setAmount(String.valueOf(Math.round(100 * total)))
                    .setTime_start(sDf.format(starteDate))
                    .setTime_expire(sDf.format(expireDate))
                    .build()
                    .toWXPay(rootActivity, "YOUR_WX_APP_ID");
        }
        else if (payIndex == 3) {

            // 1.传入参数
            HashMap<String, Object> params = new HashMap<>();
            // The balance route sends the server's amount string back to the view model together
            // with the order id.
            params.put("OrderId", bundle.get("OrderId"));
            params.put("TotalAmount", totalAmount);

            // 2.调用viewModel
            viewManagerDelegate.cc_viewManagerEventWithtEvent("balancePay", params);
        }
    }

    /**
     * Background ticker. Label and button changes are posted to timerHandler rather than made on
     * this thread.
     */
    private class TimeThread extends Thread {

        @Override
        public void run() {

            super.run();

            try {

                // It also ends once the screen is closing, e.g. after a payment or when left.
                while (isRun && !rootActivity.isFinishing()) {

                    // Each tick sleeps first and then decrements, so the label first changes one
                    // second after the thread starts.
                    Thread.sleep(1000);
                    secondsCountDown--;
                    timerHandler.sendEmptyMessage(1);
                }
            } catch (InterruptedException e) {
                // An interrupt ends the loop after printing the stack trace, and the label stops
                // updating.
                e.printStackTrace();
            }
        }
    }
}
