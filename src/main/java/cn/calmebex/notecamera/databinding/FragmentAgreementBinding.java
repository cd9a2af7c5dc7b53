/*
 * Binds the fragment_agreement layout, which carries the same four view ids as the privacy screen:
 * toolbar container, back icon, title and WebView. inflate produces the view tree and hands its
 * root to bind. bind resolves each child by id and builds the instance through the private
 * constructor. A missing child aborts binding with a NullPointerException that names the missing
 * id, so a layout change that drops one of these views fails on first bind rather than later on
 * use.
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

public final class FragmentAgreementBinding implements ViewBinding {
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

  private FragmentAgreementBinding(@NonNull ConstraintLayout rootView,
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
  public static FragmentAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params from a container are applied to the root while inflating.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the inflated root itself; if attaching were done
    // here the returned view would be the parent and bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAgreementBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and stop at the first null, so only one missing view is ever
    // reported even if several are absent.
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

      // The root must be a ConstraintLayout for this cast to succeed.
      return new FragmentAgreementBinding((ConstraintLayout) rootView, clPolicyToolbar,
          ivPolicyToolbarBack, tvPolicyTitle, webviewPolicy);
    }
    // Converts the id left by the break into its resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
