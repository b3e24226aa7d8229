// Stand-in for Highlight's light shapes (zhy.com.highlight, not served here): the hole left clear
// in the overlay's dim around the target.
package zhy.com.highlight.shape;

import android.graphics.Path;
import android.graphics.RectF;

public abstract class BaseLightShape {

    /** Adds the clear area around rectF (the target, in overlay coordinates) to path. */
    public abstract void addTo(Path path, RectF rectF);
}
