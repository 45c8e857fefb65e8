// Stand-in for QMUI's QMUIFragment: a Fragment whose view comes from onCreateView() and which calls Y(view) once that view is attached.
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class QMUIFragment extends Fragment {

    protected abstract View onCreateView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = onCreateView();
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                Y(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return rootView;
    }

    // Y = the view is ready (attached to the window, requireView() works); called once per created view.
    protected void Y(View rootView) {
    }
}
