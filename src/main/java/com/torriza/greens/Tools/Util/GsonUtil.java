/*
 * Gson and org.json helpers that share one Gson instance, built once in a static block, which
 * skips protected fields when reading and writing JSON.
 */
package com.torriza.greens.Tools.Util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GSON解析辅助类
 */
public class GsonUtil {


    private static GsonBuilder mGsonBuilder;
    private static Gson mGson;

    static {
        mGsonBuilder = new GsonBuilder().excludeFieldsWithModifiers(Modifier.PROTECTED);
        mGson = mGsonBuilder.create();
    }

    /**
     * 传入对应的JSON字符串以及Class，返回对应Bean。
     */
    public static <T> T parseJsonWithGson(String jsonData, Class<T> type) {
        return mGson.fromJson(jsonData, type);
    }

    /**
     * 从JSON解析对象
     * @param json
     * @param token
     * @param <T>
     * @return
     */
    public static <T> T parseJsonWithGson(String json, Type token){
        return mGson.fromJson(json, token);
    }

    /**
     * The token must describe a List, such as a TypeToken of List of ProductEntity, because the
     * result is assigned to a List.
     */
    public static <T> List<T> parseJsonArrayWithGson(String json, Type token){
        List<T> result = mGson.fromJson(json, token);
        return result;
    }

    /**
     * 将实体类转化为json
     * @param obj
     * @return
     */
    public static String toJsonWithGson(Object obj){
        return mGson.toJson(obj);
    }

    /**
     * 返回对应GSON
     */
    public static Gson getGson() {
        return mGson;
    }

    /**
     * 判断解析出的map是否有数据:通过解析出值为"success"的字段来辨别。
     */
    public static boolean hasData(String result) throws JSONException {
        // Throws JSONException when the text is not a JSON object, or when success is missing or
        // not a boolean.
        JSONObject jsonObject = new JSONObject(result);
        return jsonObject.getBoolean("success");
    }

    /**
     * 获取返回结果中"message"字段的值。
     */
    public static String getErrMessage(String result) throws JSONException {
        // Throws JSONException when message is absent.
        JSONObject jsonObject = new JSONObject(result);
        return jsonObject.getString("message");
    }

    /**
     * 获取指定json字符串的值
     * @param json
     * @param name
     * @return
     */
    public static String getJsonValue(String json, String name) {

        JSONObject jsonObject = null;
        String value = null;
        try {
            jsonObject = new JSONObject(json);
            // getString turns numbers, booleans and nested objects into text. Any parse error or
            // missing key is swallowed and yields null.
            value = jsonObject.getString(name);
        } catch (Exception e) {
        }
        return value;

    }

}
