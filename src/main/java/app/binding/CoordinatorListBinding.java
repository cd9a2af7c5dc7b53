/*
 * Wraps a coordinator-based list layout with a content area, header, footer, two images, a
 * RecyclerView, a progress bar and an empty-state text. inflate builds
 * LayoutIds.list_item_coordinator and passes its root to bind. bind fills the fields in
 * declaration order and rejects the tree as soon as one child is absent. Two of the fields, root
 * and coordinatorView, end up holding the same root object, because bind takes coordinatorView
 * from the root rather than from a child lookup.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.IdRes;
import resources.LayoutIds;

public final class CoordinatorListBinding implements ViewBinding {
    public final CoordinatorLayout root;

    public final ConstraintLayout contentLayout;

    /**
     * Holds the same object as root, because bind assigns it by casting rootView, not by looking
     * up a child.
     */
    public final CoordinatorLayout coordinatorView;

    public final ImageView imageFirst;

    public final ImageView imageSecond;

    public final ConstraintLayout headerLayout;

    public final RecyclerView recyclerList;

    public final ProgressBar progressBar;

    public final ConstraintLayout footerLayout;

    public final TextView emptyText;

    /**
     * Copies all ten references. bind passes the cast root twice, once as root and once as
     * coordinatorView.
     */
    public CoordinatorListBinding(CoordinatorLayout root,
                                  ConstraintLayout contentLayout,
                                  CoordinatorLayout coordinatorView, ImageView imageFirst,
                                  ImageView imageSecond,
                                  ConstraintLayout headerLayout, RecyclerView recyclerList,
                                  ProgressBar progressBar,
                                  ConstraintLayout footerLayout, TextView emptyText) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.coordinatorView = coordinatorView;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.headerLayout = headerLayout;
        this.recyclerList = recyclerList;
        this.progressBar = progressBar;
        this.footerLayout = footerLayout;
        this.emptyText = emptyText;
    }

    /**
     * Resolves seven children by id and takes the coordinator directly from the root. The first
     * null stops the sequence and leads to the throw at the end.
     */
    public static CoordinatorListBinding bind(View rootView) {
        int id;
        missingId: {
            id = IdRes.content_layout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            // This cast happens after content_layout is found but before image_first is looked up.
            // A root that is not a CoordinatorLayout therefore raises ClassCastException here, and
            // the later views are never checked.
            CoordinatorLayout coordinatorView = (CoordinatorLayout) rootView;

            id = IdRes.image_first;
            ImageView imageFirst = ViewBindings.findChildViewById(rootView, id);
            if (imageFirst == null) {
                break missingId;
            }

            id = IdRes.image_second;
            ImageView imageSecond = ViewBindings.findChildViewById(rootView, id);
            if (imageSecond == null) {
                break missingId;
            }

            id = IdRes.header_layout;
            ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = IdRes.recycler_list;
            RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
            if (recyclerList == null) {
                break missingId;
            }

            id = IdRes.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = IdRes.footer_layout;
            ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = IdRes.empty_text;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            // rootView has already passed the cast above, so this second cast cannot fail. root
            // and coordinatorView receive the same instance.
            return new CoordinatorListBinding((CoordinatorLayout) rootView, contentLayout,
                    coordinatorView,
                    imageFirst, imageSecond, headerLayout, recyclerList, progressBar, footerLayout,
                    emptyText);
        }
        // id holds whichever lookup broke out of the block. For instance, if recycler_list is
        // absent, id is recycler_list, and progress_bar and the ids after it are never queried.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static CoordinatorListBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attach set to false so the returned View is the coordinator root itself.
        // It is added to parent only on request, and a null parent then fails at addView.
        View root = inflater.inflate(LayoutIds.list_item_coordinator, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }
}
