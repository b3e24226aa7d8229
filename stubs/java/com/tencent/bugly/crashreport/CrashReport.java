// Stand-in for Bugly's CrashReport (com.tencent.bugly:crashreport): the served SDK posts to its
// own servers as soon as it starts, which this machine must not reach. Crash reporting is a
// service, not rebuilt here: init does nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
