/*
 * Robolectric tests that drive the app's login, me tab, settings, description and about screens
 * against the test server, as the seeded customer UID with phone PHONE. Each test starts an
 * activity, clicks views by id and follows any activity the click launched. It then checks shown
 * texts, toasts, the preferences kept by CCSPUtils, the cart in FMApplication and the alias held
 * by JPushInterface. started() turns the next started intent into a short name, so a run of clicks
 * can be checked as one list string. meTab must be called before any me-tab view is read or
 * clicked.
 */
package com.torriza.greens;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torriza.greens.Classes.MainTabBar.Controller.MainActivity;
import com.torriza.greens.Classes.PersonalCenter.Aboutus.Controller.AboutusActivity;
import com.torriza.greens.Classes.PersonalCenter.Description.Controller.DescriptionActivity;
import com.torriza.greens.Classes.PersonalCenter.Login.Controller.LoginActivity;
import com.torriza.greens.Classes.PersonalCenter.SettingCenter.Controller.SettingCenterActivity;
import com.torriza.greens.Tools.Util.CCSPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login, the me tab, settings and log out, the description and about
 * screens, and the push alias that follows the login.
 */
public class PersonalCenterTest extends AppTestBase {

    /** From the me tab, a code from the server logs the seeded customer in. */
    @Test
    public void logsInWithIssuedCode() throws Exception {
        // Seeds a server cart of one line (product 101, quantity 2), so the checks after login
        // show that logging in loads the customer's cart into FMApplication.
        post("app/Edit-ShoppingCart", "uid", UID, "ListProduct", "[{\"ProductId\":\"101\",\"Quantity\":\"2\"}]");
        // Clears the alias first, so finding UID there after login proves the login set it.
        JPushInterface.deleteAlias(FMApplication.getInstance(), 0);
        MainActivity main = start(MainActivity.class, null);
        meTab(main);
        assertEquals("登录/注册", text(main.getWindow().getDecorView(), R.id.personal_center_userName));
        click(main.getWindow().getDecorView(), R.id.personal_center_LoginLayout);
        // Peeking leaves the start in the queue for follow(); request is kept so a result can be
        // handed back for it below.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        LoginActivity login = follow(main, LoginActivity.class);
        View page = login.getWindow().getDecorView();

        ((EditText) login.findViewById(R.id.login_phone)).setText("16800000000");
        // The number typed above fails the app's phone check, so asking for a code only gives the
        // format toast.
        click(page, R.id.login_resend_code);
        assertEquals("请输入正确的手机号码", lastToast());
        // logIn types the phone again, so the refused number does not carry over.
        logIn(login, PHONE);
        assertTrue(login.isFinishing());
        assertEquals(UID, CCSPUtils.getInstance().getString("UId"));
        assertEquals(PHONE, CCSPUtils.getInstance().getString("userPhone"));
        assertEquals(UID, JPushInterface.getAlias(main));
        assertEquals(1, FMApplication.getShoppingCarArray().size());
        assertEquals(2, FMApplication.getShoppingCarArray().get(0).Quantity);

        // Handing result code 1 back to main makes the me tab show the phone in the name row in
        // place of the login prompt.
        shadowOf(main).receiveResult(request, 1, null);
        assertEquals(PHONE, text(main.getWindow().getDecorView(), R.id.personal_center_userName));
    }

