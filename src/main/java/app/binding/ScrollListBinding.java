/*
 * Binds a NestedScrollView root to an image view, a recycler list and a text view, each found by
 * id. inflate inflates the layout and calls bind, which throws for the first view it cannot find
 * and otherwise returns the filled binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.IdRes;
import res.LayoutIds;

public final class ScrollListBinding implements ViewBinding {
    public final NestedScrollView rootView;

    public final ImageView image;

    public final RecyclerView list;

    public final TextView text;

    public ScrollListBinding(
            NestedScrollView rootView, ImageView image, RecyclerView list, TextView text) {
        this.rootView = rootView;
        this.image = image;
        this.list = list;
        this.text = text;
    }

    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    public static ScrollListBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attach false, the parent only provides layout params; the add happens below when
        // attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(LayoutIds.scroll_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ScrollListBinding bind(View rootView) {
        int id;
        missingId: {
            // The image field is filled from the view with id closeButton, and the list from
            // appList; a view with that id that is not an ImageView throws ClassCastException on
            // assignment.
            id = IdRes.closeButton;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = IdRes.appList;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = IdRes.scroll_list_text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            // The root is cast only here, after all three lookups succeed, so a root that is not a
            // NestedScrollView throws ClassCastException at this point.
            return new ScrollListBinding((NestedScrollView) rootView, image, list, text);
        }
        // id still holds whichever lookup failed, and getResourceName gives its package:type/entry
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
