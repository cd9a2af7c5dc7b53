/*
 * Binds a layout that combines two images, a caption and a WebView, inflated from
 * LayoutIds.list_item_web_page. inflate builds the tree and delegates to bind. bind requires all
 * four children and names the first absent id in a NullPointerException. The binding only holds
 * references and does not configure the WebView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.IdRes;
import resources.LayoutIds;

public final class WebPageBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final AppCompatTextView captionText;
    public final AppCompatImageView primaryImage;
    public final AppCompatImageView secondaryImage;
    public final WebView webView;

    public WebPageBinding(ConstraintLayout root, AppCompatImageView primaryImage, AppCompatImageView secondaryImage, AppCompatTextView captionText, WebView webView) {
        this.root = root;
        this.primaryImage = primaryImage;
        this.secondaryImage = secondaryImage;
        this.captionText = captionText;
        this.webView = webView;
    }

    /**
     * Checks img_1, img_2, caption_text and web_view in that order. The search is limited to
     * descendants of this rootView, so the same id used in another layout is not matched here.
     */
    public static WebPageBinding bind(View rootView) {
        int id;
        missingId: {
            id = IdRes.img_1;
            AppCompatImageView primaryImage = ViewBindings.findChildViewById(rootView, id);
            if (primaryImage == null) {
                break missingId;
            }

            id = IdRes.img_2;
            AppCompatImageView secondaryImage = ViewBindings.findChildViewById(rootView, id);
            if (secondaryImage == null) {
                break missingId;
            }

            id = IdRes.caption_text;
            AppCompatTextView captionText = ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            id = IdRes.web_view;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // The cast to ConstraintLayout follows the four successful lookups, so a root of
            // another type fails only with ClassCastException at this point.
            return new WebPageBinding((ConstraintLayout) rootView, primaryImage, secondaryImage,
                    captionText, webView);
        }
        // id still names the lookup that returned null. For example, with no web_view in the
        // layout, the message carries web_view's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static WebPageBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated without attaching, so the return value is its own root. It is
        // added to parent only when attachToParent is true, and a null parent then fails at
        // addView.
        View root = inflater.inflate(LayoutIds.list_item_web_page, parent, false);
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
