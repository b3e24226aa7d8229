/*
 * Shows one notice: the title comes from the launching intent's "title" extra and goes into the
 * navigation bar, while the intent's "Id" extra is handed to NoticeDetailsViewModel, whose result
 * NoticeDetailsViewManager renders into the content view. The activity only wires the layout, the
 * view manager and the view model together through the CCActivity hooks, and the back button pops
 * this screen.
 */
package com.torriza.greens.Classes.Notice.NoticeDetails.Controller;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCFragment.CCActivity;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.Notice.NoticeDetails.ViewManager.NoticeDetailsViewManager;
import com.torriza.greens.Classes.Notice.NoticeDetails.ViewModel.NoticeDetailsViewModel;
import com.torriza.greens.R;

import java.util.HashMap;

public class NoticeDetailsActivity extends CCActivity{

    @Override
    protected int setContentView() {
        return R.layout.notice_details_activity;
    }

    @Override
    protected CCViewManager setViewManger() {
        return new NoticeDetailsViewManager();
    }

    @Override
    protected CCViewModel setViewModel() {
        return new NoticeDetailsViewModel();
    }

    @Override
    protected void initNavigation(View superView) {
        Bundle bundle = getIntent().getExtras();

        ImageView backButton = (ImageView) superView.findViewById(R.id.navigation_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popViewControllerAnimated();
            }
        });
        TextView titleTextView = (TextView)superView.findViewById(R.id.navigation_title);
        // getExtras() is used without a null check, so this screen has to be opened with a bundle
        // that carries "title".
        titleTextView.setText(bundle.getString("title"));
    }

    @Override
    protected void initControl(View superView) {
        cc_viewManager.cc_viewManagerWithSuperView(superView);
    }

    @Override
    protected void initLoadData() {
        Bundle bundle = getIntent().getExtras();
        HashMap<String,Object> arg = new HashMap<>();
        // The Id is copied as an Object; the view model turns each value into a string with
        // toString before posting it.
        arg.put("Id",bundle.get("Id"));
        cc_viewModel.cc_viewModelWithGetData(arg);
    }
}
