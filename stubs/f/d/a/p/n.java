// Stand-in for QMUI's view helper (f.d.a.p.n as the app calls it): slide a view in or out with a translate animation.
package f.d.a.p;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public final class n {
    private n() {
    }

    // i = slide in: the view is VISIBLE at once and moves in along the direction (when animate is true)
    public static void i(View view, int duration, Animation.AnimationListener listener, boolean animate, e_2 direction) {
        view.setVisibility(View.VISIBLE);
        if (animate) {
            play(view, duration, listener, direction, true);
        }
    }

    // j = slide out: the view moves away along the direction (when animate is true) and is GONE at once
    public static void j(View view, int duration, Animation.AnimationListener listener, boolean animate, e_2 direction) {
        if (animate) {
            play(view, duration, listener, direction, false);
        }
        view.setVisibility(View.GONE);
    }

    private static void play(View view, int duration, Animation.AnimationListener listener, e_2 direction, boolean in) {
        float dx = direction == e_2.LEFT_TO_RIGHT ? 1 : direction == e_2.RIGHT_TO_LEFT ? -1 : 0;
        float dy = direction == e_2.TOP_TO_BOTTOM ? 1 : direction == e_2.BOTTOM_TO_TOP ? -1 : 0;
        int self = Animation.RELATIVE_TO_SELF;
        // In: from one size back against the direction to the place; out: from the place one size along it.
        TranslateAnimation animation = in
                ? new TranslateAnimation(self, -dx, self, 0, self, -dy, self, 0)
                : new TranslateAnimation(self, 0, self, dx, self, 0, self, dy);
        animation.setDuration(duration);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
