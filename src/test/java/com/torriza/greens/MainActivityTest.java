/*
 * Checks the five-item tab bar and the back key. assertShown checks selectedIndex and that, out of
 * one screen view per tab, exactly the selected one is shown. The tab loop ends on 0, so going
 * back to home is checked too.
 */
package com.torriza.greens;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torriza.greens.Classes.MainTabBar.Controller.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app starts on the home tab under the five-item tab bar; each item shows its tab. */
public class MainActivityTest extends AppTestBase {

    /**
     * There is one view id per tab, in tab-bar order, and each is found only while its tab is
     * shown.
     */
    private static final int[] TAB_SCREENS = {R.id.home_RecyclerView, R.id.orderfood_viewpager,
            R.id.order_PullToRefreshListView, R.id.shoppingCar_PullToRefreshListView, R.id.personalCenter_listView};

    @Test
    public void startsOnHomeAndSwitchesTabs() {
        MainActivity activity = start(MainActivity.class, null);
        ViewGroup bar = activity.findViewById(R.id.bottom_navigation_bar);
        assertEquals("[首页, 分类, 订单, 购物车, 我的]", texts(bar).toString());
        assertShown(activity, 0);
        for (int tab : new int[]{1, 2, 3, 4, 0}) {
            assertTrue(bar.getChildAt(tab).performClick());
            settle();
            assertShown(activity, tab);
        }
    }

    @Test
    public void firstBackOnlyWarns() {
        MainActivity activity = start(MainActivity.class, null);
        // A single back press gives a warning toast and leaves the activity running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(activity.isFinishing());
    }

    private static void assertShown(MainActivity activity, int tab) {
        assertEquals(tab, activity.selectedIndex);
        for (int i = 0; i < TAB_SCREENS.length; i++) {
            View screen = activity.findViewById(TAB_SCREENS[i]);
            // A screen whose view is not in the hierarchy (null) counts as not shown.
            assertEquals("tab " + i + " while " + tab + " is selected", i == tab, screen != null && screen.isShown());
        }
    }
}
