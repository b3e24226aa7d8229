/*
 * Drives the home screen: once handed its root view it wires four menu entries and a four-column
 * grid list, then fills a banner carousel and two product sections when a result map arrives.
 * cc_viewManagerWithSuperView must run before cc_viewModelWithInfos, because the latter uses
 * rootView, adapter and home_message_point, which are set up there. Menu taps either switch the
 * main tab bar through MainActivity or open a new screen. Grid taps open product details for the
 * chosen GoodsId.
 */
package com.torriza.greens.Classes.Home.ViewManager;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oragee.banners.BannerView;
import com.torriza.greens.BaseClass.Adapter.SectionedSpanSizeLookup;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.Classes.Classify.OrderFood.Model.ProductEntity;
import com.torriza.greens.Classes.Classify.ProductDetails.Controller.ProductDetailsActivity;
import com.torriza.greens.Classes.Home.Model.HomeEntity;
import com.torriza.greens.Classes.Home.View.HomeAdapter;
import com.torriza.greens.Classes.MainTabBar.Controller.MainActivity;
import com.torriza.greens.Classes.PersonalCenter.Coupon.Controller.CouponActivity;
import com.torriza.greens.Classes.PersonalCenter.Integral.Controller.IntegralActivity;
import com.torriza.greens.R;

import comenjoy.com.imageloadlibrary.GlideUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @描述 首页ViewManager
 */
public class HomeViewManager extends CCViewManager implements View.OnClickListener {
    private RecyclerView home_RecyclerView;
    private List<View> viewList;
    private View rootView;
    private BannerView bannerView;
    private HomeAdapter adapter;
    /**
     * Sections handed to the adapter in this order: index 0 holds the hot products and index 1 the
     * recommended products. It is rebuilt on every result.
     */
    private ArrayList<List<ProductEntity>> dataArr;
    private View home_message_point;

    @Override
    public void cc_viewManagerWithSuperView(View superView) {
        this.rootView = superView;
        menuHandle();
        recyclerViewHandle();

        // The unread-notice dot starts hidden, and only a result with an unread count above zero
        // shows it.
        home_message_point = superView.findViewById(R.id.home_message_point);
        home_message_point.setVisibility(View.GONE);
    }

    /**
     * Builds one full-size, stretched ImageView per URL, each loading its image with a
     * placeholder, and hands the list to the banner. viewList is rebuilt on each call, and an
     * empty URL list hands the banner an empty list.
     */
    private void bannerViewHandle(ArrayList<String> imageUrl) {
        bannerView = rootView.findViewById(R.id.home_top_banner);
        viewList = new ArrayList<>();
        for (String url : imageUrl) {
            ImageView image = new ImageView(rootView.getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            image.setLayoutParams(params);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            GlideUtil.getInstance().loadImage(rootView.getContext(), url, R.mipmap.picture_placeholder, image);
            viewList.add(image);
        }

        bannerView.startLoop(true);
        bannerView.setViewList(viewList);
    }

    private void menuHandle() {
        LinearLayout home_menu_orderfood = rootView.findViewById(R.id.home_menu_orderfood);
        home_menu_orderfood.setOnClickListener(this);
        LinearLayout home_menu_coupon = rootView.findViewById(R.id.home_menu_coupon);
        home_menu_coupon.setOnClickListener(this);
        LinearLayout home_menu_integral = rootView.findViewById(R.id.home_menu_integral);
        home_menu_integral.setOnClickListener(this);
        LinearLayout home_menu_shoppingcart = rootView.findViewById(R.id.home_menu_shoppingcart);
        home_menu_shoppingcart.setOnClickListener(this);
    }

    /**
     * RecyclerView
     */
    private void recyclerViewHandle() {
        home_RecyclerView = rootView.findViewById(R.id.home_RecyclerView);
        adapter = new HomeAdapter(rootView.getContext());
        // Each row has four spans. SectionedSpanSizeLookup reads the adapter to decide how many of
        // the four spans each item takes.
        final GridLayoutManager manager = new GridLayoutManager(rootView.getContext(), 4);
        manager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, manager));
        home_RecyclerView.setLayoutManager(manager);
        home_RecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new HomeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ProductEntity productEntity) {
                Bundle bundle = new Bundle();
                // ProductDetailsActivity receives the product id under the key "GoodsId".
                bundle.putString("GoodsId", productEntity.GoodsId);
                pushNewViewController(ProductDetailsActivity.class, bundle);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Stays null for the two tab-switching entries, so only the coupon and integral entries
        // open a new screen.
        Class<?> controller = null;
        switch (view.getId()) {
            case R.id.home_menu_orderfood: {
                ((MainActivity) rootActivity).firstSelectedPosition(1);
                break;
            }
            case R.id.home_menu_shoppingcart: {
                ((MainActivity) rootActivity).firstSelectedPosition(3);
                break;
            }
            case R.id.home_menu_coupon: {
                controller = CouponActivity.class;
                break;
            }
            case R.id.home_menu_integral: {
                controller = IntegralActivity.class;
                break;
            }
            default:
                break;
        }

        if (controller != null) {
            pushNewViewController(controller);
        }
    }

    @Override
    public void cc_viewModelWithInfos(Object viewModel, HashMap<String, Object> infos) {
        // A non-null "message" marks a failed request; otherwise "model" is used once the reply
        // held one.
        String message = (String) infos.get("message");
        if (message != null) {
            showToast(message);
        } else if (infos.get("model") != null) {
            // Each banner item map supplies its "BannerUrl" value. A map without that key adds
            // null to the URL list.
            HomeEntity entity = (HomeEntity) infos.get("model");
            ArrayList<String> imageUrl = new ArrayList<>();
            for (HashMap<String, String> hashMap : entity.ListBanner.items) {
                imageUrl.add(hashMap.get("BannerUrl"));
            }
            bannerViewHandle(imageUrl);

            dataArr = new ArrayList<>();
            // Hiding the dot before testing the count means a later result with zero unread
            // notices hides a dot that an earlier result showed.
            home_message_point.setVisibility(View.GONE);
            if (entity.UnReadNoticeCount > 0) {
                home_message_point.setVisibility(View.VISIBLE);
            }
            // The order of these two adds fixes the section order the adapter sees: hot products
            // first, then recommended products.
            dataArr.add(entity.ListHotProduct.items);
            dataArr.add(entity.ListRecommendProduct.items);
            adapter.setData(dataArr);
        }
    }
}
