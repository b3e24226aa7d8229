/*
 * Robolectric tests that reach each personal-center screen from the main screen's "me" tab and
 * drive it like a user: coupons, points, balance and recharge, transaction details, recommend,
 * customer service and feedback, plus a few public helpers. Logins come from storeLogin. Server
 * calls made with post read or prepare the data that the screens must then show. Asynchronous
 * loads are awaited with waitUntil, and offline runs a step with the network cut. The private
 * helpers at the end open screens, read list rows and drag lists.
 */
package com.torriza.greens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.flyco.dialog.widget.LoadingDialog;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torriza.greens.Classes.MainTabBar.Controller.MainActivity;
import com.torriza.greens.Classes.PersonalCenter.Address.AddedAddress.Model.BuildingEntity;
import com.torriza.greens.Classes.PersonalCenter.Coupon.Controller.CouponActivity;
import com.torriza.greens.Classes.PersonalCenter.CustomerService.Controller.CustomerServiceActivity;
import com.torriza.greens.Classes.PersonalCenter.Description.Controller.DescriptionActivity;
import com.torriza.greens.Classes.PersonalCenter.Feedback.Controller.FeedbackActivity;
import com.torriza.greens.Classes.PersonalCenter.Integral.Controller.IntegralActivity;
import com.torriza.greens.Classes.PersonalCenter.Overage.Overage.Controller.OverageActivity;
import com.torriza.greens.Classes.PersonalCenter.Overage.Recharge.Controller.RechargeActivity;
import com.torriza.greens.Classes.PersonalCenter.Overage.TransactionDetails.Controller.TransactionDetailsActivity;
import com.torriza.greens.Classes.PersonalCenter.Recommend.Controller.RecommendActivity;
import com.torriza.greens.Classes.PersonalCenter.Recommend.ViewManager.RecommendViewManager;
import com.torriza.greens.Tools.Util.GsonUtil;
import com.torriza.greens.Tools.Util.NetworkUtils;
import com.torriza.greens.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Coupons, points, balance, recommend, customer service, feedback, public helpers. */
public class AccountServicesTest extends AppTestBase {

    /** The second seeded customer: a balance and 22 history rows, more than one page of 20. */
    private static final String UID2 = "10002";

    /** Keeps what the page was posted, which Robolectric's WebView does not record. */
    @Implements(WebView.class)
    public static class PostedWebView extends ShadowWebView {
        /**
         * Static, so a test can read it without looking up the shadow. It holds the URL and the
         * body, joined by one space.
         */
        static String posted;

