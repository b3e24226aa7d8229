// Stand-in for Highlight's HighLightInterface (zhy.com.highlight, not served here): the callbacks
// a HighLight guide reports to.
package zhy.com.highlight.interfaces;

public interface HighLightInterface {

    /** Called once, after the activity's views are first laid out, so targets have their bounds. */
    interface OnLayoutCallback {
        void onLayouted();
    }

    /** Called on each click on the guide overlay. */
    interface OnClickCallback {
        void onClick();
    }
}
