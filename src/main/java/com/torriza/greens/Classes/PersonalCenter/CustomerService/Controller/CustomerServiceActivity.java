/*
 * Hosts the customer-service screen by plugging CustomerServiceViewManager and
 * CustomerServiceViewModel into the CCActivity hooks. The navigation bar gets a visible back
 * button that pops this screen and a fixed title. The main view is handed to the view manager so
 * it can attach tap handlers, and loading data asks the view model to build its list of contact
 * rows.
 */
package com.torriza.greens.Classes.PersonalCenter.CustomerService.Controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCFragment.CCActivity;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.PersonalCenter.CustomerService.ViewManager.CustomerServiceViewManager;
import com.torriza.greens.Classes.PersonalCenter.CustomerService.ViewModel.CustomerServiceViewModel;
import com.torriza.greens.R;

public class CustomerServiceActivity extends CCActivity {

    @Override
    protected int setContentView() {
        return R.layout.customerservice_activity;
    }

    @Override
    protected CCViewManager setViewManger() {
        return new CustomerServiceViewManager();
    }

    @Override
    protected CCViewModel setViewModel() {
        return new CustomerServiceViewModel();
    }

    @Override
    protected void initNavigation(View navigation) {
        ImageView back = navigation.findViewById(R.id.navigation_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popViewControllerAnimated();
            }
        });

        TextView title = navigation.findViewById(R.id.navigation_title);
        title.setText("我的客服");
    }

    @Override
    protected void initControl(View mainView) {
        // Passes the inflated main view so the view manager can look up the two contact rows and
        // register itself as their click listener.
        cc_viewManager.cc_viewManagerWithSuperView(mainView);
    }

    @Override
    protected void initLoadData() {
        // Builds the contact rows synchronously; no request is made for this screen.
        cc_viewModel.cc_viewModelWithGetDataSuccessHandler();
    }

}
