// Stand-in for Highlight's CircleLightShape (zhy.com.highlight, not served here): leaves a circle
// around the target clear.
package zhy.com.highlight.shape;

import android.graphics.Path;
import android.graphics.RectF;

public class CircleLightShape extends BaseLightShape {

    @Override
    public void addTo(Path path, RectF rectF) {
        path.addCircle(rectF.centerX(), rectF.centerY(), Math.max(rectF.width(), rectF.height()) / 2, Path.Direction.CW);
    }
}
