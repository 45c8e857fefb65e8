// Stand-in for the maker's DensityUtil (lib.common.ui.util): dp to px.
package lib.common.ui.util;

import android.content.Context;

public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
