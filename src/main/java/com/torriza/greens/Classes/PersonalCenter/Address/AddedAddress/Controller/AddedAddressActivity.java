/*
 * Hosts the form for creating or editing a delivery address. In initNavigation, the intent's
 * extras bundle is handed to the view manager. A null bundle selects the create title and any
 * bundle selects the edit title. The right-hand save text sends a "save" event to the view
 * manager, which validates and submits the form. initLoadData starts the AddedAddressViewModel's
 * load.
 */
package com.torriza.greens.Classes.PersonalCenter.Address.AddedAddress.Controller;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCFragment.CCActivity;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.PersonalCenter.Address.AddedAddress.ViewManager.AddedAddressViewManager;
import com.torriza.greens.Classes.PersonalCenter.Address.AddedAddress.ViewModel.AddedAddressViewModel;
import com.torriza.greens.R;

public class AddedAddressActivity extends CCActivity {
    @Override
    protected int setContentView() {
        return R.layout.added_address_activity;
    }

    @Override
    protected CCViewManager setViewManger() {
        return new AddedAddressViewManager();
    }

    @Override
    protected CCViewModel setViewModel() {
        return new AddedAddressViewModel();
    }

    @Override
    protected void initNavigation(View view) {
        Bundle bundle = getIntent().getExtras();
        // This must be set before initControl's cc_viewManagerWithSuperView call, which reads
        // bundle to find the address being edited.
        cc_viewManager.bundle = bundle;
        ImageView navigation_back = view.findViewById(R.id.navigation_back);
        navigation_back.setVisibility(View.VISIBLE);
        navigation_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popViewControllerAnimated();

            }
        });

        TextView navigation_title = view.findViewById(R.id.navigation_title);
        // Edit mode is chosen only by the bundle being non-null, not by whether it holds a "model"
        // entry.
        navigation_title.setText(bundle == null ? "新建收货地址" : "修改收货地址");

        TextView navigation_right_text = view.findViewById(R.id.navigation_right_text);
        navigation_right_text.setText("保存");
        navigation_right_text.setVisibility(View.VISIBLE);
        navigation_right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes a null parameter map because saveAddress reads its values straight from
                // the form fields.
                cc_viewManager.cc_viewManagerWithViewEvent("save",null);
            }
        });
    }

    @Override
    protected void initControl(View view) {
        cc_viewManager.cc_viewManagerWithSuperView(view);
    }

    @Override
    protected void initLoadData() {
        cc_viewModel.cc_viewModelWithGetDataSuccessHandler();
    }
}
