/*
 * Hosts the personal center screen and pairs PersonalCenterViewManager with
 * PersonalCenterViewModel. It forwards lifecycle moments to them as named events. The base
 * fragment gets the layout, view manager and view model from the set* methods. initControl gives
 * the root view to the view manager, and initLoadData starts the view model's loading. Each time
 * the page appears, the view manager redraws the user name from storage, and a returning activity
 * with result code 1 makes it show the stored phone again.
 */
package com.torriza.greens.Classes.PersonalCenter.PersonalCenter.Controller;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCFragment.CCFragment;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.PersonalCenter.PersonalCenter.ViewManager.PersonalCenterViewManager;
import com.torriza.greens.Classes.PersonalCenter.PersonalCenter.ViewModel.PersonalCenterViewModel;
import com.torriza.greens.Classes.PersonalCenter.SettingCenter.Controller.SettingCenterActivity;
import com.torriza.greens.R;

public class PersonalCenterFragment extends CCFragment {

    @Override
    protected int setContentView() {
        return R.layout.personalcenter_fragment;
    }

    @Override
    protected CCViewManager setViewManger() {
        return new PersonalCenterViewManager();
    }

    @Override
    protected CCViewModel setViewModel() {
        return new PersonalCenterViewModel();
    }

    @Override
    protected void initNavigation(View view) {
        ((TextView) view.findViewById(R.id.navigation_title)).setText("我的");
        // The right navigation button is hidden until it is made visible here, with a settings
        // icon, and it opens SettingCenterActivity.
        ImageView navigation_right = (ImageView) view.findViewById(R.id.navigation_right);
        navigation_right.setVisibility(View.VISIBLE);
        navigation_right.setImageResource(R.mipmap.personal_center_setting);
        navigation_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pushNewViewController(SettingCenterActivity.class);
            }
        });
    }

    @Override
    protected void initControl(View view) {
        // The view manager finds its views and sets its click handlers from this root view, so
        // this must run before it gets any event.
        cc_viewManager.cc_viewManagerWithSuperView(view);
    }

    @Override
    protected void initLoadData() {
        cc_viewModel.cc_viewModelWithGetDataSuccessHandler();
    }

    @Override
    public void viewWillAppear() {
        // Sent on every appearance, so the name area shows the phone stored at that moment even if
        // it changed on another screen.
        cc_viewManager.cc_viewManagerWithViewEvent("userinfo", null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 refreshes the name; any other result code leaves it as it is.
        if (resultCode == 1) {
            cc_viewManager.cc_viewManagerWithViewEvent("onActivityResult", null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
