// Stand-in for JPush's JPushInterface (cn.jpush.android.api, not served here): there is no push
// service; it keeps the alias this device is registered under, as the service would.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static String alias;

    /** Nothing to connect to here. */
    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    /** The alias the push service would hold for this device, or null when none is set. */
    public static String getAlias(Context context) {
        return alias;
    }
}
