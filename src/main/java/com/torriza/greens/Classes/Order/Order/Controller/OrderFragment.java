/*
 * Shows the order list as a fragment that reloads each time it appears. viewWillAppear first asks
 * the view model for data when a uid is stored, then sends a "Load" event so OrderViewManager can
 * switch between the login prompt and the list. isLoad records whether the last check found a uid,
 * and it travels with that event as the string "true" or "false".
 */
package com.torriza.greens.Classes.Order.Order.Controller;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCFragment.CCFragment;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.Order.Order.ViewManager.OrderViewManager;
import com.torriza.greens.Classes.Order.Order.ViewModel.OrderViewModel;
import com.torriza.greens.Config.ConstantCCSP;
import com.torriza.greens.R;
import com.torriza.greens.Tools.Util.CCSPUtils;

import java.util.HashMap;

public class OrderFragment extends CCFragment {

    private boolean isLoad;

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
        TextView titleTextView = (TextView)superView.findViewById(R.id.navigation_title);
        titleTextView.setText("订单");
        isLoad = true;
    }

    @Override
    protected void initControl(View superView) {
        cc_viewManager.cc_viewManagerWithSuperView(superView);
    }

    @Override
    protected void initLoadData() {
        String uid = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_UID);
        // isLoad ends up true only when the stored uid is non-empty; an empty uid skips the
        // request.
        isLoad = false;
        if(uid.length() > 0) {
            isLoad = true;
            cc_viewModel.cc_viewModelWithGetData(null);
        }
    }

    @Override
    public void viewWillAppear() {
        initLoadData();
        HashMap<String,Object> arg = new HashMap<>();
        arg.put("isLoad",String.valueOf(isLoad));
        cc_viewManager.cc_viewManagerWithViewEvent("Load", arg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 resets isLoad and repeats the appear sequence, so the list or the login
        // prompt is refreshed when a screen started for a result returns.
        if(resultCode == 1){
            isLoad = false;
            viewWillAppear();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
