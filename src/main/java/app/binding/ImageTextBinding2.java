/*
 * Binds a small layout of two icons and two labels from LayoutIds.list_item_image_text2. inflate
 * creates the views and defers to bind. bind checks four children in order and throws on the first
 * absent id. The view found under icon_end is kept in the field tvCapturePreview, so callers reach
 * it by that name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.IdRes;
import resources.LayoutIds;

public final class ImageTextBinding2 implements ViewBinding {
    public final ConstraintLayout root;
    public final AppCompatTextView labelEnd;
    public final AppCompatTextView labelStart;
    /**
     * Holds the view bind found under IdRes.icon_end; the class has no field named iconEnd.
     */
    public final AppCompatImageView tvCapturePreview;
    public final AppCompatImageView iconStart;

    /**
     * Maps the iconEnd parameter into tvCapturePreview, and every other parameter into the field
     * of the same name.
     */
    public ImageTextBinding2(ConstraintLayout root, AppCompatImageView iconStart, AppCompatImageView iconEnd, AppCompatTextView labelStart, AppCompatTextView labelEnd) {
        this.root = root;
        this.iconStart = iconStart;
        this.tvCapturePreview = iconEnd;
        this.labelStart = labelStart;
        this.labelEnd = labelEnd;
    }

    /**
     * Looks up icon_start, icon_end, label_start and label_end in that order. The first null exits
     * the labeled block with id set to that lookup, so later ids are not searched.
     */
    public static ImageTextBinding2 bind(View rootView) {
        int id;
        missingId: {
            id = IdRes.icon_start;
            AppCompatImageView iconStart = ViewBindings.findChildViewById(rootView, id);
            if (iconStart == null) {
                break missingId;
            }

            id = IdRes.icon_end;
            AppCompatImageView iconEnd = ViewBindings.findChildViewById(rootView, id);
            if (iconEnd == null) {
                break missingId;
            }

            id = IdRes.label_start;
            AppCompatTextView labelStart = ViewBindings.findChildViewById(rootView, id);
            if (labelStart == null) {
                break missingId;
            }

            id = IdRes.label_end;
            AppCompatTextView labelEnd = ViewBindings.findChildViewById(rootView, id);
            if (labelEnd == null) {
                break missingId;
            }

            // The ConstraintLayout cast runs only when all four children exist. A wrong root type
            // would throw ClassCastException instead of the missing-view error.
            return new ImageTextBinding2((ConstraintLayout) rootView, iconStart, iconEnd,
                    labelStart, labelEnd);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ImageTextBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates detached so that root is the layout's own top view, then attaches it manually
        // when requested. A null parent with attachToParent true fails at addView.
        View root = inflater.inflate(LayoutIds.list_item_image_text2, parent, false);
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
