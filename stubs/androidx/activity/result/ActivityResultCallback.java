// Stand-in for androidx's ActivityResultCallback: receives the parsed result of a launcher.
package androidx.activity.result;

public interface ActivityResultCallback<O> {
    void onActivityResult(O result);
}
