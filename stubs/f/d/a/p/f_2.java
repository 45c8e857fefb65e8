// Stand-in for QMUI's display helper (f.d.a.p.f_2 as the app calls it): dp to px and the screen width.
package f.d.a.p;

import android.content.Context;

public final class f_2 {
    private f_2() {
    }

    // l = dp to px
    public static int l(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // a = dp to px
    public static int a(Context context, int dp) {
        return l(context, dp);
    }

    // h = screen width in px
    public static int h(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
