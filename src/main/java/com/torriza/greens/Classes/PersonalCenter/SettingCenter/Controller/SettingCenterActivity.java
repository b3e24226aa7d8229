/*
 * Settings screen built on CCActivity. It gives the base class the settings layout, a
 * SettingCenterViewManger and a SettingCenterViewModel, shows a back button and the title, passes
 * the root view to the view manager and asks the view model for its data. It follows the same hook
 * pattern as RecommendActivity, with only the layout, classes and title changed.
 */
package com.torriza.greens.Classes.PersonalCenter.SettingCenter.Controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCFragment.CCActivity;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.PersonalCenter.SettingCenter.ViewManager.SettingCenterViewManger;
import com.torriza.greens.Classes.PersonalCenter.SettingCenter.ViewModel.SettingCenterViewModel;
import com.torriza.greens.R;

public class SettingCenterActivity extends CCActivity {

    /**
     * 设置布局
     */
    @Override
    protected int setContentView() {
        return R.layout.settingcenter_activity;
    }

    /**
     * 返回ViewManger
     */
    @Override
    protected CCViewManager setViewManger() {
        return new SettingCenterViewManger();
    }

    /**
     * 返回ViewModel
     */
    @Override
    protected CCViewModel setViewModel() {
        return new SettingCenterViewModel();
    }

    /**
     * 初始化导航条
     */
    @Override
    protected void initNavigation(View superView) {
        /**
         * 后退
         */
        ImageView navigation_back = (ImageView) superView.findViewById(R.id.navigation_back);
        navigation_back.setVisibility(View.VISIBLE);
        navigation_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping back leaves this screen through the base class's animated pop.
                popViewControllerAnimated();
            }
        });
        /**
         * 标题
         */
        TextView navigation_title = (TextView) superView.findViewById(R.id.navigation_title);
        // Title text meaning "Settings".
        navigation_title.setText("设置");
    }


    /**
     * 初始化控件
     */
    @Override
    protected void initControl(View superView) {
        // Hands the root view to the view manager so it can find and set up its widgets.
        cc_viewManager.cc_viewManagerWithSuperView(superView);
    }

    /**
     * 加载数据
     */
    @Override
    protected void initLoadData() {
        // Triggers the view model's load; its results reach the view manager through the view
        // model's delegate call, as on the recommend screen.
        cc_viewModel.cc_viewModelWithGetDataSuccessHandler();
    }

}
