/*
 * Hosts the coupon list screen. It plugs CouponViewManager and CouponViewModel into CCActivity
 * through the three factory overrides and hands the launching intent's extras to both. It then
 * sets up the back button and title and asks the view model for data. The extras choose the mode:
 * when present, coupons come from the "arr" extra and a tapped row is sent back to the order-pay
 * screen; otherwise coupons are fetched from the server.
 */
package com.torriza.greens.Classes.PersonalCenter.Coupon.Controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCFragment.CCActivity;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.PersonalCenter.Coupon.ViewManager.CouponViewManager;
import com.torriza.greens.Classes.PersonalCenter.Coupon.ViewModel.CouponViewModel;
import com.torriza.greens.R;

public class CouponActivity extends CCActivity {
    @Override
    protected int setContentView() {
        return R.layout.coupon_activity;
    }

    @Override
    protected CCViewManager setViewManger() {
        return new CouponViewManager();
    }

    @Override
    protected CCViewModel setViewModel() {
        return new CouponViewModel();
    }

    @Override
    protected void initNavigation(View view) {
        // Both receive the same extras; the view model reads bundle when loading to pick its data
        // source, and the view manager reads it to decide whether row taps return a coupon.
        cc_viewManager.bundle = getIntent().getExtras();
        cc_viewModel.bundle = getIntent().getExtras();
        final ImageView navigation_back = (ImageView) view.findViewById(R.id.navigation_back);
        navigation_back.setVisibility(View.VISIBLE);
        navigation_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen.
                popViewControllerAnimated();
            }
        });
        final TextView navigation_title = (TextView) view.findViewById(R.id.navigation_title);
        navigation_title.setText("我的优惠券");
    }

    @Override
    protected void initControl(View view) {
        // Binds the list view and its row-click handling to the inflated layout.
        cc_viewManager.cc_viewManagerWithSuperView(view);
    }

    @Override
    protected void initLoadData() {
        cc_viewModel.cc_viewModelWithGetDataSuccessHandler();
    }
}
