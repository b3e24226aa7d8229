/*
 * Tests check the home tab against live server data, the menu and product entries that open other
 * screens or tabs, the first-run guide overlay, and the choice of a delivery address from the top
 * bar. The expected grid text is rebuilt from the same app/Get-Home-Data response the app loads,
 * so the test follows whatever the server returns. waitUntil is used wherever a view is filled by
 * an asynchronous load, and the address test keeps an ActivityController so it can pause and
 * resume MainActivity around the address list.
 */
package com.torriza.greens;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torriza.greens.Classes.Classify.ProductDetails.Controller.ProductDetailsActivity;
import com.torriza.greens.Classes.MainTabBar.Controller.MainActivity;
import com.torriza.greens.Classes.PersonalCenter.Address.DeliveryAddress.Controller.DeliveryAddressActivity;
import com.torriza.greens.Classes.PersonalCenter.Coupon.Controller.CouponActivity;
import com.torriza.greens.Classes.PersonalCenter.Integral.Controller.IntegralActivity;
import com.torriza.greens.Classes.PersonalCenter.Login.Controller.LoginActivity;
import com.torriza.greens.Tools.Util.CCSPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home tab (screen tall enough to show both product sections) and the address choice from its bar. */
@Config(qualifiers = "h800dp")
public class HomeTest extends AppTestBase {

