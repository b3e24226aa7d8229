package com.torriza.greens.Tools.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torriza.greens.FMApplication;

/**
 * String settings of the app (keys in ConstantCCSP), kept in one private SharedPreferences file.
 * The file is looked up through FMApplication.getInstance(), so it must not be used before
 * FMApplication.onCreate.
 */
public class CCSPUtils {

    private static final String SP_NAME = "greens";
    private static final CCSPUtils instance = new CCSPUtils();

    public static CCSPUtils getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        return FMApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when the key is absent, never null.
     */
    public String getString(String key) {
        return sp().getString(key, "");
    }

    /**
     * A null value removes the key. The change is visible to the next read at once.
     */
    public void put(String key, String value) {
        if (value == null) {
            remove(key);
        } else {
            sp().edit().putString(key, value).apply();
        }
    }

    public void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
