/*
 * Binds the fragment_permissions layout, which holds a tips card and text views for cancel,
 * open-camera, two permission lines and a title. bind looks up the card by id and takes the root
 * itself as the main container. It then looks up the five text views and passes everything to the
 * private constructor. The same root object fills both rootView and clMainContainer. A missing
 * child ends binding with a NullPointerException naming its id, and a root that is not a
 * ConstraintLayout fails with ClassCastException.
 */
package cn.calmebex.notecamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.calmebex.notecamera.R;

public final class FragmentPermissionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cdTipsContainer;

  @NonNull
  public final ConstraintLayout clMainContainer;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvOpenCamera;

  @NonNull
  public final TextView tvPermissionCamera;

  @NonNull
  public final TextView tvPermissionLocation;

  @NonNull
  public final TextView tvPermissionTitle;

  private FragmentPermissionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cdTipsContainer, @NonNull ConstraintLayout clMainContainer,
      @NonNull TextView tvCancel, @NonNull TextView tvOpenCamera,
      @NonNull TextView tvPermissionCamera, @NonNull TextView tvPermissionLocation,
      @NonNull TextView tvPermissionTitle) {
    // rootView and clMainContainer receive the same object from bind, so changes made through
    // either field affect one view.
    this.rootView = rootView;
    this.cdTipsContainer = cdTipsContainer;
    this.clMainContainer = clMainContainer;
    this.tvCancel = tvCancel;
    this.tvOpenCamera = tvOpenCamera;
    this.tvPermissionCamera = tvPermissionCamera;
    this.tvPermissionLocation = tvPermissionLocation;
    this.tvPermissionTitle = tvPermissionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent, so no container layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returning the layout root rather than the parent matters here because bind casts that root
    // and uses it as clMainContainer.
    View root = inflater.inflate(R.layout.fragment_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPermissionsBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id first, so the throw below can name whichever view was missing when the
    // block is left by a break.
    missingId: {
      id = R.id.cd_tips_container;
      CardView cdTipsContainer = ViewBindings.findChildViewById(rootView, id);
      if (cdTipsContainer == null) {
        break missingId;
      }

      // The root view itself is the main container
      ConstraintLayout clMainContainer = (ConstraintLayout) rootView;

      // The root cast above runs before this lookup, so a non-ConstraintLayout root throws
      // ClassCastException as soon as cd_tips_container is found, before any text view is checked.
      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_open_camera;
      TextView tvOpenCamera = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenCamera == null) {
        break missingId;
      }

      id = R.id.tv_permission_camera;
      TextView tvPermissionCamera = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionCamera == null) {
        break missingId;
      }

      id = R.id.tv_permission_location;
      TextView tvPermissionLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionLocation == null) {
        break missingId;
      }

      id = R.id.tv_permission_title;
      TextView tvPermissionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionTitle == null) {
        break missingId;
      }

      // clMainContainer appears twice because it serves as both the root returned by getRoot() and
      // the public main-container field.
      return new FragmentPermissionsBinding(clMainContainer, cdTipsContainer,
          clMainContainer, tvCancel, tvOpenCamera, tvPermissionCamera, tvPermissionLocation,
          tvPermissionTitle);
    }
    // Only reached via a break; the id left from the failed step is resolved to its
    // package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
