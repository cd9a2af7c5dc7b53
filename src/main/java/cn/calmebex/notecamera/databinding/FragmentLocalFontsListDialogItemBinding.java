/*
 * Binding for a single list row whose root view is itself a TextView, paired with a second
 * subtitle TextView; both are passed in already built.
 */
package cn.calmebex.notecamera.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentLocalFontsListDialogItemBinding implements ViewBinding {
  /**
   * Declared as TextView, not as a layout, so callers can set text on the row root without a cast.
   */
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView subtitleText;

  public FragmentLocalFontsListDialogItemBinding(@NonNull TextView rootView,
      @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
