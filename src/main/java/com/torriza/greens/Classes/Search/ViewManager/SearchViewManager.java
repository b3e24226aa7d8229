/*
 * Runs the search screen. The text field reports every edit as a "searchText" event, and a "model"
 * reply either fills the product list or, when it holds a "message", shows that message as a
 * toast. The list adapter turns quantity and cart taps into a new quantity on the product, then
 * calls back here. When logged out, the login screen opens; otherwise the product is remembered in
 * changedEntity and sent as "updateShoppingCart". The reply to that event updates the cart badge,
 * which starts from the local cart size; being logged in means the stored uid has a non-zero
 * length.
 */
package com.torriza.greens.Classes.Search.ViewManager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.Classes.Classify.OrderFood.Model.ProductEntity;
import com.torriza.greens.Classes.Classify.ProductDetails.Controller.ProductDetailsActivity;
import com.torriza.greens.Classes.PersonalCenter.Login.Controller.LoginActivity;
import com.torriza.greens.Classes.ShoppingCart.ShoppingCart.Controller.ShoppingCartActivity;
import com.torriza.greens.Config.ConstantCCSP;
import com.torriza.greens.FMApplication;
import com.torriza.greens.R;
import com.torriza.greens.Tools.Util.CCSPUtils;
import com.torriza.greens.Tools.Util.SysUtil;

import comenjoy.com.imageloadlibrary.GlideUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * =======================================================
 * 描   述： 搜索
 * =======================================================
 */
public class SearchViewManager extends CCViewManager {

    private ListView search_liseView;
    /**
     * Created with rootActivity, because the adapter's click handler casts its context to Activity
     * to hide the keyboard.
     */
    private SearchListAdapter adapter;
    private TextView shoppingCarText;
    private FrameLayout shoppingCarLayout;
    private EditText search_top_search;
    // The product whose cart change was sent last.
    private ProductEntity changedEntity;