    /**
     * Asking for a code starts a 60s countdown on the resend button, which stays unclickable
     * meanwhile. A wrong code keeps the screen open and stores nothing, and the issued code still
     * works afterwards.
     */
    @Test
    public void wrongCodeShowsServerMessageThenTheRightCodeLogsIn() {
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.login_phone)).setText(PHONE);
        click(login.getWindow().getDecorView(), R.id.login_resend_code);
        assertEquals("60s", text(login.getWindow().getDecorView(), R.id.login_resend_code));
        assertFalse(login.findViewById(R.id.login_resend_code).isClickable());
        // Picks a code sure to differ from the issued one: 111111 when the server issued 000000,
        // else 000000.
        String wrong = SERVER.lastCode(PHONE).equals("000000") ? "111111" : "000000";
        ((EditText) login.findViewById(R.id.login_verification_code)).setText(wrong);
        click(login.getWindow().getDecorView(), R.id.login_button);
        assertEquals("验证码错误", lastToast());
        // Both keys still read empty, so the failed try stored no login.
        assertEquals("", CCSPUtils.getInstance().getString("UId"));
        assertEquals("", CCSPUtils.getInstance().getString("userPhone"));
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.login_verification_code)).setText(SERVER.lastCode(PHONE));
        click(login.getWindow().getDecorView(), R.id.login_button);
        assertTrue(login.isFinishing());
        assertEquals(UID, CCSPUtils.getInstance().getString("UId"));
    }

    /** On short screens the me and settings lists scroll through their header and text rows. */
    @Test
    @Config(qualifiers = "w360dp-h300dp")
    public void meAndSettingsListsScrollThroughTheirRows() {
        storeLogin(UID);
        MainActivity main = start(MainActivity.class, null);
        meTab(main);
        // At 300dp high the list cannot show every row at once, so finding 建议留言 depends on the
        // scroll.
        assertTrue(scrollThrough(main.findViewById(R.id.personalCenter_listView)).contains("建议留言"));
        settingsButton(main).performClick();
        // The qualifiers change before follow() builds SettingCenterActivity, so it lays out only
        // 160dp high and its last rows also need scrolling.
        RuntimeEnvironment.setQualifiers("w360dp-h160dp");
        SettingCenterActivity settings = follow(main, SettingCenterActivity.class);
        assertTrue(scrollThrough(settings.findViewById(R.id.settingcenter_listView)).contains("关于农贸市场"));
    }

    @Test
    public void agreementLinkOpensUserAgreement() {
        LoginActivity login = start(LoginActivity.class, null);
        TextView protocol = login.findViewById(R.id.login_protocol);
        Spanned text = (Spanned) protocol.getText();
        // Takes the first clickable span in the protocol text; the next line checks that it covers
        // exactly the bracketed agreement title.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("《用户服务协议》", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        // Calls the span's handler directly, as a tap on that range would.
        link.onClick(protocol);
        DescriptionActivity agreement = follow(login, DescriptionActivity.class);
        assertEquals("用户服务协议", text(agreement.getWindow().getDecorView(), R.id.description_title));
    }

    /** Logged out every entry asks for login; logged in each tile and row opens its screen. */
    @Test
    public void meTabOpensItsScreens() {
        MainActivity main = start(MainActivity.class, null);
        meTab(main);
        // Logged out, each of these five entries starts LoginActivity instead of its own screen.
        for (int id : new int[]{R.id.personal_center_LoginLayout, R.id.personal_center_overage,
                R.id.personal_center_order, R.id.personal_center_coupon, R.id.personal_center_integral}) {
            click(main.getWindow().getDecorView(), id);
            assertEquals("LoginActivity", started(main));
        }

        storeLogin(UID);
        // A new MainActivity is started after the login is stored, so the me tab is built from the
        // logged-in state.
        main = start(MainActivity.class, null);
        meTab(main);
        View page = main.getWindow().getDecorView();
        assertEquals(PHONE, text(page, R.id.personal_center_userName));
        List<String> opened = new ArrayList<>();
        // Logged in, the same five entries open their screens; the login layout opens nothing and
        // records null.
        for (int id : new int[]{R.id.personal_center_LoginLayout, R.id.personal_center_overage,
                R.id.personal_center_order, R.id.personal_center_coupon, R.id.personal_center_integral}) {
            click(page, id);
            opened.add(started(main));
        }
        ListView list = main.findViewById(R.id.personalCenter_listView);
        // Rows are clicked by position. getView(i, null, list) builds a fresh row to read its
        // texts, so a row with no text shows as [] and, opening nothing, as "[] null".
        for (int i = 0; i < list.getCount(); i++) {
            list.performItemClick(list.getChildAt(i), i, i);
            opened.add(texts(list.getAdapter().getView(i, null, list)) + " " + started(main));
        }
        settingsButton(main).performClick();
        opened.add(started(main));
        assertEquals("[null, OverageActivity, OrderActivity, CouponActivity, IntegralActivity, [] null, "
                + "[收货地址] DeliveryAddressActivity, [关于我们] DescriptionActivity type 0, [推荐有礼] RecommendActivity, "
                + "[] null, [我的客服] CustomerServiceActivity, [建议留言] FeedbackActivity, SettingCenterActivity]", opened.toString());
    }

    /** Settings rows, then log out clears the login and logging in again works. */
    @Test
    public void settingsLogOutAndLogInAgain() throws Exception {
        storeLogin(UID);
        CCSPUtils.getInstance().put("lastAddress", "海淀区");
        CCSPUtils.getInstance().put("lastAddressDpId", "1");
        JPushInterface.deleteAlias(FMApplication.getInstance(), 0);
        // Keeps the controller, unlike start(), so that pause().resume() can later rerun main's
        // resume handling.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity main = controller.get();
        // The alias was cleared above, so UID here shows that starting MainActivity with a stored
        // login registers it.
        assertEquals(UID, JPushInterface.getAlias(main));
        meTab(main);
        settingsButton(main).performClick();
        SettingCenterActivity settings = follow(main, SettingCenterActivity.class);
        View page = settings.getWindow().getDecorView();
        assertEquals("[设置, 关于, 用户协议, 关于农贸市场, 退出登录]", texts(page).toString());
        ListView list = settings.findViewById(R.id.settingcenter_listView);
        List<String> opened = new ArrayList<>();
        // Rows 0 and 3 open nothing and record null; rows 1 and 2 open DescriptionActivity with
        // types 0 and 1.
        for (int i = 0; i < 5; i++) {
            list.performItemClick(list.getChildAt(i), i, i);
            opened.add(started(settings));
        }
        assertEquals("[null, DescriptionActivity type 0, DescriptionActivity type 1, null, AboutusActivity]", opened.toString());

        // The log out footer asks first, in a dialog with cancel and confirm.
        click(page, R.id.personalcenter_footview);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("[退出登录, 您确定退出当前账号？, 取消, 确定]", texts(dialog.getWindow().getDecorView()).toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(settings.isFinishing());
        for (String key : new String[]{"UId", "userPhone", "lastAddress", "lastAddressDpId"}) {
            // The key is the failure message, so a failing check names the key that was not
            // cleared.
            assertEquals(key, "", CCSPUtils.getInstance().getString(key));
        }
        assertEquals(0, FMApplication.getShoppingCarArray().size());
        assertNull(JPushInterface.getAlias(main));

        // pause().resume() reruns main's resume handling, after which the name row shows the login
        // prompt again.
        controller.pause().resume();
        settle();
        assertEquals("登录/注册", text(main.getWindow().getDecorView(), R.id.personal_center_userName));
        click(main.getWindow().getDecorView(), R.id.personal_center_LoginLayout);
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        logIn(follow(main, LoginActivity.class), PHONE);
        shadowOf(main).receiveResult(request, 1, null);
        // A second pause and resume after the result, so the me tab rereads the new login before
        // the checks.
        controller.pause().resume();
        settle();
        assertEquals(PHONE, text(main.getWindow().getDecorView(), R.id.personal_center_userName));
        assertEquals(UID, JPushInterface.getAlias(main));
    }

    /** Each description type shows its own title and text; about shows version and copyright. */
    @Test
    public void descriptionAndAboutScreens() {
        // Row index is the description type: navigation title, description title, then the start
        // of the content text.
        String[][] expected = {{"关于", "关于我们", "农贸市场是一款"}, {"用户协议", "用户服务协议", "欢迎使用农贸市场"},
                {"积分规则", "积分规则", "一、积分通过"}};
        for (int type = 0; type < 3; type++) {
            Intent intent = new Intent(FMApplication.getInstance(), DescriptionActivity.class).putExtra("type", type);
            View page = start(DescriptionActivity.class, intent).getWindow().getDecorView();
            assertEquals(expected[type][0], text(page, R.id.navigation_title));
            assertEquals(expected[type][1], text(page, R.id.description_title));
            assertTrue(text(page, R.id.description_content).startsWith(expected[type][2]));
        }
        View about = start(AboutusActivity.class, null).getWindow().getDecorView();
        assertEquals("关于农贸市场", text(about, R.id.navigation_title));
        assertEquals("1.0", text(about, R.id.aboutus_version_text));
        assertEquals("Copyright © 2018年 Farmers Market.All Rights Reserved.", text(about, R.id.aboutus_copyright));
    }

    /** Scrolls the list to its end and back in small steps, and answers every text it showed. */
    private static List<String> scrollThrough(ListView list) {
        // Forty steps of 20 pixels each way cover 800 pixels down, then back up. seen keeps
        // duplicates, which callers' contains checks allow.
        List<String> seen = new ArrayList<>();
        for (int dir : new int[]{1, -1}) {
            for (int i = 0; i < 40; i++) {
                list.scrollListBy(dir * 20);
                // Idling after each step lets the list lay out the rows scrolled in before texts
                // reads them.
                shadowOf(Looper.getMainLooper()).idle();
                seen.addAll(texts(list));
            }
        }
        return seen;
    }

    /** Selects the me tab and lets the tab's delayed viewWillAppear run. */
    private static void meTab(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.bottom_navigation_bar)).getChildAt(4).performClick();
        // Advancing the clock 500 ms runs the delayed tasks due by then; settle runs what they
        // post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settle();
    }

    /**
     * The isShown check keeps hidden views that share the navigation_right id from matching. When
     * none is shown, the AssertionError fails the test.
     */
    private static View settingsButton(MainActivity main) {
        for (View v : main.getWindow().getDecorView().getTouchables()) {
            if (v.getId() == R.id.navigation_right && v.isShown()) return v;
        }
        throw new AssertionError("no settings button");
    }

    /** The simple name (and description type) of the screen the activity started last, or null. */
    private static String started(android.app.Activity from) {
        // Settles first, so a start posted by a click is queued before the queue is read.
        settle();
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) return null;
        // getShortClassName may keep a package part, so only what follows the last dot is used:
        // "com.a.LoginActivity" gives "LoginActivity".
        String name = next.getComponent().getShortClassName();
        name = name.substring(name.lastIndexOf('.') + 1);
        // A DescriptionActivity started with type 0 gives "DescriptionActivity type 0"; the -1
        // default is never read, since hasExtra was checked.
        return next.hasExtra("type") ? name + " type " + next.getIntExtra("type", -1) : name;
    }

    /** Asks the server for a code and logs in with the code it issued. */
    private static void logIn(LoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        // Asking for a code makes the server issue one; SERVER.lastCode then reads that code back
        // for the phone.
        click(login.getWindow().getDecorView(), R.id.login_resend_code);
        ((EditText) login.findViewById(R.id.login_verification_code)).setText(SERVER.lastCode(phone));
        click(login.getWindow().getDecorView(), R.id.login_button);
    }
}
