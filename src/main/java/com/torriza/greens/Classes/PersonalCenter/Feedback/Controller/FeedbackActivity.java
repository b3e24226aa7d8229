/*
 * Hosts the feedback form by plugging FeedbackViewManager and FeedbackViewModel into the
 * CCActivity hooks. The navigation bar gets a visible back button and a fixed title. The main view
 * goes to the view manager, which finds the three input fields and the submit button. Nothing is
 * loaded on entry; the only request goes out through the view model when the user submits.
 */
package com.torriza.greens.Classes.PersonalCenter.Feedback.Controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCFragment.CCActivity;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.PersonalCenter.Feedback.ViewManager.FeedbackViewManager;
import com.torriza.greens.Classes.PersonalCenter.Feedback.ViewModel.FeedbackViewModel;
import com.torriza.greens.R;

public class FeedbackActivity extends CCActivity {

    @Override
    protected int setContentView() {
        return R.layout.feedback_activity;
    }

    @Override
    protected CCViewManager setViewManger() {
        return new FeedbackViewManager();
    }

    @Override
    protected CCViewModel setViewModel() {
        return new FeedbackViewModel();
    }

    @Override
    protected void initNavigation(View navigation) {
        ImageView back = navigation.findViewById(R.id.navigation_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popViewControllerAnimated();
            }
        });

        TextView title = navigation.findViewById(R.id.navigation_title);
        title.setText("建议留言");
    }

    @Override
    protected void initControl(View mainView) {
        cc_viewManager.cc_viewManagerWithSuperView(mainView);
    }

    /**
     * Empty because the form starts blank and the view model only posts when the user submits.
     */
    @Override
    protected void initLoadData() {


    }
}
