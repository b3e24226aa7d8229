/*
 * Screen for system notices. It gives the base activity the notice layout, a NoticeViewManager and
 * a NoticeViewModel, and builds a navigation bar with a back button and a fixed title. It then
 * hands the root view to the view manager and asks the view model for the first page.
 */
package com.torriza.greens.Classes.Notice.Notice.Controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCFragment.CCActivity;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.Notice.Notice.ViewManager.NoticeViewManager;
import com.torriza.greens.Classes.Notice.Notice.ViewModel.NoticeViewModel;
import com.torriza.greens.R;

/**
 * 系统通知
 */

public class NoticeActivity extends CCActivity {

    @Override
    protected int setContentView() {
        return R.layout.notice_activity;
    }

    @Override
    protected CCViewManager setViewManger() {
        return new NoticeViewManager();
    }

    @Override
    protected CCViewModel setViewModel() {
        return new NoticeViewModel();
    }

    @Override
    protected void initNavigation(View view) {
        ImageView navigation_back = (ImageView) view.findViewById(R.id.navigation_back);
        navigation_back.setVisibility(View.VISIBLE);
        navigation_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NoticeActivity.this.popViewControllerAnimated();
            }
        });

        TextView navigation_title = (TextView) view.findViewById(R.id.navigation_title);
        navigation_title.setText("系统通知");

    }

    @Override
    protected void initControl(View view) {
        // The view manager looks up its list inside this view, so the layout must contain
        // notice_PullToRefreshListView.
        cc_viewManager.cc_viewManagerWithSuperView(view);
    }

    @Override
    protected void initLoadData() {
        // Null params make the view model request page 0 with a page size of 10.
        cc_viewModel.cc_viewModelWithGetData(null);
    }
}
