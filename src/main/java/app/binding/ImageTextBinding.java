/*
 * Binds a ConstraintLayout root to two image views and one text view through final fields. inflate
 * inflates the layout and calls bind, which casts the root, looks up the three children in order
 * and throws a NullPointerException naming the first id it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.IdRes;
import res.LayoutIds;

public final class ImageTextBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    /**
     * Holds the same object as rootView, taken from the cast root in bind.
     */
    public final ConstraintLayout layout;

    public final ImageView imageOne;

    public final ImageView imageTwo;

    public final TextView text;

    public ImageTextBinding(
            ConstraintLayout rootView,
            ConstraintLayout layout,
            ImageView imageOne,
            ImageView imageTwo,
            TextView text) {
        this.rootView = rootView;
        this.layout = layout;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.text = text;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ImageTextBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params while attach stays false; the view is added only when
        // the flag asks for it, which then requires a non-null parent.
        View root = inflater.inflate(LayoutIds.image_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ImageTextBinding bind(View rootView) {
        // The root is cast before any lookup, so a root of the wrong type fails with
        // ClassCastException even when every child is present.
        ConstraintLayout layout = (ConstraintLayout) rootView;

        int id;
        // Breaking out leaves id set to the id that was not found, which the code after this block
        // turns into the message.
        missingId: {
            id = IdRes.image_text_image_one;
            // Assigning to ImageView casts the result, so a child with this id that is not an
            // ImageView throws ClassCastException instead of being reported as missing.
            ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
            if (imageOne == null) {
                break missingId;
            }

            id = IdRes.image_text_image_two;
            ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
            if (imageTwo == null) {
                break missingId;
            }

            id = IdRes.image_text_text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            return new ImageTextBinding(
                    (ConstraintLayout) rootView, layout, imageOne, imageTwo, text);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
