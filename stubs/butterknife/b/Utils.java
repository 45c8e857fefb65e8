// Stand-in for ButterKnife's internal Utils (butterknife.b.Utils as the app calls it): finds required views for bindings.
package butterknife.b;

import android.view.View;

public final class Utils {
    private Utils() {
    }

    // c = find the required view with that id under source and cast it; missing or of the wrong type -> IllegalStateException naming who
    public static <T> T c(View source, int id, String who, Class<T> cls) {
        View view = source.findViewById(id);
        if (view == null) {
            throw new IllegalStateException("Required view with ID " + id + " for " + who + " was not found.");
        }
        try {
            return cls.cast(view);
        } catch (ClassCastException e) {
            throw new IllegalStateException("View with ID " + id + " for " + who + " was of the wrong type.", e);
        }
    }
}
