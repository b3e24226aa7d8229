/*
 * Hosts the recharge screen: it gives CCActivity the layout, a RechargeViewManager and a
 * RechargeViewModel, sets up the back arrow and title, and hands the root view to the view
 * manager. The view manager builds the form and the payment-result handler from that view. Nothing
 * is loaded on entry, so the first network call happens only when the recharge button is pressed
 * with a valid amount.
 */
package com.torriza.greens.Classes.PersonalCenter.Overage.Recharge.Controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCFragment.CCActivity;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.PersonalCenter.Overage.Recharge.ViewManager.RechargeViewManager;
import com.torriza.greens.Classes.PersonalCenter.Overage.Recharge.ViewModel.RechargeViewModel;
import com.torriza.greens.R;

/**
 * File Description: 充值界面控制类
 */

public class RechargeActivity extends CCActivity {

    @Override
    protected int setContentView() {
        return R.layout.recharge_activity;
    }

    @Override
    protected CCViewManager setViewManger() {
        return new RechargeViewManager();
    }

    @Override
    protected CCViewModel setViewModel() {
        return new RechargeViewModel();
    }

    @Override
    protected void initNavigation(View superView) {

        //返回
        ImageView navigation_back = (ImageView) superView.findViewById(R.id.navigation_back);
        navigation_back.setVisibility(View.VISIBLE);
        navigation_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving through the back arrow sets no result, unlike a successful payment,
                // which sets result code 1 before closing.
                popViewControllerAnimated();
            }
        });

        //标题
        TextView navigation_title = (TextView) superView.findViewById(R.id.navigation_title);
        navigation_title.setText("充值");
    }

    @Override
    protected void initControl(View superView) {
        cc_viewManager.cc_viewManagerWithSuperView(superView);
    }

    @Override
    protected void initLoadData() {

    }
}
