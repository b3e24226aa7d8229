/*
 * Hosts the cart screen as a full activity. Navigation-bar taps and lifecycle calls become view
 * manager events, and the view manager reports back through viewManagerInfosBlock to update the
 * title or end editing. The right-hand button and the view manager's endEdit notice share one
 * toggle, so the button text and the edit state change together.
 */
package com.torriza.greens.Classes.ShoppingCart.ShoppingCart.Controller;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCFragment.CCActivity;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.CCMVVMKit.Protocol.ViewManagerInfosProtocol;
import com.torriza.greens.Classes.ShoppingCart.ShoppingCart.ViewManager.ShoppingCartViewManager;
import com.torriza.greens.Classes.ShoppingCart.ShoppingCart.ViewModel.ShoppingCartViewModel;
import com.torriza.greens.R;

import java.util.HashMap;

/**
 * Activity form of the cart screen. It uses the same layout, view manager and view model as
 * ShoppingCartFragment, adds a back button, and loads on start without checking for a stored UId,
 * showing the not-logged-in panel when there is none; it loads again when login returns code 1.
 */
public class ShoppingCartActivity extends CCActivity implements ViewManagerInfosProtocol {

    private TextView navigation_title;

    private TextView navigation_right_text;

    @Override
    protected int setContentView() {
        return R.layout.shoppingcart_fragment;
    }

    @Override
    protected CCViewManager setViewManger() {

        return new ShoppingCartViewManager();
    }

    @Override
    protected CCViewModel setViewModel() {

        return new ShoppingCartViewModel();
    }

    @Override
    protected void initNavigation(View view) {

        ImageView navigation_back = (ImageView) view.findViewById(R.id.navigation_back);
        navigation_back.setVisibility(View.VISIBLE);
        navigation_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popViewControllerAnimated();
            }
        });

        navigation_title = (TextView) view.findViewById(R.id.navigation_title);
        navigation_title.setText("购物车");

        navigation_right_text = (TextView) view.findViewById(R.id.navigation_right_text);
        navigation_right_text.setText("管理");
        navigation_right_text.setVisibility(View.VISIBLE);
        navigation_right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                navigationRight();
            }
        });
    }

    /**
     * Flips the button between 管理 and 完成 and sends "edit" on every call, so the view manager
     * switches mode each time; starting from 管理, one call shows 完成 and a second shows 管理 again.
     */
    private void navigationRight() {

        String currentTitle = "管理";
        if (navigation_right_text.getText().toString().equals("管理")) {
            currentTitle = "完成";
        }
        navigation_right_text.setText(currentTitle);

        cc_viewManager.cc_viewManagerWithViewEvent("edit", null);
    }

    @Override
    protected void initControl(View view) {

        cc_viewManager.setViewManagerInfosDelegate(this);
        cc_viewManager.cc_viewManagerWithSuperView(view);
    }

    @Override
    protected void initLoadData() {

        // Loading is left wholly to the view manager through the "Load" event with no parameters;
        // unlike the fragment, the view model is not called here.
        cc_viewManager.cc_viewManagerWithViewEvent("Load", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result code 1 from a started activity triggers a full reload; other codes only reach the
        // superclass.
        if (resultCode == 1) {
            initLoadData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void viewManagerInfosBlock(String info, HashMap<String, Object> paratmer) {

        if (info.equals("shoppingCarCount")) {

            // With a count of 3 the title reads 购物车(3); a missing count entry throws on toString.
            navigation_title.setText("购物车" + "(" + paratmer.get("count").toString() + ")");

        } else if (info.equals("endEdit")) {

            // endEdit reuses the button toggle, so a button showing 完成 returns to 管理 and the view
            // manager gets one more "edit" event.
            navigationRight();
        }
    }
}
