/*
 * Binds a ConstraintLayout root to an inner ConstraintLayout, six images, two switch buttons, a
 * seek bar and five text views, each held in a final field. inflate inflates the layout and calls
 * bind. bind resolves all fifteen children by id in a fixed order and throws a
 * NullPointerException naming the first missing one. Unlike the root, layout is looked up as a
 * child, so it is a different view from rootView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kyleduo.switchbutton.SwitchButton;

import res.IdRes;
import res.LayoutIds;

public final class SwitchSettingsBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    /**
     * Found by id as a descendant of the root, so it refers to a different object from rootView.
     */
    public final ConstraintLayout layout;

    public final AppCompatImageView imageOne;

    public final AppCompatImageView imageTwo;

    public final AppCompatImageView imageThree;

    public final AppCompatImageView imageFour;

    public final AppCompatImageView imageFive;

    public final AppCompatImageView imageSix;

    /**
     * The SwitchButton type from the switchbutton library; the lookup in bind casts to it, so a
     * different switch class with this id fails with ClassCastException.
     */
    public final SwitchButton switchOne;

    public final AppCompatSeekBar seekBar;

    public final SwitchButton switchTwo;

    public final AppCompatTextView labelOne;

    /**
     * Typed as plain TextView, unlike the AppCompatTextView labels, so any TextView subclass with
     * this id is accepted.
     */
    public final TextView text;

    public final AppCompatTextView labelTwo;

    public final AppCompatTextView labelThree;

    public final AppCompatTextView labelFour;

    /**
     * Stores every view as given, with no null or type checks; bind is the path that ensures each
     * view exists.
     */
    public SwitchSettingsBinding(
            ConstraintLayout rootView,
            ConstraintLayout layout,
            AppCompatImageView imageOne,
            AppCompatImageView imageTwo,
            AppCompatImageView imageThree,
            AppCompatImageView imageFour,
            AppCompatImageView imageFive,
            AppCompatImageView imageSix,
            SwitchButton switchOne,
            AppCompatSeekBar seekBar,
            SwitchButton switchTwo,
            AppCompatTextView labelOne,
            TextView text,
            AppCompatTextView labelTwo,
            AppCompatTextView labelThree,
            AppCompatTextView labelFour) {
        this.rootView = rootView;
        this.layout = layout;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
        this.imageFour = imageFour;
        this.imageFive = imageFive;
        this.imageSix = imageSix;
        this.switchOne = switchOne;
        this.seekBar = seekBar;
        this.switchTwo = switchTwo;
        this.labelOne = labelOne;
        this.text = text;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
    }

    /**
     * Returns the ConstraintLayout root, narrowing the View type that ViewBinding declares.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static SwitchSettingsBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attach false, the parent provides only layout params; the view is added below when
        // attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(LayoutIds.switch_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SwitchSettingsBinding bind(View rootView) {
        int id;
        // A null result breaks out with id still set to the failing id, skipping every later
        // lookup; for example, if imageFour is missing, the lookups from imageFive to labelFour
        // never run and the message names imageFour's id.
        missingId: {
            id = IdRes.switch_settings_layout;
            // Typed assignment casts the found view, so a child with this id that is not a
            // ConstraintLayout throws ClassCastException here instead of being reported as
            // missing.
            ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
            if (layout == null) {
                break missingId;
            }

            id = IdRes.switch_settings_image_one;
            AppCompatImageView imageOne = ViewBindings.findChildViewById(rootView, id);
            if (imageOne == null) {
                break missingId;
            }

            id = IdRes.switch_settings_image_two;
            AppCompatImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
            if (imageTwo == null) {
                break missingId;
            }

            id = IdRes.switch_settings_image_three;
            AppCompatImageView imageThree = ViewBindings.findChildViewById(rootView, id);
            if (imageThree == null) {
                break missingId;
            }

            id = IdRes.switch_settings_image_four;
            AppCompatImageView imageFour = ViewBindings.findChildViewById(rootView, id);
            if (imageFour == null) {
                break missingId;
            }

            id = IdRes.switch_settings_image_five;
            AppCompatImageView imageFive = ViewBindings.findChildViewById(rootView, id);
            if (imageFive == null) {
                break missingId;
            }

            id = IdRes.switch_settings_image_six;
            AppCompatImageView imageSix = ViewBindings.findChildViewById(rootView, id);
            if (imageSix == null) {
                break missingId;
            }

            id = IdRes.switch_settings_switch_one;
            // Both switches are required; if switchOne is absent, the seek bar and switchTwo are
            // not searched for.
            SwitchButton switchOne = ViewBindings.findChildViewById(rootView, id);
            if (switchOne == null) {
                break missingId;
            }

            id = IdRes.switch_settings_seek_bar;
            AppCompatSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
            if (seekBar == null) {
                break missingId;
            }

            id = IdRes.switch_settings_switch_two;
            SwitchButton switchTwo = ViewBindings.findChildViewById(rootView, id);
            if (switchTwo == null) {
                break missingId;
            }

            id = IdRes.switch_settings_label_one;
            // The labels must be AppCompatTextView, while the text view between them accepts any
            // TextView, so a plain TextView placed under a label id fails the cast here.
            AppCompatTextView labelOne = ViewBindings.findChildViewById(rootView, id);
            if (labelOne == null) {
                break missingId;
            }

            id = IdRes.switch_settings_text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            id = IdRes.switch_settings_label_two;
            AppCompatTextView labelTwo = ViewBindings.findChildViewById(rootView, id);
            if (labelTwo == null) {
                break missingId;
            }

            id = IdRes.switch_settings_label_three;
            AppCompatTextView labelThree = ViewBindings.findChildViewById(rootView, id);
            if (labelThree == null) {
                break missingId;
            }

            id = IdRes.switch_settings_label_four;
            AppCompatTextView labelFour = ViewBindings.findChildViewById(rootView, id);
            if (labelFour == null) {
                break missingId;
            }

            // The root is cast only after all fifteen lookups succeed, so a root that is not a
            // ConstraintLayout throws ClassCastException here.
            return new SwitchSettingsBinding(
                    (ConstraintLayout) rootView,
                    layout,
                    imageOne,
                    imageTwo,
                    imageThree,
                    imageFour,
                    imageFive,
                    imageSix,
                    switchOne,
                    seekBar,
                    switchTwo,
                    labelOne,
                    text,
                    labelTwo,
                    labelThree,
                    labelFour);
        }
        // getResourceName converts the failing numeric id into its package:type/entry name, which
        // is appended to the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
