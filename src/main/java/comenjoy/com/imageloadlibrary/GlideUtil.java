package comenjoy.com.imageloadlibrary;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images with Glide.
 */
public class GlideUtil {

    private static final GlideUtil instance = new GlideUtil();

    public static GlideUtil getInstance() {
        return instance;
    }

    /**
     * Shows placeholderResId while loading and when url is null or fails. Does nothing for an
     * Activity that is finishing or destroyed.
     */
    public void loadImage(Context ctx, String url, int placeholderResId, ImageView iv) {
        if (ctx instanceof Activity && (((Activity) ctx).isFinishing() || ((Activity) ctx).isDestroyed())) return;
        Glide.with(ctx).load(url).placeholder(placeholderResId).error(placeholderResId).into(iv);
    }
}
