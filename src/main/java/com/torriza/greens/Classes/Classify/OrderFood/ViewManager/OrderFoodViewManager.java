/*
 * Drives the ordering screen: a horizontal row of category tabs above a ViewPager of product
 * pages, plus a floating cart badge. cc_viewManagerWithSuperView must run first, because every
 * other method uses the views and the adapter it sets up. The view model's list result arrives in
 * cc_viewModelWithInfos. That method rebuilds the tab row, hands the categories to the pager
 * adapter and stores a flat list of every product in FMApplication. Tab taps and page swipes both
 * end in segmentSelectedIndex, which recolours the tabs, moves the indicator bar and scrolls the
 * tab strip. Product taps open the login screen when no user id is stored; otherwise they raise an
 * updateShoppingCart event to the view model or open product details.
 */
package com.torriza.greens.Classes.Classify.OrderFood.ViewManager;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.Classes.Classify.OrderFood.Model.ClassifyEntity;
import com.torriza.greens.Classes.Classify.OrderFood.Model.ProductEntity;
import com.torriza.greens.Classes.Classify.OrderFood.View.OrderFoodPagerAdapter;
import com.torriza.greens.Classes.Classify.ProductDetails.Controller.ProductDetailsActivity;
import com.torriza.greens.Classes.PersonalCenter.Login.Controller.LoginActivity;
import com.torriza.greens.Classes.ShoppingCart.ShoppingCart.Controller.ShoppingCartActivity;
import com.torriza.greens.Config.ConstantCCSP;
import com.torriza.greens.FMApplication;
import com.torriza.greens.R;
import com.torriza.greens.Tools.Util.CCSPUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 点菜界面
 */

public class OrderFoodViewManager extends CCViewManager implements View.OnClickListener {
    /**
     * Holds the tab row; segmentSelectedIndex scrolls it so that the selected tab comes into view.
     */
    private HorizontalScrollView scrollView;
    // 购物车
    private FrameLayout shoppingCarLayout;
    /**
     * Shows the cart item count; its text is only set on paths where the count is above zero.
     */
    private TextView shoppingCarText;
    // 分段
    private LinearLayout orderfood_top_segment;
    // 指示条
    private View orderfood_top_line;
    // 轮播
    private ViewPager orderFoodViewPager;
    /**
     * Gets category data through setData and product click callbacks through the listener
     * registered in tablehandle.
     */
    private OrderFoodPagerAdapter adapter;
    // 数据
    private ArrayList<String> dataTitles;
    /**
     * Category tree from the last successful list result; each entry's GoodsTypeName becomes the
     * tab title at the same index, and a tab's index is used directly as the pager page index.
     */
    private ArrayList<ClassifyEntity> dataArray;
    // 选择
    private int topIndex;
    // handle
    public static Handler mShoppingCarHandler;

