/*
 * Search screen built on the CCActivity base: it names the layout, the SearchViewManager and the
 * SearchViewModel, and hands the root view to the manager in initControl. The cancel text pops the
 * screen. initLoadData loads nothing, so results come only from the text the manager reports as
 * the user types.
 */
package com.torriza.greens.Classes.Search.Controller;

import android.view.View;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCFragment.CCActivity;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.Search.ViewManager.SearchViewManager;
import com.torriza.greens.Classes.Search.ViewModel.SearchViewModel;
import com.torriza.greens.R;

/**
 * =======================================================
 * 描   述： 搜索
 * =======================================================
 */
public class SearchActivity extends CCActivity {


    @Override
    protected int setContentView() {
        return R.layout.search_activity;
    }

    @Override
    protected CCViewManager setViewManger() {
        return new SearchViewManager();
    }

    @Override
    protected CCViewModel setViewModel() {
        return new SearchViewModel();
    }

    @Override
    protected void initNavigation(View superView) {

        TextView cancelTextView = (TextView) superView.findViewById(R.id
                .search_cancel);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popViewControllerAnimated();
            }
        });

    }

    @Override
    protected void initControl(View superView) {

        // The manager must get the root view here before it can find its fields or report text
        // changes.
        cc_viewManager.cc_viewManagerWithSuperView(superView);

    }

    @Override
    protected void initLoadData() {
    }


}
