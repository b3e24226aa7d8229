/*
 * Drives the shopping-cart screen: a pull-to-refresh list of cart rows, a price total, a checkout
 * button and an edit mode for selecting and deleting rows. User actions become named events sent
 * to viewManagerDelegate, "refresh" with a page index and "updateShoppingCart" with the whole
 * remaining product list as JSON. Replies arrive in cc_viewModelWithInfos, which replaces the
 * list, recomputes the total and reports the row count upward. cc_viewManagerWithSuperView must
 * run before anything else, because it binds every view and creates the adapter that the other
 * methods use. The private adapter shares the cart list and a selection list with the manager, and
 * it reports quantity taps back through a listener.
 */
package com.torriza.greens.Classes.ShoppingCart.ShoppingCart.ViewManager;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.DialogUtil;
import com.flyco.dialog.listener.OnBtnClickL;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.Classes.Classify.OrderFood.Model.ProductEntity;
import com.torriza.greens.Classes.PersonalCenter.Login.Controller.LoginActivity;
import com.torriza.greens.Classes.ShoppingCart.OrderConfirm.Controller.OrderConfirmActivity;
import com.torriza.greens.Config.ConstantCCSP;
import com.torriza.greens.FMApplication;
import com.torriza.greens.R;
import com.torriza.greens.Tools.Util.CCSPUtils;
import com.torriza.greens.Tools.Util.GsonUtil;
import com.torriza.greens.Tools.Util.SysUtil;

import comenjoy.com.imageloadlibrary.GlideUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 购物车控制器ViewManger
 */

public class ShoppingCartViewManager extends CCViewManager implements View.OnClickListener {
    private PullToRefreshListView shoppingCar_PullToRefreshListView;
    private ShoppingCartAdapter adapter = null;
    /**
     * Sent as the "PageIndex" parameter; in this class it is only ever set to 0, so every reply
     * replaces the list rather than appending to it.
     */
    private int pageIndex;
    private LinearLayout not_login;
    private LinearLayout shoppingcar_top_Layout;
    private Button seletedAllButton;
    /**
     * The rows on screen; after setData the adapter holds this same list object, so changes made
     * here are what the list draws.
     */
    private ArrayList<ProductEntity> dataArray;
    private LinearLayout shoppingcar_content;
    private Button shoppingcar_clearing;//结算
    private TextView shoppingcar_total;//价格
    /**
     * Set from each reply's total and compared against the order minimum when checkout is tapped.
     */
    private double totalAmount;//总计价格

    @Override
    public void cc_viewManagerWithSuperView(View superView) {
        dataArray = new ArrayList<>();
        shoppingcar_top_Layout = (LinearLayout) superView.findViewById(R.id.shoppingcar_top_Layout);
        shoppingcar_content = (LinearLayout) superView.findViewById(R.id.shoppingcar_content);
        shoppingCar_PullToRefreshListView = (PullToRefreshListView) superView.findViewById(R.id.shoppingCar_PullToRefreshListView);
        shoppingcar_total = (TextView) superView.findViewById(R.id.shoppingcar_total);
        not_login = (LinearLayout) superView.findViewById(R.id.order_not_login_layout);
        // The adapter must exist before listViewHandle runs, because that method attaches the
        // quantity listener to it.
        adapter = new ShoppingCartAdapter(superView.getContext());
        shoppingCar_PullToRefreshListView.setAdapter(adapter);
        listViewHandle();
        Button loginButton = (Button) superView.findViewById(R.id.not_login_button);
        loginButton.setOnClickListener(this);
        shoppingcar_clearing = (Button) superView.findViewById(R.id.shoppingcar_clearing);
        shoppingcar_clearing.setOnClickListener(this);
        //全部选择
        seletedAllButton = (Button) superView.findViewById(R.id.shoppingcar_top_Layout_selectAll);
        seletedAllButton.setOnClickListener(this);
        //删除
        TextView deleteButton = (TextView) superView.findViewById(R.id.shoppingcar_top_Layout_delete);
        deleteButton.setOnClickListener(this);
    }

