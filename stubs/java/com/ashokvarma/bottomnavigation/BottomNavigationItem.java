// Stand-in for BottomNavigationBar's BottomNavigationItem (com.ashokvarma.bottomnavigation, not
// served here): one tab's title, its active icon and its inactive icon.
package com.ashokvarma.bottomnavigation;

import android.graphics.drawable.Drawable;

public class BottomNavigationItem {

    final int iconRes;
    final String title;
    Drawable inactiveIcon;

    /** iconRes is the icon shown while the tab is selected. */
    public BottomNavigationItem(int iconRes, String title) {
        this.iconRes = iconRes;
        this.title = title;
    }

    /** The icon shown while the tab is not selected; without one the active icon is used. */
    public BottomNavigationItem setInactiveIcon(Drawable inactiveIcon) {
        this.inactiveIcon = inactiveIcon;
        return this;
    }
}
