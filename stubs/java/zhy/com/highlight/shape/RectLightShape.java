// Stand-in for Highlight's RectLightShape (zhy.com.highlight, not served here): leaves the
// target's rectangle clear.
package zhy.com.highlight.shape;

import android.graphics.Path;
import android.graphics.RectF;

public class RectLightShape extends BaseLightShape {

    @Override
    public void addTo(Path path, RectF rectF) {
        path.addRect(rectF, Path.Direction.CW);
    }
}
