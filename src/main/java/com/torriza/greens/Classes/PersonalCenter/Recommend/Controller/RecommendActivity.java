/*
 * Screen for the recommend-a-friend page. It gives the CCActivity base its layout, a
 * RecommendViewManager and a RecommendViewModel, sets up the navigation bar, then hands the root
 * view to the view manager and asks the view model to load data. The view model reports the invite
 * code back through its viewModelDelegate, and the view manager uses it when the page's share
 * button is pressed.
 */
package com.torriza.greens.Classes.PersonalCenter.Recommend.Controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCFragment.CCActivity;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.PersonalCenter.Recommend.ViewManager.RecommendViewManager;
import com.torriza.greens.Classes.PersonalCenter.Recommend.ViewModel.RecommendViewModel;
import com.torriza.greens.R;

public class RecommendActivity extends CCActivity {

    @Override
    protected int setContentView() {
        return R.layout.recommend_activity;
    }

    @Override
    protected CCViewManager setViewManger() {
        return new RecommendViewManager();
    }

    @Override
    protected CCViewModel setViewModel() {
        return new RecommendViewModel();
    }

    @Override
    protected void initNavigation(View view) {
        /**
         * 后退
         */
        ImageView navigation_back = (ImageView) view.findViewById(R.id.navigation_back);
        // The back button is hidden by default in the layout's navigation bar until this call;
        // clicking it leaves the screen through popViewControllerAnimated from the base class.
        navigation_back.setVisibility(View.VISIBLE);
        navigation_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popViewControllerAnimated();
            }
        });
        /**
         * 标题
         */
        TextView navigation_title = (TextView) view.findViewById(R.id.navigation_title);
        navigation_title.setText("推荐有礼");
    }

    @Override
    protected void initControl(View superView) {
        // Binds the web view and progress bar inside superView and starts the page load.
        cc_viewManager.cc_viewManagerWithSuperView(superView);
    }

    @Override
    protected void initLoadData() {
        // Starts the invite-code request; the result comes back through the request callback, not
        // as a return value.
        cc_viewModel.cc_viewModelWithGetDataSuccessHandler();
    }
}
