/*
 * Hosts the order list as a standalone screen with a back button and a fixed title, reusing the
 * same layout, OrderViewManager and OrderViewModel as OrderFragment. Unlike the fragment, it
 * requests data once with no arguments. It does not check the stored uid and does not send the
 * "Load" event.
 */
package com.torriza.greens.Classes.Order.Order.Controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCFragment.CCActivity;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.Order.Order.ViewManager.OrderViewManager;
import com.torriza.greens.Classes.Order.Order.ViewModel.OrderViewModel;
import com.torriza.greens.R;

public class OrderActivity extends CCActivity {

    @Override
    protected int setContentView() {
        return R.layout.order_fragment;
    }

    @Override
    protected CCViewManager setViewManger() {
        return new OrderViewManager();
    }

    @Override
    protected CCViewModel setViewModel() {
        return new OrderViewModel();
    }

    @Override
    protected void initNavigation(View superView) {
        ImageView backButton = (ImageView) superView.findViewById(R.id.navigation_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popViewControllerAnimated();
            }
        });
        TextView titleTextView = (TextView)superView.findViewById(R.id.navigation_title);
        // The title is set here in code rather than from intent extras, so this screen needs no
        // bundle.
        titleTextView.setText("我的订单");
    }

    @Override
    protected void initControl(View superView) {
        cc_viewManager.cc_viewManagerWithSuperView(superView);
    }

    @Override
    protected void initLoadData() {
        cc_viewModel.cc_viewModelWithGetData(null);
    }
}
