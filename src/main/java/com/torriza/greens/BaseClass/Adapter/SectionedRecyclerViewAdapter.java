package com.torriza.greens.BaseClass.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A RecyclerView adapter over sections. Each section takes one header row, then its
 * getItemCountForSection rows, then one footer row if hasFooterInSection. The layout is computed
 * from the hooks on every call, so notifyDataSetChanged is enough after the data changes.
 *
 * @param <H>  header holder
 * @param <VH> item holder
 * @param <F>  footer holder
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_SECTION_HEADER = -1;
    private static final int TYPE_SECTION_FOOTER = -2;
    private static final int TYPE_ITEM = -3;

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    /**
     * {section, row in section (-1 for the header), item count of the section}, or null when
     * position is outside the list.
     */
    private int[] locate(int position) {
        if (position < 0) return null;
        int sectionCount = getSectionCount();
        for (int section = 0; section < sectionCount; section++) {
            int count = getItemCountForSection(section);
            int rows = 1 + count + (hasFooterInSection(section) ? 1 : 0);
            if (position < rows) return new int[]{section, position - 1, count};
            position -= rows;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        int total = 0;
        int sectionCount = getSectionCount();
        for (int section = 0; section < sectionCount; section++) {
            total += 1 + getItemCountForSection(section) + (hasFooterInSection(section) ? 1 : 0);
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int[] place = locate(position);
        if (place[1] < 0) return TYPE_SECTION_HEADER;
        if (place[1] >= place[2]) return TYPE_SECTION_FOOTER;
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) return onCreateSectionHeaderViewHolder(parent, viewType);
        if (viewType == TYPE_SECTION_FOOTER) return onCreateSectionFooterViewHolder(parent, viewType);
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] place = locate(position);
        if (place[1] < 0) {
            onBindSectionHeaderViewHolder((H) holder, place[0]);
        } else if (place[1] >= place[2]) {
            onBindSectionFooterViewHolder((F) holder, place[0]);
        } else {
            onBindItemViewHolder((VH) holder, place[0], place[1]);
        }
    }

    /**
     * The section that holds position, or -1 for a position outside the list (such as
     * RecyclerView.NO_POSITION).
     */
    public int getSectionForPosition(int position) {
        int[] place = locate(position);
        return place == null ? -1 : place[0];
    }

    public boolean isSectionHeaderPosition(int position) {
        int[] place = locate(position);
        return place != null && place[1] < 0;
    }

    public boolean isSectionFooterPosition(int position) {
        int[] place = locate(position);
        return place != null && place[1] >= place[2];
    }
}
