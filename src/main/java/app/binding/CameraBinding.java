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

import cn.calmebex.notecamera.views.WatermarksView;

import res.IdRes;
import res.LayoutIds;

/**
 * Holds the views of the camera layout; every field is non-null except compatImageButton and
 * textView1.
 */
public final class CameraBinding implements u3.a_2 {
    public final ConstraintLayout rootView;

    public final ImageButton imageButton1;

    public final ImageButton imageButton2;

    public final ImageButton imageButton3;

    // Optional view: may be null when the layout variant has no such button
    public final AppCompatImageButton compatImageButton;

    public final ImageButton imageButton4;

    public final ImageButton imageButton5;

    public final ImageButton imageButton6;

    public final ImageButton imageButton7;

    public final ProgressBar progressBar1;

    public final ProgressBar progressBar2;

    public final WatermarksView watermarksView;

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
        this.overlayView = overlayView;
        this.imageButton1 = imageButton1;
        this.imageButton2 = imageButton2;
        this.separatorView = separatorView;
        this.imageButton3 = imageButton3;
        this.compatImageButton = compatImageButton;
        this.imageButton4 = imageButton4;
        this.imageButton5 = imageButton5;
        this.imageButton6 = imageButton6;
        this.imageButton7 = imageButton7;
        this.controlLayout = controlLayout;
        this.previewView = previewView;
        this.imageView = imageView;
        this.progressBar1 = progressBar1;
        this.progressBar2 = progressBar2;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.watermarksView = watermarksView;
    }

    public static CameraBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflated without attaching so bind sees the layout root; parent must be non-null when
        // attachToParent is true.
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
     * Required views are checked in order and the first missing one is reported; the two optional
     * views may come back null.
     */
    public static CameraBinding bind(View rootView) {
        // Tracks the last required ID so the error below can name the view that was missing.
        int id;
        id = IdRes.cameraOverlayView;
        View overlayView = u3.b_2.a(rootView, id);
        if (overlayView != null) {
            id = IdRes.cameraImageButton1;
            ImageButton imageButton1 = u3.b_2.a(rootView, id);
            if (imageButton1 != null) {
                id = IdRes.cameraImageButton2;
                ImageButton imageButton2 = u3.b_2.a(rootView, id);
                if (imageButton2 != null) {
                    id = IdRes.cameraSeparatorView;
                    View separatorView = u3.b_2.a(rootView, id);
                    if (separatorView != null) {
                        id = IdRes.cameraImageButton3;
                        ImageButton imageButton3 = u3.b_2.a(rootView, id);
                        if (imageButton3 != null) {
                            // Optional lookup: does not update id and a null result is passed
                            // through, so a layout without this button still binds.
                            AppCompatImageButton compatImageButton = u3.b_2.a(rootView, IdRes.cameraCompatImageButton);
                            id = IdRes.cameraImageButton4;
                            ImageButton imageButton4 = u3.b_2.a(rootView, id);
                            if (imageButton4 != null) {
                                id = IdRes.cameraImageButton5;
                                ImageButton imageButton5 = u3.b_2.a(rootView, id);
                                if (imageButton5 != null) {
                                    id = IdRes.cameraImageButton6;
                                    ImageButton imageButton6 = u3.b_2.a(rootView, id);
                                    if (imageButton6 != null) {
                                        id = IdRes.cameraImageButton7;
                                        ImageButton imageButton7 = u3.b_2.a(rootView, id);
                                        if (imageButton7 != null) {
                                            // The control layout is the root itself, so this step
                                            // cannot fail the way the ID lookups can.
                                            ConstraintLayout controlLayout = (ConstraintLayout) rootView;
                                            id = IdRes.cameraPreviewView;
                                            PreviewView previewView = u3.b_2.a(rootView, id);
                                            if (previewView != null) {
                                                id = IdRes.cameraImageView;
                                                ImageView imageView = u3.b_2.a(rootView, id);
                                                if (imageView != null) {
                                                    id = IdRes.cameraProgressBar1;
                                                    ProgressBar progressBar1 = u3.b_2.a(rootView, id);
                                                    if (progressBar1 != null) {
                                                        id = IdRes.cameraProgressBar2;
                                                        ProgressBar progressBar2 = u3.b_2.a(rootView, id);
                                                        if (progressBar2 != null) {
                                                            // Optional like compatImageButton: null is accepted
                                                            // and id keeps the previous required ID.
                                                            TextView textView1 = u3.b_2.a(rootView, IdRes.cameraTextView1);
                                                            id = IdRes.cameraTextView2;
                                                            TextView textView2 = u3.b_2.a(rootView, id);
                                                            if (textView2 != null) {
                                                                id = IdRes.cameraWatermarksView;
                                                                WatermarksView watermarksView = u3.b_2.a(rootView, id);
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
        // Only required lookups lead here, since optional views never leave the chain.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public final View overlayView;

    public final View separatorView;

    public final ConstraintLayout controlLayout;

    public final PreviewView previewView;

    public final ImageView imageView;

    // Optional view: may be null when the layout variant has no such text
    public final TextView textView1;

    public final TextView textView2;
}
