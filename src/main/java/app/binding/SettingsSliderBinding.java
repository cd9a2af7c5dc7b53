/*
 * Binds the settings_slider layout: a ConstraintLayout root with a constraint Group, a RadioGroup,
 * two radio buttons, two Material sliders and four value text views. inflate builds the tree
 * detached, adds it to the parent on request and calls bind. bind resolves the ten children by ID
 * in declaration order and throws, naming the first one that is absent. The field names repeat the
 * layout IDs with their underscores, while constructor parameters use camel case.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.slider.Slider;

import app.R;

public final class SettingsSliderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A Group is a constraint helper rather than a visible widget, yet bind still requires it to be
   * present.
   */
  @NonNull
  public final Group group;

  @NonNull
  public final RadioButton radio_first;

  @NonNull
  public final RadioButton radio_second;

  @NonNull
  public final RadioGroup radio_group;

  /**
   * Holds the view whose ID is slider.
   */
  @NonNull
  public final Slider slider;

  /**
   * Holds the view whose ID is slider_second.
   */
  @NonNull
  public final Slider slider_second;

  @NonNull
  public final TextView value_first;

  @NonNull
  public final TextView value_second;

  @NonNull
  public final TextView value_third;

  @NonNull
  public final TextView value_forth;

  /**
   * Parameter names cross over: slider2 is stored in the field slider and slider goes into
   * slider_second, so the position of an argument, not its name, decides which slider lands in
   * which field.
   */
  public SettingsSliderBinding(@NonNull ConstraintLayout rootView, @NonNull Group group,
      @NonNull RadioButton radioFirst, @NonNull RadioButton radioSecond,
      @NonNull RadioGroup radioGroup, @NonNull Slider slider2, @NonNull Slider slider,
      @NonNull TextView valueFirst, @NonNull TextView valueSecond, @NonNull TextView valueThird,
      @NonNull TextView valueForth) {
    this.rootView = rootView;
    this.group = group;
    this.radio_first = radioFirst;
    this.radio_second = radioSecond;
    this.radio_group = radioGroup;
    this.slider = slider2;
    this.slider_second = slider;
    this.value_first = valueFirst;
    this.value_second = valueSecond;
    this.value_third = valueThird;
    this.value_forth = valueForth;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsSliderBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.group;
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.radio_first;
      RadioButton radioFirst = ViewBindings.findChildViewById(rootView, id);
      if (radioFirst == null) {
        break missingId;
      }

      id = R.id.radio_second;
      RadioButton radioSecond = ViewBindings.findChildViewById(rootView, id);
      if (radioSecond == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // The slider with ID slider is kept in local slider2 and passed sixth, which matches the
      // constructor's slider2 parameter and so the field slider.
      id = R.id.slider;
      Slider slider2 = ViewBindings.findChildViewById(rootView, id);
      if (slider2 == null) {
        break missingId;
      }

      id = R.id.slider_second;
      // The slider with ID slider_second is kept in local slider and passed seventh, so it ends up
      // in slider_second.
      Slider slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.value_first;
      TextView valueFirst = ViewBindings.findChildViewById(rootView, id);
      if (valueFirst == null) {
        break missingId;
      }

      id = R.id.value_second;
      TextView valueSecond = ViewBindings.findChildViewById(rootView, id);
      if (valueSecond == null) {
        break missingId;
      }

      id = R.id.value_third;
      TextView valueThird = ViewBindings.findChildViewById(rootView, id);
      if (valueThird == null) {
        break missingId;
      }

      id = R.id.value_forth;
      TextView valueForth = ViewBindings.findChildViewById(rootView, id);
      if (valueForth == null) {
        break missingId;
      }

      // Argument order must match the constructor exactly; both sliders share one type, so
      // swapping them would still compile and would silently exchange the two fields.
      return new SettingsSliderBinding((ConstraintLayout) rootView, group, radioFirst, radioSecond,
          radioGroup, slider2, slider, valueFirst, valueSecond, valueThird, valueForth);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static SettingsSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This uses the same detached-inflate, optional-attach sequence, and parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.settings_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