    @Override
    public void cc_viewManagerWithSuperView(View superView) {

        shoppingCarLayout = (FrameLayout)superView.findViewById(R.id.orderfood_shoppingcar_layout);
        shoppingCarLayout.setOnClickListener(this);
        shoppingCarText = (TextView)superView.findViewById(R.id.orderfood_shoppingcar_text);

        scrollView = (HorizontalScrollView) superView.findViewById(R.id.orderfood_top_scrollview);
        orderfood_top_segment = (LinearLayout) superView.findViewById(R.id.orderfood_top_segment);
        orderfood_top_line = superView.findViewById(R.id.orderfood_top_line);

        orderFoodViewPager = (ViewPager) superView.findViewById(R.id.orderfood_viewpager);
        adapter = new OrderFoodPagerAdapter(superView.getContext());
        orderFoodViewPager.setAdapter(adapter);

        tablehandle();

        // Public and static so that other code can ask this screen to refresh; Handler() with no
        // looper argument binds to the thread running this method, so messages are handled there.
        // Each message reloads the adapter and recomputes the badge.
        mShoppingCarHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                adapter.refreshData();

                // 购物车
                String uid = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_UID);
                // Hide first, then show the reloaded cart's count only when a user is logged in
                // (non-empty UId) and the cart has items.
                shoppingCarLayout.setVisibility(View.GONE);
                int count = FMApplication.getShoppingCarArray().size();
                if (uid.length() > 0 && count > 0) {
                    shoppingCarText.setText(count + "");
                    shoppingCarLayout.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * Links both ways: page swipes select the matching tab, and product callbacks from the adapter
     * are routed by login state.
     */
    private void tablehandle() {
        // 轮播滑动
        orderFoodViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                segmentSelectedIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 商品触发
        adapter.setOnViewPagerClickListener(new OrderFoodPagerAdapter.OnViewPagerClickListener() {
            @Override
            public void onItemShoppingCarClick(ProductEntity entity) {
                String uid = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_UID);
                // An empty stored user id means no one is logged in, so the login screen opens
                // with request code 1 and the cart is left unchanged.
                if (uid.length() == 0) {
                    // 去登录
                    startActivityForResult(LoginActivity.class, 1, false);
                }
                else {
                    // 更新购物车
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("entity", entity);
                    // Handled by the view model's updateShoppingCart, whose reply comes back to
                    // cc_viewModelWithInfos under the updateShoppingCart key.
                    viewManagerDelegate.cc_viewManagerEventWithtEvent("updateShoppingCart", params);
                }
            }

            @Override
            public void onItemClick(ProductEntity entity) {
                String uid = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_UID);
                if (uid.length() == 0) {
                    // 去登录
                    startActivityForResult(LoginActivity.class, 1, false);
                }
                else {
                    // 商品描述
                    Bundle bundle = new Bundle();
                    bundle.putString("GoodsId", entity.GoodsId);
                    pushNewViewController(ProductDetailsActivity.class, bundle);
                }
            }
        });
    }

    /**
     * On the Load event the pages are refreshed and the badge's visibility is recomputed, but
     * unlike the other paths the badge text keeps its last value.
     */
    @Override
    public void cc_viewManagerWithViewEvent(String info, HashMap<String, Object> paratmer) {
        if (info.equals("Load") == true) {
            adapter.refreshData();

            // 购物车
            String uid = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_UID);
            shoppingCarLayout.setVisibility(View.GONE);
            int count = FMApplication.getShoppingCarArray().size();
            if (uid.length() > 0 && count > 0) {
                shoppingCarLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Two reply shapes arrive here. The product list always carries a model key, which is null on
     * failure. The cart edit carries updateShoppingCart and no model key. In both, a non-null
     * message means the request failed, and only a toast is shown.
     */
    @Override
    public void cc_viewModelWithInfos(Object viewModel, HashMap<String, Object> infos) {
        if (infos.containsKey("model")) {
            // 数据
            String message = (String)infos.get("message");
            if (message != null) {
                showToast(message);
            }
            else {
                // 视图
                dataTitles = new ArrayList<>();
                dataArray = (ArrayList<ClassifyEntity>)infos.get("model");
                // 包含所有商品
                ArrayList<ProductEntity> productArray = new ArrayList<>();
                // Flattens three levels: each category holds ListType sub-types, and each sub-type
                // holds ListProduct items. For example, 2 categories with 3 sub-types of 4
                // products each give 2 tabs and 24 products.
                for (ClassifyEntity entity : dataArray) {
                    dataTitles.add(entity.GoodsTypeName);
                    for (ClassifyEntity goodsType : entity.ListType.items) {
                        productArray.addAll(goodsType.ListProduct.items);
                    }
                }
                // segment
                fillingSegment();
                // Reapplies the stored index, so a reload keeps the same tab highlighted; topIndex
                // starts at 0.
                segmentSelectedIndex(topIndex);
                // list
                adapter.setData(dataArray);
                // 商品列表
                FMApplication.setProductArray(productArray);

                // 购物车
                int count = FMApplication.getShoppingCarArray().size();
                // Unlike the handler and Load paths, this path does not check the login state.
                shoppingCarLayout.setVisibility(View.GONE);
                if (count > 0) {
                    shoppingCarText.setText(count + "");
                    shoppingCarLayout.setVisibility(View.VISIBLE);
                }

            }
        }
        else if (infos.containsKey("updateShoppingCart") == true) {
            // 更新购物车
            String message = (String)infos.get("message");
            if (message != null) {
                showToast(message);
            }
            else {
                int count = FMApplication.getShoppingCarArray().size();
                // The badge shows the current cart size plus one; since count is then at least 1,
                // the badge is always shown on success.
                count += 1;
                shoppingCarLayout.setVisibility(View.GONE);
                if (count > 0) {
                    shoppingCarText.setText(count + "");
                    shoppingCarLayout.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    private void fillingSegment() {
        // Old tabs are removed first so that repeated list results do not add duplicate tabs.
        orderfood_top_segment.removeAllViews();
        for (int i = 0; i < dataTitles.size(); i++) {
            TextView topTextView = new TextView(rootActivity);
            topTextView.setTextColor(rootActivity.getResources().getColor(R.color.cell_title));
            topTextView.setText(dataTitles.get(i));
            topTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            // The tag holds the tab's index, which the click listener reads back.
            topTextView.setTag(i);
            orderfood_top_segment.addView(topTextView);
            // 点击事件
            topTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 列表跟着对应滚动
                    int index = Integer.valueOf(view.getTag().toString());
                    // When the page changes, setCurrentItem fires onPageSelected, which highlights
                    // the tab through segmentSelectedIndex.
                    orderFoodViewPager.setCurrentItem(index);
                }
            });
            // 排版
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topTextView.getLayoutParams();
            Paint textPaint = topTextView.getPaint();
            float textWidth = textPaint.measureText(topTextView.getText().toString());
            // addView has already attached default LinearLayout params, which are edited in place:
            // the width becomes the measured text width in pixels with 20 px margins on each side,
            // and the indicator bar later copies this width.
            params.width = (int)(textWidth);
            params.gravity = Gravity.CENTER;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.setMargins(20,0,20,0);
        }
    }

    /**
     * Highlights the tab at index in the theme colour and resets all others; an index with no tab
     * leaves every tab uncoloured and the strip unscrolled.
     */
    private void segmentSelectedIndex(int index) {
        topIndex = index;
        // 显示选视图
        for (int i = 0; i < orderfood_top_segment.getChildCount(); i++) {
            TextView topTextView = (TextView)orderfood_top_segment.getChildAt(i);
            topTextView.setTextColor(rootActivity.getResources().getColor(R.color.cell_title));
            if (i == index) {
                topTextView.setTextColor(rootActivity.getResources().getColor(R.color.appThemeColor));
                // 显示选中条
                LinearLayout.LayoutParams toTextParams = (LinearLayout.LayoutParams) topTextView.getLayoutParams();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) orderfood_top_line.getLayoutParams();
                // getLeft() is 0 before the row has been laid out, so the tab's left margin of 20
                // is used as the position instead.
                params.leftMargin = topTextView.getLeft() == 0 ? toTextParams.leftMargin : topTextView.getLeft();
                params.width = toTextParams.width;
                orderfood_top_line.setLayoutParams(params);

                // 是否需要滚动这个條以显示完全
                int offset = 0;
                int scrollViewWidth = scrollView.getWidth();
                // If the tab's right edge lies past the view width, the strip scrolls so that edge
                // sits 15 px inside. For example, width 400 and a tab spanning 380 to 460 give 460
                // − 385 = 75.
                if (scrollViewWidth + offset < topTextView.getRight()) {
                    offset += topTextView.getRight() - (scrollViewWidth - 15);
                }
                // The offset is clamped to the tab's left edge so the tab's start stays visible; a
                // tab spanning 500 to 900 gives 515, which is cut to 500.
                if (offset > topTextView.getLeft()) {
                    offset += topTextView.getLeft() - offset;
                }
                // The offset is absolute, so a tab that already fits within the width scrolls the
                // strip back to 0.
                scrollView.scrollTo(offset, 0);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the cart layout registers this listener.
        if (view.getId() == R.id.orderfood_shoppingcar_layout) {
            // 购物车
            pushNewViewController(ShoppingCartActivity.class);
        }
    }
}
