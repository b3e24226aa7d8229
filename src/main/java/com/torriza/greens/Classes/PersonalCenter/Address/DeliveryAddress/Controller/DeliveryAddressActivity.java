/*
 * Hosts the delivery address screen. The CCActivity hooks supply the layout,
 * DeliveryAddressViewManager and DeliveryAddressViewModel. The navigation bar has a back button, a
 * title and a "管理"/"完成" toggle that sends "edit" events to the view manager. The list is fetched
 * in initLoadData and fetched again whenever a child screen returns result code 2.
 */
package com.torriza.greens.Classes.PersonalCenter.Address.DeliveryAddress.Controller;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCFragment.CCActivity;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.PersonalCenter.Address.DeliveryAddress.ViewManager.DeliveryAddressViewManager;
import com.torriza.greens.Classes.PersonalCenter.Address.DeliveryAddress.ViewModel.DeliveryAddressViewModel;
import com.torriza.greens.R;

/**
 * 收货地址
 */
public class DeliveryAddressActivity extends CCActivity {
    @Override
    protected int setContentView() {
        return R.layout.delivery_address_activity;
    }

    @Override
    protected CCViewManager setViewManger() {
        return new DeliveryAddressViewManager();
    }

    @Override
    protected CCViewModel setViewModel() {
        return new DeliveryAddressViewModel();
    }

    @Override
    protected void initNavigation(View view) {
        // 返回按钮
        ImageView navigation_back = (ImageView) view.findViewById(R.id.navigation_back);
        navigation_back.setVisibility(View.VISIBLE);
        navigation_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popViewControllerAnimated();
            }
        });
        // 标题
        TextView navigation_title = (TextView) view.findViewById(R.id.navigation_title);
        navigation_title.setText("我的收货地址");
        // 右按钮
        TextView navigation_right_text = (TextView) view.findViewById(R.id.navigation_right_text);
        navigation_right_text.setText("管理");
        navigation_right_text.setVisibility(View.VISIBLE);
        // The label and the adapter's edit flag flip together. On the first tap "管理" becomes "完成"
        // and delete icons appear; the second tap turns both back.
        navigation_right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v;
                String text = "管理";
                if (textView.getText().toString().equals("管理")) {
                    text = "完成";
                }
                textView.setText(text);
                cc_viewManager.cc_viewManagerWithViewEvent("edit", null);
            }
        });
    }

    @Override
    protected void initControl(View view) {
        // The view manager binds to the inflated root before any data arrives.
        this.cc_viewManager.cc_viewManagerWithSuperView(view);
    }

    @Override
    protected void initLoadData() {
        this.cc_viewModel.cc_viewModelWithGetDataSuccessHandler();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so any child screen returning 2 triggers a reload,
        // whatever its request code.
        if (resultCode==2)
            initLoadData();
        // The base class still receives every result.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
