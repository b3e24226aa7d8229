// Stand-in for Highlight's OnBaseCallback (zhy.com.highlight, not served here): places a tip
// beside the view it points at.
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public abstract class OnBaseCallback {

    /**
     * Fills marginInfo with the tip's margins in px from the overlay's edges. rectF is the target
     * in overlay coordinates; rightMargin and bottomMargin are its distances from the overlay's
     * right and bottom edges.
     */
    public abstract void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo);
}
