/*
 * Holds the views of one storage history row. inflate builds the row from item_storage_location
 * and adds it to the parent only on request. The constructor then looks up the radio button and
 * the path text once, so callers read them as fields instead of searching the row again.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import cn.calmebex.notecamera.R;

/**
 * Binding for item_storage_location: one row of the storage history list.
 */
public final class ItemStorageLocationBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final RadioButton radioButton;
    public final TextView pathText;

    private ItemStorageLocationBinding(View root) {
        rootView = (LinearLayout) root;
        radioButton = FragmentStorageSettingsBinding.required(root, R.id.radioButton);
        pathText = FragmentStorageSettingsBinding.required(root, R.id.pathText);
    }

    public static ItemStorageLocationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false always returns the row itself. With true, LayoutInflater
        // would return the parent, and the LinearLayout cast in the constructor would fail.
        View root = inflater.inflate(R.layout.item_storage_location, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemStorageLocationBinding(root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
