/*
 * Binds the card-view layout from LayoutIds.list_item_card_view to typed fields, with a CardView
 * as its root. inflate creates the view tree and passes its root to bind. bind resolves five
 * children in sequence and stops with an exception naming the first id it cannot find. The
 * constructor only copies references, so every view check lives in bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.IdRes;
import resources.LayoutIds;

public final class CardViewBinding implements ViewBinding {
    public final CardView root;
    public final AppCompatImageView imageEnd;
    public final AppCompatImageView imageStart;
    public final ConstraintLayout contentLayout;
    public final AppCompatTextView bodyText;
    public final AppCompatTextView titleText;

    public CardViewBinding(CardView root, AppCompatTextView titleText, ConstraintLayout contentLayout, AppCompatImageView imageStart, AppCompatImageView imageEnd, AppCompatTextView bodyText) {
        this.root = root;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.imageStart = imageStart;
        this.imageEnd = imageEnd;
        this.bodyText = bodyText;
    }

    /**
     * Looks up title, content layout, both images and body text in that order. A missing one
     * leaves the labeled block with id still set to it. The body text is found under IdRes.text_2,
     * and the search covers only this rootView's descendants.
     */
    public static CardViewBinding bind(View rootView) {
        int id;
        missingId: {
            id = IdRes.card_title_text;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = IdRes.card_content_layout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = IdRes.image_start;
            AppCompatImageView imageStart = ViewBindings.findChildViewById(rootView, id);
            if (imageStart == null) {
                break missingId;
            }

            id = IdRes.image_end;
            AppCompatImageView imageEnd = ViewBindings.findChildViewById(rootView, id);
            if (imageEnd == null) {
                break missingId;
            }

            id = IdRes.text_2;
            AppCompatTextView bodyText = ViewBindings.findChildViewById(rootView, id);
            if (bodyText == null) {
                break missingId;
            }

            // The root is cast to CardView only after every child has been found. A root of
            // another type would throw ClassCastException here, not the missing-view exception.
            return new CardViewBinding((CardView) rootView, titleText, contentLayout, imageStart,
                    imageEnd, bodyText);
        }
        // Builds the exception message from the resource name of whichever id failed last. For
        // example, a layout without image_end reports that id and never tries text_2.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static CardViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating without attaching keeps the returned View as the card root. Adding it
        // afterwards gives the same attached result when attachToParent is true; a null parent in
        // that case fails at addView.
        View root = inflater.inflate(LayoutIds.list_item_card_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public CardView getRoot() {
        return root;
    }
}
