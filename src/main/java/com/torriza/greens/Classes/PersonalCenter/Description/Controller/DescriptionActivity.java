/*
 * Wires DescriptionViewManager and DescriptionViewModel into the CCActivity hooks for a text page
 * whose title depends on the launching intent. initNavigation copies the intent extras onto the
 * view manager's bundle field and then reads "type" from that field. The view manager can
 * therefore see the same extras when its cc_viewManagerWithSuperView runs from initControl. No
 * data is loaded, since initLoadData is empty.
 */
package com.torriza.greens.Classes.PersonalCenter.Description.Controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCFragment.CCActivity;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.PersonalCenter.Description.ViewManager.DescriptionViewManager;
import com.torriza.greens.Classes.PersonalCenter.Description.ViewModel.DescriptionViewModel;
import com.torriza.greens.R;

/**
 * Shows one of three texts, chosen by the "type" extra. A value of 1 gives the user-agreement
 * title, 2 the points-rules title, and any other value gives the about title.
 */
public class DescriptionActivity extends CCActivity {

    @Override
    protected int setContentView() {
        return R.layout.description_activity;
    }

    @Override
    protected CCViewManager setViewManger() {
        return new DescriptionViewManager();
    }

    @Override
    protected CCViewModel setViewModel() {
        return new DescriptionViewModel();
    }


    @Override
    protected void initNavigation(View navigation) {
        // Must run before the title check below, which reads type from this bundle rather than
        // from the intent directly.
        cc_viewManager.bundle = getIntent().getExtras();

        ImageView back = navigation.findViewById(R.id.navigation_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popViewControllerAnimated();
            }
        });

        TextView title = navigation.findViewById(R.id.navigation_title);
        String titleStr = "关于";
        // Bundle.getInt returns 0 when type is absent, so a missing extra takes the default
        // branch; for example type 0 or 3 both keep the about title.
        if (cc_viewManager.bundle.getInt("type") == 1)
            titleStr = "用户协议";
        else if (cc_viewManager.bundle.getInt("type") == 2)
            titleStr = "积分规则";
        title.setText(titleStr);
    }

    @Override
    protected void initControl(View mainView) {
        cc_viewManager.cc_viewManagerWithSuperView(mainView);
    }

    @Override
    protected void initLoadData() {

    }
}
