/*
 * Robolectric tests drive the classify tab, the product details screen and the search screen with
 * real taps, then check both what the screens show and the cart the server ends up holding. Each
 * test seeds the server cart with setCart and, where it needs to, logs the seeded customer in with
 * storeLogin before it opens a screen. tap clicks a view and then settles, so each assertion that
 * follows sees the screen after the request the click sent. The row, chips and list helpers reach
 * views through the classify pager's adapter list or the search list. cart reads the server cart
 * back as "id:quantity" words, in the order the server lists them.
 */
package com.torriza.greens;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torriza.greens.Classes.Classify.OrderFood.View.OrderFoodPagerAdapter;
import com.torriza.greens.Classes.Classify.ProductDetails.Controller.ProductDetailsActivity;
import com.torriza.greens.Classes.MainTabBar.Controller.MainActivity;
import com.torriza.greens.Classes.PersonalCenter.Login.Controller.LoginActivity;
import com.torriza.greens.Classes.Search.Controller.SearchActivity;
import com.torriza.greens.Classes.ShoppingCart.ShoppingCart.Controller.ShoppingCartActivity;


import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The classify tab, product details and search, with the cart edits they send. */
public class CatalogueTest extends AppTestBase {

    @Test
    public void classifyListsCategoriesAndEditsTheCart() throws IOException {
        // With no arguments, setCart posts an empty list "[]", so every stepper in this test
        // starts at 0.
        setCart();
        storeLogin(UID);
        MainActivity main = classify();
        View root = main.getWindow().getDecorView();
        // The top segment holds the categories and the chips hold the sections of the first
        // category. A row's texts come in view order: name, synopsis, real price, market price,
        // stock, the −/quantity/+ stepper and the add button.
        assertEquals("[蔬菜, 水果, 肉禽蛋]", texts(main.findViewById(R.id.orderfood_top_segment)).toString());
        assertEquals("[叶菜类, 根茎类]", texts(chips(main)).toString());
        assertEquals("[菠菜, 叶片鲜嫩，富含铁, ￥4.0, ￥5.5,   库存：30, −, 0, +, 加入购物车]", texts(row(main, "菠菜")).toString());
        // The add button puts 101 in the cart at 1, + raises it to 2, and adding 菠菜 puts 102 at 1,
        // which gives "101:2 102:1".
        tap(row(main, "小白菜").findViewById(R.id.orderfood_item_cell_addShoppingCar));
        tap(row(main, "小白菜").findViewById(R.id.orderfood_item_cell_add));
        tap(row(main, "菠菜").findViewById(R.id.orderfood_item_cell_addShoppingCar));
        assertEquals("101:2 102:1", cart());
        // − lowers 101 from 2 to 1, and 102 is left as it was.
        tap(row(main, "小白菜").findViewById(R.id.orderfood_item_cell_delete));
        assertEquals("101:1 102:1", cart());
        // The badge reads 2 for two lines at quantity 1 each, so it counts cart lines, not units;
        // the search test confirms this when a second unit leaves its badge unchanged.
        assertEquals("2", text(root, R.id.orderfood_shoppingcar_text));
        // follow returns the activity that the tap started, which is how each screen reached from
        // classify is checked.
        tap(root.findViewById(R.id.orderfood_shoppingcar_layout));
        follow(main, ShoppingCartActivity.class);
        tap(root.findViewById(R.id.navigation_search_Layout));
        follow(main, SearchActivity.class);
    }

