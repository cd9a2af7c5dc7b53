/*
 * Wraps the inflated camera layout and keeps typed references to its child views, so callers reach
 * them through fields instead of repeated lookups. inflate builds the tree from LayoutIds.camera
 * and hands its root to bind. bind finds each child by its IdRes id and stops at the first
 * required one that is absent, throwing with that id's name; otherwise it passes every view to the
 * constructor. The constructor only copies its arguments, so bind alone settles which view fills
 * each field and which fields may be null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.calmebex.notecamera.views.WatermarksView;

import res.IdRes;
import res.LayoutIds;

/**
 * Holds the views of the camera layout; every field is non-null except btnResetTemplate and
 * tvCaptureStatus.
 */
public final class CameraBinding implements ViewBinding {
    /**
     * Root of the inflated tree and the value of getRoot; bind fills it by casting the view it
     * receives to ConstraintLayout.
     */
    public final ConstraintLayout rootView;

    /**
     * Filled from the view under IdRes.cameraImageButton1, the first of seven ImageButtons that
     * bind looks up in numbered order.
     */
    public final ImageButton btnAiToolsSwitch;

    /**
     * Filled from IdRes.cameraImageButton2; required.
     */
    public final ImageButton btnAllWms;

    /**
     * Filled from IdRes.cameraImageButton3; required.
     */
    public final ImageButton btnCameraMenu;

    // Optional view: may be null when the layout variant has no such button
    public final AppCompatImageButton btnResetTemplate;

    /**
     * Filled from IdRes.cameraImageButton4; in bind the optional compat button is looked up
     * between button 3 and this one.
     */
    public final ImageButton btnCameraSwitch;

    /**
     * Filled from IdRes.cameraImageButton5; required.
     */
    public final ImageButton btnFlash;

    /**
     * Filled from IdRes.cameraImageButton6; required.
     */
    public final ImageButton btnTimer;

    /**
     * Filled from IdRes.cameraImageButton7, the last of the seven required ImageButtons.
     */
    public final ImageButton btnWmTemplate;

    /**
     * Filled from IdRes.cameraProgressBar1, while progressBar comes from cameraProgressBar2, so
     * the two bars are told apart only by their ids.
     */
    public final ProgressBar pbCaptureStatus;

    public final ProgressBar progressBar;

    /**
     * Filled from IdRes.cameraWatermarksView, the last view bind requires before it constructs the
     * binding.
     */
    public final WatermarksView watermarksView;

    /**
     * Stores each argument by position, in the order bind passes them. Several parameters share a
     * type, such as the seven ImageButtons and the two ProgressBars, so reordering this list
     * without reordering the call in bind still compiles but binds the wrong views.
     */
    public CameraBinding(
            ConstraintLayout rootView,
            View overlayView,
            ImageButton imageButton1,
            ImageButton imageButton2,
            View separatorView,
            ImageButton imageButton3,
            AppCompatImageButton compatImageButton,
            ImageButton imageButton4,
            ImageButton imageButton5,
            ImageButton imageButton6,
            ImageButton imageButton7,
            ConstraintLayout controlLayout,
            PreviewView previewView,
            ImageView imageView,
            ProgressBar progressBar1,
            ProgressBar progressBar2,
            TextView textView1,
            TextView textView2,
            WatermarksView watermarksView
    ) {
        this.rootView = rootView;
        this.focusRing = overlayView;
        this.btnAiToolsSwitch = imageButton1;
        this.btnAllWms = imageButton2;
        // The view found under cameraSeparatorView becomes btnCameraCapture and stays typed as a
        // plain View.
        this.btnCameraCapture = separatorView;
        this.btnCameraMenu = imageButton3;
        this.btnResetTemplate = compatImageButton;
        this.btnCameraSwitch = imageButton4;
        this.btnFlash = imageButton5;
        this.btnTimer = imageButton6;
        this.btnWmTemplate = imageButton7;
        // controlLayout is the root itself, so cameraContainer and rootView refer to the same
        // object.
        this.cameraContainer = controlLayout;
        this.previewView = previewView;
        this.btnPhotoView = imageView;
        this.pbCaptureStatus = progressBar1;
        this.progressBar = progressBar2;
        this.tvCaptureStatus = textView1;
        this.tvCountdown = textView2;
        this.watermarksView = watermarksView;
    }

