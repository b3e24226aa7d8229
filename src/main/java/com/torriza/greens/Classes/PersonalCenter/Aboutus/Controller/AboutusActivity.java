/*
 * Sets up a static screen through the CCActivity hooks: the layout, an AboutusViewManger and a
 * plain CCViewModel. The navigation bar gets a visible back button that pops the screen and a
 * fixed title. The root view goes to the view manager, which fills in the text, and no data is
 * loaded.
 */
package com.torriza.greens.Classes.PersonalCenter.Aboutus.Controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCFragment.CCActivity;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.PersonalCenter.Aboutus.ViewManager.AboutusViewManger;
import com.torriza.greens.R;

public class AboutusActivity extends CCActivity {
    @Override
    protected int setContentView() {
        return R.layout.aboutus_activity;
    }

    @Override
    protected CCViewManager setViewManger() {
        return new AboutusViewManger();
    }

    @Override
    protected CCViewModel setViewModel() {
        return new CCViewModel();
    }

    @Override
    protected void initNavigation(View view) {
        ImageView navigation_back = view.findViewById(R.id.navigation_back);
        navigation_back.setVisibility(View.VISIBLE);
        navigation_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popViewControllerAnimated();
            }
        });

        TextView navigation_title = view.findViewById(R.id.navigation_title);
        navigation_title.setText("关于农贸市场");
    }

    @Override
    protected void initControl(View view) {
        cc_viewManager.cc_viewManagerWithSuperView(view);
    }

    /**
     * Left empty because nothing is fetched; the version comes from PackageManager inside the view
     * manager.
     */
    @Override
    protected void initLoadData() {
    }
}
