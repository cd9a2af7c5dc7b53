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

import res.IdRes;
import res.LayoutIds;

/**
 * Holds the views of the gallery item layout, looked up once so callers avoid repeated searches.
 */
public final class GalleryItemBinding implements u3.a_2 {
    public final ConstraintLayout rootView;

    public final FrameLayout frameLayout;

    public final Group group;

    public final ProgressBar progressBar;

    public final ViewPager2 pager;

    public GalleryItemBinding(
            ConstraintLayout rootView,
            AppCompatTextView titleView,
            AppCompatImageView imageView1,
            AppCompatImageView imageView2,
            AppCompatTextView textView1,
            AppCompatTextView textView2,
            AppCompatImageView imageView3,
            AppCompatImageView imageView4,
            FrameLayout frameLayout,
            Group group,
            ProgressBar progressBar,
            ConstraintLayout contentLayout,
            CardView cardView,
            AppCompatTextView textView3,
            ViewPager2 pager
    ) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.imageView1 = imageView1;
        this.imageView2 = imageView2;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.imageView3 = imageView3;
        this.imageView4 = imageView4;
        this.frameLayout = frameLayout;
        this.group = group;
        this.progressBar = progressBar;
        this.contentLayout = contentLayout;
        this.cardView = cardView;
        this.textView3 = textView3;
        this.pager = pager;
    }

    public static GalleryItemBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflated detached on purpose so bind runs on the layout's own root; attaching happens
        // afterwards only when asked.
        View root = inflater.inflate(LayoutIds.galleryItem, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must not be null or this throws.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Every listed view is required; the first one not found stops the search and is reported by
     * name.
     */
    public static GalleryItemBinding bind(View rootView) {
        // Holds the ID being looked up, so after a failed lookup it still names the missing view
        // for the error message.
        int id;
        id = IdRes.galleryTitleView;
        AppCompatTextView titleView = u3.b_2.a(rootView, id);
        if (titleView != null) {
            id = IdRes.galleryImageView1;
            AppCompatImageView imageView1 = u3.b_2.a(rootView, id);
            if (imageView1 != null) {
                id = IdRes.galleryImageView2;
                AppCompatImageView imageView2 = u3.b_2.a(rootView, id);
                if (imageView2 != null) {
                    id = IdRes.galleryTextView1;
                    AppCompatTextView textView1 = u3.b_2.a(rootView, id);
                    if (textView1 != null) {
                        id = IdRes.galleryTextView2;
                        AppCompatTextView textView2 = u3.b_2.a(rootView, id);
                        if (textView2 != null) {
                            id = IdRes.galleryImageView3;
                            AppCompatImageView imageView3 = u3.b_2.a(rootView, id);
                            if (imageView3 != null) {
                                id = IdRes.galleryImageView4;
                                AppCompatImageView imageView4 = u3.b_2.a(rootView, id);
                                if (imageView4 != null) {
                                    id = IdRes.galleryFrameLayout;
                                    FrameLayout frameLayout = u3.b_2.a(rootView, id);
                                    if (frameLayout != null) {
                                        id = IdRes.galleryGroup;
                                        Group group = u3.b_2.a(rootView, id);
                                        if (group != null) {
                                            id = IdRes.galleryProgressBar;
                                            ProgressBar progressBar = u3.b_2.a(rootView, id);
                                            if (progressBar != null) {
                                                // The content layout is the root itself, so this
                                                // lookup cannot fail; a root of any other type
                                                // throws ClassCastException.
                                                ConstraintLayout contentLayout = (ConstraintLayout) rootView;
                                                id = IdRes.galleryCardView;
                                                CardView cardView = u3.b_2.a(rootView, id);
                                                if (cardView != null) {
                                                    id = IdRes.galleryTextView3;
                                                    AppCompatTextView textView3 = u3.b_2.a(rootView, id);
                                                    if (textView3 != null) {
                                                        id = IdRes.galleryPager;
                                                        ViewPager2 pager = u3.b_2.a(rootView, id);
                                                        if (pager != null) {
                                                            return new GalleryItemBinding((ConstraintLayout) rootView, titleView, imageView1, imageView2,
                                                                    textView1, textView2, imageView3, imageView4, frameLayout, group, progressBar,
                                                                    contentLayout, cardView, textView3, pager);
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
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public final AppCompatTextView titleView;

    public final AppCompatImageView imageView1;

    public final AppCompatImageView imageView2;

    public final AppCompatTextView textView1;

    public final AppCompatTextView textView2;

    public final AppCompatImageView imageView3;

    public final AppCompatImageView imageView4;

    public final ConstraintLayout contentLayout;

    public final CardView cardView;

    public final AppCompatTextView textView3;
}
