/*
 * Holds final, typed references to the views of a layout rooted in a NestedScrollView: text and
 * icon views, four check boxes, two containers, four images, a recycler list, two labels and two
 * dividers. inflate inflates the layout against a parent and hands the root to bind. bind looks up
 * the nineteen children by id, one after another, and stops at the first that is absent, throwing
 * a NullPointerException that names its id. Only after every lookup succeeds is the root cast,
 * once for rootView and once for scroll, so both fields end up pointing to the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.IdRes;
import res.LayoutIds;

public final class ScrollSettingsBinding implements ViewBinding {
    public final NestedScrollView rootView;

    public final AppCompatTextView title;

    public final AppCompatImageView leadingIcon;

    public final AppCompatImageView trailingIcon;

    public final CheckBox checkBoxOne;

    public final CheckBox checkBoxTwo;

    public final CheckBox checkBoxThree;

    public final CheckBox checkBoxFour;

    public final ConstraintLayout container;

    public final FrameLayout frame;

    public final AppCompatImageView imageOne;

    public final AppCompatImageView imageTwo;

    public final AppCompatImageView imageThree;

    public final AppCompatImageView imageFour;

    public final ConstraintLayout panel;

    public final RecyclerView list;

    public final AppCompatTextView labelOne;

    public final AppCompatTextView labelTwo;

    /**
     * Typed as plain View, so any view with this id passes and no cast can fail on assignment.
     */
    public final View dividerOne;

    public final View dividerTwo;

    /**
     * Same object as rootView; bind fills it from the cast root rather than from a child lookup.
     */
    public final NestedScrollView scroll;

    /**
     * Stores the views as given, with no null checks; bind is the path that ensures each one
     * exists.
     */
    public ScrollSettingsBinding(
            NestedScrollView rootView,
            AppCompatTextView title,
            AppCompatImageView leadingIcon,
            AppCompatImageView trailingIcon,
            CheckBox checkBoxOne,
            CheckBox checkBoxTwo,
            CheckBox checkBoxThree,
            CheckBox checkBoxFour,
            ConstraintLayout container,
            FrameLayout frame,
            AppCompatImageView imageOne,
            AppCompatImageView imageTwo,
            AppCompatImageView imageThree,
            AppCompatImageView imageFour,
            ConstraintLayout panel,
            RecyclerView list,
            AppCompatTextView labelOne,
            AppCompatTextView labelTwo,
            View dividerOne,
            View dividerTwo,
            NestedScrollView scroll) {
        this.rootView = rootView;
        this.title = title;
        this.leadingIcon = leadingIcon;
        this.trailingIcon = trailingIcon;
        this.checkBoxOne = checkBoxOne;
        this.checkBoxTwo = checkBoxTwo;
        this.checkBoxThree = checkBoxThree;
        this.checkBoxFour = checkBoxFour;
        this.container = container;
        this.frame = frame;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
        this.imageFour = imageFour;
        this.panel = panel;
        this.list = list;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.dividerOne = dividerOne;
        this.dividerTwo = dividerTwo;
        this.scroll = scroll;
    }

    /**
     * Returns the NestedScrollView root, narrowing the View type declared by ViewBinding.
     */
    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    public static ScrollSettingsBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach stays false during inflation so that the parent only supplies layout params; the
        // add below depends on attachToParent and needs a non-null parent when it is true.
        View root = inflater.inflate(LayoutIds.scroll_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ScrollSettingsBinding bind(View rootView) {
        int id;
        // Each null result breaks out of this block with id holding the failing id, so later
        // lookups are skipped; for example, if checkBoxThree is missing, the views from container
        // onward are never searched for and the message names checkBoxThree's id.
        missingId: {
            id = IdRes.scroll_settings_title;
            // The typed assignment casts the result, so a child with this id but of another class
            // throws ClassCastException here rather than the missing-view exception.
            AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = IdRes.scroll_settings_leading_icon;
            AppCompatImageView leadingIcon = ViewBindings.findChildViewById(rootView, id);
            if (leadingIcon == null) {
                break missingId;
            }

            id = IdRes.scroll_settings_trailing_icon;
            AppCompatImageView trailingIcon = ViewBindings.findChildViewById(rootView, id);
            if (trailingIcon == null) {
                break missingId;
            }

            id = IdRes.scroll_settings_check_box_one;
            CheckBox checkBoxOne = ViewBindings.findChildViewById(rootView, id);
            if (checkBoxOne == null) {
                break missingId;
            }

            id = IdRes.scroll_settings_check_box_two;
            CheckBox checkBoxTwo = ViewBindings.findChildViewById(rootView, id);
            if (checkBoxTwo == null) {
                break missingId;
            }

            id = IdRes.scroll_settings_check_box_three;
            CheckBox checkBoxThree = ViewBindings.findChildViewById(rootView, id);
            if (checkBoxThree == null) {
                break missingId;
            }

            id = IdRes.scroll_settings_check_box_four;
            CheckBox checkBoxFour = ViewBindings.findChildViewById(rootView, id);
            if (checkBoxFour == null) {
                break missingId;
            }

            id = IdRes.scroll_settings_container;
            // container and panel are ConstraintLayout children found by id; neither is the root,
            // unlike scroll.
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = IdRes.scroll_settings_frame;
            FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            id = IdRes.scroll_settings_image_one;
            AppCompatImageView imageOne = ViewBindings.findChildViewById(rootView, id);
            if (imageOne == null) {
                break missingId;
            }

            id = IdRes.scroll_settings_image_two;
            AppCompatImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
            if (imageTwo == null) {
                break missingId;
            }

            id = IdRes.scroll_settings_image_three;
            AppCompatImageView imageThree = ViewBindings.findChildViewById(rootView, id);
            if (imageThree == null) {
                break missingId;
            }

            id = IdRes.scroll_settings_image_four;
            AppCompatImageView imageFour = ViewBindings.findChildViewById(rootView, id);
            if (imageFour == null) {
                break missingId;
            }

            id = IdRes.scroll_settings_panel;
            ConstraintLayout panel = ViewBindings.findChildViewById(rootView, id);
            if (panel == null) {
                break missingId;
            }

            id = IdRes.scroll_settings_list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = IdRes.scroll_settings_label_one;
            AppCompatTextView labelOne = ViewBindings.findChildViewById(rootView, id);
            if (labelOne == null) {
                break missingId;
            }

            id = IdRes.scroll_settings_label_two;
            AppCompatTextView labelTwo = ViewBindings.findChildViewById(rootView, id);
            if (labelTwo == null) {
                break missingId;
            }

            // Both dividers are required even though they are typed as plain View; a missing one
            // still triggers the exception after the block.
            id = IdRes.scroll_settings_divider_one;
            View dividerOne = ViewBindings.findChildViewById(rootView, id);
            if (dividerOne == null) {
                break missingId;
            }

            id = IdRes.scroll_settings_divider_two;
            View dividerTwo = ViewBindings.findChildViewById(rootView, id);
            if (dividerTwo == null) {
                break missingId;
            }

            // This cast runs only after all nineteen lookups pass, so a root that is not a
            // NestedScrollView throws ClassCastException here instead of earlier.
            NestedScrollView scroll = (NestedScrollView) rootView;

            return new ScrollSettingsBinding(
                    (NestedScrollView) rootView,
                    title,
                    leadingIcon,
                    trailingIcon,
                    checkBoxOne,
                    checkBoxTwo,
                    checkBoxThree,
                    checkBoxFour,
                    container,
                    frame,
                    imageOne,
                    imageTwo,
                    imageThree,
                    imageFour,
                    panel,
                    list,
                    labelOne,
                    labelTwo,
                    dividerOne,
                    dividerTwo,
                    scroll);
        }
        // getResourceName converts the failing numeric id into its package:type/entry name for the
        // exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
