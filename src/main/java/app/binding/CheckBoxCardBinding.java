/*
 * Holds typed references to the views of the check_box_card layout: a ConstraintLayout root with
 * five check boxes, a card, an image, two text views, two nested ConstraintLayouts and a Flow
 * helper. inflate creates the tree without attaching it, adds it to the parent only on request,
 * then hands it to bind. bind looks up every child by ID and either builds the binding or throws,
 * naming the first ID it could not find. Afterwards callers read the public final fields directly
 * and use getRoot to place the hierarchy.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Every field is final and set once in the constructor, so a binding keeps pointing at the one
 * view tree it was bound to.
 */
public final class CheckBoxCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatCheckBox checkBox1;

  @NonNull
  public final AppCompatCheckBox checkBox2;

  @NonNull
  public final AppCompatCheckBox checkBox3;

  @NonNull
  public final AppCompatCheckBox checkBox4;

  @NonNull
  public final AppCompatCheckBox checkBox5;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final Flow flow;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ConstraintLayout optionsLayout;

  @NonNull
  public final TextView textLabel;

  @NonNull
  public final TextView textSummary;

  /**
   * Stores the given views without checking them; bind is the path that confirms each one exists
   * before calling this.
   */
  public CheckBoxCardBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatCheckBox checkBox1,
      @NonNull AppCompatCheckBox checkBox2, @NonNull AppCompatCheckBox checkBox3,
      @NonNull AppCompatCheckBox checkBox4, @NonNull AppCompatCheckBox checkBox5,
      @NonNull ConstraintLayout contentLayout, @NonNull CardView cardView, @NonNull Flow flow,
      @NonNull ImageView imageView, @NonNull ConstraintLayout optionsLayout, @NonNull TextView textLabel,
      @NonNull TextView textSummary) {
    this.rootView = rootView;
    this.checkBox1 = checkBox1;
    this.checkBox2 = checkBox2;
    this.checkBox3 = checkBox3;
    this.checkBox4 = checkBox4;
    this.checkBox5 = checkBox5;
    this.contentLayout = contentLayout;
    this.cardView = cardView;
    this.flow = flow;
    this.imageView = imageView;
    this.optionsLayout = optionsLayout;
    this.textLabel = textLabel;
    this.textSummary = textSummary;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The success path casts rootView to ConstraintLayout, so any other root type throws
   * ClassCastException, but only after all lookups have passed.
   */
  @NonNull
  public static CheckBoxCardBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the ID just tried,
    // so the code after the block can name it; if checkBox3 and flow are both absent, the checks
    // stop at checkBox3 and only that name is reported.
    missingId: {
      id = R.id.checkBox1;
      AppCompatCheckBox checkBox1 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox1 == null) {
        break missingId;
      }

      id = R.id.checkBox2;
      AppCompatCheckBox checkBox2 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox2 == null) {
        break missingId;
      }

      id = R.id.checkBox3;
      AppCompatCheckBox checkBox3 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox3 == null) {
        break missingId;
      }

      id = R.id.checkBox4;
      AppCompatCheckBox checkBox4 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox4 == null) {
        break missingId;
      }

      id = R.id.checkBox5;
      AppCompatCheckBox checkBox5 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox5 == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.flow;
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.options_layout;
      ConstraintLayout optionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionsLayout == null) {
        break missingId;
      }

      id = R.id.text_label;
      TextView textLabel = ViewBindings.findChildViewById(rootView, id);
      if (textLabel == null) {
        break missingId;
      }

      id = R.id.text_summary;
      TextView textSummary = ViewBindings.findChildViewById(rootView, id);
      if (textSummary == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned a view, so every non-null annotation on the
      // fields holds.
      return new CheckBoxCardBinding((ConstraintLayout) rootView, checkBox1, checkBox2, checkBox3,
          checkBox4, checkBox5, contentLayout, cardView, flow, imageView, optionsLayout, textLabel,
          textSummary);
    }
    // getResourceName turns the numeric ID back into its package:type/entry form so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CheckBoxCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false still lets the inflater build the root's layout
    // parameters from it, while the add itself stays under this method's control.
    View root = inflater.inflate(R.layout.check_box_card, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the fresh tree whether or not it was attached.
    return bind(root);
  }
}
