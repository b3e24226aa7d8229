package com.torriza.greens.Tools.Util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.torriza.greens.FMApplication;

import java.util.UUID;

public class RomUtil {

    private static final String SP_KEY_UNIQUEID = "uniqueId";

    /**
     * The device's ANDROID_ID; without one, a random id generated once and kept in the app's
     * settings. Never null.
     */
    public static String getUniqueId() {
        Context context = FMApplication.getInstance();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) return id;
        id = CCSPUtils.getInstance().getString(SP_KEY_UNIQUEID);
        if (id.length() == 0) {
            id = UUID.randomUUID().toString();
            CCSPUtils.getInstance().put(SP_KEY_UNIQUEID, id);
        }
        return id;
    }
}
