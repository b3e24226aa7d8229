/*
 * Hosts the order-payment screen: the base activity's hooks supply the layout, an
 * OrderPayViewManager and an OrderPayViewModel, set up the navigation bar, hand the root view to
 * the view manager and start the view model's data load. initNavigation gives both halves the
 * intent extras, which the view manager reads for TotalAmount and OrderId. A static Handler lets
 * another screen deliver a chosen coupon; each message is forwarded to the view manager as a "use"
 * event, and onDestroy clears the handler.
 */
package com.torriza.greens.Classes.ShoppingCart.OrderPay.Controller;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCFragment.CCActivity;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.ShoppingCart.OrderPay.ViewManager.OrderPayViewManager;
import com.torriza.greens.Classes.ShoppingCart.OrderPay.ViewModel.OrderPayViewModel;
import com.torriza.greens.R;

import java.util.HashMap;

/**
 * 订单支付Activity
 */

public class OrderPayActivity extends CCActivity {

    //MARK Handler
    public static Handler orderPayHandler;

    /// MARK setContentView
    @Override
    protected int setContentView() {
        return R.layout.order_pay_activity;
    }

    /// MARK setViewManger
    @Override
    protected CCViewManager setViewManger() {
        return new OrderPayViewManager();
    }

    /// MARK setViewModel
    @Override
    protected CCViewModel setViewModel() {
        return new OrderPayViewModel();
    }

    /// MARK initNavigation
    @Override
    protected void initNavigation(View naviView) {

        // 1.初始化传入参数
        cc_viewManager.bundle = getIntent().getExtras();
        // Both halves get the same extras. The view manager's TotalAmount parse fails if the key
        // is missing.
        cc_viewModel.bundle = getIntent().getExtras();

        // 2.left_button
        ImageView navigation_back = (ImageView) naviView.findViewById(R.id.navigation_back);
        navigation_back.setVisibility(View.VISIBLE);
        navigation_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 返回
                popViewControllerAnimated();
            }
        });

        // 3.title
        TextView title = (TextView) naviView.findViewById(R.id.navigation_title);
        title.setText("订单支付");

        // 4.Handler
        orderPayHandler = new Handler(){
            // Built with no Looper argument, so it dispatches on the thread that runs
            // initNavigation. The static field is replaced each time a pay screen is set up.
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);

                // 传入参数
                HashMap<String, Object> Params = new HashMap<String, Object>();

                // msg.obj is passed on unchecked, and the view manager casts it to CouponEntity,
                // so senders must put a CouponEntity in obj.
                Params.put("entity", msg.obj);

                // 调用ViewManager
                cc_viewManager.cc_viewManagerWithViewEvent("use", Params);
            }
        };
    }

    /// MARK initControl
    @Override
    protected void initControl(View superView) {

        // 调用ViewManager
        cc_viewManager.cc_viewManagerWithSuperView(superView);
    }

    /// MARK initLoadData
    @Override
    protected void initLoadData() {

        // 调用viewModel
        cc_viewModel.cc_viewModelWithGetDataSuccessHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released with the screen, so a closed pay screen is neither kept nor sent coupons.
        orderPayHandler = null;
    }
}
