/*
 * Drives the delivery-address screens under Robolectric against the in-process StubServer. Each
 * test registers a fresh customer, optionally seeds addresses with direct posts, then starts
 * activities and follows the intents they launch. It checks both what the screens show and what
 * the server's address list holds afterwards. The list screen is exercised in select mode, chosen
 * by the "selected" extra, which stores the picked address under the lastAddress keys of
 * CCSPUtils, and in manage mode with per-row delete. The picker helpers walk the latest dialog's
 * view tree, so the index of each picker part follows its position in that tree.
 */
package com.torriza.greens;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torriza.greens.Classes.MainTabBar.Controller.MainActivity;
import com.torriza.greens.Classes.PersonalCenter.Address.AddedAddress.Controller.AddedAddressActivity;
import com.torriza.greens.Classes.PersonalCenter.Address.DeliveryAddress.Controller.DeliveryAddressActivity;
import com.torriza.greens.Tools.Util.CCSPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address list, select, manage and delete; add and edit with the city / area / building picker. */
public class AddressTest extends AppTestBase {

    @Test
    public void addsThroughThePickerAndTakesItInSelectMode() throws IOException {
        String uid = newCustomer();
        // With selected set to true, the list takes a finished add as its choice and closes
        // itself, storing the new address, once it gets the add screen's result back.
        DeliveryAddressActivity list = start(DeliveryAddressActivity.class, new Intent().putExtra("selected", true));
        click(v(list), R.id.address_add_button);
        AddedAddressActivity add = follow(list, AddedAddressActivity.class);
        assertEquals("新建收货地址", text(v(add), R.id.navigation_title));

        click(v(add), R.id.address_add_content);
        // Before anything is picked, the three columns show the first city, the areas of that city
        // and the buildings of that area.
        List<View> picker = picker();
        assertEquals("[广州市, 深圳市]", texts(picker.get(2)).toString());
        assertEquals("[天河区, 海珠区]", texts(picker.get(3)).toString());
        assertEquals("[华景新城, 天河软件园]", texts(picker.get(4)).toString());
        // Picking row 1 of the building column and then the submit button, index 1 of picker(),
        // writes city, area and building joined by spaces into the content field.
        shadowOf((ListView) picker.get(4)).performItemClick(1);
        picker.get(1).performClick();
        assertEquals("广州市 天河区 天河软件园", text(v(add), R.id.address_add_content));
        save(add, "李四", "13912345678");
        waitUntil(add::isFinishing);
        // A successful save finishes the add screen with result code 2, the code handed back to
        // the list further down.
        assertEquals(2, shadowOf(add).getResultCode());
        // A new customer has no other address, so item 0 is the one just saved; the server keeps
        // the address text without the spaces the screen shows.
        JsonObject created = addresses(uid).get(0).getAsJsonObject();
        assertEquals("李四 广州市天河区天河软件园", created.get("Name").getAsString() + " " + created.get("Address").getAsString());

        // receiveResult replays Android returning from the add screen with code 2, which makes the
        // select-mode list finish and store the new address's id and text.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, 2, null);
        waitUntil(list::isFinishing);
        assertEquals(created.get("Id").getAsString(), CCSPUtils.getInstance().getString("lastAddressId"));
        assertEquals("广州市天河区天河软件园", CCSPUtils.getInstance().getString("lastAddress"));
    }

    @Test
    public void saveChecksNamePhoneAndTheServersAnswer() throws IOException {
        newCustomer();
        AddedAddressActivity add = start(AddedAddressActivity.class, null);
        // With both fields empty, the phone message comes first, so the phone is checked before
        // the name.
        save(add, "", "");
        assertEquals("请输入手机号码", lastToast());
        save(add, "", "13912345678");
        assertEquals("请输入姓名", lastToast());
        // An 11-digit number starting with 12 fails the format check, so nothing is sent.
        save(add, "李四", "12345678901");
        assertEquals("请输入正确的手机号码", lastToast());
        save(add, "李四", "13912345678");
        // Valid input with no building chosen goes to the server, and its refusal arrives
        // asynchronously, hence waitUntil; the screen stays open.
        waitUntil(() -> "请选择小区或大厦".equals(lastToast()));
        assertTrue(!add.isFinishing());
    }

