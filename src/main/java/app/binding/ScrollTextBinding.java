/*
 * Gives typed access to a text-heavy layout with a ScrollView and several text fields, from
 * LayoutIds.list_item_scroll_text. inflate creates the tree and calls bind. bind looks up seven
 * children in declaration order and fails on the first absent id. Some fields are
 * AppCompatTextView and others plain TextView, matching the types bind casts the lookups to.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.IdRes;
import resources.LayoutIds;

public final class ScrollTextBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final TextView bodyText;
    public final TextView footerText;
    public final TextView labelText;
    public final AppCompatTextView subtitleText;
    public final ScrollView scrollContainer;
    public final AppCompatTextView titleText;
    public final TextView valueText;

    /**
     * Copies the eight references unchanged. bind supplies them in the same order it looks them
     * up.
     */
    public ScrollTextBinding(ConstraintLayout root, AppCompatTextView titleText, ScrollView scrollContainer, TextView bodyText, AppCompatTextView subtitleText, TextView footerText, TextView labelText, TextView valueText) {
        this.root = root;
        this.titleText = titleText;
        this.scrollContainer = scrollContainer;
        this.bodyText = bodyText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
        this.labelText = labelText;
        this.valueText = valueText;
    }

    /**
     * Resolves title_text, scroll_container, body_text, subtitle_text, footer_text, label_text and
     * value_text in that sequence. findChildViewById returns null for any id with no matching
     * descendant, which triggers the break.
     */
    public static ScrollTextBinding bind(View rootView) {
        int id;
        missingId: {
            id = IdRes.title_text;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = IdRes.scroll_container;
            ScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
            if (scrollContainer == null) {
                break missingId;
            }

            id = IdRes.body_text;
            TextView bodyText = ViewBindings.findChildViewById(rootView, id);
            if (bodyText == null) {
                break missingId;
            }

            id = IdRes.subtitle_text;
            AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = IdRes.footer_text;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            id = IdRes.label_text;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = IdRes.value_text;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            // The root is cast only after all seven lookups succeed. A non-ConstraintLayout root
            // then throws ClassCastException rather than the missing-view exception.
            return new ScrollTextBinding((ConstraintLayout) rootView, titleText, scrollContainer,
                    bodyText, subtitleText, footerText, labelText, valueText);
        }
        // The message uses the resource name of the id held at the break. A layout missing both
        // footer_text and value_text reports only footer_text, because footer_text is checked
        // first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ScrollTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates detached so that root is the layout's own top view, and attaches it to parent
        // only when attachToParent is true; parent must then be non-null.
        View root = inflater.inflate(LayoutIds.list_item_scroll_text, parent, false);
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
