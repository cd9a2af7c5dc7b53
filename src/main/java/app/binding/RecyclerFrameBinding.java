/*
 * Binds a layout with a title, a frame container, a RecyclerView, two side texts and a divider,
 * all under a ConstraintLayout root. inflate builds LayoutIds.list_item_recycler_frame and hands
 * its root to bind. bind resolves each child in turn and throws on the first missing id.
 * innerLayout is not a separate child: bind fills it with the root itself, so root and innerLayout
 * refer to the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.IdRes;
import resources.LayoutIds;

public final class RecyclerFrameBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final FrameLayout frameContainer;
    /**
     * Holds the same instance as root, because bind assigns it by casting rootView rather than by
     * an id lookup.
     */
    public final ConstraintLayout innerLayout;
    public final RecyclerView listView;
    public final AppCompatTextView endText;
    public final AppCompatTextView startText;
    /**
     * Typed only as View, so any view class found under IdRes.dividerView is accepted.
     */
    public final View dividerView;
    public final AppCompatTextView titleText;

    public RecyclerFrameBinding(ConstraintLayout root, AppCompatTextView titleText, FrameLayout frameContainer, RecyclerView listView, ConstraintLayout innerLayout, AppCompatTextView startText, AppCompatTextView endText, View dividerView) {
        this.root = root;
        this.titleText = titleText;
        this.frameContainer = frameContainer;
        this.listView = listView;
        this.innerLayout = innerLayout;
        this.startText = startText;
        this.endText = endText;
        this.dividerView = dividerView;
    }

    /**
     * Checks titleText, frameContainer and listView, then takes innerLayout from the root, then
     * checks startText, endText and dividerView. The first null leaves the block with id still
     * naming it.
     */
    public static RecyclerFrameBinding bind(View rootView) {
        int id;
        missingId: {
            id = IdRes.titleText;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = IdRes.frameContainer;
            FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
            if (frameContainer == null) {
                break missingId;
            }

            id = IdRes.listView;
            RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            // This cast sits between the lookups. A root of another type throws ClassCastException
            // after the first three children are found but before startText is searched.
            ConstraintLayout innerLayout = (ConstraintLayout) rootView;

            id = IdRes.startText;
            AppCompatTextView startText = ViewBindings.findChildViewById(rootView, id);
            if (startText == null) {
                break missingId;
            }

            id = IdRes.endText;
            AppCompatTextView endText = ViewBindings.findChildViewById(rootView, id);
            if (endText == null) {
                break missingId;
            }

            id = IdRes.dividerView;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            // rootView has already been cast successfully above, so this cast cannot fail, and the
            // constructor receives the same object twice.
            return new RecyclerFrameBinding((ConstraintLayout) rootView, titleText, frameContainer,
                    listView, innerLayout, startText, endText, dividerView);
        }
        // For example, if endText is missing, id is still IdRes.endText here, and dividerView is
        // never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static RecyclerFrameBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach false returns the layout root instead of parent; the manual
        // addView then attaches it only when requested.
        View root = inflater.inflate(LayoutIds.list_item_recycler_frame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
