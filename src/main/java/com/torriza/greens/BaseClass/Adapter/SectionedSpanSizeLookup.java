/*
 * Sizes grid cells for a SectionedRecyclerViewAdapter: positions the adapter reports as a section
 * header or footer get the layout manager's full span count, so they fill a row, and every other
 * position gets one span.
 */
package com.torriza.greens.BaseClass.Adapter;

import android.support.v7.widget.GridLayoutManager;

/**
 * Section headers and footers take the whole row of the grid, items one span each.
 */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final SectionedRecyclerViewAdapter<?, ?, ?> adapter;
    private final GridLayoutManager layoutManager;

    public SectionedSpanSizeLookup(SectionedRecyclerViewAdapter<?, ?, ?> adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // A position outside the list answers false to both checks, so it gets one span.
        if (adapter.isSectionHeaderPosition(position) || adapter.isSectionFooterPosition(position)) {
            return layoutManager.getSpanCount();
        }
        return 1;
    }
}