    @Test
    public void editsFromTheMeTab() throws IOException {
        String uid = newCustomer();
        // Seeds an address with building 101 directly on the server, bypassing the add screen.
        post("app/Customer-Address-Add", "uid", uid, "name", "王五", "Phone", "13911112222", "BuildingId", "101");
        MainActivity main = start(MainActivity.class, null);
        ((ViewGroup) main.findViewById(R.id.bottom_navigation_bar)).getChildAt(4).performClick();
        settle();
        shadowOf((ListView) main.findViewById(R.id.personalCenter_listView)).performItemClick(1);
        DeliveryAddressActivity list = follow(main, DeliveryAddressActivity.class);
        ListView rows = list.findViewById(R.id.address_listView);
        // The list loads from the server asynchronously, so the test waits for the single row.
        waitUntil(() -> rows.getCount() == 1);
        assertEquals("[王五 13911112222, 华景新城自提点 广州市天河区华景新城]", texts(rows.getChildAt(0)).toString());
        shadowOf(rows).performItemClick(0);
        AddedAddressActivity edit = follow(list, AddedAddressActivity.class);
        assertEquals("修改收货地址", text(v(edit), R.id.navigation_title));
        assertEquals("王五", text(v(edit), R.id.address_add_name));
        // The edit screen fills the region text asynchronously from the stored building id.
        waitUntil(() -> "广州市 天河区 华景新城".equals(text(v(edit), R.id.address_add_content)));
        click(v(edit), R.id.address_add_content);
        assertEquals("[华景新城, 天河软件园]", texts(picker().get(4)).toString());
        // Index 0 is the cancel button, so the picker closes without a change and BuildingId stays
        // 101, as the last check confirms.
        picker().get(0).performClick();

        save(edit, "王小五", "13911112222");
        waitUntil(edit::isFinishing);
        JsonObject saved = addresses(uid).get(0).getAsJsonObject();
        assertEquals("王小五 101", saved.get("Name").getAsString() + " " + saved.get("BuildingId").getAsString());
    }

    @Test
    public void selectsThenManagesAndDeletes() throws IOException {
        String uid = newCustomer();
        post("app/Customer-Address-Add", "uid", uid, "name", "赵六", "Phone", "13911113333", "BuildingId", "201");
        // The add reply's data field carries the new address id, kept to delete that address
        // behind the app's back later.
        String gone = post("app/Customer-Address-Add", "uid", uid, "name", "钱七", "Phone", "13911114444", "BuildingId", "103")
                .get("data").getAsString();
        DeliveryAddressActivity pick = start(DeliveryAddressActivity.class, new Intent().putExtra("selected", true));
        ListView picked = pick.findViewById(R.id.address_listView);
        waitUntil(() -> picked.getCount() == 2);
        // In select mode a row click finishes the list at once; the check requires row 0 to show
        // the first-added address.
        shadowOf(picked).performItemClick(0);
        assertTrue(pick.isFinishing());
        assertEquals("赵六", CCSPUtils.getInstance().getString("lastAddressName"));

        DeliveryAddressActivity list = start(DeliveryAddressActivity.class, null);
        ListView rows = list.findViewById(R.id.address_listView);
        waitUntil(() -> rows.getCount() == 2);
        // The right navigation text toggles manage mode, which relabels it and hides the add
        // button.
        click(v(list), R.id.navigation_right_text);
        assertEquals("完成", text(v(list), R.id.navigation_right_text));
        assertEquals(View.GONE, list.findViewById(R.id.address_add_button).getVisibility());
        // Settling lets the rows re-lay out with their delete buttons shown.
        settle();
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.address_cell_delete).getVisibility());
        // Deleting row 1's address on the server first makes the app's own delete get the server's
        // not-found message.
        post("app/Customer-Address-Delete", "uid", uid, "Id", gone);
        click(rows.getChildAt(1), R.id.address_cell_delete);
        waitUntil(() -> "地址不存在".equals(lastToast()));
        // Deleting the remaining address empties the list and the server, and the stored
        // chosen-address keys are expected to read as empty afterwards.
        click(rows.getChildAt(0), R.id.address_cell_delete);
        waitUntil(() -> rows.getCount() == 0);
        assertEquals(0, addresses(uid).size());
        assertEquals("", CCSPUtils.getInstance().getString("lastAddressId"));
        assertEquals("", CCSPUtils.getInstance().getString("lastAddress"));
    }

    /** Registers a fresh customer on the server and logs it in. */
    private static String newCustomer() throws IOException {
        // 10000000 plus nextInt(89999999) always has 8 digits, giving an 11-digit number; nextInt
        // 0 gives 13910000000. The random part keeps registrations apart on the server, which is
        // shared across tests.
        String phone = "139" + (10000000 + new Random().nextInt(89999999));
        String uid = register(phone);
        // storeLogin records the seeded PHONE next to this uid, not the generated number.
        storeLogin(uid);
        return uid;
    }

    private static JsonArray addresses(String uid) throws IOException {
        // Answers the data.items array of the list reply in server order; the tests read item 0 as
        // the newest or only address.
        return post("app/List-Customer-Address", "uid", uid).getAsJsonObject("data").getAsJsonArray("items");
    }

    private static void save(Activity add, String name, String phone) {
        ((EditText) add.findViewById(R.id.address_add_name)).setText(name);
        ((EditText) add.findViewById(R.id.address_add_phone)).setText(phone);
        // The right navigation text is the save action; click also settles, so any request sent
        // has finished before the caller checks toasts.
        click(v(add), R.id.navigation_right_text);
    }

    private static View v(Activity activity) {
        // The decor view is used as root so lookups also reach the navigation bar.
        return activity.getWindow().getDecorView();
    }

    /** The open picker's cancel and submit buttons, then its three columns. */
    private static List<View> picker() {
        List<View> out = new ArrayList<>();
        // Only the most recent dialog is searched, so the picker must be the last dialog shown.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
        return out;
    }

    private static void find(View v, List<View> out) {
        // Matches are collected in depth-first order and their children are never visited, so each
        // column counts once as a ListView.
        if (v instanceof ListView || v instanceof Button) out.add(v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), out);
    }
}
