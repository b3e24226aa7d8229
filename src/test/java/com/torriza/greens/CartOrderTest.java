/*
 * Drives the cart, order-confirm, order-pay, order-list and order-detail screens against the
 * in-process StubServer, checking both on-screen texts and the server state read back through
 * data. customer registers a fresh account and sets its balance and coupons by editing the
 * server's private customers map through reflection. cart seeds the server cart, and useAddress
 * stores a chosen address the way the address screen does. confirm and pay build the chain of
 * screens that leads to checkout. later advances the main looper's fake clock so delayed posts and
 * layout run, then settles until no request is in flight. pull drags the list, and rows counts its
 * data rows.
 */
package com.torriza.greens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torriza.greens.Classes.MainTabBar.Controller.MainActivity;
import com.torriza.greens.Classes.Order.Order.Controller.OrderActivity;
import com.torriza.greens.Classes.Order.OrderDetail.Controller.OrderDetailActivity;
import com.torriza.greens.Classes.PersonalCenter.Address.DeliveryAddress.Controller.DeliveryAddressActivity;
import com.torriza.greens.Classes.PersonalCenter.Coupon.Controller.CouponActivity;
import com.torriza.greens.Classes.PersonalCenter.Login.Controller.LoginActivity;
import com.torriza.greens.Classes.ShoppingCart.OrderConfirm.Controller.OrderConfirmActivity;
import com.torriza.greens.Classes.ShoppingCart.OrderPay.Controller.OrderPayActivity;
import com.torriza.greens.Classes.ShoppingCart.ShoppingCart.Controller.ShoppingCartActivity;
import com.torriza.greens.Tools.Util.CCSPUtils;
import com.torriza.greens.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;
import java.util.Random;

import stubserver.StubServer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cart (tab and screen), order confirm, order pay, orders (tab and screen) and order detail. */
public class CartOrderTest extends AppTestBase {

    /**
     * LocalDate.toString gives yyyy-MM-dd for tomorrow and the day after, computed once at class
     * load; the confirm screen is expected to offer delivery from tomorrow on.
     */
    private static final String D1 = LocalDate.now().plusDays(1).toString(), D2 = LocalDate.now().plusDays(2).toString();

    // ---- cart ----

