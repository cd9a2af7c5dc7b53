/*
 * Wraps a layout whose root is its only bound view: bind checks the root for null, casts it to
 * ConstraintLayout and stores it twice, as rootView and contentRoot, so no child lookup can fail.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import res.LayoutIds;

public final class SimpleLayoutBinding implements u3.a_2 {
    public final ConstraintLayout rootView;

    public SimpleLayoutBinding(
            ConstraintLayout rootView,
            ConstraintLayout contentRoot
    ) {
        this.rootView = rootView;
        this.contentRoot = contentRoot;
    }

    /**
     * Inflates with no parent and without attaching, so the root gets no layout params from a
     * parent.
     */
    public static SimpleLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    public static SimpleLayoutBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        View root = inflater.inflate(LayoutIds.simpleLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static SimpleLayoutBinding bind(View rootView) {
        // A null root is rejected here with the message "rootView"; the cast below would let null
        // through without failing.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        ConstraintLayout contentRoot = (ConstraintLayout) rootView;

        return new SimpleLayoutBinding((ConstraintLayout) rootView, contentRoot);
    }
    public final ConstraintLayout contentRoot;
}