        /**
         * Replaces WebView.postUrl only in tests whose Config lists this shadow. The body is read
         * as UTF-8 text.
         */
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            posted = url + " " + new String(postData, StandardCharsets.UTF_8);
        }
    }

    @Test
    public void couponsShowEachCouponAndGreyUsedAndExpiredOnes() {
        storeLogin(UID);
        // The coupon list belongs to the customer UID, who has four coupons.
        ListView list = fromMe(R.id.personal_center_coupon, CouponActivity.class).findViewById(R.id.coupon_listView);
        waitUntil(() -> list.getCount() == 4);
        // row builds each row through the adapter, so rows beyond the visible area can be checked
        // too.
        assertEquals("[￥5.0, 满30减5, 2024-01-01至2030-12-31, 满30元可用]", texts(row(list, 0)).toString());
        assertEquals("[￥10.0, 满50减10, 2024-01-01至2030-12-31, 满50元可用]", texts(row(list, 1)).toString());
        // Row 1 is a used coupon. It shows the used stamp, and its name is drawn in the
        // cell_content color.
        assertEquals(R.mipmap.coupon_used, stamp(row(list, 1)));
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.cell_content),
                ((TextView) row(list, 1).findViewById(R.id.coupon_cell_name)).getCurrentTextColor());
        assertEquals(R.mipmap.coupon_expired, stamp(row(list, 2)));
        // A 0 from stamp means the status image is hidden, so this coupon is still valid.
        assertEquals(0, stamp(row(list, 3)));
    }

    @Test
    public void pointsShowTheTotalAndPagedHistory() throws IOException {
        // UID2 is used because its history needs a second page.
        storeLogin(UID2);
        JsonObject detail = detail();
        IntegralActivity points = fromMe(R.id.personal_center_integral, IntegralActivity.class);
        PullToRefreshListView list = points.findViewById(R.id.integral_PullToRefreshListView);
        // The first page stops at 20 rows.
        waitUntil(() -> rows(list) == 20);
        // The total shown must match the Score the server reports.
        assertEquals(detail.get("Score").getAsString(), text(v(points), R.id.integral_text));
        // A pull made while offline must leave the list at its first page.
        offline(() -> pullUp(list));
        assertEquals(20, rows(list));
        pullUp(list);
        // Back online, the second page is loaded until the row count equals the server's
        // recordcount.
        waitUntil(() -> rows(list) == detail.getAsJsonObject("List").get("recordcount").getAsInt());
        // rows(list) leaves out header views, but the adapter index counts them. With one header
        // view, this index is the last data row.
        assertEquals("[支付宝充值, 2024-07-01 09:00:00, 0]", texts(row(list.getRefreshableView(), rows(list))).toString());
        click(v(points), R.id.navigation_right_text);
        // The right text of the title bar opens the description screen with the points-rules text.
        assertEquals("积分规则", text(v(follow(points, DescriptionActivity.class)), R.id.description_title));
    }

    @Test
    public void rechargeAnswersUnpaidAndTheBalanceStays() throws IOException {
        storeLogin(UID2);
        OverageActivity balance = fromMe(R.id.personal_center_overage, OverageActivity.class);
        String before = detail().get("Balance").getAsString();
        waitUntil(() -> before.equals(text(v(balance), R.id.overage_over)));
        click(v(balance), R.id.overage_recharge);
        RechargeActivity recharge = follow(balance, RechargeActivity.class);
        click(v(recharge), R.id.recharge_button);
        // Tapping with no amount must be refused with a toast.
        assertEquals("请输入充值金额", lastToast());
        ((EditText) recharge.findViewById(R.id.recharge_amount)).setText(".");
        // A lone "." is not an amount either.
        click(v(recharge), R.id.recharge_button);
        assertEquals("请输入充值金额", lastToast());
        ((EditText) recharge.findViewById(R.id.recharge_amount)).setText("50");
        click(v(recharge), R.id.recharge_button);
        // With 50 entered, the default payment path must end in the payment-failed toast.
        waitUntil(() -> "支付失败,请重新支付".equals(lastToast()));
        // Switches the payment method to WeChat before paying again.
        click(v(recharge), R.id.recharge_wechat);
        click(v(recharge), R.id.recharge_button);
        // The WeChat request starts another screen. Once it has, the entry screen follows, and its
        // answer must reach the recharge screen as the cancelled toast.
        waitUntil(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        follow(recharge, WXPayEntryActivity.class);
        waitUntil(() -> "支付取消".equals(lastToast()));
        // A cancelled payment keeps the recharge screen open.
        assertFalse(recharge.isFinishing());
        // Neither attempt may change the balance on the server.
        assertEquals(before, detail().get("Balance").getAsString());
    }

    @Test
    public void transactionDetailsShowABalancePaymentFilterAndPage() throws IOException {
        storeLogin(UID2);
        // Creates an order for tomorrow and pays it from the balance, so the newest transaction is
        // that payment.
        String orderId = post("app/Order-Create", "uid", UID2, "CustomerAddressId", "2", "Data", "103,8",
                "DeliveryDate", LocalDate.now().plusDays(1).toString()).getAsJsonObject("data").get("OrderId").getAsString();
        post("app/Order-BeforePay", "uid", UID2, "OrderId", orderId);
        assertTrue(post("app/Balance-Pay", "uid", UID2, "OrderId", orderId).get("success").getAsBoolean());

        OverageActivity balance = fromMe(R.id.personal_center_overage, OverageActivity.class);
        click(v(balance), R.id.overage_transaction);
        TransactionDetailsActivity details = follow(balance, TransactionDetailsActivity.class);
        PullToRefreshListView list = details.findViewById(R.id.transaction_details_PullToRefreshListView);
        // The first page holds 20 rows.
        waitUntil(() -> rows(list) == 20);
        // Child 0 of the list is taken as the header view, so child 1 is the newest row. It must
        // name the order just paid and show the balance after it.
        assertEquals("[消费, -22.40, 余额支付订单" + orderId + ", 余额：" + detail().get("Balance").getAsString() + "]",
                texts(list.getRefreshableView().getChildAt(1)).toString());
        pullUp(list);
        // A pull loads more than the first page.
        waitUntil(() -> rows(list) > 20);

        // The income filter retitles the screen and leaves one row.
        filter(details, R.id.transaction_details_pop_income_layout);
        assertEquals("收入明细", text(v(details), R.id.navigation_center_layout_title));
        waitUntil(() -> rows(list) == 1);
        filter(details, R.id.transaction_details_pop_pay_layout);
        // Switching to the pay filter reloads from the first page.
        waitUntil(() -> rows(list) == 20);
        offline(() -> pullUp(list));
        // An offline pull must show the network toast and load nothing.
        assertEquals("网络不可用", lastToast());
        pullUp(list);
        // Back online, the pay filter reaches all 22 rows.
        waitUntil(() -> rows(list) == 22);
    }

    @Test
    @Config(shadows = PostedWebView.class)
    public void recommendPostsTheUidAndSharesTheInviteLink() throws IOException {
        storeLogin(UID);
        RecommendActivity recommend = fromMe(3, RecommendActivity.class);
        assertEquals("https://app.example/admin/ShareApp/SharerCoupon.aspx Uid=" + UID, PostedWebView.posted);
        WebView web = recommend.findViewById(R.id.recommend_webview);
        // A progress of 100 must hide the loading bar.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, recommend.findViewById(R.id.progressBarLoading).getVisibility());
        // The page calls the app through the object registered under the name androidClick.
        RecommendViewManager.JavaScriptInterface page = (RecommendViewManager.JavaScriptInterface)
                shadowOf(web).getJavascriptInterface("androidClick");
        // The expected link ends with the invite code the server returns for this customer.
        String link = "\nhttp://app.example/admin/ShareApp/ShareCouponReceiving.aspx?InviteCode="
                + post("app/Invite-Friend", "uid", UID).getAsJsonObject("data").get("InviteCode").getAsString();
        // The click and the check are retried together until the shared text ends with the link.
        // Each try takes the next started intent, which must be a chooser.
        waitUntil(() -> {
            page.btnClick();
            Intent sheet = shadowOf(recommend).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
            return ((Intent) sheet.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(link);
        });
    }

    @Test
    public void customerServiceDialsEachNumber() {
        CustomerServiceActivity service = fromMe(5, CustomerServiceActivity.class);
        // Each row is paired with the number its dialog must show.
        int[] rows = {R.id.customerserive_kf, R.id.customerserive_jm};
        String[] numbers = {"13800000000", "020-00000000"};
        for (int i = 0; i < 2; i++) {
            click(v(service), rows[i]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(numbers[i], shadowOf(dialog).getMessage().toString());
            // Confirming the dialog must start a call to exactly that number. settle lets the
            // click's work run first.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
            Intent call = shadowOf(service).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL + " tel:" + numbers[i], call.getAction() + " " + call.getData());
        }
    }

    @Test
    public void feedbackNeedsTitleAndContentAndClearsWhenStored() {
        storeLogin(UID);
        FeedbackActivity feedback = fromMe(6, FeedbackActivity.class);
        // Empty title is checked first, then empty content. The phone is optional.
        fill(feedback, "", "", "");
        assertEquals("请输入反馈标题", lastToast());
        fill(feedback, "配送", "", "");
        assertEquals("请输入反馈内容", lastToast());
        fill(feedback, "配送", "希望早上也能送", "13800000000");
        waitUntil(() -> "已成功接收到您的反馈意见！".equals(lastToast()));
        // A stored feedback clears all three fields.
        assertEquals("", text(v(feedback), R.id.feedback_title) + text(v(feedback), R.id.feedback_content)
                + text(v(feedback), R.id.feedback_phone));

        // An empty uid stands for a logged-out user. The submit is refused, and the typed fields
        // stay.
        storeLogin("");
        fill(feedback, "配送", "希望早上也能送", "");
        waitUntil(() -> "请先登录".equals(lastToast()));
        assertEquals("配送", text(v(feedback), R.id.feedback_title));
    }

    @Test
    public void publicHelpersAnswerTheirCallers() {
        // The loading dialog must show the text it was created with.
        Dialog loading = LoadingDialog.createLoadingDialog(start(MainActivity.class, null), "加载中...");
        assertEquals("加载中...", ((TextView) loading.findViewById(com.flyco.dialog.R.id.text_dialog)).getText().toString());

        ConnectivityManager cm = (ConnectivityManager) FMApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With an active Wi-Fi network, the helpers report connected, Wi-Fi and not mobile data.
        assertTrue(NetworkUtils.isConnected() && NetworkUtils.isWifiConnected() && !NetworkUtils.isMobileData());
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, the helpers report neither connected nor Wi-Fi.
        assertFalse(NetworkUtils.isConnected() || NetworkUtils.isWifiConnected());

        String json = "{\"BuildingId\":\"101\",\"BuildingName\":\"华景新城\"}";
        // Parsing into BuildingEntity and writing back must give the same JSON text, so the field
        // order and names must survive.
        assertEquals(json, GsonUtil.toJsonWithGson(GsonUtil.parseJsonWithGson(json, BuildingEntity.class)));
        assertEquals("101", GsonUtil.getJsonValue(json, "BuildingId"));
        // A key that is absent gives null.
        assertNull(GsonUtil.getJsonValue(json, "DpId"));
    }

    /**
     * Balance detail of UID2. The tests read Score, Balance and List.recordcount from its data
     * object.
     */
    private static JsonObject detail() throws IOException {
        return post("app/List-Balance-Detail", "uid", UID2).getAsJsonObject("data");
    }

    /** Opens the me tab and taps a tile (by view id) or a row of its list (by position). */
    private static <T extends Activity> T fromMe(int tileOrRow, Class<T> screen) {
        // Child 4 of the bottom bar is the me tab.
        MainActivity main = start(MainActivity.class, null);
        ((ViewGroup) main.findViewById(R.id.bottom_navigation_bar)).getChildAt(4).performClick();
        settle();
        // View ids are far larger than 10, so values below 10 can only be positions in the me
        // list.
        if (tileOrRow < 10) shadowOf((ListView) main.findViewById(R.id.personalCenter_listView)).performItemClick(tileOrRow);
        else click(v(main), tileOrRow);
        return follow(main, screen);
    }

    /**
     * Opens the popup under the title and taps one of its rows, which picks the filter.
     */
    private static void filter(TransactionDetailsActivity details, int row) {
        click(v(details), R.id.navigation_center_layout);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        click(pop.getContentView(), row);
    }

    private static void fill(FeedbackActivity feedback, String title, String content, String phone) {
        ((EditText) feedback.findViewById(R.id.feedback_title)).setText(title);
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText(content);
        ((EditText) feedback.findViewById(R.id.feedback_phone)).setText(phone);
        // All three fields are set before the tap, so each call replaces any text left from the
        // step before.
        click(v(feedback), R.id.feedback_button);
    }

    private static View row(ListView list, int position) {
        // With a null convertView, getView builds a fresh row for any position, visible or not.
        return list.getAdapter().getView(position, null, list);
    }

    private static int stamp(View row) {
        ImageView image = row.findViewById(R.id.coupon_cell_status);
        // Returns the resource the status image was made from, or 0 when the image is hidden.
        return image.getVisibility() == View.VISIBLE ? shadowOf(image.getDrawable()).getCreatedFromResId() : 0;
    }

    private static int rows(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        // Counts data rows only, leaving out the header and footer views.
        return rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    /** Scrolls to the end of the list, then drags it up and lets go. */
    private static void pullUp(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        // Scrolls one list height at a time until the last item is visible. After 50 steps it
        // stops anyway.
        for (int i = 0; i < 50 && rows.getLastVisiblePosition() < rows.getCount() - 1; i++) rows.scrollListBy(rows.getHeight());
        // A negative distance drags upward, which asks for the next page.
        pull(list, -600);
    }

    private static View v(Activity activity) {
        // The decor view is the root from which click finds views by id.
        return activity.getWindow().getDecorView();
    }
}
