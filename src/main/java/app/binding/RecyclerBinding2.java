/*
 * Binds the recycler2 layout: a ConstraintLayout root with a title, a FragmentContainerView, a
 * FrameLayout list area, a TouchRecyclerView and a divider view. inflate makes the tree detached,
 * adds it to the parent if asked, then bind resolves all five children by ID in a fixed order.
 * bind either builds the binding or throws, naming the first ID it could not find. After that, the
 * public fields give typed access without further lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;
import cn.calmebex.notecamera.views.TouchRecyclerView;

public final class RecyclerBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final FrameLayout frameList;

  @NonNull
  public final TouchRecyclerView recyclerView;

  /**
   * Typed as plain View, so a view of any class with this ID satisfies bind.
   */
  @NonNull
  public final View dividerView;

  public RecyclerBinding2(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView titleText,
      @NonNull FragmentContainerView fragmentContainer, @NonNull FrameLayout frameList,
      @NonNull TouchRecyclerView recyclerView, @NonNull View dividerView) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.fragmentContainer = fragmentContainer;
    this.frameList = frameList;
    this.recyclerView = recyclerView;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A root that is not a ViewGroup has no children to search, so the first lookup already fails
   * and title_text is the ID reported.
   */
  @NonNull
  public static RecyclerBinding2 bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // The order of lookups decides which ID is reported when several are missing; a layout lacking
    // both recycler_view and divider_view reports recycler_view.
    missingId: {
      id = R.id.title_text;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.frame_list;
      FrameLayout frameList = ViewBindings.findChildViewById(rootView, id);
      if (frameList == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // The generic lookup is cast to whatever type is assigned, so a view with this ID that is
      // not a TouchRecyclerView fails here with ClassCastException, not with the missing-view
      // message.
      TouchRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.divider_view;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // The root cast assumes a ConstraintLayout root; any other root type throws
      // ClassCastException even after every child was found.
      return new RecyclerBinding2((ConstraintLayout) rootView, titleText, fragmentContainer, frameList,
          recyclerView, dividerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static RecyclerBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached and added by hand only when asked, and parent must be non-null
    // in that case.
    View root = inflater.inflate(R.layout.recycler2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
