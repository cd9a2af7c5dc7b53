/*
 * Binds the album viewer's fragment_preview layout. inflate builds the view tree detached, adds it
 * to the parent only when asked, and passes the root to bind. bind finds each required child by ID
 * and hands the whole set to the constructor. All fields are final and set once, so a returned
 * binding always holds a complete set of views for one inflated tree. A missing child ends bind
 * with a NullPointerException and no binding. The root must be a ConstraintLayout, because it
 * serves as both rootView and contentLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.IdRes;
import res.LayoutIds;

/**
 * Holds the views of the album viewer layout, looked up once so callers avoid repeated searches.
 */
public final class FragmentPreviewBinding implements ViewBinding {
    /**
     * The inflated root; getRoot returns it, and contentLayout holds this same object.
     */
    public final ConstraintLayout rootView;

    /**
     * Found by the ID galleryFrameLayout.
     */
    public final FrameLayout flExitAppAdContainer;

    /**
     * Found by galleryGroup; a ConstraintLayout Group sets the visibility of the views it
     * references together.
     */
    public final Group groupContent;

    /**
     * Found by galleryProgressBar.
     */
    public final ProgressBar pbPhotosLoading;

    /**
     * Found by galleryPager; it is the last required view, and a binding is built only once it is
     * found.
     */
    public final ViewPager2 pager;

    /**
     * Only stores what bind found and checks nothing, so building a binding directly skips the
     * missing-view check. The contentLayout argument is the same object as rootView.
     */
    public FragmentPreviewBinding(
            ConstraintLayout rootView,
            AppCompatTextView adClose,
            AppCompatImageView imageView1,
            AppCompatImageView imageView2,
            AppCompatTextView textView1,
            AppCompatTextView textView2,
            AppCompatImageView imageView3,
            AppCompatImageView imageView4,
            FrameLayout flExitAppAdContainer,
            Group groupContent,
            ProgressBar pbPhotosLoading,
            ConstraintLayout contentLayout,
            CardView tipAllPermission,
            AppCompatTextView textView3,
            ViewPager2 pager
    ) {
        this.rootView = rootView;
        this.adClose = adClose;
        this.imageView1 = imageView1;
        this.imageView2 = imageView2;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.imageView3 = imageView3;
        this.imageView4 = imageView4;
        this.flExitAppAdContainer = flExitAppAdContainer;
        this.groupContent = groupContent;
        this.pbPhotosLoading = pbPhotosLoading;
        this.contentLayout = contentLayout;
        this.tipAllPermission = tipAllPermission;
        this.textView3 = textView3;
        this.pager = pager;
    }

