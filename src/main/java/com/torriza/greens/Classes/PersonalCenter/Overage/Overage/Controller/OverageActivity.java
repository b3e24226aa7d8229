/*
 * Hosts the balance screen on the CCActivity base. It supplies the layout, an OverageViewManager
 * and an OverageViewModel. initControl binds the view manager to the content view, and
 * initLoadData asks the view model to fetch the data. A child screen that finishes with result
 * code 1 makes the data load again.
 */
package com.torriza.greens.Classes.PersonalCenter.Overage.Overage.Controller;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCFragment.CCActivity;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.PersonalCenter.Overage.Overage.ViewManager.OverageViewManager;
import com.torriza.greens.Classes.PersonalCenter.Overage.Overage.ViewModel.OverageViewModel;
import com.torriza.greens.R;

public class OverageActivity extends CCActivity {

    @Override
    protected int setContentView() {
        return R.layout.overage_activity;
    }

    @Override
    protected CCViewManager setViewManger() {
        return new OverageViewManager();
    }

    @Override
    protected CCViewModel setViewModel() {
        return new OverageViewModel();
    }

    @Override
    protected void initNavigation(View contentView) {

        // Shows the back arrow, which pops this screen, and sets the navigation title.
        ImageView navigation_back = (ImageView)contentView.findViewById(R.id.navigation_back);
        navigation_back.setVisibility(View.VISIBLE);
        navigation_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popViewControllerAnimated();
            }
        });

        TextView navigation_title = (TextView)contentView.findViewById(R.id.navigation_title);
        navigation_title.setText("余额");
    }

    @Override
    protected void initControl(View contentView) {
        cc_viewManager.cc_viewManagerWithSuperView(contentView);
    }

    @Override
    protected void initLoadData() {
        // This is also the refresh path, because onActivityResult calls it again.
        cc_viewModel.cc_viewModelWithGetDataSuccessHandler();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 1 is what LoginViewManager sets after a successful login. Any other result code
        // leaves the shown data as it is.
        if (resultCode == 1) {
            this.initLoadData();
        }
        // super is called for every result, whether or not the data was reloaded.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
