// Stand-in for androidx's ActivityResultLauncher: starts the activity of a registered contract for its result.
package androidx.activity.result;

public interface ActivityResultLauncher<I> {
    void launch(I input);
}
