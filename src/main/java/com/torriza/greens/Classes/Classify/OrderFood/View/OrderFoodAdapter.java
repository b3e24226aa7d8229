/*
 * Shows products grouped into sections, one row per product with prices, stock and a quantity
 * stepper. setData swaps in the nested list; each bound row tags its clickable views with one map
 * of section, position and the row's quantity field. onClick reads that map back to find the
 * product, changes its Quantity within stock and reports it through OnItemClickListener. Rows for
 * products in the app-wide cart show the cart's quantity instead of their own.
 */
package com.torriza.greens.Classes.Classify.OrderFood.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torriza.greens.BaseClass.Adapter.SectionedRecyclerViewAdapter;
import com.torriza.greens.Classes.Classify.OrderFood.Model.ProductEntity;
import com.torriza.greens.Config.ConstantCCSP;
import com.torriza.greens.FMApplication;
import com.torriza.greens.R;
import com.torriza.greens.Tools.Util.CCSPUtils;
import com.torriza.greens.Tools.Util.SysUtil;

import comenjoy.com.imageloadlibrary.GlideUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderFoodAdapter extends SectionedRecyclerViewAdapter implements View.OnClickListener{
    private Context mContext;
    /**
     * Sections outer, products inner; kept by reference, so onClick reads whatever list setData
     * last stored.
     */
    private ArrayList<ArrayList<ProductEntity>> sectionArray;
    private LayoutInflater inflater;
    /**
     * Must be set before any row is tapped, since onClick calls it with no null check.
     */
    public OnItemClickListener mOnItemClickListener;

    public OrderFoodAdapter(Context context){
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Rebinds every section and row after storing the list.
     */
    public void setData(ArrayList<ArrayList<ProductEntity>> dataArr){
        this.sectionArray = dataArr;
        notifyDataSetChanged();
    }

    @Override
    protected int getSectionCount() {
        return SysUtil.isEmpty(sectionArray) ? 0 : sectionArray.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // Each section shows exactly as many rows as its product list has; an empty list gives
        // none.
        ArrayList<ProductEntity> rowArray = sectionArray.get(section);
        return (SysUtil.isEmpty((rowArray))|| SysUtil.isEmpty((rowArray)))? 0 : rowArray.size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        // Headers are bare empty Views, so sections carry no visible title.
        return new HeaderHolder(new View(mContext));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ContentHolder(inflater.inflate(R.layout.orderfood_item_cell, parent, false));
    }

    @Override
    protected void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position) {
        final ProductEntity entity = sectionArray.get(section).get(position);
        ContentHolder contentHolder = (ContentHolder) holder;

        // Section and position go in as strings beside the row's quantity EditText; the same map
        // is set on the row, the add-to-cart button and both stepper buttons so one onClick serves
        // them all.
        HashMap<String,Object> tag = new HashMap<>();
        tag.put("section", String.valueOf(section));
        tag.put("position", String.valueOf(position));
        tag.put("quantityText", contentHolder.quantityText);
        contentHolder.contentView.setOnClickListener(this);
        contentHolder.contentView.setTag(tag);
        GlideUtil.getInstance().loadImage(mContext,entity.UrlThumbnail, R.mipmap.picture_placeholder,contentHolder.goodsThumbnail);
        contentHolder.goodsName.setText(entity.GoodsName);
        contentHolder.goodsSynopsis.setText(entity.GoodsSynopsis);
        // Example: limit 2 and synopsis "fresh" give "限购 2 分 fresh", 12 chars; the span ends at
        // 12-5-1=6, colouring "限购 2 分" and not the space before the synopsis. GoodsSynopsis must
        // be non-null here.
        if (entity.AllowBuyCount>0){
            SpannableStringBuilder spannableString = new SpannableStringBuilder("限购 " + entity.AllowBuyCount + " 分 " + entity.GoodsSynopsis);
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.moneyColor)), 0, spannableString.length() - entity.GoodsSynopsis.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentHolder.goodsSynopsis.setText(spannableString);
        }
        contentHolder.goodsAmount.setText("￥" + entity.AmountReal);
        // Visibility is reset before each conditional show because holders are recycled; otherwise
        // a row could keep a previous product's market price or stock label.
        contentHolder.amountMarket.setVisibility(View.GONE);
        if (entity.AmountMarket>0){
            contentHolder.amountMarket.setVisibility(View.VISIBLE);
            // setFlags replaces the paint's flags with strike-through alone, crossing out the
            // market price.
            contentHolder.amountMarket.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            contentHolder.amountMarket.setText("￥" + entity.AmountMarket);
        }
        contentHolder.stockQuantity.setVisibility(View.GONE);
        // StockQuantity must parse as an integer, or parseInt throws NumberFormatException.
        if (Integer.parseInt(entity.StockQuantity)>0){
            contentHolder.stockQuantity.setVisibility(View.VISIBLE);
            contentHolder.stockQuantity.setText("  库存：" + entity.StockQuantity);
        }
        contentHolder.addShoppingCar.setVisibility(View.VISIBLE);
        contentHolder.addShoppingCar.setOnClickListener(this);
        contentHolder.addShoppingCar.setTag(tag);
        int quantity = entity.Quantity;
        contentHolder.quantityLayout.setVisibility(View.VISIBLE);
        contentHolder.soldOut.setVisibility(View.VISIBLE);
        // Out of stock leaves the sold-out badge and add button visible; in stock hides the badge
        // and looks up the app-wide cart by GoodsId, where the first match hides the add button
        // and supplies the shown quantity.
        if (Integer.parseInt(entity.StockQuantity)>0){
            contentHolder.soldOut.setVisibility(View.GONE);
            for (ProductEntity sEntity : FMApplication.getShoppingCarArray()){
                if (sEntity.GoodsId.equals(entity.GoodsId)){
                    contentHolder.addShoppingCar.setVisibility(View.GONE);
                    quantity = sEntity.Quantity;
                    break;
                }
            }
        }

        // The empty-string prefix matters: setText with a bare int would treat it as a string
        // resource id.
        contentHolder.quantityText.setText("" + quantity);
        contentHolder.delete.setOnClickListener(this);
        contentHolder.delete.setTag(tag);
        contentHolder.add.setOnClickListener(this);
        contentHolder.add.setTag(tag);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, Object> tag = (HashMap<String, Object>) v.getTag();
        int section = Integer.valueOf(tag.get("section").toString());
        int position = Integer.valueOf(tag.get("position").toString());
        ProductEntity entity = sectionArray.get(section).get(position);

        EditText quantityTextView = (EditText) tag.get("quantityText");
        // The field can hold typed text; an empty one counts as 0, while non-numeric text makes
        // parseInt throw.
        String quantityStr = quantityTextView.getText().toString();
        if (quantityStr == null || quantityStr.isEmpty()){
            quantityStr = "0";
        }
        int quantity = Integer.parseInt(quantityStr);
        switch (v.getId()) {
            // A tap on the row body only reports the product.
            case R.id.orderfoo_item_cell:
                mOnItemClickListener.onItemClick(entity);
                break;
            // Add and add-to-cart share this path: with stock 5 and the field at 4, quantity
            // becomes 5 and is stored, shown and reported; at 5 it would become 6, so only a toast
            // shows.
            case R.id.orderfood_item_cell_add:
            case R.id.orderfood_item_cell_addShoppingCar:
                quantity += 1;
                int StockQuantity = Integer.parseInt(entity.StockQuantity);
                if (quantity>StockQuantity){
                    SysUtil.showToast(v.getContext(),"数量已超出库存数量~");
                    return;
                }
                entity.Quantity = quantity;
                quantityTextView.setText(String.valueOf(quantity));
                mOnItemClickListener.onItemShoppingCarClick(entity);
                // Only the add-to-cart button hides itself, and only when a saved user id is
                // non-empty.
                if (v.getId() == R.id.orderfood_item_cell_addShoppingCar){
                    String uid = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_UID);
                    if (uid.length() > 0){
                        v.setVisibility(View.GONE);
                    }
                }
                break;
            // Decrement stops at 1: from 1 the result 0 only shows a toast pointing to the cart
            // for removal.
            case R.id.orderfood_item_cell_delete:
                quantity -= 1;
                if (quantity<=0){
                    SysUtil.showToast(v.getContext(),"点击购车中管理删除此商品~");
                    return;
                }
                entity.Quantity = quantity;
                quantityTextView.setText(String.valueOf(quantity));
                mOnItemClickListener.onItemShoppingCarClick(entity);
                break;
        }
        // Every click that doesn't return early closes the keyboard; mContext must be an Activity
        // or this cast fails.
        SysUtil.hideSoftInput((Activity)mContext);
    }

    class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Finds every row view once per holder so each bind only sets values.
     */
    class ContentHolder extends RecyclerView.ViewHolder {
        private LinearLayout contentView;
        private ImageView goodsThumbnail;
        private TextView goodsName,goodsSynopsis,goodsAmount,amountMarket,stockQuantity;
        private EditText quantityText;
        private LinearLayout delete,add,quantityLayout,addShoppingCar,soldOut;


        public ContentHolder(View itemView) {
            super(itemView);
            contentView = (LinearLayout) itemView.findViewById(R.id.orderfoo_item_cell);
            goodsThumbnail = (ImageView) itemView.findViewById(R.id.orderfood_item_cell_goodsThumbnail);
            goodsName = (TextView)itemView.findViewById(R.id.orderfood_item_cell_goodsName);
            goodsSynopsis = (TextView)itemView.findViewById(R.id.orderfood_item_cell_goodsSynopsis);
            goodsAmount = (TextView)itemView.findViewById(R.id.orderfood_item_cell_goodsAmount);
            amountMarket = (TextView)itemView.findViewById(R.id.orderfood_item_cell_amountMarket);
            stockQuantity = (TextView)itemView.findViewById(R.id.orderfood_item_cell_stockQuantity);
            delete = (LinearLayout) itemView.findViewById(R.id.orderfood_item_cell_delete);
            quantityText = (EditText) itemView.findViewById(R.id.orderfood_item_cell_quantityText);
            add = (LinearLayout) itemView.findViewById(R.id.orderfood_item_cell_add);
            quantityLayout = (LinearLayout) itemView.findViewById(R.id.orderfood_item_cell_quantityLayout);
            addShoppingCar = (LinearLayout) itemView.findViewById(R.id.orderfood_item_cell_addShoppingCar);
            soldOut = (LinearLayout) itemView.findViewById(R.id.orderfood_item_cell_soldOut);
        }
    }

    /**
     * onItemClick reports a row tap; onItemShoppingCarClick reports a product whose Quantity was
     * just raised or lowered.
     */
    public interface OnItemClickListener {
        void onItemClick(ProductEntity productEntity);

        void onItemShoppingCarClick(ProductEntity productEntity);
    }
}
