/*
 * Binds a layout whose only required child is a RecyclerView, found under IdRes.recycler_view
 * inside a ConstraintLayout root. inflate creates LayoutIds.list_item_recycler and passes its root
 * to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.IdRes;
import resources.LayoutIds;

public final class RecyclerBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final RecyclerView recyclerList;

    public RecyclerBinding(ConstraintLayout root,
                            RecyclerView recyclerList) {
        this.root = root;
        this.recyclerList = recyclerList;
    }

    /**
     * With only one required view, a plain if replaces the labeled block that the other bindings
     * use. The id name still appears in the exception message.
     */
    public static RecyclerBinding bind(View rootView) {
        int id = IdRes.recycler_view;
        RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
        if (recyclerList == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast comes after the lookup, so a missing list is reported before a root of the
        // wrong type.
        return new RecyclerBinding((ConstraintLayout) rootView, recyclerList);
    }

    public static RecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                          boolean attachToParent) {
        // Inflates without attaching so the returned View is the ConstraintLayout root;
        // attachToParent true then adds it and requires a non-null parent.
        View root = inflater.inflate(LayoutIds.list_item_recycler, parent, false);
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
