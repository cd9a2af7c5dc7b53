/*
 * Binds the activity_privacy layout to typed view fields. The inflate methods build the view tree,
 * then bind looks up the toolbar container, back icon, title text and WebView by id. It passes
 * those views, with the root cast to ConstraintLayout, to the private constructor, so callers get
 * instances only through inflate or bind. If any required view is absent, bind stops at that id
 * and throws NullPointerException naming its resource.
 */
package cn.calmebex.notecamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.calmebex.notecamera.R;

public final class ActivityPrivacyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clPolicyToolbar;

  @NonNull
  public final ImageView ivPolicyToolbarBack;

  @NonNull
  public final TextView tvPolicyTitle;

  @NonNull
  public final WebView webviewPolicy;

  private ActivityPrivacyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPolicyToolbar, @NonNull ImageView ivPolicyToolbarBack,
      @NonNull TextView tvPolicyTitle, @NonNull WebView webviewPolicy) {
    this.rootView = rootView;
    this.clPolicyToolbar = clPolicyToolbar;
    this.ivPolicyToolbarBack = ivPolicyToolbarBack;
    this.tvPolicyTitle = tvPolicyTitle;
    this.webviewPolicy = webviewPolicy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the returned root is detached and the inflater has no parent layout params
    // to apply to it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater use the parent's layout params without
    // attaching, so the returned view is the layout's own root, which bind expects, and attaching
    // is left to the step below.
    View root = inflater.inflate(R.layout.activity_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a null result breaks out with id still naming
    // exactly the view that was not found.
    missingId: {
      id = R.id.cl_policy_toolbar;
      ConstraintLayout clPolicyToolbar = ViewBindings.findChildViewById(rootView, id);
      if (clPolicyToolbar == null) {
        break missingId;
      }

      id = R.id.iv_policy_toolbar_back;
      ImageView ivPolicyToolbarBack = ViewBindings.findChildViewById(rootView, id);
      if (ivPolicyToolbarBack == null) {
        break missingId;
      }

      id = R.id.tv_policy_title;
      TextView tvPolicyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPolicyTitle == null) {
        break missingId;
      }

      id = R.id.webview_policy;
      WebView webviewPolicy = ViewBindings.findChildViewById(rootView, id);
      if (webviewPolicy == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout, otherwise
      // ClassCastException is thrown here after all four lookups succeed.
      return new ActivityPrivacyBinding((ConstraintLayout) rootView, clPolicyToolbar,
          ivPolicyToolbarBack, tvPolicyTitle, webviewPolicy);
    }
    // Reached only through a break; getResourceName turns the numeric id into its package:id/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
