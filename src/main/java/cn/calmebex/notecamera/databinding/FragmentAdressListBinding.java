/*
 * Holds an already-built ConstraintLayout root and its address TextView; callers supply both
 * through the constructor, since this class has no inflate.
 */
package cn.calmebex.notecamera.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentAdressListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Text view for the address; it is set once in the constructor and never replaced.
   */
  @NonNull
  public final TextView addressText;

  public FragmentAdressListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView addressText) {
    this.rootView = rootView;
    this.addressText = addressText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
