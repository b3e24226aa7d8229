/*
 * Colors the status bar. The one static call scales each channel of the given color toward black
 * by alpha, then sets the result on the activity's window.
 */
package com.torriza.greens.Tools.Util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class BarUtils {

    /**
     * Paints the status bar in color, darkened by alpha (0 keeps the color, 255 gives black).
     * Does nothing before API 21.
     */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        // a is the brightness kept. Alpha 0 gives 1, alpha 255 gives 0, and alpha 51 gives 0.8, so
        // a red of 200 becomes (int)(160 + 0.5) = 160.
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        Window window = activity.getWindow();
        // The window must not be translucent and must draw the system bar backgrounds for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Color.rgb gives an opaque color, whatever alpha the input color had.
        window.setStatusBarColor(Color.rgb(red, green, blue));
    }
}
