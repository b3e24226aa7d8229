/*
 * Shows order lines in a sectioned RecyclerView, one section per inner list passed to setData.
 * Each section has a header with a title and a subtotal, followed by one row per product. A row
 * shows the thumbnail, name, synopsis, real price, an optional struck-through market price and the
 * quantity. Footers are switched off. setData replaces the whole list and redraws everything, so
 * callers pass the full sectioned list each time.
 */
package com.torriza.greens.Classes.ShoppingCart.OrderConfirm.View;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriza.greens.BaseClass.Adapter.SectionedRecyclerViewAdapter;
import com.torriza.greens.Classes.Classify.OrderFood.Model.ProductEntity;
import com.torriza.greens.R;
import com.torriza.greens.Tools.Util.SysUtil;

import comenjoy.com.imageloadlibrary.GlideUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderConfirmAdapter extends SectionedRecyclerViewAdapter
{
    private Context mContext;
    /**
     * Only index 1 gets the "不可以配送" title; index 0 and any later section show "可配送".
     */
    private ArrayList<List<ProductEntity>> sectionArray;
    private LayoutInflater inflater;

    public OrderConfirmAdapter(Context context)
    {
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void setData(ArrayList<List<ProductEntity>> dataArr)
    {
        sectionArray = dataArr;
        notifyDataSetChanged();
    }

    @Override
    protected int getSectionCount()
    {
        // Null or empty data gives no sections. With two or more lists, an empty second list cuts
        // the count to 1 and hides every later section too. For example, [[a,b],[]] gives 1,
        // [[a],[c]] gives 2 and [[a],[],[d]] gives 1.
        int count = SysUtil.isEmpty(sectionArray) ? 0 : sectionArray.size();
        if ( count > 1 )
        {
            List<ProductEntity> products1 = sectionArray.get(1);
            if ( products1.size() == 0 )
            {
                count = 1;
            }
        }
        return count;
    }

    @Override
    protected int getItemCountForSection(int section)
    {
        List<ProductEntity> rowArray = sectionArray.get(section);
        // A list that SysUtil.isEmpty reports as empty gives zero rows.
        if ( SysUtil.isEmpty(rowArray) )
        {
            return 0;
        }
        else
        {
            return rowArray.size();
        }
    }

    @Override
    protected boolean hasFooterInSection(int section)
    {
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.order_confrm_item_header, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType)
    {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.order_item_cell_goods, parent, false);
        return new ItemHolder(view);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section)
    {
        HeaderHolder headerHolder = ((HeaderHolder) holder);
        String headerTitle = "可配送";
        if ( section == 1 )
        {
            headerTitle = "不可以配送";
        }
        headerHolder.title.setText(headerTitle);
        List<ProductEntity> products = sectionArray.get(section);
        // The subtotal is summed as a float over every product in the section, for example 2 × 3.5
        // plus 1 × 0.25 gives 7.25.
        float total = 0.0f;
        for ( ProductEntity entity : products )
        {
            total += (entity.Quantity * entity.AmountReal);
        }

        DecimalFormat decimalFormat = new DecimalFormat("#.00");  //构造方法的字符格式这里如果小数不足2位,会以0补足
        String subtotal = decimalFormat.format(total);//format 返回的是字符串

        String str = "小计:￥" + subtotal;

        SpannableStringBuilder style = new SpannableStringBuilder(str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.moneyColor));
        // The span starts one character before the number, so the "￥" sign and the amount take
        // moneyColor while the "小计:" label keeps the default colour.
        style.setSpan(foregroundColorSpan, style.length() - subtotal.length() - 1, style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        headerHolder.subtotal.setText(style);
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section)
    {

    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int section, final int position)
    {
        ItemHolder itemHolder = ((ItemHolder) holder);
        // The section and the in-section position select the product directly from the nested
        // lists.
        ProductEntity entity = sectionArray.get(section).get(position);
        GlideUtil.getInstance().loadImage(mContext, entity.UrlThumbnail, R.mipmap.picture_placeholder, itemHolder.thumbnail);
        itemHolder.goodesName.setText(entity.GoodsName);
        itemHolder.goodesSynopsis.setText(entity.GoodsSynopsis);
        itemHolder.amunt.setText("￥" + entity.AmountReal);

        // Reset to hidden first because holders are recycled, so a row without a market price
        // cannot keep an earlier row's struck price.
        itemHolder.goodsamountmarket.setVisibility(View.GONE);
        if ( entity.AmountMarket > 0 )
        {
            itemHolder.goodsamountmarket.setVisibility(View.VISIBLE);
            itemHolder.goodsamountmarket.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            itemHolder.goodsamountmarket.setText("￥" + entity.AmountMarket);
        }
        // The quantity shows as "x" followed by the count, for example "x3".
        itemHolder.quantity.setText("x" + entity.Quantity);
    }

    class ItemHolder extends RecyclerView.ViewHolder
    {
        public ImageView thumbnail;
        public TextView goodesName;
        public TextView goodesSynopsis;
        public TextView amunt;
        public TextView goodsamountmarket;
        public TextView quantity;

        public ItemHolder(View itemView)
        {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.order_item_cell_goods_image);
            goodesName = (TextView) itemView.findViewById(R.id.order_item_cell_goods_name);
            goodesSynopsis = (TextView) itemView.findViewById(R.id.order_item_cell_goods_goodssynopis);
            amunt = (TextView) itemView.findViewById(R.id.order_item_cell_goods_amount);
            goodsamountmarket = (TextView) itemView.findViewById(R.id.order_item_cell_goods_goodsamountmarket);
            quantity = (TextView) itemView.findViewById(R.id.order_item_cell_goods_quantity);
        }
    }


    class HeaderHolder extends RecyclerView.ViewHolder
    {
        public TextView title;
        public TextView subtotal;

        public HeaderHolder(View itemView)
        {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.order_confirm_header_title);
            subtotal = (TextView) itemView.findViewById(R.id.order_confirm_header_subtotal);
        }
    }
}