    @Override
    public void cc_viewManagerWithSuperView(View superView) {
        search_top_search = (EditText) superView.findViewById(R.id
                .search_top_search);
        // Each edit, including deletions and clearing the field, sends a "searchText" event.
        search_top_search.addTextChangedListener(textWatcher);

        shoppingCarLayout = (FrameLayout) superView.findViewById(R.id.search_shoppingcar_layout);
        shoppingCarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushNewViewController(ShoppingCartActivity.class);
            }
        });
        shoppingCarText = (TextView) superView.findViewById(R.id.search_shoppingcar_text);

        search_liseView = (ListView) superView.findViewById(R.id.search_liseview);
        adapter = new SearchListAdapter(rootActivity);

        search_liseView.setAdapter(adapter);

        // Both callbacks check the uid first. Without one they open the login screen with request
        // code 1, and the tap goes no further.
        adapter.setOnItemClickListener(new SearchListAdapter.OnItemClickListener() {
            @Override
            public void onItemShoppingCarClick(ProductEntity entity) {

                String uid = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_UID);

                if (uid.length() == 0) {
                    //未登录
                    startActivityForResult(LoginActivity.class, 1, false);
                } else {
                    //已登录
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    // Stored before the event is sent, so the "updateShoppingCart" reply can check
                    // whether this product was already in the local cart.
                    changedEntity = entity;
                    hashMap.put("entity", entity);
                    viewManagerDelegate.cc_viewManagerEventWithtEvent("updateShoppingCart", hashMap);
                }
            }

            @Override
            public void onItemClick(ProductEntity entity) {
                String uid = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_UID);

                if (uid.length() == 0) {
                    //未登录
                    startActivityForResult(LoginActivity.class, 1, false);
                } else {
                    //已登录
                    Bundle bundle = new Bundle();
                    // The details screen gets only the product's GoodsId, under the key "GoodsId".
                    bundle.putString("GoodsId", entity.GoodsId);
                    pushNewViewController(ProductDetailsActivity.class, bundle);
                }
            }
        });

        // The badge is changed only when logged in; otherwise it keeps the layout's visibility.
        // The count is the local cart size, and getShoppingCarArray must not return null here.
        String uid = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_UID);
        if (uid.length() > 0) {
            //已登录

            //本地购物车数量
            int shoppingCarCount = FMApplication.getShoppingCarArray().size();

            //初始化
            shoppingCarLayout.setVisibility(View.GONE);
            // With an empty cart the badge stays hidden, since it was set to GONE just above.
            if (shoppingCarCount > 0) {
                shoppingCarText.setText("" + shoppingCarCount);
                shoppingCarLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void cc_viewModelWithInfos(Object viewModel, HashMap<String, Object> infos) {

        // A "model" reply that holds a "message" is an error: the toast is shown and the list
        // keeps its rows.
        if (infos.containsKey("model")) {

            String message = (String) infos.get("message");
            if (message != null) {
                showToast(message);
            } else {
                ArrayList<ProductEntity> arrayList = (ArrayList<ProductEntity>) infos
                        .get("model");
                // The adapter keeps this list itself and redraws through notifyDataSetChanged.
                adapter.setData(arrayList);
            }

        } else if (infos.containsKey("updateShoppingCart")) {

            // After a successful cart change the badge shows the local cart size, plus one when the
            // changed product is not in it yet, e.g. 2 items and a new one show 3.
            String message = (String) infos.get("message");
            // A "message" means the cart update failed, and the badge is left as it was.
            if (message != null) {
                //添加购物车失败  ApiExcpetion
                showToast(message);
            } else {
                //添加购物车成功
                String uid = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_UID);

                if (uid.length() > 0) {
                    //已登录
                    //加上本地购物车数量
                    int shoppingCarCount = FMApplication.getShoppingCarArray().size() + 1;
                    for (ProductEntity entity : FMApplication.getShoppingCarArray()) {
                        // The loop has no break; one match is enough, since every match sets the
                        // same value.
                        if (entity.GoodsId.equals(changedEntity.GoodsId)) shoppingCarCount = FMApplication.getShoppingCarArray().size();
                    }

                    //初始化
                    shoppingCarLayout.setVisibility(View.GONE);
                    if (shoppingCarCount > 0) {
                        shoppingCarText.setText("" + shoppingCarCount);
                        shoppingCarLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }


    /**
     * Only afterTextChanged acts; the other two callbacks are empty.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int
                count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int
                count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            // The value is the field's live Editable, not a String copy, so it reflects whatever
            // the field holds when the receiver reads it.
            hashMap.put("text", search_top_search.getText());
            viewManagerDelegate.cc_viewManagerEventWithtEvent("searchText",
                    hashMap);
        }
    };

    /**
     * One adapter is the click listener for every row's content area and its minus, plus and
     * add-to-cart buttons. Each of these views carries a tag map with the row position and the
     * row's quantity field. onClick uses that map to find the product and the current number.
     */
    private static class SearchListAdapter extends BaseAdapter implements View.OnClickListener {

        private Context mContext;
        /**
         * Starts empty so getCount works before the first setData.
         */
        private ArrayList<ProductEntity> productArray = new ArrayList<ProductEntity>();
        private LayoutInflater inflater;// 视图容器
        public OnItemClickListener mOnItemClickListener;

        public SearchListAdapter(Context context) {
            mContext = context;
            inflater = LayoutInflater.from(context);
        }

        public void setData(ArrayList<ProductEntity> dataArr) {
            // Keeps the caller's list itself rather than copying it.
            productArray = dataArr;
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return productArray.size();
        }

        @Override
        public Object getItem(int i) {
            return productArray.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ProductEntity rowDict = (ProductEntity) getItem(position);

            ItemHolder contentHolder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.orderfood_item_cell, viewGroup, false);

                contentHolder = new SearchListAdapter.ItemHolder(view);

                // 设置holder
                view.setTag(contentHolder);
            } else {
                contentHolder = (SearchListAdapter.ItemHolder) view.getTag();
            }

            // A new map is built on every bind, so a recycled row view reports its current
            // position, not the one it was first inflated for.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("position", String.valueOf(position));
            map.put("quantityText", contentHolder.quantityText);
            contentHolder.contentView.setOnClickListener(this);
            contentHolder.contentView.setTag(map);

            GlideUtil.getInstance().loadImage(mContext, rowDict.UrlThumbnail, R.mipmap.picture_placeholder, contentHolder.goodsThumbnail);
            contentHolder.goodsName.setText(rowDict.GoodsName);
            contentHolder.goodsSynopsis.setText(rowDict.GoodsSynopsis);
            if (rowDict.AllowBuyCount > 0) {

                String orderString = "限购 " + rowDict.AllowBuyCount + " 分 " + rowDict.GoodsSynopsis;

                SpannableStringBuilder style = new SpannableStringBuilder(orderString);

                // The span ends before the space that precedes the synopsis. For AllowBuyCount 2
                // and synopsis "ab", "限购 2 分 ab" has 9 characters, so the end is 9 - 2 - 1 = 6 and
                // "限购 2 分" is colored.
                style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor
                                (R.color.moneyColor)), 0 //
                        , style.length() - rowDict.GoodsSynopsis.length() - 1, Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);

                contentHolder.goodsSynopsis.setText(style);
            }
            contentHolder.goodsAmount.setText("￥" + rowDict.AmountReal);

            // Recycled row views keep earlier state, so the market price is hidden first and shown
            // again only when AmountMarket is above 0.
            contentHolder.amountMarket.setVisibility(View.GONE);
            if (rowDict.AmountMarket > 0) {

                contentHolder.amountMarket.setVisibility(View.VISIBLE);
                contentHolder.amountMarket.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                contentHolder.amountMarket.setText("￥" + rowDict.AmountMarket);
            }
            // Visibilities are reset to shown on each bind, then narrowed below by stock and cart
            // state.
            contentHolder.addShoppingCar.setVisibility(View.VISIBLE);
            contentHolder.addShoppingCar.setOnClickListener(this);
            contentHolder.addShoppingCar.setTag(map);


            contentHolder.quantityLayout.setVisibility(View.VISIBLE);
            contentHolder.soldOut.setVisibility(View.VISIBLE);

            int quantity = rowDict.Quantity;
            // StockQuantity is text and must hold an integer, or parseInt throws. With stock 0,
            // the sold-out mark stays and the quantity is the product's own Quantity. With stock
            // above 0, a matching cart entry hides the add-to-cart button and supplies the
            // quantity.
            if (Integer.parseInt(rowDict.StockQuantity) > 0) {
                contentHolder.soldOut.setVisibility(View.GONE);
                //已有货
                for (ProductEntity entity : FMApplication.getShoppingCarArray()) {
                    if (entity.GoodsId.equals(rowDict.GoodsId)) {

                        contentHolder.addShoppingCar.setVisibility(View.GONE);
                        quantity = entity.Quantity;

                        break;
                    }
                }
            }

            // The field always shows a number here, and onClick reads this text back as the
            // starting quantity.
            contentHolder.quantityText.setText("" + quantity);

            contentHolder.delete.setOnClickListener(this);
            contentHolder.delete.setTag(map);
            contentHolder.add.setOnClickListener(this);
            contentHolder.add.setTag(map);

            return view;
        }

        @Override
        public void onClick(View v) {
            HashMap<String, Object> map = (HashMap<String, Object>) v.getTag();
            // The position comes back from the tag as text and indexes productArray as it is now.
            int index = Integer.valueOf(map.get("position").toString());
            ProductEntity entity = productArray.get(index);
            EditText quantityText = (EditText) map.get("quantityText");
            // An emptied field counts as 0; the field takes digits only.
            int quantity = quantityText.length() == 0 ? 0 : Integer.parseInt(quantityText.getText().toString());

            switch (v.getId()) {
                case R.id.orderfood_item_cell_delete:

                    // The minus button never goes below 1. A field showing 1 becomes 0, which
                    // shows the toast and returns without changing the product or hiding the
                    // keyboard.
                    quantity--;
                    if (quantity <= 0) {
                        SysUtil.showToast(v.getContext(), "数量超出范围~");
                        return;
                    }
                    // The product's Quantity is written before the callback, so it changes even
                    // when the callback opens the login screen instead of sending the update.
                    entity.Quantity = quantity;
                    quantityText.setText(String.valueOf(quantity));

                    //添加购物车
                    mOnItemClickListener.onItemShoppingCarClick(entity);
                    break;
                case R.id.orderfoo_item_cell:
                    mOnItemClickListener.onItemClick(entity);

                    break;
                // Plus and add-to-cart share the stock as upper bound. With StockQuantity 3, a
                // field showing 3 becomes 4, which shows the toast and returns; a field showing 2
                // becomes 3 and is sent.
                case R.id.orderfood_item_cell_add:
                case R.id.orderfood_item_cell_addShoppingCar:
                    quantity++;

                    int StockQuantity = Integer.parseInt(entity.StockQuantity);
                    if (quantity > StockQuantity) {

                        SysUtil.showToast(v.getContext(), "数量超出范围~");
                        return;
                    }

                    entity.Quantity = quantity;
                    quantityText.setText(String.valueOf(quantity));
                    //添加购物车
                    mOnItemClickListener.onItemShoppingCarClick(entity);

                    // Only the add-to-cart button hides itself, and only when a uid is stored, so
                    // a logged-out tap leaves it visible while the login screen opens.
                    if (v.getId() == R.id.orderfood_item_cell_addShoppingCar) {
                        String uid = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_UID);
                        if (uid.length() > 0) {
                            v.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
            //强制隐藏键盘
            SysUtil.hideSoftInput((Activity) mContext);
        }


        /**
         * Implemented by SearchViewManager: row taps go to onItemClick, and every quantity change
         * goes to onItemShoppingCarClick.
         */
        public interface OnItemClickListener {
            void onItemClick(ProductEntity entity);

            void onItemShoppingCarClick(ProductEntity entity);
        }

        /**
         * Must be set before rows can be clicked, since onClick calls the listener without a null
         * check.
         */
        public void setOnItemClickListener(OnItemClickListener clickListener) {
            mOnItemClickListener = clickListener;
        }

        /**
         * Looks up a row's views once per inflated row view; getView reuses it from the view's
         * tag.
         */
        class ItemHolder {
            private ImageView goodsThumbnail;
            private TextView goodsName;
            private TextView goodsSynopsis;
            private TextView goodsAmount;
            private TextView amountMarket;
            private LinearLayout delete;//删除
            private EditText quantityText;//数量
            private LinearLayout add;//添加


            private LinearLayout contentView;
            private LinearLayout quantityLayout;

            //加入购物车
            private LinearLayout addShoppingCar;

            private LinearLayout soldOut;


            public ItemHolder(View itemView) {
                // 实例化组件
                contentView = (LinearLayout) itemView.findViewById(R.id.orderfoo_item_cell);

                goodsThumbnail = (ImageView) itemView.findViewById(R.id
                        .orderfood_item_cell_goodsThumbnail);
                goodsName = (TextView) itemView.findViewById(R.id
                        .orderfood_item_cell_goodsName);
                goodsSynopsis = (TextView) itemView.findViewById(R.id
                        .orderfood_item_cell_goodsSynopsis);
                goodsAmount = (TextView) itemView.findViewById(R.id
                        .orderfood_item_cell_goodsAmount);
                amountMarket = (TextView) itemView.findViewById(R.id
                        .orderfood_item_cell_amountMarket);

                delete = (LinearLayout) itemView.findViewById(R.id
                        .orderfood_item_cell_delete);
                quantityText = (EditText) itemView.findViewById(R.id
                        .orderfood_item_cell_quantityText);
                add = (LinearLayout) itemView.findViewById(R.id
                        .orderfood_item_cell_add);

                quantityLayout = (LinearLayout) itemView.findViewById(R.id
                        .orderfood_item_cell_quantityLayout);

                addShoppingCar = (LinearLayout) itemView.findViewById(R.id
                        .orderfood_item_cell_addShoppingCar);

                soldOut = (LinearLayout) itemView.findViewById(R.id
                        .orderfood_item_cell_soldOut);

            }
        }
    }

}
