/*
 * Gives typed access to a radio group, its two radio buttons and a label under a ConstraintLayout
 * root. inflate builds the view tree and defers to bind, which resolves each child by id in a
 * fixed order and fails fast with the first id it cannot find. The instance holds only final
 * references, so it reflects the views that existed when bind ran.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.IdRes;
import res.LayoutIds;

public final class RadioGroupBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final RadioGroup radioGroup;

    public final RadioButton radioOne;

    public final RadioButton radioTwo;

    public final AppCompatTextView label;

    public RadioGroupBinding(
            ConstraintLayout rootView,
            RadioGroup radioGroup,
            RadioButton radioOne,
            RadioButton radioTwo,
            AppCompatTextView label) {
        this.rootView = rootView;
        this.radioGroup = radioGroup;
        this.radioOne = radioOne;
        this.radioTwo = radioTwo;
        this.label = label;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static RadioGroupBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach stays false so that layout params come from the parent, and the explicit addView
        // below runs only when attachToParent is true.
        View root = inflater.inflate(LayoutIds.radio_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RadioGroupBinding bind(View rootView) {
        int id;
        missingId: {
            id = IdRes.radio_group_group;
            RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
            if (radioGroup == null) {
                break missingId;
            }

            id = IdRes.radio_one;
            // Both buttons are searched for from the root rather than from radioGroup, so bind
            // only needs them to be somewhere below the root.
            RadioButton radioOne = ViewBindings.findChildViewById(rootView, id);
            if (radioOne == null) {
                break missingId;
            }

            id = IdRes.radio_two;
            RadioButton radioTwo = ViewBindings.findChildViewById(rootView, id);
            if (radioTwo == null) {
                break missingId;
            }

            id = IdRes.radio_group_label;
            AppCompatTextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            // The root cast happens only after all four lookups succeed, so a root of the wrong
            // type surfaces here as ClassCastException rather than as a missing view.
            return new RadioGroupBinding(
                    (ConstraintLayout) rootView, radioGroup, radioOne, radioTwo, label);
        }
        // Reached only through a break; for example, if radioGroup and radioOne are found but
        // radioTwo is not, id holds radio_two and the message carries its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