    //列表刷新
    private void listViewHandle() {
        //设置可以刷新
        shoppingCar_PullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The labels set here apply only to the top (pull-down) loading header, which matches the
        // PULL_FROM_START mode set above.
        ILoadingLayout startLabels = shoppingCar_PullToRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("正在下拉刷新...");
        startLabels.setRefreshingLabel("正在玩命加载中...");
        startLabels.setReleaseLabel("放开以刷新");

        // Only the pull-down callback acts: it restarts from page 0 and asks for fresh data, while
        // pull-up is left empty because that mode is never enabled.
        shoppingCar_PullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 0;
                LoadData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        // A plus or minus tap on a row changes that entity's Quantity in place and then sends the
        // whole cart to the server through updateChoppingCar.
        adapter.setmOnItemClickListener(new ShoppingCartAdapter.OnItemClickListener() {
            @Override
            public void onItemQuantityClick(ProductEntity entity) {
                updateChoppingCar(entity);
            }
        });
    }

    //更新购物车
    private void updateChoppingCar(ProductEntity entity) {
        // Builds the full cart the server should keep, not a delta: every row that is not
        // selected, each with its quantity. Passing null (from the delete dialog) sends every
        // unselected row, so the selected rows are removed by leaving them out.
        ArrayList<HashMap<String, String>> productArray = new ArrayList<>();
        ArrayList<ProductEntity> arrayList = new ArrayList<>();
        arrayList.addAll(dataArray);
        // removeAll matches by equals, so selected rows drop out here; outside edit mode the
        // selection is normally empty and every row is sent.
        arrayList.removeAll(adapter.selectedArray);
        for (ProductEntity aEntity : arrayList) {
            int quantiy = aEntity.Quantity;
            // The tapped entity's quantity overrides the listed one when the GoodsId matches; with
            // a null entity no row is overridden.
            if (entity != null && entity.GoodsId.equals(aEntity.GoodsId)) {
                quantiy = entity.Quantity;
            }
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("ProductId", aEntity.GoodsId);
            hashMap.put("Quantity", "" + quantiy);
            productArray.add(hashMap);
        }
        HashMap<String, Object> params = new HashMap<>();
        // The product maps are serialised to one JSON string, for example
        // [{"ProductId":"g1","Quantity":"2"}], and sent under "ListProduct".
        params.put("ListProduct", GsonUtil.toJsonWithGson(productArray));
        viewManagerDelegate.cc_viewManagerEventWithtEvent("updateShoppingCart", params);
    }

    //刷新
    private void LoadData() {
        // The page index goes out as a string; the reply comes back through cc_viewModelWithInfos
        // under "model".
        HashMap<String, Object> params = new HashMap<>();
        params.put("PageIndex", String.valueOf(pageIndex));
        viewManagerDelegate.cc_viewManagerEventWithtEvent("refresh", params);
    }

