/*
 * Inflates fragment_storage_settings and resolves each of its views once into final fields.
 * inflate is the only way in: it inflates without attaching, adds the root itself when asked, and
 * then runs the constructor, which looks the views up one by one.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import cn.calmebex.notecamera.R;

/**
 * Binding for fragment_storage_settings; every view is required, and the first missing one is
 * named in the exception.
 */
public final class FragmentStorageSettingsBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final ImageView backButton;
    public final TextView currentPathText;
    public final View pathDisplay;
    public final ImageView editPathButton;
    public final View editorDivider;
    public final View pathEditor;
    public final TextInputLayout pathInputLayout;
    public final TextInputEditText pathInput;
    public final Button confirmButton;
    public final Button cancelButton;
    public final RadioGroup storageRadioGroup;
    public final EditText subPathInput;
    public final TextView selectedPathText;
    public final RecyclerView historyRecycler;
    public final Button saveButton;
    public final TextView privacyPolicyButton;

    private FragmentStorageSettingsBinding(View root) {
        // The layout's root must be a ConstraintLayout; anything else fails this cast with
        // ClassCastException.
        rootView = (ConstraintLayout) root;
        // Lookups run in field order, so when several views are missing, the exception names the
        // first one, for example backButton before saveButton.
        backButton = required(root, R.id.backButton);
        currentPathText = required(root, R.id.currentPathText);
        pathDisplay = required(root, R.id.pathDisplay);
        editPathButton = required(root, R.id.editPathButton);
        editorDivider = required(root, R.id.editorDivider);
        pathEditor = required(root, R.id.pathEditor);
        pathInputLayout = required(root, R.id.pathInputLayout);
        pathInput = required(root, R.id.pathInput);
        confirmButton = required(root, R.id.confirmButton);
        cancelButton = required(root, R.id.cancelButton);
        storageRadioGroup = required(root, R.id.storageRadioGroup);
        subPathInput = required(root, R.id.subPathInput);
        selectedPathText = required(root, R.id.selectedPathText);
        historyRecycler = required(root, R.id.historyRecycler);
        saveButton = required(root, R.id.saveButton);
        privacyPolicyButton = required(root, R.id.privacyPolicyButton);
    }

    /**
     * The result is cast to whatever type the receiving field expects, so a view of the wrong
     * class fails at the assignment with ClassCastException. A missing id throws with its full
     * resource name, such as cn.calmebex.notecamera:id/saveButton.
     */
    static <T extends View> T required(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return view;
    }

    public static FragmentStorageSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the layout root itself, which the binding
        // needs; attaching is then done by hand.
        View root = inflater.inflate(R.layout.fragment_storage_settings, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this line throws
            // NullPointerException.
            parent.addView(root);
        }
        return new FragmentStorageSettingsBinding(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
