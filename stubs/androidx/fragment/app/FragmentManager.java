// Stand-in for androidx's FragmentManager: keeps one FragmentActivity's fragments and moves them through its lifecycle.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity host;
    private final List<Fragment> fragments = new ArrayList<>();
    private boolean resumed;

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    /** Attaches the fragment (once), creates its view (once) and puts that view into the container. */
    void addTo(Fragment fragment, ViewGroup container) {
        // Fragments are attached at once, with no transaction or commit, unlike androidx, where
        // adding goes through a FragmentTransaction.
        if (!fragments.contains(fragment)) {
            fragments.add(fragment);
            fragment.performAttach(host);
        }
        if (fragment.getView() == null) {
            fragment.performCreateView(container);
        }
        View view = fragment.getView();
        if (view != null && view.getParent() == null) {
            container.addView(view);
        }
        if (resumed) {
            fragment.performResume();
        }
    }

    void dispatchResume() {
        resumed = true;
        for (Fragment fragment : new ArrayList<>(fragments)) {
            fragment.performResume();
        }
    }

    void dispatchPause() {
        resumed = false;
        for (Fragment fragment : new ArrayList<>(fragments)) {
            fragment.performPause();
        }
    }

    void dispatchDestroy() {
        for (Fragment fragment : new ArrayList<>(fragments)) {
            fragment.performDestroy();
        }
        fragments.clear();
    }
}
