// Stand-in for MobSDK (com.mob, not served here): keeps the application context; sharing itself
// hands on to Android's share sheet (see OnekeyShare).
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }
}
