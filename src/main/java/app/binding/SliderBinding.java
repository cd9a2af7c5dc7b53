/*
 * Binds a layout holding a Material Slider and a text view from LayoutIds.list_item_slider.
 * inflate creates the views and passes the root to bind. bind checks both children and throws with
 * the missing id's name if either is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.slider.Slider;

import resources.IdRes;
import resources.LayoutIds;

public final class SliderBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final Slider slider;
    public final TextView valueText;

    public SliderBinding(ConstraintLayout root, Slider slider, TextView valueText) {
        this.root = root;
        this.slider = slider;
        this.valueText = valueText;
    }

    /**
     * Looks up the Slider first and the value text second. If both are missing, the Slider's id is
     * the one reported.
     */
    public static SliderBinding bind(View rootView) {
        int id;
        missingId: {
            id = IdRes.image_slider;
            Slider slider = ViewBindings.findChildViewById(rootView, id);
            if (slider == null) {
                break missingId;
            }

            id = IdRes.slider_value_text;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            // The ConstraintLayout cast is reached only when both children exist, so a missing
            // view is always reported ahead of a wrong root type.
            return new SliderBinding((ConstraintLayout) rootView, slider, valueText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static SliderBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach false keeps the returned View as the layout root; attaching
        // happens afterwards only on request.
        View root = inflater.inflate(LayoutIds.list_item_slider, parent, false);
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
