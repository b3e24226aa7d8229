// Stand-in for BottomNavigationBar (com.ashokvarma.bottomnavigation, not served here): a row of
// equal-width tabs, each an icon over its title, with one tab selected at a time.
package com.ashokvarma.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationBar extends LinearLayout {

    /** Every tab takes an equal share of the width; the only mode this bar has. */
    public static final int MODE_FIXED = 1;
    /** The bar keeps its own background whatever tab is selected; the only style this bar has. */
    public static final int BACKGROUND_STYLE_STATIC = 1;

    public interface OnTabSelectedListener {
        void onTabSelected(int position);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }

    private final List<BottomNavigationItem> items = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int activeColorRes;
    private int inActiveColorRes;
    private int firstSelectedPosition;
    private int selected = -1;

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomNavigationBar setTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public BottomNavigationBar setMode(int mode) {
        return this;
    }

    public BottomNavigationBar setBackgroundStyle(int backgroundStyle) {
        return this;
    }

    /** Title colour (a colour resource) of the tabs that are not selected. */
    public BottomNavigationBar setInActiveColor(int colorRes) {
        inActiveColorRes = colorRes;
        return this;
    }

    /** Title colour (a colour resource) of the selected tab. */
    public BottomNavigationBar setActiveColor(int colorRes) {
        activeColorRes = colorRes;
        return this;
    }

    public BottomNavigationBar addItem(BottomNavigationItem item) {
        items.add(item);
        return this;
    }

    public BottomNavigationBar setFirstSelectedPosition(int position) {
        firstSelectedPosition = position;
        return this;
    }

    /**
     * Builds the tab views and selects the first position without telling the listener: the
     * caller shows that tab's content itself.
     */
    public void initialise() {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.addView(new ImageView(getContext()));
            TextView title = new TextView(getContext());
            title.setText(items.get(i).title);
            title.setTextSize(12);
            tab.addView(title);
            final int position = i;
            tab.setOnClickListener(v -> selectTab(position));
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        selected = firstSelectedPosition;
        refresh();
    }

    /**
     * Selects the tab and tells the listener: onTabSelected(new) then onTabUnselected(old), or
     * onTabReselected when it was already selected.
     */
    public void selectTab(int position) {
        int old = selected;
        selected = position;
        refresh();
        if (listener == null) {
            return;
        }
        if (old == position) {
            listener.onTabReselected(position);
        } else {
            listener.onTabSelected(position);
            if (old >= 0) {
                listener.onTabUnselected(old);
            }
        }
    }

    private void refresh() {
        for (int i = 0; i < getChildCount() && i < items.size(); i++) {
            BottomNavigationItem item = items.get(i);
            ViewGroup tab = (ViewGroup) getChildAt(i);
            ImageView icon = (ImageView) tab.getChildAt(0);
            TextView title = (TextView) tab.getChildAt(1);
            boolean active = i == selected;
            if (active || item.inactiveIcon == null) {
                icon.setImageResource(item.iconRes);
            } else {
                icon.setImageDrawable(item.inactiveIcon);
            }
            int colorRes = active ? activeColorRes : inActiveColorRes;
            if (colorRes != 0) {
                title.setTextColor(getContext().getColor(colorRes));
            }
        }
    }
}
