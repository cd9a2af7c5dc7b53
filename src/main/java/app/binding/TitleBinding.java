/*
 * Wraps the title layout, binding its root and one required TextView: inflate builds the tree from
 * LayoutIds.title, and bind looks up IdRes.titleText, throwing with that id's resource name when
 * it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.IdRes;
import res.LayoutIds;

public final class TitleBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public TitleBinding(
            ConstraintLayout rootView,
            TextView titleText
    ) {
        this.rootView = rootView;
        this.titleText = titleText;
    }

    public static TitleBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflates detached and adds the root afterwards; parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(LayoutIds.title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static TitleBinding bind(View rootView) {
        int id = IdRes.titleText;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root is cast only after the lookup succeeds, so a missing title is reported before a
        // wrong root type would be.
        return new TitleBinding((ConstraintLayout) rootView, titleText);
    }
    public final TextView titleText;
}
