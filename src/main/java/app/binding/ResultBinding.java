/*
 * Wraps the inflated result layout and keeps typed references to its child views, so callers reach
 * them through fields. inflate builds the tree from LayoutIds.result and passes its root to bind.
 * bind casts the root, then looks up each child by its IdRes id in a fixed order: layouts, cards,
 * divider, images and finally texts. It either hands all of them to the constructor or throws on
 * the first that is absent, naming its id. The constructor only copies its arguments, so bind
 * alone decides which view lands in which field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.IdRes;
import res.LayoutIds;

/**
 * Holds the views of the result layout: six sections, six cards, a privacyDivider, four images and
 * sixteen texts, all required.
 */
public final class ResultBinding implements ViewBinding {
    /**
     * Root of the inflated tree and the value of getRoot; bind passes the same object as
     * rootLayout.
     */
    public final ConstraintLayout rootView;

    /**
     * Stores thirty-five arguments by position. Sixteen are TextViews, six are ConstraintLayouts
     * and six are CardViews, so swapping two of one type in this list or in bind's call still
     * compiles but binds the wrong views. The parameter order, the call in bind and the
     * assignments below have to move together.
     */
    public ResultBinding(
            ConstraintLayout rootView,
            ConstraintLayout rootLayout,
            ConstraintLayout menuCheckUpdate,
            ConstraintLayout menuRateApp,
            ConstraintLayout menuFeedback,
            ConstraintLayout menuWebsite,
            ConstraintLayout menuNewFeatures,
            ConstraintLayout menuOpenJson,
            CardView menuPrivacyPolicy,
            CardView menuAppRecommendation,
            CardView menuPrivacyPolicyElement,
            CardView menuPrivacyPolicyElement2,
            CardView helpElement,
            CardView cardView6,
            View privacyDivider,
            ImageView btnBack,
            ImageView imageView2,
            ImageView imageView3,
            ImageView imageView4,
            TextView tvAppVersion,
            TextView tvAboutIntro,
            TextView tvAboutSubtitle,
            TextView tvVersion,
            TextView tvPrivacyPolicy,
            TextView textView6,
            TextView textView7,
            TextView textView8,
            TextView textView9,
            TextView textView10,
            TextView textView11,
            TextView textView12,
            TextView textView13,
            TextView textView14,
            TextView textView15,
            TextView textView16
    ) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.menuCheckUpdate = menuCheckUpdate;
        this.menuRateApp = menuRateApp;
        this.menuFeedback = menuFeedback;
        this.menuWebsite = menuWebsite;
        this.menuNewFeatures = menuNewFeatures;
        this.menuOpenJson = menuOpenJson;
        this.menuPrivacyPolicy = menuPrivacyPolicy;
        this.menuAppRecommendation = menuAppRecommendation;
        this.menuPrivacyPolicyElement = menuPrivacyPolicyElement;
        this.menuPrivacyPolicyElement2 = menuPrivacyPolicyElement2;
        this.helpElement = helpElement;
        this.cardView6 = cardView6;
        this.privacyDivider = privacyDivider;
        this.btnBack = btnBack;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
        this.imageView4 = imageView4;
        this.tvAppVersion = tvAppVersion;
        this.tvAboutIntro = tvAboutIntro;
        this.tvAboutSubtitle = tvAboutSubtitle;
        this.tvVersion = tvVersion;
        this.tvPrivacyPolicy = tvPrivacyPolicy;
        this.textView6 = textView6;
        this.textView7 = textView7;
        this.textView8 = textView8;
        this.textView9 = textView9;
        this.textView10 = textView10;
        this.textView11 = textView11;
        this.textView12 = textView12;
        this.textView13 = textView13;
        this.textView14 = textView14;
        this.textView15 = textView15;
        this.textView16 = textView16;
    }

    /**
     * Inflates detached and adds the root afterwards, so parent can supply layout params during
     * inflation; with attachToParent true, parent must not be null because addView is called on
     * it.
     */
    public static ResultBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        View root = inflater.inflate(LayoutIds.result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the root cast in bind, the same object as rootLayout.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Checks views strictly in nesting order and reports only the first missing one. Example: if
     * resultCardView3 and resultTextView9 are both absent, the chain stops at the card, id still
     * holds IdRes.resultCardView3, the message names that entry, and the text is never looked up.
     */
    public static ResultBinding bind(View rootView) {
        // Cast before any lookup, so a root that is not a ConstraintLayout fails with
        // ClassCastException before any missing-view check; rootLayout ends up the same object as
        // rootView.
        ConstraintLayout rootLayout = (ConstraintLayout) rootView;

        // Holds the id of the lookup in progress; after the nest it names the view whose lookup
        // returned null.
        int id;
        id = IdRes.resultLayout1;
        // The six ConstraintLayout sections come first, resultLayout1 through resultLayout6, each
        // stored under a menu field name.
        ConstraintLayout menuCheckUpdate = ViewBindings.findChildViewById(rootView, id);
        if (menuCheckUpdate != null) {
            id = IdRes.resultLayout2;
            ConstraintLayout menuRateApp = ViewBindings.findChildViewById(rootView, id);
            if (menuRateApp != null) {
                id = IdRes.resultLayout3;
                ConstraintLayout menuFeedback = ViewBindings.findChildViewById(rootView, id);
                if (menuFeedback != null) {
                    id = IdRes.resultLayout4;
                    ConstraintLayout menuWebsite = ViewBindings.findChildViewById(rootView, id);
                    if (menuWebsite != null) {
                        id = IdRes.resultLayout5;
                        ConstraintLayout menuNewFeatures = ViewBindings.findChildViewById(rootView, id);
                        if (menuNewFeatures != null) {
                            id = IdRes.resultLayout6;
                            ConstraintLayout menuOpenJson = ViewBindings.findChildViewById(rootView, id);
                            if (menuOpenJson != null) {
                                // Next come the six CardViews, resultCardView1 through
                                // resultCardView6, in the same numbered order as the constructor
                                // parameters.
                                id = IdRes.resultCardView1;
                                CardView menuPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
                                if (menuPrivacyPolicy != null) {
                                    id = IdRes.resultCardView2;
                                    CardView menuAppRecommendation = ViewBindings.findChildViewById(rootView, id);
                                    if (menuAppRecommendation != null) {
                                        id = IdRes.resultCardView3;
                                        CardView menuPrivacyPolicyElement = ViewBindings.findChildViewById(rootView, id);
                                        if (menuPrivacyPolicyElement != null) {
                                            id = IdRes.resultCardView4;
                                            CardView menuPrivacyPolicyElement2 = ViewBindings.findChildViewById(rootView, id);
                                            if (menuPrivacyPolicyElement2 != null) {
                                                id = IdRes.resultCardView5;
                                                CardView helpElement = ViewBindings.findChildViewById(rootView, id);
                                                if (helpElement != null) {
                                                    id = IdRes.resultCardView6;
                                                    CardView cardView6 = ViewBindings.findChildViewById(rootView, id);
                                                    if (cardView6 != null) {
                                                        // The divider is typed as a plain View, so whatever
                                                        // view type sits under resultDivider is accepted as
                                                        // long as it exists.
                                                        id = IdRes.resultDivider;
                                                        View privacyDivider = ViewBindings.findChildViewById(rootView, id);
                                                        if (privacyDivider != null) {
                                                            // Four ImageViews follow; resultImageView1 is the
                                                            // one stored as btnBack, the rest keep numbered
                                                            // names.
                                                            id = IdRes.resultImageView1;
                                                            ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
                                                            if (btnBack != null) {
                                                                id = IdRes.resultImageView2;
                                                                ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
                                                                if (imageView2 != null) {
                                                                    id = IdRes.resultImageView3;
                                                                    ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
                                                                    if (imageView3 != null) {
                                                                        id = IdRes.resultImageView4;
                                                                        ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
                                                                        if (imageView4 != null) {
                                                                            // Sixteen TextViews end the chain, resultTextView1
                                                                            // through resultTextView16; the first five get
                                                                            // descriptive field names and the rest keep numbered
                                                                            // ones.
                                                                            id = IdRes.resultTextView1;
                                                                            TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
                                                                            if (tvAppVersion != null) {
                                                                                id = IdRes.resultTextView2;
                                                                                TextView tvAboutIntro = ViewBindings.findChildViewById(rootView, id);
                                                                                if (tvAboutIntro != null) {
                                                                                    id = IdRes.resultTextView3;
                                                                                    TextView tvAboutSubtitle = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (tvAboutSubtitle != null) {
                                                                                        id = IdRes.resultTextView4;
                                                                                        TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (tvVersion != null) {
                                                                                            id = IdRes.resultTextView5;
                                                                                            TextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (tvPrivacyPolicy != null) {
                                                                                                id = IdRes.resultTextView6;
                                                                                                TextView textView6 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (textView6 != null) {
                                                                                                    id = IdRes.resultTextView7;
                                                                                                    TextView textView7 = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (textView7 != null) {
                                                                                                        id = IdRes.resultTextView8;
                                                                                                        TextView textView8 = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (textView8 != null) {
                                                                                                            id = IdRes.resultTextView9;
                                                                                                            TextView textView9 = ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (textView9 != null) {
                                                                                                                id = IdRes.resultTextView10;
                                                                                                                TextView textView10 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (textView10 != null) {
                                                                                                                    id = IdRes.resultTextView11;
                                                                                                                    TextView textView11 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (textView11 != null) {
                                                                                                                        id = IdRes.resultTextView12;
                                                                                                                        TextView textView12 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (textView12 != null) {
                                                                                                                            id = IdRes.resultTextView13;
                                                                                                                            TextView textView13 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (textView13 != null) {
                                                                                                                                id = IdRes.resultTextView14;
                                                                                                                                TextView textView14 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (textView14 != null) {
                                                                                                                                    id = IdRes.resultTextView15;
                                                                                                                                    TextView textView15 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (textView15 != null) {
                                                                                                                                        id = IdRes.resultTextView16;
                                                                                                                                        TextView textView16 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (textView16 != null) {
                                                                                                                                            // Reached only when all thirty-three lookups
                                                                                                                                            // succeed; the root is passed twice, as rootView and
                                                                                                                                            // as rootLayout.
                                                                                                                                            return new ResultBinding((ConstraintLayout) rootView, rootLayout, menuCheckUpdate,
                                                                                                                                                    menuRateApp, menuFeedback, menuWebsite, menuNewFeatures,
                                                                                                                                                    menuOpenJson, menuPrivacyPolicy, menuAppRecommendation, menuPrivacyPolicyElement, menuPrivacyPolicyElement2,
                                                                                                                                                    helpElement, cardView6, privacyDivider, btnBack, imageView2,
                                                                                                                                                    imageView3, imageView4, tvAppVersion, tvAboutIntro, tvAboutSubtitle,
                                                                                                                                                    tvVersion, tvPrivacyPolicy, textView6, textView7, textView8,
                                                                                                                                                    textView9, textView10, textView11, textView12, textView13,
                                                                                                                                                    textView14, textView15, textView16);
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
                }
            }
        }
        // Reached when any lookup returned null; getResourceName turns id into its
        // package:type/entry name for the message, and throwing means the caller gets no partly
        // filled binding.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Same object as rootView, taken by casting the root in bind rather than by a lookup.
     */
    public final ConstraintLayout rootLayout;

    /**
     * Filled from IdRes.resultLayout1; never null once bind returns.
     */
    public final ConstraintLayout menuCheckUpdate;

    /**
     * Filled from IdRes.resultLayout2; never null once bind returns.
     */
    public final ConstraintLayout menuRateApp;

    /**
     * Filled from IdRes.resultLayout3; never null once bind returns.
     */
    public final ConstraintLayout menuFeedback;

    /**
     * Filled from IdRes.resultLayout4; never null once bind returns.
     */
    public final ConstraintLayout menuWebsite;

    /**
     * Filled from IdRes.resultLayout5; never null once bind returns.
     */
    public final ConstraintLayout menuNewFeatures;

    /**
     * Filled from IdRes.resultLayout6, the last ConstraintLayout bind requires.
     */
    public final ConstraintLayout menuOpenJson;

    /**
     * Filled from IdRes.resultCardView1, a CardView despite the menu name it shares with the
     * layout fields.
     */
    public final CardView menuPrivacyPolicy;

    /**
     * Filled from IdRes.resultCardView2; never null once bind returns.
     */
    public final CardView menuAppRecommendation;

    /**
     * Filled from IdRes.resultCardView3; never null once bind returns.
     */
    public final CardView menuPrivacyPolicyElement;

    /**
     * Filled from IdRes.resultCardView4; never null once bind returns.
     */
    public final CardView menuPrivacyPolicyElement2;

    /**
     * Filled from IdRes.resultCardView5; never null once bind returns.
     */
    public final CardView helpElement;

    /**
     * Filled from IdRes.resultCardView6, the last CardView bind requires.
     */
    public final CardView cardView6;

    /**
     * Filled from IdRes.resultDivider and typed only as View.
     */
    public final View privacyDivider;

    /**
     * Filled from IdRes.resultImageView1; an ImageView, not a Button, despite its btn prefix.
     */
    public final ImageView btnBack;

    /**
     * Filled from IdRes.resultImageView2; never null once bind returns.
     */
    public final ImageView imageView2;

    /**
     * Filled from IdRes.resultImageView3; never null once bind returns.
     */
    public final ImageView imageView3;

    /**
     * Filled from IdRes.resultImageView4, the last ImageView bind requires.
     */
    public final ImageView imageView4;

    /**
     * Filled from IdRes.resultTextView1, the first of the sixteen required TextViews.
     */
    public final TextView tvAppVersion;

    /**
     * Filled from IdRes.resultTextView2; never null once bind returns.
     */
    public final TextView tvAboutIntro;

    /**
     * Filled from IdRes.resultTextView3; never null once bind returns.
     */
    public final TextView tvAboutSubtitle;

    /**
     * Filled from IdRes.resultTextView4, a separate view from tvAppVersion.
     */
    public final TextView tvVersion;

    /**
     * Filled from IdRes.resultTextView5, a TextView distinct from the menuPrivacyPolicy card.
     */
    public final TextView tvPrivacyPolicy;

    /**
     * Filled from IdRes.resultTextView6; from here on, each field number matches its id number.
     */
    public final TextView textView6;

    /**
     * Filled from IdRes.resultTextView7.
     */
    public final TextView textView7;

    /**
     * Filled from IdRes.resultTextView8.
     */
    public final TextView textView8;

    /**
     * Filled from IdRes.resultTextView9.
     */
    public final TextView textView9;

    /**
     * Filled from IdRes.resultTextView10.
     */
    public final TextView textView10;

    /**
     * Filled from IdRes.resultTextView11.
     */
    public final TextView textView11;

    /**
     * Filled from IdRes.resultTextView12.
     */
    public final TextView textView12;

    /**
     * Filled from IdRes.resultTextView13.
     */
    public final TextView textView13;

    /**
     * Filled from IdRes.resultTextView14.
     */
    public final TextView textView14;

    /**
     * Filled from IdRes.resultTextView15.
     */
    public final TextView textView15;

    /**
     * Filled from IdRes.resultTextView16, the last view bind looks up.
     */
    public final TextView textView16;
}
