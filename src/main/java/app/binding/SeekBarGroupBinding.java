/*
 * Binds a ConstraintLayout root to six text labels and three seek bars, held in final fields.
 * inflate inflates the layout and passes the root to bind. bind looks up the labels first and then
 * the seek bars, in numbered order, and either returns a filled binding or throws a
 * NullPointerException that names the first id it could not find. The root is cast only after all
 * nine lookups succeed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.IdRes;
import res.LayoutIds;

public final class SeekBarGroupBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    /**
     * Labels are typed as TextView, so any TextView subclass with the matching id is accepted.
     */
    public final TextView labelOne;

    public final TextView labelTwo;

    public final TextView labelThree;

    public final TextView labelFour;

    public final TextView labelFive;

    public final TextView labelSix;

    /**
     * Seek bars must be AppCompatSeekBar or a subclass; a plain SeekBar with this id fails the
     * cast in bind.
     */
    public final AppCompatSeekBar seekBarOne;

    public final AppCompatSeekBar seekBarTwo;

    public final AppCompatSeekBar seekBarThree;

    /**
     * Stores the views as given, with no checks; only bind guarantees that every reference is
     * non-null.
     */
    public SeekBarGroupBinding(
            ConstraintLayout rootView,
            TextView labelOne,
            TextView labelTwo,
            TextView labelThree,
            TextView labelFour,
            TextView labelFive,
            TextView labelSix,
            AppCompatSeekBar seekBarOne,
            AppCompatSeekBar seekBarTwo,
            AppCompatSeekBar seekBarThree) {
        this.rootView = rootView;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
        this.labelSix = labelSix;
        this.seekBarOne = seekBarOne;
        this.seekBarTwo = seekBarTwo;
        this.seekBarThree = seekBarThree;
    }

    /**
     * Narrows the View return type of ViewBinding to ConstraintLayout, so callers can use layout
     * methods without a cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static SeekBarGroupBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach false gives the root layout params from the parent
        // without adding it; the add below follows the flag and requires a non-null parent when it
        // is true.
        View root = inflater.inflate(LayoutIds.seek_bar_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SeekBarGroupBinding bind(View rootView) {
        int id;
        // A null lookup jumps past this block, so id keeps the first missing id and later lookups
        // are skipped; for example, with labelOne to labelSix present but seekBarOne absent, the
        // message names seekBarOne's id and the other two seek bars are not searched for.
        missingId: {
            id = IdRes.seek_bar_group_label_one;
            // Assigning to TextView casts the found view, so a view with this id that is not a
            // TextView throws ClassCastException rather than being reported as missing.
            TextView labelOne = ViewBindings.findChildViewById(rootView, id);
            if (labelOne == null) {
                break missingId;
            }

            id = IdRes.seek_bar_group_label_two;
            TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
            if (labelTwo == null) {
                break missingId;
            }

            id = IdRes.seek_bar_group_label_three;
            TextView labelThree = ViewBindings.findChildViewById(rootView, id);
            if (labelThree == null) {
                break missingId;
            }

            id = IdRes.seek_bar_group_label_four;
            TextView labelFour = ViewBindings.findChildViewById(rootView, id);
            if (labelFour == null) {
                break missingId;
            }

            id = IdRes.seek_bar_group_label_five;
            TextView labelFive = ViewBindings.findChildViewById(rootView, id);
            if (labelFive == null) {
                break missingId;
            }

            id = IdRes.seek_bar_group_label_six;
            TextView labelSix = ViewBindings.findChildViewById(rootView, id);
            if (labelSix == null) {
                break missingId;
            }

            id = IdRes.seek_bar_group_seek_bar_one;
            // AppCompatSeekBar is stricter than the label type, so a view of another class with
            // this id fails here with ClassCastException.
            AppCompatSeekBar seekBarOne = ViewBindings.findChildViewById(rootView, id);
            if (seekBarOne == null) {
                break missingId;
            }

            id = IdRes.seek_bar_group_seek_bar_two;
            AppCompatSeekBar seekBarTwo = ViewBindings.findChildViewById(rootView, id);
            if (seekBarTwo == null) {
                break missingId;
            }

            id = IdRes.seek_bar_group_seek_bar_three;
            AppCompatSeekBar seekBarThree = ViewBindings.findChildViewById(rootView, id);
            if (seekBarThree == null) {
                break missingId;
            }

            // The root cast happens only here, so a root that is not a ConstraintLayout throws
            // ClassCastException only after every child lookup has passed.
            return new SeekBarGroupBinding(
                    (ConstraintLayout) rootView,
                    labelOne,
                    labelTwo,
                    labelThree,
                    labelFour,
                    labelFive,
                    labelSix,
                    seekBarOne,
                    seekBarTwo,
                    seekBarThree);
        }
        // getResourceName turns the failing id into its package:type/entry name for the message
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
