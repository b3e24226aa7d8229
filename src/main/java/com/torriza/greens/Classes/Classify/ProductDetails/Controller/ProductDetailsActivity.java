/*
 * Shows the product details screen for the GoodsId passed in the intent extras. It supplies the
 * layout and pairs a ProductDetailsViewManager with a ProductDetailsViewModel. Both get the extras
 * bundle, and initLoadData asks the view model to fetch the details for that GoodsId.
 */
package com.torriza.greens.Classes.Classify.ProductDetails.Controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCFragment.CCActivity;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.Classify.ProductDetails.ViewManager.ProductDetailsViewManager;
import com.torriza.greens.Classes.Classify.ProductDetails.ViewModel.ProductDetailsViewModel;
import com.torriza.greens.R;

import java.util.HashMap;

/**
 * @desc 商品详情
 */
public class ProductDetailsActivity extends CCActivity {

    @Override
    protected int setContentView() {
        return R.layout.product_details_activity;
    }

    @Override
    protected CCViewManager setViewManger() {
        return new ProductDetailsViewManager();
    }

    @Override
    protected CCViewModel setViewModel() {
        return new ProductDetailsViewModel();
    }

    @Override
    protected void initNavigation(View root) {
        // Both helpers get the same extras. initLoadData reads GoodsId from the view model's
        // bundle, so this copy has to happen before loading starts.
        cc_viewManager.bundle = getIntent().getExtras();
        cc_viewModel.bundle = getIntent().getExtras();

        ImageView navigation_back = root.findViewById(R.id.navigation_back);
        navigation_back.setVisibility(View.VISIBLE);
        navigation_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back arrow closes this screen through the base class's pop transition.
                popViewControllerAnimated();
            }
        });

        TextView navigation_title = root.findViewById(R.id.navigation_title);
        navigation_title.setText("商品详情");
    }

    @Override
    protected void initControl(View root) {
        // Caches the views and wires the cart button. The view manager writes into these views
        // when the detail response arrives, so binding must come first.
        cc_viewManager.cc_viewManagerWithSuperView(root);
    }

    @Override
    protected void initLoadData() {
        HashMap<String, Object> params = new HashMap<>();
        // GoodsId stays an Object here; the view model turns every parameter value into a string
        // with toString before posting.
        params.put("GoodsId", cc_viewModel.bundle.get("GoodsId"));
        cc_viewModel.cc_viewModelWithGetData(params);
    }
}
