/*
 * Binds the activity_splash layout to its icon and two text views. The inflate methods create the
 * tree and delegate to bind, which resolves each view by id in a fixed order and builds the
 * instance through the private constructor. The first missing view ends the search and raises a
 * NullPointerException carrying that view's resource name.
 */
package cn.calmebex.notecamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.calmebex.notecamera.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSplashIcon;

  @NonNull
  public final TextView tvSplashSubTitle;

  @NonNull
  public final TextView tvSplashTitle;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivSplashIcon,
      @NonNull TextView tvSplashSubTitle, @NonNull TextView tvSplashTitle) {
    this.rootView = rootView;
    this.ivSplashIcon = ivSplashIcon;
    this.tvSplashSubTitle = tvSplashSubTitle;
    this.tvSplashTitle = tvSplashTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that neither supplies a parent nor attaches, leaving placement of getRoot()
    // to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the layout root, which bind needs in
    // order to cast it and search beneath it.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a shared exit: any failed lookup breaks to the throw below with id
    // set to that lookup's id.
    missingId: {
      id = R.id.iv_splash_icon;
      ImageView ivSplashIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSplashIcon == null) {
        break missingId;
      }

      id = R.id.tv_splash_sub_title;
      TextView tvSplashSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSplashSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_splash_title;
      TextView tvSplashTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSplashTitle == null) {
        break missingId;
      }

      // Succeeds only if the root element is a ConstraintLayout; a different root type fails this
      // cast even though every child was found.
      return new ActivitySplashBinding((ConstraintLayout) rootView, ivSplashIcon, tvSplashSubTitle,
          tvSplashTitle);
    }
    // The id still holds the last value assigned before the break, so the message names the first
    // absent view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
