/*
 * Binds the text colour layout, a ConstraintLayout root holding a RecyclerView of colours. The
 * static inflate creates the tree against an optional parent, checks for the required list and
 * returns an immutable holder. Fragments can then fill colorList and return getRoot.
 */
package cn.calmebex.notecamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.calmebex.notecamera.R;

public final class FragmentTextColorBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView colorList;

  public FragmentTextColorBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView colorList) {
    this.rootView = rootView;
    this.colorList = colorList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * parent may be null; a non-null parent lets the inflater build matching layout params for the
   * root.
   */
  @NonNull
  public static FragmentTextColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot is false, so the root is not added to parent here; a fragment or dialog adds it
    // later, and adding it twice would throw.
    View root = inflater.inflate(R.layout.fragment_text_color, parent, false);
    RecyclerView colorList = (RecyclerView) ViewBindings.findChildViewById(root, R.id.color_list);
    // If the colour list ID is absent from the inflated layout, this throws a NullPointerException
    // with the resource name, for example a message ending in the color_list entry name.
    if (colorList == null) {
      String missingId = root.getResources().getResourceName(R.id.color_list);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Assumes the layout's top element is a ConstraintLayout; any other root type gives a
    // ClassCastException.
    return new FragmentTextColorBinding((ConstraintLayout) root, colorList);
  }
}
