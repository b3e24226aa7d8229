package com.torriza.greens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonParser;
import com.torriza.greens.Classes.Classify.OrderFood.Model.ProductEntity;
import com.torriza.greens.Config.ConstantCCSP;
import com.torriza.greens.Tools.Util.CCSPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up: the backend stand-in runs in-process on 127.0.0.1 and the app points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The seeded customer of stubs/server/resources/stubserver/seed.json. */
    protected static final String PHONE = "13800000000";
    protected static final String UID = "10001";

    protected static final StubServer SERVER;

    static {
        SERVER = StubServer.start("127.0.0.1", 0);
        System.setProperty("greens.server", SERVER.baseUrl());
    }

    /** Each test starts logged out with an empty cart (FMApplication keeps the first context). */
    @Before
    public void resetAppState() {
        FMApplication.getInstance().getSharedPreferences("greens", Context.MODE_PRIVATE).edit().clear().commit();
        FMApplication.setShoppingCarArray(new ArrayList<ProductEntity>());
        // Animations read a time kept across tests; reading it now restarts it at this test's clock.
        AnimationUtils.currentAnimationTimeMillis();
    }

    /** Posts a form to the server stand-in as the app does and answers its JSON reply. */
    protected static JsonObject post(String api, String... keyValues) throws IOException {
        StringBuilder form = new StringBuilder("ClientType=android");
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER.baseUrl() + api).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Registers the phone's customer through the server's own code check and answers its UId. */
    protected static String register(String phone) throws IOException {
        String uid = post("app/Customer-Reg", "Phone", phone).getAsJsonObject("data").get("UId").getAsString();
        post("app/Customer-RegOk", "UId", uid, "VerificationCode", SERVER.lastCode(phone));
        return uid;
    }

    /** Runs the main looper until no request is queued or in flight and nothing is left to run. */
    protected static void settle() {
        Dispatcher requests = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        int quiet = 0;
        for (int i = 0; i < 500 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = requests.runningCallsCount() + requests.queuedCallsCount() > 0 ? 0 : quiet + 1;
            sleep(10);
        }
    }

    /** Runs the step with every request of the app failing, as without a network, and settles. */
    protected static void offline(Runnable step) {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        OkHttpUtils.initClient(client.newBuilder().addInterceptor(chain -> {
            throw new IOException("网络不可用");
        }).build());
        try {
            step.run();
            settle();
        } finally {
            OkHttpUtils.initClient(client);
        }
    }

    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity was started", next != null);
        assertTrue("started " + next.getComponent(), expected.getName().equals(next.getComponent().getClassName()));
        return start(expected, next);
    }

    /** Logs the seeded customer in the way the login screen stores it. */
    protected static void storeLogin(String uid) {
        CCSPUtils.getInstance().put(ConstantCCSP.SP_KEY_UID, uid);
        CCSPUtils.getInstance().put(ConstantCCSP.SP_KEY_USERPHONE, PHONE);
    }

    /** Drags the list by dy pixels (negative: pull up for the next page; positive: pull down to reload). */
    protected static void pull(PullToRefreshListView view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
    }

    protected static void click(View root, int id) {
        View v = root.findViewById(id);
        assertTrue("no view " + id, v != null);
        assertTrue(v.performClick());
        settle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every text that a shown TextView under root holds. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
