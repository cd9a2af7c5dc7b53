/*
 * Gives typed access to the views of one card-group layout, so callers skip repeated id lookups.
 * inflate builds the layout from LayoutIds.list_item_card_group and hands its root to bind. bind
 * checks nine required children in a fixed order and throws on the first one it cannot find. The
 * fields are final, so a binding always refers to the views it was built with, and getRoot returns
 * the ConstraintLayout that bind cast from the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import resources.IdRes;
import resources.LayoutIds;

public final class CardGroupBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final MaterialCardView cvTips;
    public final AppCompatImageView leftIcon;
    public final AppCompatImageView rightIcon;
    public final TextView countText;
    public final TextView detailText;
    public final AppCompatTextView subtitleText;
    public final MaterialCardView btnOpenCamera;
    public final Group groupContent;
    public final AppCompatTextView tvSplashSubTitle;

    /**
     * Stores each view as given and checks nothing itself. The only caller here is bind, which
     * passes views only after every lookup has returned non-null.
     */
    public CardGroupBinding(ConstraintLayout root, AppCompatTextView tvSplashSubTitle, MaterialCardView cvTips, MaterialCardView btnOpenCamera, Group groupContent, AppCompatImageView leftIcon, TextView detailText, AppCompatTextView subtitleText, AppCompatImageView rightIcon, TextView countText) {
        this.root = root;
        this.tvSplashSubTitle = tvSplashSubTitle;
        this.cvTips = cvTips;
        this.btnOpenCamera = btnOpenCamera;
        this.groupContent = groupContent;
        this.leftIcon = leftIcon;
        this.detailText = detailText;
        this.subtitleText = subtitleText;
        this.rightIcon = rightIcon;
        this.countText = countText;
    }

    /**
     * ViewBindings.findChildViewById searches the descendants of rootView and returns null when
     * none carries the id, so each required view is looked up and null-checked before the next
     * one.
     */
    public static CardGroupBinding bind(View rootView) {
        int id;
        // Every break jumps over the return to the throw below. Because id is reassigned before
        // each lookup, it still holds the id that came back null when control lands there.
        missingId: {
            id = IdRes.group_title_text;
            AppCompatTextView tvSplashSubTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSplashSubTitle == null) {
                break missingId;
            }

            id = IdRes.first_card;
            MaterialCardView cvTips = ViewBindings.findChildViewById(rootView, id);
            if (cvTips == null) {
                break missingId;
            }

            id = IdRes.second_card;
            MaterialCardView btnOpenCamera = ViewBindings.findChildViewById(rootView, id);
            if (btnOpenCamera == null) {
                break missingId;
            }

            id = IdRes.content_group;
            Group groupContent = ViewBindings.findChildViewById(rootView, id);
            if (groupContent == null) {
                break missingId;
            }

            id = IdRes.left_icon;
            AppCompatImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
            if (leftIcon == null) {
                break missingId;
            }

            id = IdRes.detail_text;
            TextView detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }

            id = IdRes.group_subtitle_text;
            AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = IdRes.right_icon;
            AppCompatImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
            if (rightIcon == null) {
                break missingId;
            }

            id = IdRes.count_text;
            TextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            // The cast runs only after all nine lookups have succeeded. So a layout that lacks a
            // child reports the missing id first, and a root of another type would fail afterwards
            // with ClassCastException.
            return new CardGroupBinding((ConstraintLayout) rootView, tvSplashSubTitle, cvTips,
                    btnOpenCamera, groupContent, leftIcon, detailText, subtitleText, rightIcon,
                    countText);
        }
        // getResourceName turns the numeric id into its package:type/entry name, so the message
        // names the exact missing view rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static CardGroupBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated with attach set to false so that the returned View is the
        // layout's own root rather than parent, while parent still supplies layout params. The
        // view is then added by hand when asked. If attachToParent is true and parent is null,
        // this fails at addView.
        View root = inflater.inflate(LayoutIds.list_item_card_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the concrete root type, so callers of ViewBinding.getRoot need no cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
