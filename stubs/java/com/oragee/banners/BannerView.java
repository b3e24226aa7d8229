// Stand-in for BannerView (com.oragee.banners, not served here): shows one of its views at a time
// and, while looping, moves on to the next one every few seconds.
package com.oragee.banners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public class BannerView extends FrameLayout {

    private static final long PERIOD_MS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loop;
    private int current;
    private final Runnable step = () -> {
        show(current + 1);
        schedule();
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the pages with these views and shows the first. */
    public void setViewList(List<View> views) {
        removeAllViews();
        for (View view : views) {
            addView(view);
        }
        show(0);
        schedule();
    }

    /** Starts (true) or stops (false) moving to the next page by itself. */
    public void startLoop(boolean loop) {
        this.loop = loop;
        schedule();
    }

    private void show(int index) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        current = index % count;
        for (int i = 0; i < count; i++) {
            getChildAt(i).setVisibility(i == current ? VISIBLE : GONE);
        }
    }

    private void schedule() {
        handler.removeCallbacks(step);
        if (loop && getChildCount() > 1 && isAttachedToWindow()) {
            handler.postDelayed(step, PERIOD_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(step);
        super.onDetachedFromWindow();
    }
}
