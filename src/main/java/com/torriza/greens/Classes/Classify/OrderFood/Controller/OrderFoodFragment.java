/*
 * Fragment for the order-food screen that plugs an OrderFoodViewManager and an OrderFoodViewModel
 * into the CCFragment base through the overridden factory methods. Navigation setup wires the
 * search bar to open SearchActivity and creates a shared Handler that reloads data on any message.
 * Control setup hands the root view to the manager, and loading data asks the model to run its
 * success handler. Both the appear hook and any activity result send a "Load" event with a null
 * map to the manager.
 */
package com.torriza.greens.Classes.Classify.OrderFood.Controller;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.torriza.greens.CCMVVMKit.CCFragment.CCFragment;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.Classify.OrderFood.ViewManager.OrderFoodViewManager;
import com.torriza.greens.Classes.Classify.OrderFood.ViewModel.OrderFoodViewModel;
import com.torriza.greens.Classes.Search.Controller.SearchActivity;
import com.torriza.greens.R;

public class OrderFoodFragment extends CCFragment {
    /**
     * Static, so code can post to it without a fragment reference; it is null until initNavigation
     * runs and is replaced each time that runs.
     */
    public static Handler mReloadData;


    @Override
    protected int setContentView() {
        return R.layout.orderfood_fragment;
    }

    @Override
    protected CCViewManager setViewManger() {
        return new OrderFoodViewManager();
    }

    @Override
    protected CCViewModel setViewModel() {
        return new OrderFoodViewModel();
    }

    @Override
    protected void initNavigation(View rootView) {
        //点击搜索
        LinearLayout navigation_search_Layout = (LinearLayout) rootView.findViewById(R.id.navigation_search_Layout);
        navigation_search_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushNewViewController(SearchActivity.class);
            }
        });

        mReloadData = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                initLoadData();
            }
        };
    }

    @Override
    protected void initControl(View rootView) {
        cc_viewManager.cc_viewManagerWithSuperView(rootView);
    }

    @Override
    protected void initLoadData() {
        cc_viewModel.cc_viewModelWithGetDataSuccessHandler();
    }

    @Override
    public void viewWillAppear() {
        cc_viewManager.cc_viewManagerWithViewEvent("Load",null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        cc_viewManager.cc_viewManagerWithViewEvent("Load",null);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
