/*
 * Gives typed, final references to the views of one inflated ConstraintLayout so callers can reach
 * them without repeated id lookups. inflate builds the view tree and passes its root to bind. bind
 * resolves each required child by id in a fixed order and either constructs the instance or
 * throws, naming the first id it could not find. The layout field is the root itself, cast rather
 * than looked up, so it and rootView refer to the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;

import res.IdRes;
import res.LayoutIds;

public final class DividerListBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final MaterialDivider divider;

    /**
     * Same object as rootView: bind casts the root into this field instead of searching for a
     * child.
     */
    public final ConstraintLayout layout;

    public final AppCompatImageView imageOne;

    public final AppCompatImageView imageTwo;

    public final ProgressBar progress;

    public final RecyclerView list;

    public final AppCompatTextView titleText;

    public final AppCompatTextView subtitleText;

    /**
     * Stores the views as given, with no checks; only the bind path guarantees that none of them
     * is null.
     */
    public DividerListBinding(
            ConstraintLayout rootView,
            MaterialDivider divider,
            ConstraintLayout layout,
            AppCompatImageView imageOne,
            AppCompatImageView imageTwo,
            ProgressBar progress,
            RecyclerView list,
            AppCompatTextView titleText,
            AppCompatTextView subtitleText) {
        this.rootView = rootView;
        this.divider = divider;
        this.layout = layout;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.progress = progress;
        this.list = list;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    /**
     * Narrows the View return type of ViewBinding to ConstraintLayout, so callers need no cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static DividerListBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but attach set to false lets the inflater build layout params
        // from the parent while leaving the add to the flag below; when attachToParent is true,
        // parent must be non-null or addView throws.
        View root = inflater.inflate(LayoutIds.divider_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DividerListBinding bind(View rootView) {
        int id;
        // Any null lookup breaks out of this block with id still holding the failing id, so only
        // the first missing view in lookup order is reported; for example, if the divider is found
        // but imageOne is not, the message names imageOne's id.
        missingId: {
            id = IdRes.divider_list_divider;
            // The typed assignment casts the found view, so a child with this id but of another
            // class throws ClassCastException here rather than the missing-view exception.
            MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            // This cast runs only after the divider check passes, so a root that is not a
            // ConstraintLayout fails with ClassCastException only once the divider has been found.
            ConstraintLayout layout = (ConstraintLayout) rootView;

            id = IdRes.divider_list_image_one;
            AppCompatImageView imageOne = ViewBindings.findChildViewById(rootView, id);
            if (imageOne == null) {
                break missingId;
            }

            id = IdRes.divider_list_image_two;
            AppCompatImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
            if (imageTwo == null) {
                break missingId;
            }

            id = IdRes.divider_list_progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = IdRes.divider_list_list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = IdRes.divider_list_title_text;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = IdRes.divider_list_subtitle_text;
            AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            return new DividerListBinding(
                    (ConstraintLayout) rootView,
                    divider,
                    layout,
                    imageOne,
                    imageTwo,
                    progress,
                    list,
                    titleText,
                    subtitleText);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
