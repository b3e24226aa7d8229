/*
 * Builds the points-record screen by supplying its layout, an IntegralViewManager for the list and
 * an IntegralViewModel for fetching, and then wiring up the navigation bar. The back button leaves
 * through popViewControllerAnimated, and the right-hand text opens DescriptionActivity with a
 * bundle. Only the first page of records is requested here, from initLoadData. Later pages and
 * refreshes come from the view manager's pull gestures.
 */
package com.torriza.greens.Classes.PersonalCenter.Integral.Controller;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCFragment.CCActivity;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.PersonalCenter.Description.Controller.DescriptionActivity;
import com.torriza.greens.Classes.PersonalCenter.Integral.ViewManager.IntegralViewManager;
import com.torriza.greens.Classes.PersonalCenter.Integral.ViewModel.IntegralViewModel;
import com.torriza.greens.R;

import java.util.HashMap;

/**
 * Desc: 积分记录界面
 */
public class IntegralActivity extends CCActivity {

    @Override
    protected int setContentView() {
        return R.layout.integral_activity;
    }

    @Override
    protected CCViewManager setViewManger() {
        return new IntegralViewManager();
    }

    @Override
    protected CCViewModel setViewModel() {
        return new IntegralViewModel();
    }

    @Override
    protected void initNavigation(View navigationView) {
        ImageView navigation_back = (ImageView)navigationView.findViewById(R.id.navigation_back);
        navigation_back.setVisibility(View.VISIBLE);
        navigation_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popViewControllerAnimated();
            }
        });

        TextView navigation_title = (TextView)navigationView.findViewById(R.id.navigation_title);
        navigation_title.setText("我的积分");

        // The right-hand text is the rules link. DescriptionActivity receives the integer 2 under
        // the key "type" in its extras.
        TextView navigation_right_text = (TextView)navigationView.findViewById(R.id.navigation_right_text);
        navigation_right_text.setVisibility(View.VISIBLE);
        navigation_right_text.setText("积分规则");
        navigation_right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type",2);
                pushNewViewController(DescriptionActivity.class,bundle);
            }
        });
    }

    @Override
    protected void initControl(View superView) {
        // The view manager looks up the list and the points-total text in this view. This must
        // have happened before any result reaches cc_viewModelWithInfos, which uses those views.
        cc_viewManager.cc_viewManagerWithSuperView(superView);
    }

    @Override
    protected void initLoadData() {
        // No PageIndex is sent, so IntegralViewModel fills in "0", which matches the view
        // manager's pageIndex starting at 0. currentType is sent as a string next to the fixed
        // PageSize and BalanceType.
        HashMap<String,Object> params = new HashMap<String, Object>();
        params.put("currentType","0");
        cc_viewModel.cc_viewModelWithGetData(params);
    }
}