    /**
     * Inflates with attachToParent false and adds the root afterwards, so parent still supplies
     * layout params during inflation; parent may be null only when attachToParent is false,
     * because addView is called on it otherwise.
     */
    public static CameraBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        View root = inflater.inflate(LayoutIds.camera, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * id is set before each lookup, so when one returns null, control drops out of the nesting
     * with id still naming that view. Example: with cameraImageButton2 absent, id holds
     * IdRes.cameraImageButton2, no later view is looked up, and the exception names that entry.
     */
    public static CameraBinding bind(View rootView) {
        int id;
        id = IdRes.cameraOverlayView;
        View overlayView = ViewBindings.findChildViewById(rootView, id);
        if (overlayView != null) {
            id = IdRes.cameraImageButton1;
            ImageButton imageButton1 = ViewBindings.findChildViewById(rootView, id);
            if (imageButton1 != null) {
                id = IdRes.cameraImageButton2;
                ImageButton imageButton2 = ViewBindings.findChildViewById(rootView, id);
                if (imageButton2 != null) {
                    id = IdRes.cameraSeparatorView;
                    View separatorView = ViewBindings.findChildViewById(rootView, id);
                    if (separatorView != null) {
                        id = IdRes.cameraImageButton3;
                        ImageButton imageButton3 = ViewBindings.findChildViewById(rootView, id);
                        if (imageButton3 != null) {
                            // Looked up without setting id or checking for null, so an absent view
                            // leaves compatImageButton null and binding continues; this is how
                            // btnResetTemplate can end up null.
                            AppCompatImageButton compatImageButton = ViewBindings.findChildViewById(rootView, IdRes.cameraCompatImageButton);
                            id = IdRes.cameraImageButton4;
                            ImageButton imageButton4 = ViewBindings.findChildViewById(rootView, id);
                            if (imageButton4 != null) {
                                id = IdRes.cameraImageButton5;
                                ImageButton imageButton5 = ViewBindings.findChildViewById(rootView, id);
                                if (imageButton5 != null) {
                                    id = IdRes.cameraImageButton6;
                                    ImageButton imageButton6 = ViewBindings.findChildViewById(rootView, id);
                                    if (imageButton6 != null) {
                                        id = IdRes.cameraImageButton7;
                                        ImageButton imageButton7 = ViewBindings.findChildViewById(rootView, id);
                                        if (imageButton7 != null) {
                                            // No lookup here: the root itself serves as
                                            // controlLayout, so a root of another type fails at
                                            // this cast with ClassCastException rather than with
                                            // the missing-view exception.
                                            ConstraintLayout controlLayout = (ConstraintLayout) rootView;
                                            id = IdRes.cameraPreviewView;
                                            PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
                                            if (previewView != null) {
                                                id = IdRes.cameraImageView;
                                                ImageView imageView = ViewBindings.findChildViewById(rootView, id);
                                                if (imageView != null) {
                                                    id = IdRes.cameraProgressBar1;
                                                    ProgressBar progressBar1 = ViewBindings.findChildViewById(rootView, id);
                                                    if (progressBar1 != null) {
                                                        id = IdRes.cameraProgressBar2;
                                                        ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
                                                        if (progressBar2 != null) {
                                                            // Handled like compatImageButton, with no id update
                                                            // and no null check, so textView1 and the
                                                            // tvCaptureStatus field it fills may be null.
                                                            TextView textView1 = ViewBindings.findChildViewById(rootView, IdRes.cameraTextView1);
                                                            id = IdRes.cameraTextView2;
                                                            TextView textView2 = ViewBindings.findChildViewById(rootView, id);
                                                            if (textView2 != null) {
                                                                id = IdRes.cameraWatermarksView;
                                                                WatermarksView watermarksView = ViewBindings.findChildViewById(rootView, id);
                                                                if (watermarksView != null) {
                                                                    return new CameraBinding((ConstraintLayout) rootView, overlayView, imageButton1, imageButton2,
                                                                            separatorView, imageButton3, compatImageButton, imageButton4, imageButton5, imageButton6,
                                                                            imageButton7, controlLayout, previewView, imageView, progressBar1,
                                                                            progressBar2, textView1, textView2, watermarksView);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a required lookup returned null; getResourceName expands id into the
        // full package:type/entry name used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Filled from IdRes.cameraOverlayView, the first view bind requires.
     */
    public final View focusRing;

    public final View btnCameraCapture;

    public final ConstraintLayout cameraContainer;

    /**
     * Filled from IdRes.cameraPreviewView; required.
     */
    public final PreviewView previewView;

    /**
     * Filled from IdRes.cameraImageView; it is an ImageView, not an ImageButton like the other btn
     * fields.
     */
    public final ImageView btnPhotoView;

    // Optional view: may be null when the layout variant has no such text
    public final TextView tvCaptureStatus;

    /**
     * Filled from IdRes.cameraTextView2; required, unlike tvCaptureStatus.
     */
    public final TextView tvCountdown;
}
