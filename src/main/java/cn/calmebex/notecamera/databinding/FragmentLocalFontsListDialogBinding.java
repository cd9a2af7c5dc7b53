/*
 * Wraps a ConstraintLayout root and the RecyclerView that lists fonts. Callers build the views and
 * pass them to the constructor, and getRoot returns that root.
 */
package cn.calmebex.notecamera.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentLocalFontsListDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * List of fonts, which an adapter set up elsewhere fills in.
   */
  @NonNull
  public final RecyclerView fontsList;

  /**
   * Only the first two arguments are stored; the binding keeps the root and the list.
   */
  public FragmentLocalFontsListDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView fontsList, @NonNull ConstraintLayout main) {
    this.rootView = rootView;
    this.fontsList = fontsList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
