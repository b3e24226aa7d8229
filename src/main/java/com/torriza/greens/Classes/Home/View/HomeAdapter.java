/*
 * Shows products in a sectioned RecyclerView, one section per inner list passed to setData, each
 * with a header and product cells but no footer. Cells carry their section and position in a view
 * tag so the shared onClick can find the product again and hand it to the registered listener. The
 * adapter keeps the list given to setData and reads it on every bind and click, and setData
 * triggers the full refresh.
 */
package com.torriza.greens.Classes.Home.View;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torriza.greens.BaseClass.Adapter.SectionedRecyclerViewAdapter;
import com.torriza.greens.Classes.Classify.OrderFood.Model.ProductEntity;
import com.torriza.greens.R;
import com.torriza.greens.Tools.Util.SysUtil;

import comenjoy.com.imageloadlibrary.GlideUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeAdapter extends SectionedRecyclerViewAdapter implements View.OnClickListener {
    /**
     * Outer index is the section, inner index the row; the header texts assume section 0 holds hot
     * products and section 1 recommended ones.
     */
    private ArrayList<List<ProductEntity>> sectionArray;
    private Context mContext;
    private LayoutInflater inflater;
    public OnItemClickListener mOnItemClickListener;

    public HomeAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    public void setData(ArrayList<List<ProductEntity>> dataArr) {
        sectionArray = dataArr;
        // The whole list is refreshed because the set of sections may change entirely.
        this.notifyDataSetChanged();
    }

    @Override
    protected int getSectionCount() {
        // Reports no sections when SysUtil.isEmpty finds the outer list empty, so nothing is drawn
        // before setData.
        return SysUtil.isEmpty(sectionArray) ? 0 : sectionArray.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        List<ProductEntity> rowArray = sectionArray.get(section);
        // An empty inner list counts as zero rows for that section.
        return SysUtil.isEmpty(rowArray) ? 0 : rowArray.size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // Every section reports no footer, so the footer factory and binder below have nothing to
        // build.
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        return new HeaderHolder(inflater.inflate(R.layout.home_item_header, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ContentHolder(inflater.inflate(R.layout.home_item_cell, parent, false));
    }

    @Override
    protected void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        HeaderHolder headerHolder = (HeaderHolder) holder;
        // Only sections 0 and 1 receive a title.
        if (section == 0) {
            headerHolder.home_item_cell_header.setText("─── 聚惠爆款 ───");
        } else if (section == 1) {
            headerHolder.home_item_cell_header.setText("─── 优鲜推荐 ───");
        }
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position) {
        ProductEntity entity = sectionArray.get(section).get(position);

        ContentHolder contentHolder = (ContentHolder) holder;
        // Section and position are stored as strings in a map on the cell view and parsed back in
        // onClick; for example, row 3 of section 1 stores "1" and "3", and a tap resolves to
        // sectionArray.get(1).get(3).
        HashMap<String, String> tag = new HashMap<String, String>();
        tag.put("section", String.valueOf(section));
        tag.put("position", String.valueOf(position));
        contentHolder.contentView.setTag(tag);
        // The adapter itself is the single click listener for every cell.
        contentHolder.contentView.setOnClickListener(this);
        GlideUtil.getInstance().loadImage(mContext, entity.UrlThumbnail, R.mipmap.picture_placeholder, contentHolder.home_item_cell_goodsThumbnail);
        contentHolder.home_item_cell_goodsName.setText(entity.GoodsName);
        contentHolder.home_item_cell_goodsSynopsis.setText("￥" + entity.AmountReal);
        // Hidden first because holders are reused; the market price shows only when above 0, and
        // it is drawn struck through by ContentHolder.
        contentHolder.home_item_cell_amountMarket.setVisibility(View.GONE);
        if (entity.AmountMarket > 0) {
            contentHolder.home_item_cell_amountMarket.setVisibility(View.VISIBLE);
            contentHolder.home_item_cell_amountMarket.setText("￥" + entity.AmountMarket);
        }
    }

    @Override
    public void onClick(View view) {
        // Reads the tag set in onBindItemViewHolder and passes the product to
        // mOnItemClickListener, which must be set through setOnItemClickListener before a cell is
        // tapped.
        HashMap<String, String> tag = (HashMap<String, String>) view.getTag();
        int section = Integer.parseInt(tag.get("section").toString());
        int position = Integer.parseInt(tag.get("position").toString());
        mOnItemClickListener.onItemClick(sectionArray.get(section).get(position));
    }

    public interface OnItemClickListener {
        void onItemClick(ProductEntity entity);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        mOnItemClickListener = clickListener;
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView home_item_cell_header;

        public HeaderHolder(View itemView) {
            super(itemView);
            home_item_cell_header = itemView.findViewById(R.id.home_item_cell_header);
        }
    }

    class ContentHolder extends RecyclerView.ViewHolder {

        public LinearLayout contentView;
        public ImageView home_item_cell_goodsThumbnail;
        public TextView home_item_cell_goodsName, home_item_cell_goodsSynopsis, home_item_cell_amountMarket;

        public ContentHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.home_item_cell);
            home_item_cell_goodsThumbnail = itemView.findViewById(R.id.home_item_cell_goodsThumbnail);
            home_item_cell_goodsName = itemView.findViewById(R.id.home_item_cell_goodsName);
            home_item_cell_goodsSynopsis = itemView.findViewById(R.id.home_item_cell_goodsSynopsis);
            home_item_cell_amountMarket = itemView.findViewById(R.id.home_item_cell_amountMarket);

            // The strike-through flag is set once per holder, so every market-price label this
            // adapter draws is crossed out.
            home_item_cell_amountMarket.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //加中划线
        }
    }
}
