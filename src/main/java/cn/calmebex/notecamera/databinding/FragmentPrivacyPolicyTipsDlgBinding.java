/*
 * Binds the privacy tips dialog layout. inflate creates the view hierarchy and optionally adds its
 * root to the parent. bind then finds the two buttons and the content text by id, and fails at
 * once if any of them is missing.
 */
package cn.calmebex.notecamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.calmebex.notecamera.R;

public final class FragmentPrivacyPolicyTipsDlgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btTipsNo;

  @NonNull
  public final TextView btTipsYes;

  @NonNull
  public final TextView tvTipsContent;

  private FragmentPrivacyPolicyTipsDlgBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btTipsNo, @NonNull TextView btTipsYes, @NonNull TextView tvTipsContent) {
    this.rootView = rootView;
    this.btTipsNo = btTipsNo;
    this.btTipsYes = btTipsYes;
    this.tvTipsContent = tvTipsContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrivacyPolicyTipsDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then calling addView keeps the returned root as the layout itself.
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_privacy_policy_tips_dlg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrivacyPolicyTipsDlgBinding bind(@NonNull View rootView) {
    // The order of ids sets the order of views: 0 is the no button, 1 the yes button and 2 the
    // content text, which matches the constructor call below.
    int[] ids = {R.id.bt_tips_no, R.id.bt_tips_yes, R.id.tv_tips_content};
    TextView[] views = new TextView[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(ids[i]);
        // The first id not found is reported by its full resource name (package, type and entry),
        // and binding stops there.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // The cast requires the layout's root to be a ConstraintLayout, and any other root type throws
    // ClassCastException.
    return new FragmentPrivacyPolicyTipsDlgBinding((ConstraintLayout) rootView, views[0], views[1],
        views[2]);
  }
}
