/*
 * Application subclass that runs once per process. onCreate stores the application context,
 * installs a default OkHttp client in OkHttpUtils, and initializes MobSDK, Bugly crash reporting
 * and JPush. The class also holds static order state shared across the process: the product and
 * shopping-car lists, order minutes, delivery time, minimum order amount, pay type and address id.
 * This state is read and written through static accessors and lasts only as long as the process.
 */
package com.torriza.greens;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.mob.MobSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.torriza.greens.Classes.Classify.OrderFood.Model.ProductEntity;
import com.torriza.greens.RequestProtocol.API.ConstantServerApi;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public class FMApplication extends Application {

    /**
     * Holds the application context rather than an activity, so the static reference does not keep
     * a screen alive.
     */
    private static Context instance;

    private static ArrayList<ProductEntity> mShoppingCarArray = new ArrayList<>();
    private static ArrayList<ProductEntity> mProductArray = new ArrayList<>();
    private static int mOrderOverMinute;
    private static String mOrderDeliveryTime;
    private static String mOrderLeastMoney;
    public static int payType;
    public static String addressId;

    public static Context getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FMApplication.init(this);
        setdefaultHttpClient();
        MobSDK.init(this);
        //程序异常检测
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        //极光推送
        JPushInterface.init(this);
    }

    /**
     * 初始化上下文对象，全局只需要调用一次
     */
    public static void init(Application app) {
        // Only the first call stores a context, and later calls are ignored.
        if (instance == null) {
            FMApplication.instance = app.getApplicationContext();
        }
    }

    /**
     * 初始化全局使用的网络请求客户端
     */
    private void setdefaultHttpClient() {
        Map<String, Object> headerMaps = new HashMap<>();
        headerMaps.put("Content-type", ConstantServerApi.MEDIA_TYPE);
        headerMaps.put("Accept", ConstantServerApi.MEDIA_TYPE);
        // The client is built with the Builder's defaults and handed to OkHttpUtils for later
        // requests.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }

    public static ArrayList<ProductEntity> getProductArray() {
        return mProductArray;
    }

    /**
     * Replaces the list reference, so callers that hold the old list keep working on it.
     */
    public static void setProductArray(ArrayList<ProductEntity> array) {
        mProductArray = array;
    }

    /**
     * Returns the live list, so a change made by one caller is seen by every other reader.
     */
    public static ArrayList<ProductEntity> getShoppingCarArray() {
        return mShoppingCarArray;
    }

    public static void setShoppingCarArray(ArrayList<ProductEntity> ShoppingCarArray) {
        mShoppingCarArray = ShoppingCarArray;
    }

    public static void setOrderOverMinute(int OrderOverMinute) {
        FMApplication.mOrderOverMinute = OrderOverMinute;
    }

    public static int getOrderOverMinute() {
        return mOrderOverMinute;
    }

    public static void setOrderDeliveryTime(String OrderDeliveryTime) {
        FMApplication.mOrderDeliveryTime = OrderDeliveryTime;
    }

    public static String getOrderDeliveryTime() {
        return mOrderDeliveryTime;
    }

    public static void setOrderLeastMoney(String OrderLeastMoney) {
        // Null is stored as "0", so together with the getter's own default, getOrderLeastMoney
        // never returns null.
        FMApplication.mOrderLeastMoney = OrderLeastMoney == null ? "0" : OrderLeastMoney;
    }

    public static String getOrderLeastMoney() {
        if (mOrderLeastMoney == null) mOrderLeastMoney = "0";
        return mOrderLeastMoney;
    }
}
