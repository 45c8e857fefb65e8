// Stand-in for androidx's Fragment: a small hand-written fragment that its FragmentActivity's FragmentManager drives.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

public class Fragment {
    private FragmentActivity host;
    private View view;
    private boolean resumed;
    private boolean destroyed;

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public final FragmentActivity getActivity() {
        return host;
    }

    public Context getContext() {
        return host;
    }

    public final FragmentActivity requireActivity() {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return host;
    }

    public final Context requireContext() {
        return requireActivity();
    }

    public View getView() {
        return view;
    }

    public final View requireView() {
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView.");
        }
        return view;
    }

    public final boolean isAdded() {
        return host != null && !destroyed;
    }

    public final String getString(int resId) {
        return requireContext().getString(resId);
    }

    public void startActivity(Intent intent) {
        requireActivity().startActivity(intent);
    }

    /** Registers with the host activity, so it works from onAttach on; results come back through it. */
    public final <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract,
            ActivityResultCallback<O> callback) {
        // Registering needs an attached host here and throws before onAttach, unlike androidx,
        // which also allows it from field initialisers and the constructor.
        return requireActivity().registerForActivityResult(contract, callback);
    }

    void performAttach(FragmentActivity activity) {
        host = activity;
        onAttach(activity);
        // onCreate and onCreateView always get a null bundle here; androidx passes saved state
        // when a fragment is recreated.
        onCreate(null);
    }

    void performCreateView(ViewGroup container) {
        view = onCreateView(host.getLayoutInflater(), container, null);
        if (view != null) {
            onViewCreated(view, null);
        }
    }

    void performResume() {
        if (!resumed && !destroyed) {
            resumed = true;
            onResume();
        }
    }

    void performPause() {
        if (resumed) {
            resumed = false;
            onPause();
        }
    }

    void performDestroy() {
        performPause();
        if (!destroyed) {
            destroyed = true;
            onDestroy();
        }
    }
}
