/*
 * Shows the cart as a fragment that fetches cart data only when a user id is stored, tracking in
 * isLoad whether that fetch has run. viewWillAppear triggers the fetch when the flag is clear,
 * then sends the view manager a "Load" event whose parameter says whether data was requested. A
 * result code 1 clears the flag to force a fresh fetch. The navigation toggle works as in
 * ShoppingCartActivity.
 */
package com.torriza.greens.Classes.ShoppingCart.ShoppingCart.Controller;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCFragment.CCFragment;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.CCMVVMKit.Protocol.ViewManagerInfosProtocol;
import com.torriza.greens.Classes.ShoppingCart.ShoppingCart.ViewManager.ShoppingCartViewManager;
import com.torriza.greens.Classes.ShoppingCart.ShoppingCart.ViewModel.ShoppingCartViewModel;
import com.torriza.greens.Config.ConstantCCSP;
import com.torriza.greens.R;
import com.torriza.greens.Tools.Util.CCSPUtils;

import java.util.HashMap;

public class ShoppingCartFragment extends CCFragment implements ViewManagerInfosProtocol {

    /**
     * True once the view model has been asked for data; false while no user id is stored or after
     * a result code 1.
     */
    private boolean isLoad;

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

        String uid = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_UID);
        // Cleared first so that a missing user id leaves the flag false and the next appearance
        // tries again.
        isLoad = false;
        if (uid.length() > 0) {

            isLoad = true;
            cc_viewModel.cc_viewModelWithGetDataSuccessHandler();
        }
    }

    @Override
    public void viewWillAppear() {

        // Trace without a stored id: the flag is set, initLoadData clears it and fetches nothing,
        // and "false" is sent. With an id the fetch runs once and later appearances only send
        // "true".
        if (isLoad == false) {
            isLoad = true;
            initLoadData();
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("isLoad", String.valueOf(isLoad));

        cc_viewManager.cc_viewManagerWithViewEvent("Load", params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == 1) {

            // Clearing the flag makes the following viewWillAppear call initLoadData again and so
            // request fresh data.
            isLoad = false;

            viewWillAppear();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void viewManagerInfosBlock(String info, HashMap<String, Object> paratmer) {

        if (info.equals("shoppingCarCount")) {

            // With a count of 3 the title reads 购物车(3); a missing count entry throws on toString.
            navigation_title.setText("购物车" + "(" + paratmer.get("count").toString() + ")");

        } else if (info.equals("endEdit")) {

            navigationRight();
        }
    }
}