    @Override
    public void cc_viewManagerWithViewEvent(String info, HashMap<String, Object> paratmer) {

        // "Load" picks the visible panel from the stored user id: an empty id shows the login
        // prompt and hides the cart content.
        if (info.equals("Load")) {
            not_login.setVisibility(View.GONE);
            shoppingcar_content.setVisibility(View.VISIBLE);
            String uid = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_UID);
            if (uid.length() == 0) {
                not_login.setVisibility(View.VISIBLE);
                shoppingcar_content.setVisibility(View.GONE);
            }
            // The refresh request is sent whether or not a user id is stored.
            pageIndex = 0;
            LoadData();
        } else if (info.equals("edit")) {
            // Each "edit" event flips edit mode, and checkout is disabled while editing so that
            // rows marked for deletion cannot be ordered.
            adapter.isEidt = !adapter.isEidt;
            shoppingcar_clearing.setEnabled(adapter.isEidt ? false : true);
            shoppingcar_clearing.setBackgroundColor(rootActivity.getResources().getColor(R.color.moneyColor));
            shoppingcar_top_Layout.setVisibility(View.GONE);
            // In edit mode the list moves down 80 pixels to make room for the select-all and
            // delete bar; leaving edit mode moves it back to 0.
            shoppingCar_PullToRefreshListView.setY(0);
            if (adapter.isEidt) {
                shoppingCar_PullToRefreshListView.setY(80);
                shoppingcar_top_Layout.setVisibility(View.VISIBLE);
                shoppingcar_clearing.setBackgroundColor(rootActivity.getResources().getColor(R.color.cell_content));
            }
            //全部取消
            Drawable drawableNO = rootActivity.getResources().getDrawable(R.mipmap.shoppcart_no_selected);
            // Either way the select-all button returns to its unselected icon with tag "0", and
            // the selection empties, so no choice carries over between edit sessions.
            drawableNO.setBounds(0, 0, drawableNO.getMinimumWidth(), drawableNO.getMinimumHeight());
            seletedAllButton.setCompoundDrawables(drawableNO, null, null, null);
            seletedAllButton.setTag("0");
            // Replacing the selection with a fresh list also notifies the adapter, so each row
            // redraws its unselected mark and its edit-mode controls.
            adapter.setSelectedArray(new ArrayList<ProductEntity>());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void cc_viewModelWithInfos(Object viewModel, HashMap<String, Object> infos) {
        // Both the refresh reply and the update reply carry the new cart list, so they share one
        // path. A non-null message is shown as a toast; a refused update is followed by a reload,
        // since its row already shows the refused quantity.
        if (infos.containsKey("model") || infos.containsKey("updateShoppingCart")) {
            // The pull-to-refresh spinner stops for every matching reply, whether it succeeded or
            // not.
            shoppingCar_PullToRefreshListView.onRefreshComplete();
            String message = (String) infos.get("message");
            if (message != null) {
                showToast(message);
                if (infos.containsKey("updateShoppingCart")) LoadData();
            } else {
                ArrayList<ProductEntity> arr = (ArrayList<ProductEntity>) infos.get("model");
                if (arr == null) arr = (ArrayList<ProductEntity>) infos.get("updateShoppingCart");
                // On the first reply the list object itself becomes dataArray, so dataArray, the
                // adapter and the cached array all share one list.
                if (dataArray.size() == 0) {
                    dataArray = arr;
                    adapter.setData(dataArray);
                    adapter.notifyDataSetInvalidated();
                } else {
                    // Because pageIndex is only ever 0 here, later replies clear the list and
                    // refill it, so the screen shows only the latest reply.
                    if (pageIndex == 0) {
                        dataArray.clear();
                    }
                    dataArray.addAll(arr);
                    adapter.setData(dataArray);
                    adapter.notifyDataSetChanged();
                }
                //we want cache data.
                FMApplication.setShoppingCarArray(arr);
                // The total is summed over the reply list only, not over dataArray, and in float.
                // Example: 3 × 4.5 plus 1 × 2.0 gives 15.5, shown as "15.50", and a zero total
                // shows as "0.00".
                float total = 0;
                for (ProductEntity entity : arr) {
                    total += entity.Quantity * entity.AmountReal;
                }
                totalAmount = total;
                String subtotal = new DecimalFormat("0.00").format(total);
                SpannableStringBuilder spannableString = new SpannableStringBuilder("合计:  ￥" + subtotal);
                // The colour span starts one character before the amount so it covers the "￥" sign
                // too; for "合计:  ￥15.50" it colours "￥15.50".
                spannableString.setSpan(new ForegroundColorSpan(rootActivity.getResources().getColor(R.color.moneyColor)), spannableString.length() - subtotal.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                shoppingcar_total.setText(spannableString);
                //更新标题购物车视图数量。
                HashMap<String, Object> params = new HashMap<>();
                // The count is the number of cart rows, not the sum of quantities, so 3 of one
                // item and 1 of another give 2.
                params.put("count", arr.size());
                viewManagerInfosDelegate.viewManagerInfosBlock("shoppingCarCount", params);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Request code 1 marks the login result for the activity-result handler.
            case R.id.not_login_button:
                //登陆请求返回标识Id = 1
                startActivityForResult(LoginActivity.class, 1, false);
                break;
            case R.id.shoppingcar_clearing://结算
                // Integer.valueOf throws NumberFormatException if the stored minimum is not a
                // whole number. With a minimum of 30, a total of exactly 30 is accepted.
                int OrderLeastMoney = Integer.valueOf(FMApplication.getOrderLeastMoney());
                // The stored minimum is parsed on every tap, and a total equal to the minimum
                // passes; below it only a toast shows the minimum.
                if (totalAmount >= OrderLeastMoney) {
                    pushNewViewController(OrderConfirmActivity.class);
                } else {
                    showToast("订单少于起订金额 ￥" + FMApplication.getOrderLeastMoney());
                }
                break;
            case R.id.shoppingcar_top_Layout_delete:
                deleteChoppingCar();
                break;
            case R.id.shoppingcar_top_Layout_selectAll:
                seletedAll();
                break;
        }
    }

    /**
     * Toggles select-all from the button's tag, "0" for none selected and "1" for all. The
     * selection is first emptied, then filled with a copy of every row when moving to "1", so
     * later selection changes do not alter dataArray.
     */
    private void seletedAll() {
        //全选
        Drawable drawableNO = rootActivity.getResources().getDrawable(R.mipmap.shoppcart_no_selected);
        drawableNO.setBounds(0, 0, drawableNO.getMinimumWidth(), drawableNO.getMinimumHeight());
        Drawable drawableYES = rootActivity.getResources().getDrawable(R.mipmap.shoppcart_selected);
        drawableYES.setBounds(0, 0, drawableYES.getMinimumWidth(), drawableYES.getMinimumHeight());
        String tag = "0";
        Drawable drawable = drawableNO;
        adapter.setSelectedArray(new ArrayList<ProductEntity>());
        // The tag read here is the one the "edit" event resets to "0", so the first tap in an edit
        // session selects every row.
        if (seletedAllButton.getTag().toString().equals("0")) {
            drawable = drawableYES;
            tag = "1";
            adapter.setSelectedArray(new ArrayList<ProductEntity>(dataArray));
        }
        seletedAllButton.setTag(tag);
        seletedAllButton.setCompoundDrawables(drawable, null, null, null);
    }

    //删除购物车
    private void deleteChoppingCar() {
        // With nothing selected only a toast appears; otherwise a confirmation dialog shows the
        // number of selected rows.
        if (adapter.selectedArray.size() == 0) {
            SysUtil.showToast(rootActivity, "请选择需要删除的商品");
        } else {
            int leftColor = rootActivity.getResources().getColor(R.color.cell_title);
            int rightColor = rootActivity.getResources().getColor(R.color.appThemeColor);
            // The left "取消" button does nothing; only the right "确定" button acts.
            DialogUtil.getInstance(rootActivity).normalDialogTwo("操作提醒", "确认将这" + adapter.selectedArray.size() + "个商品删除？", "取消", "确定", leftColor, rightColor, new OnBtnClickL() {
                @Override
                public void onBtnClick() {

                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    // Sends the cart without the selected rows, then asks the host to end edit
                    // mode; the refreshed list arrives later through cc_viewModelWithInfos.
                    updateChoppingCar(null);
                    viewManagerInfosDelegate.viewManagerInfosBlock("endEdit",null);
                }
            });
        }
    }

    /**
     * 购物车适配器
     */
    private static class ShoppingCartAdapter extends BaseAdapter implements View.OnClickListener {

        /**
         * Created once from the context passed in, and used to inflate each new row.
         */
        private LayoutInflater inflater;
        public boolean isEidt;//是否编辑模式
        /**
         * Set through setData to the manager's dataArray, so both sides read and change the same
         * list.
         */
        private ArrayList<ProductEntity> cartArray = new ArrayList<>();
        /**
         * Holds the rows marked for deletion as entity references; the manager reads it for the
         * delete count and to leave those rows out of updates.
         */
        public ArrayList<ProductEntity> selectedArray = new ArrayList<>();//选择数组

        public ShoppingCartAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Notifies at once, so each visible row redraws its selection mark.
         */
        public void setSelectedArray(ArrayList<ProductEntity> selectedArray) {
            this.selectedArray = selectedArray;
            notifyDataSetChanged();
        }

        /**
         * Does not notify; the caller chooses between notifyDataSetChanged and
         * notifyDataSetInvalidated.
         */
        public void setData(ArrayList<ProductEntity> dataArr) {
            cartArray = dataArr;
        }


        @Override
        public int getCount() {
            return cartArray.size();
        }

        @Override
        public Object getItem(int position) {
            return cartArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so an id follows the row's place in the list, not its
            // product.
            return position;
        }

        //接口回调
        public interface OnItemClickListener {
            void onItemQuantityClick(ProductEntity entity);

        }

        /**
         * Set by the manager in listViewHandle; it is called after every accepted plus or minus
         * tap.
         */
        public OnItemClickListener mOnItemClickListener;

        public void setmOnItemClickListener(@Nullable OnItemClickListener listener) {
            mOnItemClickListener = listener;
        }

        @Override
        public void onClick(View v) {
            //position和相关控件通过tag传入
            HashMap<String, Object> tag = (HashMap) v.getTag();
            // The position and the row's views come from the map that getView stored as the tapped
            // view's tag, not from the view hierarchy.
            int position = Integer.parseInt(tag.get("position").toString());
            // The list may have been replaced since the row was bound, so a position outside the
            // current list is ignored.
            if (position < cartArray.size()) {
                ProductEntity entity = cartArray.get(position);
                if (v.getId() == R.id.shoppingcar_item_cell_layout_delete) {
                    ImageView deleteImage = (ImageView) tag.get("deleteImage");
                    // The selection mark toggles in place: the image changes at once and no redraw
                    // of the list is requested.
                    if (!selectedArray.contains(entity)) {
                        deleteImage.setImageResource(R.mipmap.shoppcart_selected);
                        selectedArray.add(entity);
                    } else {
                        deleteImage.setImageResource(R.mipmap.shoppcart_no_selected);
                        selectedArray.remove(entity);
                    }
                } else {
                    EditText quantityTextView = (EditText) tag.get("editText");
                    // An emptied field counts as 0; the field takes digits only.
                    int quantity = quantityTextView.length() == 0 ? 0 : Integer.parseInt(quantityTextView.getText().toString());
                    if (v.getId() == R.id.shoppingcar_item_cell_delete) {
                        // Minus never goes below 1: with the field showing 1, the new value 0 is
                        // refused with a hint to delete through edit mode, and nothing is sent.
                        quantity--;
                        if (quantity <= 0) {
                            SysUtil.showToast(v.getContext(), "点击管理删除此商品~");
                        } else {
                            entity.Quantity = quantity;
                            quantityTextView.setText(String.valueOf(quantity));
                            mOnItemClickListener.onItemQuantityClick(entity);
                        }
                    } else if (v.getId() == R.id.shoppingcar_item_cell_add) {
                        quantity++;
                        // Stock arrives as a string and is parsed on each tap; with stock 5 and
                        // the field showing 5, the new value 6 is refused.
                        int StockQuantity = Integer.parseInt(entity.StockQuantity);
                        if (quantity > StockQuantity) {
                            SysUtil.showToast(v.getContext(), "数量已超出库存数量~");
                        } else {
                            entity.Quantity = quantity;
                            quantityTextView.setText(String.valueOf(quantity));
                            mOnItemClickListener.onItemQuantityClick(entity);
                        }
                    }
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ProductEntity entity = (ProductEntity) getItem(position);
            ItemHolder itemHolder;
            // Standard holder reuse: a new row is inflated only when no recycled view is given,
            // and its child views are looked up once.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.shoppingcar_item_cell, parent, false);
                itemHolder = new ItemHolder(convertView);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }

            // A fresh tag map is made on every bind, so a recycled row's buttons always report the
            // position they currently show.
            HashMap<String, Object> tag = new HashMap<>();
            tag.put("position", String.valueOf(position));
            tag.put("editText", itemHolder.quantityText);
            tag.put("deleteImage", itemHolder.layoutDeleteImage);

            // The mark follows the shared selection, so select-all and edit-mode resets appear
            // once the list redraws.
            if (selectedArray.contains(entity)) {
                itemHolder.layoutDeleteImage.setImageResource(R.mipmap.shoppcart_selected);
            } else {
                itemHolder.layoutDeleteImage.setImageResource(R.mipmap.shoppcart_no_selected);
            }

            itemHolder.layoutDelete.setOnClickListener(this);
            itemHolder.layoutDelete.setTag(tag);

            //UrlThumbnail
            GlideUtil.getInstance().loadImage(convertView.getContext(), entity.UrlThumbnail,R.mipmap.picture_placeholder, itemHolder.thumbnailImageView);

            itemHolder.goodsNameTextView.setText(entity.GoodsName);
            itemHolder.goodsSynopsisView.setText(entity.GoodsSynopsis);

            itemHolder.deleteView.setOnClickListener(this);
            itemHolder.deleteView.setTag(tag);

            itemHolder.quantityText.setText("" + entity.Quantity);

            itemHolder.addView.setOnClickListener(this);
            itemHolder.addView.setTag(tag);

            itemHolder.productAmountView.setText("￥" + entity.AmountReal);
            // The market price is hidden by default and shown struck through only when it is above
            // zero, so recycled rows drop a previous row's price.
            itemHolder.amountMarketView.setVisibility(View.GONE);
            if (entity.AmountMarket > 0) {
                itemHolder.amountMarketView.setVisibility(View.VISIBLE);
                itemHolder.amountMarketView.setText("￥" + entity.AmountMarket);
                itemHolder.amountMarketView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            }
            // The "#.00" pattern keeps two decimals but drops a leading zero: 2 × 4.5 gives
            // "9.00", while 1 × 0.5 gives ".50".
            String subtotal = new DecimalFormat("#.00").format(entity.Quantity * entity.AmountReal);
            SpannableStringBuilder spannableString = new SpannableStringBuilder("小计:￥" + subtotal);
            spannableString.setSpan(new ForegroundColorSpan(convertView.getResources().getColor(R.color.moneyColor)), spannableString.length() - subtotal.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            itemHolder.subtotalView.setText(spannableString);

            // Every bind first restores the normal state and then applies edit mode, because
            // recycled views keep the state of whatever row they showed last.
            itemHolder.layoutDelete.setVisibility(View.GONE);
            itemHolder.deleteView.setEnabled(true);
            itemHolder.quantityText.setEnabled(true);
            itemHolder.addView.setEnabled(true);
            if (this.isEidt) {
                itemHolder.deleteView.setEnabled(false);
                itemHolder.quantityText.setEnabled(false);
                itemHolder.addView.setEnabled(false);
                itemHolder.layoutDelete.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * Caches a row's child views, looked up once when the row is inflated and kept on the row
         * as its tag.
         */
        class ItemHolder {
            private ImageView thumbnailImageView;
            private TextView goodsNameTextView;
            private TextView goodsSynopsisView;
            private LinearLayout deleteView;
            private EditText quantityText;
            private LinearLayout addView;
            private TextView productAmountView;
            private TextView amountMarketView;
            private TextView subtotalView;
            private LinearLayout layoutDelete;
            private ImageView layoutDeleteImage;

            public ItemHolder(View view) {
                thumbnailImageView = (ImageView) view.findViewById(R.id.shoppingcar_item_cell_image);
                goodsNameTextView = (TextView) view.findViewById(R.id.shoppingcar_item_cell_goodsName);
                goodsSynopsisView = (TextView) view.findViewById(R.id.shoppingcar_item_cell_goodsSynopsis);
                deleteView = (LinearLayout) view.findViewById(R.id.shoppingcar_item_cell_delete);
                quantityText = (EditText) view.findViewById(R.id.shoppingcar_item_cell_quantityText);
                addView = (LinearLayout) view.findViewById(R.id.shoppingcar_item_cell_add);
                productAmountView = (TextView) view.findViewById(R.id.shoppingcar_item_cell_productAmount);
                amountMarketView = (TextView) view.findViewById(R.id.shoppingcar_item_cell_amountMarket);
                subtotalView = (TextView) view.findViewById(R.id.shoppingcar_item_cell_subtotal);
                layoutDelete = (LinearLayout) view.findViewById(R.id.shoppingcar_item_cell_layout_delete);
                layoutDeleteImage = (ImageView) view.findViewById(R.id.shoppingcar_item_cell_layout_delete_image);
            }
        }
    }
}
