/*
 * Hosts the order detail screen. It gives the CCActivity base its layout, a fresh view manager and
 * a fresh view model, and shows a back button and a fixed title. It binds the view manager to the
 * root view and starts the detail request with the order id taken from the launching intent.
 */
package com.torriza.greens.Classes.Order.OrderDetail.Controller;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCFragment.CCActivity;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.Order.OrderDetail.ViewManager.OrderDetailViewManager;
import com.torriza.greens.Classes.Order.OrderDetail.ViewModel.OrderDetailViewModel;
import com.torriza.greens.R;

import java.util.HashMap;

/**
 * 订单详情 控制器
 *
 */
public class OrderDetailActivity extends CCActivity {

    @Override
    protected int setContentView() {
        return R.layout.order_detail_activity;
    }

    @Override
    protected CCViewManager setViewManger() {
        return new OrderDetailViewManager();
    }

    @Override
    protected CCViewModel setViewModel() {
        return new OrderDetailViewModel();
    }

    @Override
    protected void initNavigation(View view) {
        ImageView navigation_back = (ImageView) view.findViewById(R.id.navigation_back);
        navigation_back.setVisibility(View.VISIBLE);
        navigation_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popViewControllerAnimated();
            }
        });
        TextView navigation_title = (TextView) view.findViewById(R.id.navigation_title);
        navigation_title.setText("订单详情");
    }

    @Override
    protected void initControl(View view) {
        // Binds the view manager's text fields to this view, which must happen before the view
        // model's result reaches the view manager, since that handler writes into those fields.
        cc_viewManager.cc_viewManagerWithSuperView(view);
    }

    @Override
    protected void initLoadData() {
        Bundle bundle = this.getIntent().getExtras();
        HashMap<String, Object> params  = new HashMap<>();
        // The intent extra "Id" is forwarded under the key "OrderId". The extras bundle is read
        // without a null check, so the launching intent must carry it.
        params.put("OrderId", bundle.get("Id"));
        cc_viewModel.cc_viewModelWithGetData(params);
    }

}