    @Test
    public void homeShowsServerProductsAndUnreadNoticeDot() throws IOException {
        // A newly registered customer has its own notices, and the assertions below show it starts
        // with at least one unread.
        String uid = register("13900000401");
        storeLogin(uid);
        MainActivity main = start(MainActivity.class, null);
        RecyclerView grid = main.findViewById(R.id.home_RecyclerView);
        // The grid is filled once the home request returns, so its children are awaited before
        // anything is compared.
        waitUntil(() -> grid.getChildCount() > 0);
        JsonObject data = post("app/Get-Home-Data", "uid", uid, "DpId", "0").getAsJsonObject("data");
        List<String> expected = new ArrayList<>();
        // The expected order is each section header, then for each product its name, its real
        // price and its market price only when above 0. A real price of 4.0 becomes "￥4.0" through
        // double concatenation.
        for (String[] section : new String[][]{{"─── 聚惠爆款 ───", "ListHotProduct"}, {"─── 优鲜推荐 ───", "ListRecommendProduct"}}) {
            expected.add(section[0]);
            for (JsonElement e : data.getAsJsonObject(section[1]).getAsJsonArray("items")) {
                JsonObject p = e.getAsJsonObject();
                expected.add(p.get("GoodsName").getAsString());
                expected.add("￥" + p.get("AmountReal").getAsDouble());
                if (p.get("AmountMarket").getAsDouble() > 0) expected.add("￥" + p.get("AmountMarket").getAsDouble());
            }
        }
        assertEquals(expected, texts(grid));
        // The banner gets one child view for each banner item in the same response.
        assertEquals(data.getAsJsonObject("ListBanner").getAsJsonArray("items").size(), ((ViewGroup) main.findViewById(R.id.home_top_banner)).getChildCount());
        assertTrue(data.get("UnReadNoticeCount").getAsInt() > 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_message_point).getVisibility());
    }

    @Test
    public void productAndMenuEntriesOpenTheirScreens() {
        MainActivity main = start(MainActivity.class, null);
        View root = main.getWindow().getDecorView();
        RecyclerView grid = main.findViewById(R.id.home_RecyclerView);
        // Child 0 is the first section header, so at least two children are awaited and child 1 is
        // the first product.
        waitUntil(() -> grid.getChildCount() > 1);
        assertTrue(grid.getChildAt(1).performClick());
        ProductDetailsActivity details = follow(main, ProductDetailsActivity.class);
        // The product name on the details screen arrives by its own request, hence the wait.
        waitUntil(() -> text(details.getWindow().getDecorView(), R.id.product_details_goodsname).equals("红富士苹果"));
        click(root, R.id.home_menu_coupon);
        follow(main, CouponActivity.class);
        click(root, R.id.home_menu_integral);
        follow(main, IntegralActivity.class);
        // The orderfood and shopping-cart entries switch MainActivity's tab instead of starting
        // screens; firstSelectedPosition(0) goes back to home so the menu can be clicked again.
        click(root, R.id.home_menu_orderfood);
        assertEquals(1, main.selectedIndex);
        main.firstSelectedPosition(0);
        click(root, R.id.home_menu_shoppingcart);
        assertEquals(3, main.selectedIndex);
    }

    @Test
    public void guideShowsItsFourTipsOnlyUntilDone() {
        MainActivity main = start(MainActivity.class, null);
        ViewGroup content = main.findViewById(android.R.id.content);
        List<String> tips = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Child 1 of the content frame is the guide overlay above the layout, and each click
            // moves to the next of the four tips.
            View overlay = content.getChildAt(1);
            tips.addAll(texts(overlay));
            assertTrue(overlay.performClick());
            settle();
        }
        assertEquals("[点击这里选择送货地址, 点击这里查看系统通知, 点菜、优惠券、积分、购物车快捷入口, 点击底部标签切换首页、分类、订单、购物车和我的]", tips.toString());
        // Once the fourth tip is dismissed only the layout is left, and a fresh start shows no
        // overlay, so the finished guide is remembered across starts.
        assertEquals(1, content.getChildCount());
        MainActivity again = start(MainActivity.class, null);
        assertEquals(1, ((ViewGroup) again.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void choosingAnAddressStoresItAndReloadsHomeAndClassify() throws IOException {
        // A controller, rather than start, is kept here so that MainActivity can be paused and
        // resumed around the address screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity main = controller.get();
        View root = main.getWindow().getDecorView();
        assertEquals("请选择地址", text(root, R.id.navigation_left_Text));
        // When logged out, the address bar opens LoginActivity.
        click(root, R.id.navigation_left_layout);
        follow(main, LoginActivity.class);

        String uid = register("13900000402");
        // The new customer gets one address on BuildingId 103, which later appears as the only row
        // of the address list.
        post("app/Customer-Address-Add", "uid", uid, "name", "李四", "Phone", "13900000402", "BuildingId", "103");
        storeLogin(uid);
        // Switching to tab 1 and back to 0 after logging in makes classify fill the product array
        // with 9 products.
        main.firstSelectedPosition(1);
        main.firstSelectedPosition(0);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        waitUntil(() -> FMApplication.getProductArray().size() == 9);
        // Emptying the array makes the later wait for 9 prove a fresh refill after the address is
        // chosen.
        FMApplication.setProductArray(new ArrayList<>());
        assertEquals(View.GONE, main.findViewById(R.id.home_message_point).getVisibility());
        click(root, R.id.navigation_left_layout);
        // MainActivity is paused while the address screen covers it and resumed afterwards, as the
        // system would do.
        controller.pause();
        DeliveryAddressActivity list = follow(main, DeliveryAddressActivity.class);
        ListView rows = list.findViewById(R.id.address_listView);
        waitUntil(() -> rows.getChildCount() > 0);
        assertEquals("[李四 13900000402, 江南花园自提点 广州市海珠区江南花园]", texts(rows).toString());
        // Picking the first row finishes the address list and stores the chosen point's DpId, "2",
        // under lastAddressDpId.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertTrue(list.isFinishing());
        assertEquals("2", CCSPUtils.getInstance().getString("lastAddressDpId"));
        // Home reloads for the customer now logged in (unread notices) and classify refills the catalogue.
        waitUntil(() -> main.findViewById(R.id.home_message_point).getVisibility() == View.VISIBLE);
        waitUntil(() -> FMApplication.getProductArray().size() == 9);
        controller.resume();
        assertEquals("广州市海珠区江南花园", text(root, R.id.navigation_left_Text));
    }
}
