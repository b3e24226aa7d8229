/*
 * Drives the paged order list. A pull-to-refresh list loads page 0 on pull-down and the next page
 * on pull-up, a login prompt replaces the list when no uid is stored, and tapping a row opens that
 * order's details. Loading is requested indirectly, by raising a "refresh" event with the page
 * number to the view-manager delegate. Replies arrive in cc_viewModelWithInfos, which replaces or
 * extends dataArray, the same list the adapter holds. pageIndex is the only paging state and is
 * shared by the refresh listener, the Load event and the reply handler.
 */
package com.torriza.greens.Classes.Order.Order.ViewManager;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.Classes.Classify.OrderFood.Model.ProductEntity;
import com.torriza.greens.Classes.Order.Order.Model.OrderEntity;
import com.torriza.greens.Classes.Order.OrderDetail.Controller.OrderDetailActivity;
import com.torriza.greens.Classes.PersonalCenter.Login.Controller.LoginActivity;
import com.torriza.greens.Config.ConstantCCSP;
import com.torriza.greens.R;
import com.torriza.greens.Tools.Util.CCSPUtils;

import comenjoy.com.imageloadlibrary.GlideUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderViewManager extends CCViewManager {

    /**
     * Zero-based page last requested; pull-down resets it to 0, and each pull-up increments it
     * before the request is sent.
     */
    private int pageIndex;
    private PullToRefreshListView order_PullToRefreshListView;
    private LinearLayout not_login;
    private OrderListAdapter adapter = null;
    /**
     * Order rows shown by the list; after the first reply it is the same list object the adapter
     * reads, so changes here need only a notify call.
     */
    private ArrayList<OrderEntity> dataArray;

    @Override
    public void cc_viewManagerWithSuperView(View superView) {
        // A fresh empty list makes the Load event treat the screen as not yet loaded and fetch
        // page 0.
        dataArray = new ArrayList<>();
        order_PullToRefreshListView = (PullToRefreshListView) superView.findViewById(R.id.order_PullToRefreshListView);
        not_login = (LinearLayout)superView.findViewById(R.id.order_not_login_layout);
        adapter = new OrderListAdapter(superView.getContext());
        order_PullToRefreshListView.setAdapter(adapter);
        listViewHandle();

        Button loginButton = (Button)superView.findViewById(R.id.not_login_button);
        loginButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The login screen is started for a result with request code 1; OrderFragment
                // reloads when result code 1 comes back.
                startActivityForResult(LoginActivity.class, 1, false);
            }
        });
    }

    private void listViewHandle() {
        // BOTH enables pull-down (refresh) and pull-up (next page); the two loading-layout proxies
        // below label the top and bottom indicators separately.
        order_PullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = order_PullToRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("正在下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在玩命加载中...");// 刷新时
        startLabels.setReleaseLabel("放开以刷新");// 下拉达到一定距离时，显示的提示
        ILoadingLayout endLabels = order_PullToRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("正在上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在玩命加载中...");// 刷新时
        endLabels.setReleaseLabel("放开以刷新");// 上拉达到一定距离时，显示的提示
        order_PullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 0;
                LoadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex ++;
                LoadData();
            }
        });
        order_PullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position - 1 accounts for the refresh header, which the pull-to-refresh list
                // places at position 0 of the wrapped ListView, so the first order arrives as
                // position 1.
                bundle.putString("Id",dataArray.get(position - 1).OrderId);
                pushNewViewController(OrderDetailActivity.class,bundle);
            }
        });
    }

    private void LoadData() {
        HashMap<String,Object> arg = new HashMap<>();
        // The page number travels as a string under "PageIndex" in the "refresh" event; the
        // delegate decides how to fetch that page.
        arg.put("PageIndex",String.valueOf(pageIndex));
        viewManagerDelegate.cc_viewManagerEventWithtEvent("refresh",arg);
    }

    @Override
    public void cc_viewManagerWithViewEvent(String event, HashMap<String, Object> paratmer) {
        // Load starts with the list visible and hides it behind the login prompt when no uid is
        // stored; visibility depends only on the stored uid.
        if(event.equals("Load")){
            not_login.setVisibility(View.GONE);
            order_PullToRefreshListView.setVisibility(View.VISIBLE);
            String uid = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_UID);
            if(uid.length() == 0){
                not_login.setVisibility(View.VISIBLE);
                order_PullToRefreshListView.setVisibility(View.GONE);
            } else if(dataArray.size() == 0) {
                // Only an empty list triggers a fetch, so returning to an already loaded list
                // keeps its rows until the user pulls.
                pageIndex = 0;
                LoadData();
            }
        }
    }

    @Override
    public void cc_viewModelWithInfos(Object viewModel, HashMap<String, Object> infos) {
        if(infos.containsKey("model")){
            // The refresh indicator is closed before any branching, so it stops on both success
            // and failure.
            order_PullToRefreshListView.onRefreshComplete();
            String message = (String)infos.get("message");
            if(message != null) {
                showToast(message);
                // The failed page is asked for again on the next pull-up.
                if(pageIndex > 0) pageIndex --;
            } else {
                ArrayList<OrderEntity> data = (ArrayList<OrderEntity>)infos.get("model");
                // On the first data, the reply list itself is adopted and handed to the adapter,
                // so the adapter and this manager share one list from here on.
                if(dataArray.size() == 0){
                    dataArray = data;
                    adapter.setData(dataArray);
                    adapter.notifyDataSetInvalidated();
                } else {
                    // Later replies for page 0 replace the rows, and other pages are appended.
                    // Example: with 10 rows shown, a pull-up to page 1 that returns 10 more gives
                    // 20 rows; a pull-down then clears them and adds page 0's rows.
                    if(pageIndex == 0)
                        dataArray.clear();
                    dataArray.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }
    /**
     * Builds one card per order, inflating a nested row for every product and listing each
     * machine/box pair in the address line; cards are recycled through ItemHolder.
     */
    private static class OrderListAdapter extends BaseAdapter {

        /**
         * Starts empty, so getCount is 0 until setData supplies the shared list.
         */
        private ArrayList<OrderEntity> orderArray = new ArrayList<>();
        private LayoutInflater inflater;

        public OrderListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Stores the reference, so later additions to the caller's list show up after
         * notifyDataSetChanged.
         */
        public void setData(ArrayList<OrderEntity> dataArr) {
            orderArray = dataArr;
        }

        @Override
        public int getCount() {
            return orderArray.size();
        }

        @Override
        public Object getItem(int i) {
            return orderArray.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final OrderEntity item = (OrderEntity)getItem(i);
            ItemHolder holder;
            if(view == null){
                view = inflater.inflate(R.layout.order_item_cell,viewGroup,false);
                holder = new ItemHolder(view);
                view.setTag(holder);
            } else {
                holder = (ItemHolder)view.getTag();
            }

            holder.orderIdTextView.setText("订单编号：" + item.OrderId);
            holder.deliveryDateTextView.setText("取件日期：" + item.DeliveryDate);
            holder.statusNameView.setText(item.StatusName);
            // A recycled card still holds its previous order's product rows, so they are cleared
            // before this order's rows are added.
            holder.goodsView.removeAllViews();
            for (ProductEntity entity : item.ListOrderGoods.items) {
                LinearLayout goodsView = (LinearLayout)inflater.inflate(R.layout.order_item_cell_goods,viewGroup,false);

                ImageView thumbnail = (ImageView)goodsView.findViewById(R.id.order_item_cell_goods_image);
                GlideUtil.getInstance().loadImage(view.getContext(),entity.UrlThumbnail, R.mipmap.picture_placeholder,thumbnail);

                TextView goodesName = (TextView)goodsView.findViewById(R.id.order_item_cell_goods_name);
                goodesName.setText(entity.GoodsName);

                TextView goodesSynopsis = (TextView)goodsView.findViewById(R.id.order_item_cell_goods_goodssynopis);
                goodesSynopsis.setText(entity.GoodsSynopsis);

                TextView amunt = (TextView)goodsView.findViewById(R.id.order_item_cell_goods_amount);
                amunt.setText("￥" + entity.AmountReal);


                TextView goodsamountmarket = (TextView)goodsView.findViewById(R.id.order_item_cell_goods_goodsamountmarket);
                goodsamountmarket.setVisibility(View.GONE);
                // The market price is shown, struck through, only when it is positive; otherwise
                // the GONE default above keeps it hidden.
                if(entity.AmountMarket > 0) {
                    goodsamountmarket.setVisibility(View.VISIBLE);
                    goodsamountmarket.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    goodsamountmarket.setText("￥" + entity.AmountMarket);
                }

                TextView quantity = (TextView)goodsView.findViewById(R.id.order_item_cell_goods_quantity);
                quantity.setText("x" + entity.Quantity);
                holder.goodsView.addView(goodsView);
            }

            StringBuilder addressSB = new StringBuilder();
            for (HashMap<String,String> bMap : item.ListMachine.items) {
                // Each machine map adds one line; for example, MachineNo 3 and BoxNo 12 give
                // "3号柜12盒 " followed by a newline.
                addressSB.append(bMap.get("MachineNo") + "号柜" +  bMap.get("BoxNo") + "盒 \n");
            }

            holder.addressTextView.setText(item.OrderAddress +  "  " + addressSB.toString());
            holder.openBoxPwdTextView.setText(item.OpenBoxPwd);

            SpannableStringBuilder spannableString = new SpannableStringBuilder("共"+ item.ListOrderGoods.items.size() + "件商品  合计:￥" + item.TotalAmount);
            // The colour span starts one character before the amount so that it includes the
            // currency sign. Example: TotalAmount "25.5" with 2 goods gives "共2件商品  合计:￥25.5", and
            // the span covers its last 5 characters, "￥25.5".
            spannableString.setSpan(new ForegroundColorSpan(view.getResources().getColor(R.color.moneyColor)), spannableString.length() - item.TotalAmount.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.totalTextView.setText(spannableString);
            return view;
        }

        /**
         * Caches the card's child views so that recycled cards skip findViewById.
         */
        class ItemHolder {
            private TextView orderIdTextView;
            private TextView deliveryDateTextView;
            private TextView statusNameView;
            private LinearLayout goodsView;
            private TextView addressTextView;
            private TextView openBoxPwdTextView;
            private TextView totalTextView;

            public ItemHolder(View view){
                orderIdTextView = (TextView)view.findViewById(R.id.order_item_cell_orderId);
                deliveryDateTextView = (TextView)view.findViewById(R.id.order_item_cell_deliveryDate);
                statusNameView = (TextView)view.findViewById(R.id.order_item_cell_statusName);
                goodsView = (LinearLayout)view.findViewById(R.id.order_item_cell_goods);
                addressTextView = (TextView)view.findViewById(R.id.order_item_cell_address);
                openBoxPwdTextView = (TextView)view.findViewById(R.id.order_item_cell_openBoxPwd);
                totalTextView = (TextView)view.findViewById(R.id.order_item_cell_total);
            }
        }
    }
}
