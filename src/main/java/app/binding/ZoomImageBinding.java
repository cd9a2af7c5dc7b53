/*
 * Binds a layout built around a ZoomableImageView, with two side images, a caption and three text
 * views, from LayoutIds.list_item_zoom_image. inflate creates the tree and passes the root to
 * bind. bind looks up seven children in order and throws on the first one missing. Each lookup is
 * scoped to this rootView, so ids that other bindings also use, such as img_1 and text_2, match
 * only views in this layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.calmebex.notecamera.views.ZoomableImageView;

import resources.IdRes;
import resources.LayoutIds;

public final class ZoomImageBinding implements ViewBinding {
    public final AppCompatImageView leftImage;
    public final AppCompatTextView captionText;
    public final ConstraintLayout root;
    public final AppCompatImageView rightImage;
    public final ZoomableImageView zoomImage;
    public final AppCompatTextView textOne;
    public final AppCompatTextView textTwo;
    public final AppCompatTextView textThree;

    /**
     * Copies every reference as passed. bind supplies the cast root followed by the seven children
     * in lookup order.
     */
    public ZoomImageBinding(ConstraintLayout root, AppCompatImageView leftImage, AppCompatTextView captionText, AppCompatImageView rightImage, ZoomableImageView zoomImage, AppCompatTextView textOne, AppCompatTextView textTwo, AppCompatTextView textThree) {
        this.root = root;
        this.leftImage = leftImage;
        this.captionText = captionText;
        this.rightImage = rightImage;
        this.zoomImage = zoomImage;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
    }

    /**
     * Resolves img_1, zoom_caption_text, right_image, zoom_image, text_1, text_2 and text_3 in
     * sequence. The first null breaks out with id still holding that lookup.
     */
    public static ZoomImageBinding bind(View rootView) {
        int id;
        missingId: {
            id = IdRes.img_1;
            AppCompatImageView leftImage = ViewBindings.findChildViewById(rootView, id);
            if (leftImage == null) {
                break missingId;
            }

            id = IdRes.zoom_caption_text;
            AppCompatTextView captionText = ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            id = IdRes.right_image;
            AppCompatImageView rightImage = ViewBindings.findChildViewById(rootView, id);
            if (rightImage == null) {
                break missingId;
            }

            id = IdRes.zoom_image;
            // findChildViewById is generic, so the result is assigned to ZoomableImageView without
            // an explicit cast. A view of another class under zoom_image would fail with
            // ClassCastException at this assignment.
            ZoomableImageView zoomImage = ViewBindings.findChildViewById(rootView, id);
            if (zoomImage == null) {
                break missingId;
            }

            id = IdRes.text_1;
            AppCompatTextView textOne = ViewBindings.findChildViewById(rootView, id);
            if (textOne == null) {
                break missingId;
            }

            id = IdRes.text_2;
            AppCompatTextView textTwo = ViewBindings.findChildViewById(rootView, id);
            if (textTwo == null) {
                break missingId;
            }

            id = IdRes.text_3;
            AppCompatTextView textThree = ViewBindings.findChildViewById(rootView, id);
            if (textThree == null) {
                break missingId;
            }

            // The root cast happens only after all seven children are found, so a missing child is
            // always reported before a wrong root type.
            return new ZoomImageBinding((ConstraintLayout) rootView, leftImage, captionText,
                    rightImage, zoomImage, textOne, textTwo, textThree);
        }
        // For example, if text_1 is absent, the message names text_1, and text_2 and text_3 are
        // never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ZoomImageBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates detached to get the layout's own root back, then adds it to parent only on
        // request; attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(LayoutIds.list_item_zoom_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