    /**
     * Returns only a binding whose views are all present. If bind throws, a root already added to
     * parent stays attached, because the add happens before bind runs.
     */
    public static FragmentPreviewBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflated detached on purpose so bind runs on the layout's own root; attaching happens
        // afterwards only when asked.
        View root = inflater.inflate(LayoutIds.fragment_preview, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must not be null or this throws.
            parent.addView(root);
        }
        // Any missing view makes bind throw here, so callers never receive a partly filled
        // binding.
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        // The return type is narrowed from ViewBinding's View to ConstraintLayout, so callers get
        // the layout type without a cast.
        return rootView;
    }

    /**
     * Every listed view is required; the first one not found stops the search and is reported by
     * name.
     */
    public static FragmentPreviewBinding bind(View rootView) {
        // Holds the ID being looked up, so after a failed lookup it still names the missing view
        // for the error message.
        int id;
        // The lookups run in a fixed chain, and each one runs only after the one before it
        // succeeded. When several views are missing, only the first in this order is named; for
        // example, if both galleryTitleView and galleryPager are absent, the message names
        // galleryTitleView.
        id = IdRes.galleryTitleView;
        // adClose is found by galleryTitleView. findChildViewById searches the root's children and
        // their descendants but not the root itself.
        AppCompatTextView adClose = ViewBindings.findChildViewById(rootView, id);
        if (adClose != null) {
            id = IdRes.galleryImageView1;
            AppCompatImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
            if (imageView1 != null) {
                id = IdRes.galleryImageView2;
                AppCompatImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
                if (imageView2 != null) {
                    id = IdRes.galleryTextView1;
                    AppCompatTextView textView1 = ViewBindings.findChildViewById(rootView, id);
                    if (textView1 != null) {
                        id = IdRes.galleryTextView2;
                        AppCompatTextView textView2 = ViewBindings.findChildViewById(rootView, id);
                        if (textView2 != null) {
                            id = IdRes.galleryImageView3;
                            AppCompatImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
                            if (imageView3 != null) {
                                id = IdRes.galleryImageView4;
                                AppCompatImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
                                if (imageView4 != null) {
                                    // Field names do not follow the IDs here, so a field is
                                    // matched to the layout by the ID assigned to id just before
                                    // its lookup, not by its name.
                                    id = IdRes.galleryFrameLayout;
                                    FrameLayout flExitAppAdContainer = ViewBindings.findChildViewById(rootView, id);
                                    if (flExitAppAdContainer != null) {
                                        id = IdRes.galleryGroup;
                                        Group groupContent = ViewBindings.findChildViewById(rootView, id);
                                        if (groupContent != null) {
                                            id = IdRes.galleryProgressBar;
                                            ProgressBar pbPhotosLoading = ViewBindings.findChildViewById(rootView, id);
                                            if (pbPhotosLoading != null) {
                                                // The content layout is the root itself, so this
                                                // lookup cannot fail; a root of any other type
                                                // throws ClassCastException.
                                                ConstraintLayout contentLayout = (ConstraintLayout) rootView;
                                                // This lookup runs only after the root cast has
                                                // succeeded, so a root of the wrong type throws
                                                // before any later view is searched for.
                                                id = IdRes.galleryCardView;
                                                CardView tipAllPermission = ViewBindings.findChildViewById(rootView, id);
                                                if (tipAllPermission != null) {
                                                    id = IdRes.galleryTextView3;
                                                    AppCompatTextView textView3 = ViewBindings.findChildViewById(rootView, id);
                                                    if (textView3 != null) {
                                                        id = IdRes.galleryPager;
                                                        ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
                                                        if (pager != null) {
                                                            // The root is cast again and also passed as
                                                            // contentLayout, so rootView and contentLayout end
                                                            // up as the same reference.
                                                            return new FragmentPreviewBinding((ConstraintLayout) rootView, adClose, imageView1, imageView2,
                                                                    textView1, textView2, imageView3, imageView4, flExitAppAdContainer, groupContent, pbPhotosLoading,
                                                                    contentLayout, tipAllPermission, textView3, pager);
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
        // Reached only when a lookup returned null; the resource name gives the message for that
        // ID.
        String missingId = rootView.getResources().getResourceName(id);
        // getResourceName returns the full name in package:type/entry form, so the message ends
        // with something like id/galleryPager after the package name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Found by galleryTitleView.
     */
    public final AppCompatTextView adClose;

    /**
     * Found by galleryImageView1.
     */
    public final AppCompatImageView imageView1;

    /**
     * Found by galleryImageView2.
     */
    public final AppCompatImageView imageView2;

    /**
     * Found by galleryTextView1.
     */
    public final AppCompatTextView textView1;

    /**
     * Found by galleryTextView2.
     */
    public final AppCompatTextView textView2;

    /**
     * Found by galleryImageView3.
     */
    public final AppCompatImageView imageView3;

    /**
     * Found by galleryImageView4.
     */
    public final AppCompatImageView imageView4;

    /**
     * Never looked up: it is the root view cast to ConstraintLayout.
     */
    public final ConstraintLayout contentLayout;

    /**
     * Found by galleryCardView.
     */
    public final CardView tipAllPermission;

    /**
     * Found by galleryTextView3.
     */
    public final AppCompatTextView textView3;
}
