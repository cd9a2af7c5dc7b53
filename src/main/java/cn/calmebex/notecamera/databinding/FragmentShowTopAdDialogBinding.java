/*
 * A ViewBinding with no view fields, whose getRoot returns null instead of a view.
 */
package cn.calmebex.notecamera.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class FragmentShowTopAdDialogBinding implements ViewBinding {
  @Override
  public View getRoot() {
    return null;
  }

}