    @Test
    public void cartTabChangesAndDeletesRowsOnServer() throws Exception {
        // Zero balance and an empty coupon array give an account that can only browse and edit the
        // cart.
        String uid = customer("0.00", "[]");
        // Arguments come in id and quantity pairs: 101 x1, 102 x2, 201 x1.
        cart(uid, "101", "1", "102", "2", "201", "1");
        MainActivity main = start(MainActivity.class, null);
        // Tab index 3 is the cart tab.
        tab(main, 3);
        // The parent of the cart content is used as root so the title, total and list are all
        // found inside this tab.
        View cart = (View) main.findViewById(R.id.shoppingcar_content).getParent();
        ListView list = ((PullToRefreshListView) cart.findViewById(R.id.shoppingCar_PullToRefreshListView)).getRefreshableView();
        assertEquals("购物车(3)", text(cart, R.id.navigation_title));
        // Row 102 contributes 2 x 4.0 = 8.00, so the other two rows make up the remaining 16.30.
        assertEquals("合计:  ￥24.30", text(cart, R.id.shoppingcar_total));
        assertEquals("[菠菜, 叶片鲜嫩，富含铁, ￥4.0, ￥5.5, 小计:￥8.00, −, 2, +]", texts(row(list, "菠菜")).toString());

        click(row(list, "菠菜"), R.id.shoppingcar_item_cell_add);
        // One more spinach adds 4.0: 24.30 + 4.00 = 28.30, and the server quantity rises from 2 to
        // 3.
        assertEquals("合计:  ￥28.30", text(cart, R.id.shoppingcar_total));
        assertEquals(3, serverCart(uid).get("102").getAsInt());
        ((EditText) row(list, "菠菜").findViewById(R.id.shoppingcar_item_cell_quantityText)).setText("");
        // After the quantity field is cleared, + is expected to set the server quantity to 1.
        click(row(list, "菠菜"), R.id.shoppingcar_item_cell_add);
        assertEquals(1, serverCart(uid).get("102").getAsInt());
        // Outside manage mode the row's delete only shows a hint toast and removes nothing.
        click(row(list, "小白菜"), R.id.shoppingcar_item_cell_delete);
        assertEquals("点击管理删除此商品~", lastToast());

        // Entering manage mode lets the rows be marked; the top delete then asks for confirmation
        // with the marked count, 2, before deleting.
        click(cart, R.id.navigation_right_text);
        click(row(list, "小白菜"), R.id.shoppingcar_item_cell_layout_delete);
        click(row(list, "菠菜"), R.id.shoppingcar_item_cell_layout_delete);
        click(cart, R.id.shoppingcar_top_Layout_delete);
        assertTrue(texts(answer(true)).contains("确认将这2个商品删除？"));
        assertEquals("[201]", serverCart(uid).keySet().toString());
        assertEquals("购物车(1)", text(cart, R.id.navigation_title));
        assertEquals("管理", text(cart, R.id.navigation_right_text));

        // Only product 201 remains, and its total is under the minimum order of 20, so checkout
        // shows a toast and starts no activity.
        click(cart, R.id.shoppingcar_clearing);
        assertEquals("订单少于起订金额 ￥20", lastToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void cartScreenLoggedOutLoadsAfterLoginAndUndoesRefusedChange() throws Exception {
        // Checks that tab 3 shows the not-logged-in panel before the standalone cart screen is
        // opened the same way.
        loggedOutTab(3, R.id.shoppingcar_content);
        ShoppingCartActivity screen = start(ShoppingCartActivity.class, null);
        View root = screen.getWindow().getDecorView();
        assertTrue(root.findViewById(R.id.order_not_login_layout).isShown());
        click(root, R.id.not_login_button);
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // The login screen itself is not run: the test logs a fresh customer in and returns result
        // 1 as if the login had succeeded.
        String uid = customer("0.00", "[]");
        cart(uid, "203", "2");
        // Result code 1 makes the screen leave the not-logged-in panel and load the cart.
        shadowOf(screen).receiveResult(login, 1, null);
        settle();
        assertTrue(root.findViewById(R.id.shoppingcar_content).isShown());
        assertEquals("购物车(1)", text(root, R.id.navigation_title));
        ListView list = ((PullToRefreshListView) root.findViewById(R.id.shoppingCar_PullToRefreshListView)).getRefreshableView();
        // Product 203 is already at its limit of 2, so the server refuses the increase.
        click(row(list, "车厘子"), R.id.shoppingcar_item_cell_add);
        waitUntil(() -> "车厘子限购2份".equals(lastToast()));
        settle();
        // After the refusal the row and the app's shared cart array both return to 2; the subtotal
        // is 2 x 59.9 = 119.80.
        assertEquals("[车厘子, 进口车厘子，个大饱满, ￥59.9, ￥79.0, 小计:￥119.80, −, 2, +]", texts(row(list, "车厘子")).toString());
        assertEquals(2, FMApplication.getShoppingCarArray().get(0).Quantity);
    }

    // ---- order confirm ----

    @Test
    public void confirmShowsDatesSectionsAddressAndSubmitsOrder() throws Exception {
        String uid = customer("0.00", "[]");
        // Puts 101 x2, 302 x1 and 201 x1 in the cart; the stored address makes the confirm screen
        // show it instead of the add row.
        cart(uid, "101", "2", "302", "1", "201", "1");
        useAddress(uid);
        OrderConfirmActivity confirm = confirm();
        View root = confirm.getWindow().getDecorView();
        assertEquals(D1, text(root, R.id.order_confirm_address_service_text));
        assertEquals("广州市海珠区江南花园", text(root, R.id.order_confirm_address_title));
        assertEquals("李四  13900001111", text(root, R.id.order_confirm_address_name));
        assertFalse(root.findViewById(R.id.order_confirm_address_add).isShown());
        // On the default date D1 only the deliverable section, 19.80, counts towards the total;
        // egg at 18.80 sits in the undeliverable section.
        assertEquals("合计：￥19.80", text(root, R.id.order_confirm_total));
        RecyclerView goods = root.findViewById(R.id.order_confirm_RecyclerView);
        assertTrue(texts(goods).containsAll(asList("可配送", "小计:￥19.80", "小白菜", "x2")));
        // Scrolling to position 4 brings the second section into view, and later lays it out
        // before its texts are read.
        goods.scrollToPosition(4);
        later(50);
        assertTrue(texts(goods).containsAll(asList("不可以配送", "小计:￥18.80", "土鸡蛋", "x1")));

        click(root, R.id.order_confirm_address_service);
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("[取消, 送货日期, 确定, " + D1 + ", " + D2 + ", " + LocalDate.now().plusDays(3) + "]", texts(sheet.getContentView()).toString());
        // Choosing the second date and confirming moves delivery to D2, where every item is
        // deliverable: 19.80 + 18.80 = 38.60.
        click(sheet.getContentView(), R.id.order_confirm_button_layout2);
        click(sheet.getContentView(), R.id.order_confirm_bottom_determine);
        assertEquals(D2, text(root, R.id.order_confirm_address_service_text));
        assertEquals("合计：￥38.60", text(root, R.id.order_confirm_total));
        click(root, R.id.order_confirm_address_service);
        // Picking the third date and then cancelling leaves the earlier choice, D2, in place.
        click(sheet.getContentView(), R.id.order_confirm_button_layout3);
        click(sheet.getContentView(), R.id.order_confirm_bottom_cancel);
        assertEquals(D2, text(root, R.id.order_confirm_address_service_text));

        // Submitting creates the order on the server and starts the pay screen with OrderId and
        // TotalAmount extras.
        click(root, R.id.order_confirm_clearing);
        Bundle pay = shadowOf(confirm).getNextStartedActivity().getExtras();
        assertEquals("38.60", pay.getString("TotalAmount"));
        JsonObject order = data("app/Order-Detail", "uid", uid, "OrderId", pay.getString("OrderId"));
        // The server order must carry D2, the unpaid status and 3 goods rows.
        assertEquals(D2 + " 待支付 3", order.get("DeliveryDate").getAsString() + " " + order.get("StatusName").getAsString()
                + " " + order.getAsJsonObject("listGoods").get("rowcount"));
    }

    @Test
    public void confirmWithoutAddressOffersAddRowAndShowsServerRefusal() throws Exception {
        String uid = customer("0.00", "[]");
        cart(uid, "101", "2", "302", "1", "201", "1");
        // With no stored address the confirm screen shows the add row instead of the address
        // block.
        OrderConfirmActivity confirm = confirm();
        View root = confirm.getWindow().getDecorView();
        assertTrue(root.findViewById(R.id.order_confirm_address_add).isShown());
        click(root, R.id.order_confirm_address_add);
        Intent choose = shadowOf(confirm).getNextStartedActivity();
        assertEquals(DeliveryAddressActivity.class.getName(), choose.getComponent().getClassName());
        // The add row opens the address list in select mode, so a pick would come back as the
        // chosen address.
        assertTrue(choose.getBooleanExtra("selected", false));

        click(root, R.id.order_confirm_clearing);
        // On D1 one item cannot be delivered, so submitting first asks whether to send only the
        // deliverable items; the dialog is confirmed.
        assertTrue(texts(answer(true)).contains(D1 + "日，有1不可配送,是否继续提交可配送项"));
        // The missing-address message comes back asynchronously after the confirmation, and no pay
        // screen is started.
        waitUntil(() -> "请选择收货地址".equals(lastToast()));
        assertEquals(null, shadowOf(confirm).getNextStartedActivity());
    }

    // ---- order pay ----

    @Test
    public void payWithCouponByBalanceClosesScreensAndEmptiesCart() throws Exception {
        // A balance of 100.00 and one coupon worth 5 off orders of at least 30, valid over a range
        // that covers today.
        String uid = customer("100.00", "[{Id:7,Amount:5,CouponName:'满30减5',CouponNo:'C7',Status:1,"
                + "EffectiveStartDate:'2024-01-01',EffectiveDate:'2099-12-31',MinAmount:30}]");
        // 2 x 101 and 2 x 201 come to 32.60, enough for the coupon's minimum of 30.
        cart(uid, "101", "2", "201", "2");
        useAddress(uid);
        OrderConfirmActivity confirm = confirm();
        click(confirm.getWindow().getDecorView(), R.id.order_confirm_clearing);
        OrderPayActivity pay = follow(confirm, OrderPayActivity.class);
        View root = pay.getWindow().getDecorView();
        String orderId = pay.getIntent().getStringExtra("OrderId");
        // The countdown starts from 15 minutes, so its first tick shows 14:59.
        waitUntil(() -> "14:59".equals(text(root, R.id.order_pay_timer)));
        assertEquals("[订单支付, 14:59, ￥32.6, 订单号：" + orderId + ", 优惠券, 1张可用, 支付宝支付, 微信支付, 余额支付, 确认支付 ￥32.6]", texts(root).toString());

        click(root, R.id.order_pay_coupon_layout);
        CouponActivity coupons = follow(pay, CouponActivity.class);
        ListView list = coupons.findViewById(R.id.coupon_listView);
        // getView builds row 0 straight from the adapter, which needs no layout pass.
        assertEquals("[￥5.0, 满30减5, 2024-01-01至2099-12-31, 满30元可用]", texts(list.getAdapter().getView(0, null, list)).toString());
        // Choosing the coupon finishes the coupon screen and lowers the amount due: 32.6 - 5.0 =
        // 27.6.
        shadowOf(list).performItemClick(0);
        settle();
        assertTrue(coupons.isFinishing());
        assertEquals("- ￥5.0", text(root, R.id.order_pay_coupon_layout_text));
        assertEquals("确认支付 ￥27.6", text(root, R.id.order_pay_button));

        click(root, R.id.order_pay_ye);
        // Paying from the balance finishes the pay screen at once; the confirm screen finishes
        // later, so the clock is run on 600 ms first.
        click(root, R.id.order_pay_button);
        assertTrue(pay.isFinishing());
        later(600);
        assertTrue(confirm.isFinishing());
        assertTrue(FMApplication.getShoppingCarArray().isEmpty());
        assertEquals(0, serverCart(uid).size());
        assertEquals("待配送", data("app/Order-Detail", "uid", uid, "OrderId", orderId).get("StatusName").getAsString());
        assertEquals("已使用", data("app/List-Coupon", "uid", uid).getAsJsonArray("items").get(0).getAsJsonObject().get("StatusName").getAsString());
        // The balance drops by the discounted amount: 100.00 - 27.60 = 72.40.
        assertEquals("72.40", data("app/List-Balance-Detail", "uid", uid).get("Balance").getAsString());
    }

    @Test
    public void unpaidAnswersShowTheirMessageAndFreeTheButton() throws Exception {
        // A zero balance makes balance payment fail below.
        OrderPayActivity pay = pay(customer("0.00", "[]"));
        View root = pay.getWindow().getDecorView();
        View button = root.findViewById(R.id.order_pay_button);
        // offline fails every request, so pressing pay gives the network error toast and must make
        // the button clickable again.
        offline(() -> click(root, R.id.order_pay_button));
        assertEquals("网络不可用", lastToast());
        assertTrue(button.isClickable());
        click(root, R.id.order_pay_ye);
        click(root, R.id.order_pay_button);
        waitUntil(() -> "余额不足，请先充值".equals(lastToast()));
        assertTrue(button.isClickable());

        // Each payment option is tried in turn, and after each failure the pay button must be
        // usable again.
        click(root, R.id.order_pay_zfb);
        click(root, R.id.order_pay_button);
        waitUntil(() -> "支付失败,请重新支付".equals(lastToast()));
        assertTrue(button.isClickable());

        click(root, R.id.order_pay_wx);
        click(root, R.id.order_pay_button);
        // The WeChat option starts the WXPayEntryActivity; running it produces the cancel toast
        // while the pay screen stays open.
        follow(pay, WXPayEntryActivity.class);
        assertEquals("支付取消", lastToast());
        assertTrue(button.isClickable());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void countdownEndShowsTimeoutDialog() throws Exception {
        // Zero minutes makes the countdown end right away; the value lives in FMApplication and
        // resetAppState does not restore it, so finally sets it back to 15.
        FMApplication.setOrderOverMinute(0);
        try {
            OrderPayActivity pay = pay(customer("0.00", "[]"));
            waitUntil(() -> ShadowDialog.getLatestDialog() != null);
            View root = pay.getWindow().getDecorView();
            assertEquals("00:00", text(root, R.id.order_pay_timer));
            // When time runs out, the pay button is no longer clickable and a timeout dialog
            // appears; its confirm button finishes the pay screen.
            assertFalse(root.findViewById(R.id.order_pay_button).isClickable());
            assertTrue(texts(answer(true)).containsAll(asList("订单支付", "支付超时，请重新下订单", "重新下单")));
            assertTrue(pay.isFinishing());
        } finally {
            FMApplication.setOrderOverMinute(15);
        }
    }

    // ---- orders and order detail ----

    @Test
    public void ordersPageAndOpenDetail() throws Exception {
        // Tab index 2 is the orders tab, checked first to show the not-logged-in panel.
        MainActivity main = loggedOutTab(2, R.id.order_PullToRefreshListView);
        click(main.findViewById(R.id.order_PullToRefreshListView).getRootView(), R.id.not_login_button);
        // The seeded customer UID has orders on the server, so the reloaded tab has a full first
        // page of 10.
        storeLogin(UID);
        // Result code 1 from the login intent makes the tab load the orders.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), 1, null);
        settle();
        assertEquals(10, rows(((PullToRefreshListView) main.findViewById(R.id.order_PullToRefreshListView)).getRefreshableView()));
        tab(main, 4);
        click(main.findViewById(R.id.personalCenter_listView).getRootView(), R.id.personal_center_order);
        OrderActivity orders = follow(main, OrderActivity.class);
        PullToRefreshListView pull = orders.findViewById(R.id.order_PullToRefreshListView);
        ListView list = pull.getRefreshableView();
        // recordcount is the server's total number of orders, used to bound the size after paging.
        int all = data("app/List-Order", "uid", UID).get("recordcount").getAsInt();
        assertEquals("我的订单", text(orders.getWindow().getDecorView(), R.id.navigation_title));
        assertEquals(10, rows(list));
        assertEquals("[订单编号：202406280012, 待取件, 取件日期：2024-06-29, 小白菜, 本地菜园当日采摘, ￥3.5, x3, 土鸡蛋, 农家散养土鸡蛋, ￥18.8, x1, "
                + "华景新城自提点  3号柜25盒 \n, 取件密码：, 652903, 共2件商品  合计:￥29.30]", texts(row(list, "订单编号：202406280012")).toString());

        // Selecting the end first lets the upward pull load the next page, giving up to 20 rows
        // when the server holds that many.
        list.setSelection(10);
        later(50);
        pull(pull, -300);
        later(500);
        assertEquals(Math.min(all, 20), rows(list));
        list.setSelection(0);
        later(50);
        // Pulling down from the top reloads the first page only, back to 10 rows.
        pull(pull, 300);
        later(500);
        assertEquals(10, rows(list));

        // The offset of 1 skips the list's header view, so this clicks the tenth data row.
        shadowOf(list).performItemClick(1 + 9);
        OrderDetailActivity detail = follow(orders, OrderDetailActivity.class);
        assertEquals("[订单详情, 取件密码：918245, 联系人：张三, 13800000000, 广州市天河区华景新城  3号柜7盒 , 车厘子, 进口车厘子，个大饱满, "
                + "￥59.9, ￥79.0, x1, ￥10.0\n, ￥49.90, 订单编号：202405120003, 已完成, 创建日期：2024-05-12 10:16:00, 送货日期：2024-05-13, "
                + "完成时间：2024-05-13 18:13:00]", texts(detail.getWindow().getDecorView()).toString());
    }

    // ---- helpers ----

    /** Registers a fresh customer with the given balance and coupons (set on the server stand-in) and logs it in. */
    @SuppressWarnings("unchecked")
    private static String customer(String balance, String coupons) throws Exception {
        // %08d zero-pads nextInt(100000000) to 8 digits, so the phone always has 11 digits; 42
        // gives 13900000042.
        String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
        String uid = register(phone);
        // customers is a private field of StubServer, read through reflection and keyed by uid.
        Field customers = StubServer.class.getDeclaredField("customers");
        customers.setAccessible(true);
        // The account object is edited in place inside the server's map, so the new balance and
        // coupons apply to every later request.
        JsonObject account = ((Map<String, JsonObject>) customers.get(SERVER)).get(uid);
        account.addProperty("Balance", balance);
        // JsonParser.parseString is lenient, so the coupon text may use unquoted keys and single
        // quotes.
        account.add("Coupons", JsonParser.parseString(coupons));
        storeLogin(uid);
        return uid;
    }

    private static void cart(String uid, String... idsAndQuantities) throws Exception {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < idsAndQuantities.length; i += 2) {
            // Builds a JSON array with both fields as strings: 101,1,102,2 gives
            // [{"ProductId":"101","Quantity":"1"},{"ProductId":"102","Quantity":"2"}].
            list.append(i == 0 ? "[" : ",").append("{\"ProductId\":\"").append(idsAndQuantities[i]).append("\",\"Quantity\":\"").append(idsAndQuantities[i + 1]).append("\"}");
        }
        post("app/Edit-ShoppingCart", "uid", uid, "ListProduct", list + "]");
    }

    private static JsonObject serverCart(String uid) throws Exception {
        JsonObject out = new JsonObject();
        // Maps each GoodsId to its Quantity element in server order, so keySet lists the ids in
        // that order.
        for (Object p : data("app/List-ShoppingCart", "uid", uid).getAsJsonArray("items")) {
            out.add(((JsonObject) p).get("GoodsId").getAsString(), ((JsonObject) p).get("Quantity"));
        }
        return out;
    }

    private static JsonObject data(String api, String... keyValues) throws Exception {
        JsonObject reply = post(api, keyValues);
        // Fails with the whole reply as its message when the server answers without success.
        assertTrue(reply.toString(), reply.get("success").getAsBoolean());
        return reply.getAsJsonObject("data");
    }

    /** Adds an address on the server and stores it as the chosen one, as the address screen does. */
    private static void useAddress(String uid) throws Exception {
        // The add reply's data holds the new address id, which becomes lastAddressId.
        String id = post("app/Customer-Address-Add", "uid", uid, "name", "李四", "Phone", "13900001111", "BuildingId", "103").get("data").getAsString();
        // The chosen-address keys are written as given; the name and phone match the posted
        // address.
        String[] kv = {"lastAddressId", id, "lastAddressDpId", "2", "lastAddress", "广州市海珠区江南花园", "lastAddressName", "李四", "lastAddressPhone", "13900001111"};
        for (int i = 0; i < kv.length; i += 2) CCSPUtils.getInstance().put(kv[i], kv[i + 1]);
    }

    /** Starts the app (it loads the server's settings), opens the cart screen and checks out. */
    private static OrderConfirmActivity confirm() {
        start(MainActivity.class, null);
        ShoppingCartActivity cart = start(ShoppingCartActivity.class, null);
        // Checkout on the cart screen must start the order-confirm screen, which follow checks
        // before starting it.
        click(cart.getWindow().getDecorView(), R.id.shoppingcar_clearing);
        OrderConfirmActivity confirm = follow(cart, OrderConfirmActivity.class);
        // The clock is run on so the confirm screen's delayed posts and first layout finish before
        // it is used.
        later(50);
        return confirm;
    }

    /** Creates an order of 2 x 101 and 2 x 201 (32.60) and opens its pay screen as order confirm does. */
    private static OrderPayActivity pay(String uid) throws Exception {
        cart(uid, "101", "2", "201", "2");
        useAddress(uid);
        // Data lists id,quantity pairs joined by |; the server order's OrderId and TotalAmount
        // become the pay screen's extras.
        JsonObject order = data("app/Order-Create", "uid", uid, "CustomerAddressId", CCSPUtils.getInstance().getString("lastAddressId"),
                "Data", "101,2|201,2", "DeliveryDate", D1);
        Bundle extras = new Bundle();
        extras.putString("OrderId", order.get("OrderId").getAsString());
        extras.putString("TotalAmount", order.get("TotalAmount").getAsString());
        return start(OrderPayActivity.class, new Intent().putExtras(extras));
    }

    /** Starts the app logged out on the given tab and checks that the tab shows the not-logged-in panel. */
    private static MainActivity loggedOutTab(int index, int screen) {
        MainActivity main = start(MainActivity.class, null);
        tab(main, index);
        // The not-logged-in panel is looked up under the parent of the given view, so the check
        // targets that tab only.
        assertTrue(((View) main.findViewById(screen).getParent()).findViewById(R.id.order_not_login_layout).isShown());
        return main;
    }

    private static void tab(MainActivity main, int index) {
        // performClick must report a handled click; the clock then runs on 600 ms so the tab
        // switch and its loading finish.
        assertTrue(((ViewGroup) main.findViewById(R.id.bottom_navigation_bar)).getChildAt(index).performClick());
        later(600);
    }

    /** Answers the latest dialog with its right (true) or left button and returns its view. */
    private static View answer(boolean right) {
        // The latest dialog must be an AlertDialog, or the cast fails.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View view = dialog.getWindow().getDecorView();
        // The decor view is taken before the click, so its texts can still be read after the
        // dialog closes.
        dialog.getButton(right ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        return view;
    }

    /** Runs the fake clock on (delayed posts, layout), then settles. */
    private static void later(long ms) {
        // idleFor moves the looper's fake clock forward, which runs posts delayed up to that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    private static View row(ListView list, String text) {
        // Only rows already laid out as children are searched, so the list is laid out first and
        // off-screen rows are not found.
        later(50);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Data rows of a pull-to-refresh list (its header and footer left out). */
    private static int rows(ListView list) {
        // The adapter count includes the header and footer views the list adds, so both are
        // subtracted.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Drags the list down (dy > 0, reload) or up (dy < 0, next page) and lets it go. */
}