    @Test
    public void chipsScrollToTheirSectionsAndRefusedQuantitiesAreShown() throws IOException {
        // 101 is seeded at 50 and 203 at 2, so both start at a quantity the server refuses to
        // raise; the last assertion shows neither of them changes.
        setCart("101", "50", "203", "2");
        storeLogin(UID);
        MainActivity main = classify();
        assertEquals("50", text(row(main, "小白菜"), R.id.orderfood_item_cell_quantityText));
        // + on a row that already holds 50 brings a toast and no cart change.
        tap(row(main, "小白菜").findViewById(R.id.orderfood_item_cell_add));
        assertEquals("数量已超出库存数量~", lastToast());

        // The second chip scrolls the list to its section; names reads only the rows that are laid
        // out, so the first section's rows no longer appear.
        tap(chips(main).getChildAt(1));
        assertEquals("[土豆, 胡萝卜]", names(main).toString());
        assertEquals(View.VISIBLE, row(main, "胡萝卜").findViewById(R.id.orderfood_item_cell_soldOut).getVisibility());

        // The second top segment moves the pager to page 1. chips and row then look again through
        // the adapter's viewPagerListView.
        tap(((ViewGroup) main.findViewById(R.id.orderfood_top_segment)).getChildAt(1));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.orderfood_viewpager)).getCurrentItem());
        tap(chips(main).getChildAt(1));
        View cherry = row(main, "车厘子");
        // The synopsis names a limit of 2 and the seeded quantity is already 2, so the + below is
        // refused with the server's message.
        assertTrue(text(cherry, R.id.orderfood_item_cell_goodsSynopsis).startsWith("限购 2 "));
        assertEquals("2", text(cherry, R.id.orderfood_item_cell_quantityText));
        tap(cherry.findViewById(R.id.orderfood_item_cell_add));
        assertEquals("车厘子限购2份", lastToast());
        assertEquals("101:50 203:2", cart());
    }

    @Test
    public void loggedOutAddingOpensLogin() {
        // No storeLogin here, so the add button opens LoginActivity and no cart change is made.
        MainActivity main = classify();
        tap(row(main, "菠菜").findViewById(R.id.orderfood_item_cell_addShoppingCar));
        follow(main, LoginActivity.class);
    }

    @Test
    public void detailsShowTheProductAndEditTheCart() throws IOException {
        setCart();
        storeLogin(UID);
        MainActivity main = classify();
        // Tapping the row cell itself, not its stepper, opens the product details for 菠菜.
        tap(row(main, "菠菜").findViewById(R.id.orderfoo_item_cell));
        ProductDetailsActivity details = follow(main, ProductDetailsActivity.class);
        View root = details.getWindow().getDecorView();
        // The details show the same values as the classify row, under the screen title, with the
        // cart button in place of the add button.
        assertEquals("[商品详情, 菠菜, 叶片鲜嫩，富含铁, ￥4.0, ￥5.5, 库存：30, −, 0, +, 购物车]", texts(root).toString());
        // The shadow WebView records the last loadDataWithBaseURL call; the check only looks at
        // the start of the injected style head and at the end of the product body.
        String html = shadowOf((WebView) details.findViewById(R.id.product_details_content)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.startsWith("<head><style>img{") && html.endsWith("<p>菠菜洗净焯水后凉拌或清炒。</p>"));
        // Starting from the empty cart, two + taps give 102:2 and the − below gives 102:1, which
        // the quantity text also shows.
        tap(root.findViewById(R.id.product_details_add));
        tap(root.findViewById(R.id.product_details_add));
        assertEquals("102:2", cart());
        tap(root.findViewById(R.id.product_details_delete));
        assertEquals("102:1", cart());
        assertEquals("1", text(root, R.id.product_details_quantityText));
        tap(root.findViewById(R.id.product_details_button));
        follow(details, ShoppingCartActivity.class);
    }

    @Test
    public void soldOutDetailsHaveNoStepperAndAskLoggedOutUsersToLogIn() {
        // The screen is started straight from an intent carrying GoodsId 104, with nobody logged
        // in, and not from a classify row.
        ProductDetailsActivity details = start(ProductDetailsActivity.class,
                new Intent(FMApplication.getInstance(), ProductDetailsActivity.class).putExtra("GoodsId", "104"));
        View root = details.getWindow().getDecorView();
        // A sold-out product shows "已售完" where the stock and stepper would be, and it has no
        // market price.
        assertEquals("[商品详情, 胡萝卜, 脆甜多汁, ￥3.2, 已售完, 购物车]", texts(root).toString());
        tap(root.findViewById(R.id.product_details_button));
        follow(details, LoginActivity.class);
    }

    @Test
    public void searchListsMatchesAndAddsToTheCart() throws IOException {
        // The cart is seeded before search() logs in, so the badge shows 1 as soon as the screen
        // opens.
        setCart("101", "1");
        SearchActivity search = search();
        View root = search.getWindow().getDecorView();
        assertEquals("1", text(root, R.id.search_shoppingcar_text));
        EditText box = search.findViewById(R.id.search_top_search);
        box.setText("土");
        // Typing only changes the box; settle lets the search it sets off finish before the list
        // is read.
        settle();
        assertEquals("[土豆, 土鸡蛋]", names(search.findViewById(R.id.search_liseview)).toString());
        // The add button on 土豆 puts 103 at 1 beside the seeded 101:1, and the badge rises to 2
        // lines.
        tap(searchRow(search, "土豆").findViewById(R.id.orderfood_item_cell_addShoppingCar));
        assertEquals("101:1 103:1", cart());
        assertEquals("2", text(root, R.id.search_shoppingcar_text));
        // + raises 103 from 1 to 2, and the badge stays at 2 because it counts lines.
        tap(searchRow(search, "土豆").findViewById(R.id.orderfood_item_cell_add));
        assertEquals("101:1 103:2", cart());
        assertEquals("2", text(root, R.id.search_shoppingcar_text));
        // Clearing the box leaves the result list with no children.
        box.setText("");
        settle();
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.search_liseview)).getChildCount());
        tap(root.findViewById(R.id.search_cancel));
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchShowsTheServersRefusalOfACartChange() throws IOException {
        // 203 is seeded at its limit of 2, so a + from search is refused just as it is on the
        // classify tab.
        setCart("203", "2");
        SearchActivity search = search();
        ((EditText) search.findViewById(R.id.search_top_search)).setText("车厘子");
        settle();
        tap(searchRow(search, "车厘子").findViewById(R.id.orderfood_item_cell_add));
        assertEquals("车厘子限购2份", lastToast());
        assertEquals("203:2", cart());
    }

    private static void tap(View view) {
        // performClick returns true only when a click listener ran, so tapping a view with no
        // listener fails the test here.
        assertTrue(view.performClick());
        settle();
    }

    /** settle() until no request of the app is in flight and the main looper has nothing due. */
    /** MainActivity on its classify tab, as a tap on the tab bar shows it. */
    private static MainActivity classify() {
        // A null intent starts MainActivity on its default tab, and child 1 of the tab bar is the
        // classify item.
        MainActivity main = start(MainActivity.class, null);
        tap(((ViewGroup) main.findViewById(R.id.bottom_navigation_bar)).getChildAt(1));
        return main;
    }

    /** The search screen opened from the classify tab's search bar by the seeded customer. */
    private static SearchActivity search() {
        storeLogin(UID);
        MainActivity main = classify();
        tap(main.getWindow().getDecorView().findViewById(R.id.navigation_search_Layout));
        SearchActivity search = follow(main, SearchActivity.class);
        return search;
    }

    /** The product list of the classify page shown. */
    private static RecyclerView list(MainActivity main) {
        // The cast to OrderFoodPagerAdapter reaches its viewPagerListView field; a different
        // adapter type would throw a ClassCastException.
        return ((OrderFoodPagerAdapter) ((ViewPager) main.findViewById(R.id.orderfood_viewpager)).getAdapter()).viewPagerListView;
    }

    private static ViewGroup chips(MainActivity main) {
        // The lookup starts from the list's parent, so it finds the chip segment of the same page.
        return ((View) list(main).getParent()).findViewById(R.id.orderfood_viewpager_top_segment);
    }

    private static View row(MainActivity main, String name) {
        return row(list(main), name);
    }

    private static View searchRow(SearchActivity search, String name) {
        return row(search.findViewById(R.id.search_liseview), name);
    }

    /**
     * Only attached children are scanned, so a row scrolled off screen fails with the names that
     * are laid out; rows without a name view are skipped.
     */
    private static View row(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView goods = list.getChildAt(i).findViewById(R.id.orderfood_item_cell_goodsName);
            if (goods != null && goods.getText().toString().equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name + " among " + names(list));
    }

    private static List<String> names(MainActivity main) {
        return names(list(main));
    }

    /** Names of the product rows laid out in a list. */
    private static List<String> names(ViewGroup list) {
        // Children with no goods-name view are skipped, as in row.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView goods = list.getChildAt(i).findViewById(R.id.orderfood_item_cell_goodsName);
            if (goods != null) out.add(goods.getText().toString());
        }
        return out;
    }

    /** Replaces the seeded customer's cart on the server: product id, quantity, ... */
    private static void setCart(String... idAndQuantity) throws IOException {
        // Arguments are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException. For
        // instance ("101","50") becomes [{"ProductId":"101","Quantity":"50"}] through
        // List.toString.
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < idAndQuantity.length; i += 2) {
            lines.add("{\"ProductId\":\"" + idAndQuantity[i] + "\",\"Quantity\":\"" + idAndQuantity[i + 1] + "\"}");
        }
        post("app/Edit-ShoppingCart", "uid", UID, "ListProduct", lines.toString());
    }

    /** The seeded customer's cart on the server as "id:quantity" words. */
    private static String cart() throws IOException {
        StringBuilder out = new StringBuilder();
        // A line's quantity is read as an int, and a space goes before every word but the first.
        for (JsonElement e : post("app/List-ShoppingCart", "uid", UID).getAsJsonObject("data").getAsJsonArray("items")) {
            JsonObject line = e.getAsJsonObject();
            out.append(out.length() > 0 ? " " : "").append(line.get("GoodsId").getAsString()).append(':').append(line.get("Quantity").getAsInt());
        }
        return out.toString();
    }
}
