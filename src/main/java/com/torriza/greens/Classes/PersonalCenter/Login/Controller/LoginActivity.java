/*
 * Sets up the login screen by supplying the login layout, a LoginViewManager and a LoginViewModel,
 * and by setting up the navigation bar with a close icon and a title. The launching intent's
 * extras are handed to the view manager's bundle field; getExtras gives null when the intent
 * carried none. Closing goes through dismissViewController, and initLoadData starts no request.
 */
package com.torriza.greens.Classes.PersonalCenter.Login.Controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCFragment.CCActivity;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.PersonalCenter.Login.ViewManager.LoginViewManager;
import com.torriza.greens.Classes.PersonalCenter.Login.ViewModel.LoginViewModel;
import com.torriza.greens.R;

/**
 * Desc: 登录注册界面
 */
public class LoginActivity extends CCActivity {
    @Override
    protected int setContentView() {
        return R.layout.login_activity;
    }

    @Override
    protected CCViewManager setViewManger() {
        return new LoginViewManager();
    }

    @Override
    protected CCViewModel setViewModel() {
        return new LoginViewModel();
    }

    @Override
    protected void initNavigation(View navigationView) {

        cc_viewManager.bundle = getIntent().getExtras();

        ImageView navigation_back = (ImageView)navigationView.findViewById(R.id.navigation_back);
        navigation_back.setVisibility(View.VISIBLE);
        // The back button is reused as a close button by swapping its image.
        navigation_back.setImageResource(R.mipmap.login_close);
        navigation_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissViewController();
            }
        });

        TextView navigation_title = (TextView)navigationView.findViewById(R.id.navigation_title);
        navigation_title.setText("登录");
    }

    @Override
    protected void initControl(View superView) {
        // All lookups of the content views are left to the view manager.
        cc_viewManager.cc_viewManagerWithSuperView(superView);
    }

    @Override
    protected void initLoadData() {

    }
}
