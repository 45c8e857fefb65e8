// Stand-in for the maker's StatusBarHelper: switches the window's translucent status bar flag.
package lib.common.ui.util;

import android.app.Activity;
import android.view.WindowManager;

public final class StatusBarHelper {
    private StatusBarHelper() {
    }

    /** The content reaches under a translucent status bar. */
    public static void applyImmersive(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /** The normal, opaque status bar. */
    public static void applyDefault(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
