// Stand-in for Highlight's HighLight (zhy.com.highlight, not served here): a guide overlay over the
// activity's content that dims the screen around one target view and shows a tip layout beside
// it, one tip after another.
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnBaseCallback;
import zhy.com.highlight.shape.BaseLightShape;

public class HighLight {

    /** A tip's margins in px from the overlay's edges; a side left at 0 is not used. */
    public static class MarginInfo {
        public float leftMargin;
        public float topMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    private static class Tip {
        int viewId;
        int decorLayoutId;
        OnBaseCallback position;
        BaseLightShape shape;
    }

    private final Activity activity;
    private final FrameLayout content;
    private final List<Tip> tips = new ArrayList<>();
    private boolean autoRemove = true;
    private boolean next;
    private HighLightInterface.OnLayoutCallback layoutCallback;
    private HighLightInterface.OnClickCallback clickCallback;
    private Overlay overlay;
    private int current;

    /** context must be the Activity; onLayouted is called after its next layout. */
    public HighLight(Context context) {
        activity = (Activity) context;
        content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (layoutCallback != null) {
                    layoutCallback.onLayouted();
                }
            }
        });
    }

    /** Whether a click on the overlay removes it (default true). */
    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    /** Shows one tip at a time, next() stepping on; without it next() removes the overlay. */
    public HighLight enableNext() {
        next = true;
        return this;
    }

    public HighLight setOnLayoutCallback(HighLightInterface.OnLayoutCallback callback) {
        layoutCallback = callback;
        return this;
    }

    public HighLight setClickCallback(HighLightInterface.OnClickCallback callback) {
        clickCallback = callback;
        return this;
    }

    /** Adds a tip: the decor layout, placed by position beside the activity's view viewId. */
    public HighLight addHighLight(int viewId, int decorLayoutId, OnBaseCallback position, BaseLightShape shape) {
        Tip tip = new Tip();
        tip.viewId = viewId;
        tip.decorLayoutId = decorLayoutId;
        tip.position = position;
        tip.shape = shape;
        tips.add(tip);
        return this;
    }

    /** Puts the overlay over the content and shows the first tip. */
    public void show() {
        if (overlay != null || tips.isEmpty()) {
            return;
        }
        overlay = new Overlay(activity);
        overlay.setOnClickListener(v -> {
            if (clickCallback != null) {
                clickCallback.onClick();
            }
            if (autoRemove) {
                remove();
            }
        });
        content.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        current = 0;
        showTip();
    }

    /** Shows the following tip; after the last one, removes the overlay. */
    public void next() {
        if (overlay == null) {
            return;
        }
        if (next && ++current < tips.size()) {
            showTip();
        } else {
            remove();
        }
    }

    private void remove() {
        if (overlay != null) {
            content.removeView(overlay);
            overlay = null;
        }
    }

    private void showTip() {
        Tip tip = tips.get(current);
        RectF rect = new RectF();
        View target = activity.findViewById(tip.viewId);
        if (target != null) {
            int[] at = new int[2];
            int[] origin = new int[2];
            target.getLocationInWindow(at);
            content.getLocationInWindow(origin);
            rect.set(at[0] - origin[0], at[1] - origin[1], at[0] - origin[0] + target.getWidth(), at[1] - origin[1] + target.getHeight());
        }
        MarginInfo margins = new MarginInfo();
        tip.position.getPosition(content.getWidth() - rect.right, content.getHeight() - rect.bottom, rect, margins);

        overlay.removeAllViews();
        View decor = LayoutInflater.from(activity).inflate(tip.decorLayoutId, overlay, false);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) decor.getLayoutParams();
        params.gravity = (margins.rightMargin != 0 && margins.leftMargin == 0 ? Gravity.RIGHT : Gravity.LEFT)
                | (margins.bottomMargin != 0 && margins.topMargin == 0 ? Gravity.BOTTOM : Gravity.TOP);
        params.setMargins((int) margins.leftMargin, (int) margins.topMargin, (int) margins.rightMargin, (int) margins.bottomMargin);
        overlay.addView(decor, params);

        overlay.hole.reset();
        tip.shape.addTo(overlay.hole, rect);
        overlay.invalidate();
    }

    /** Dims everything outside the current target's shape. */
    private static class Overlay extends FrameLayout {
        final Path hole = new Path();
        private final Paint dim = new Paint(Paint.ANTI_ALIAS_FLAG);

        Overlay(Context context) {
            super(context);
            setWillNotDraw(false);
            hole.setFillType(Path.FillType.INVERSE_WINDING);
            dim.setColor(0xB0000000);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(hole, dim);
        }
    }
}
