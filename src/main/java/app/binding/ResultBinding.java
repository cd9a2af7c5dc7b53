package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import res.IdRes;
import res.LayoutIds;

/**
 * Holds the views of the result layout: six sections, six cards, a divider, four images and
 * sixteen texts, all required.
 */
public final class ResultBinding implements u3.a_2 {
    public final ConstraintLayout rootView;

    public ResultBinding(
            ConstraintLayout rootView,
            ConstraintLayout contentLayout,
            ConstraintLayout layout1,
            ConstraintLayout layout2,
            ConstraintLayout layout3,
            ConstraintLayout layout4,
            ConstraintLayout layout5,
            ConstraintLayout layout6,
            CardView cardView1,
            CardView cardView2,
            CardView cardView3,
            CardView cardView4,
            CardView cardView5,
            CardView cardView6,
            View divider,
            ImageView imageView1,
            ImageView imageView2,
            ImageView imageView3,
            ImageView imageView4,
            TextView textView1,
            TextView textView2,
            TextView textView3,
            TextView textView4,
            TextView textView5,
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
        this.contentLayout = contentLayout;
        this.layout1 = layout1;
        this.layout2 = layout2;
        this.layout3 = layout3;
        this.layout4 = layout4;
        this.layout5 = layout5;
        this.layout6 = layout6;
        this.cardView1 = cardView1;
        this.cardView2 = cardView2;
        this.cardView3 = cardView3;
        this.cardView4 = cardView4;
        this.cardView5 = cardView5;
        this.cardView6 = cardView6;
        this.divider = divider;
        this.imageView1 = imageView1;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
        this.imageView4 = imageView4;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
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

    public static ResultBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflated detached so bind works on the layout's own root; parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(LayoutIds.result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ResultBinding bind(View rootView) {
        // The content layout is the root, cast before any lookup, so a wrong root type throws
        // ClassCastException first.
        ConstraintLayout contentLayout = (ConstraintLayout) rootView;

        // Holds the current ID so a failed lookup can be named in the exception.
        int id;
        // Lookup order decides which view is reported when several are missing: only the first one
        // in this order appears.
        id = IdRes.resultLayout1;
        ConstraintLayout layout1 = u3.b_2.a(rootView, id);
        if (layout1 != null) {
            id = IdRes.resultLayout2;
            ConstraintLayout layout2 = u3.b_2.a(rootView, id);
            if (layout2 != null) {
                id = IdRes.resultLayout3;
                ConstraintLayout layout3 = u3.b_2.a(rootView, id);
                if (layout3 != null) {
                    id = IdRes.resultLayout4;
                    ConstraintLayout layout4 = u3.b_2.a(rootView, id);
                    if (layout4 != null) {
                        id = IdRes.resultLayout5;
                        ConstraintLayout layout5 = u3.b_2.a(rootView, id);
                        if (layout5 != null) {
                            id = IdRes.resultLayout6;
                            ConstraintLayout layout6 = u3.b_2.a(rootView, id);
                            if (layout6 != null) {
                                id = IdRes.resultCardView1;
                                CardView cardView1 = u3.b_2.a(rootView, id);
                                if (cardView1 != null) {
                                    id = IdRes.resultCardView2;
                                    CardView cardView2 = u3.b_2.a(rootView, id);
                                    if (cardView2 != null) {
                                        id = IdRes.resultCardView3;
                                        CardView cardView3 = u3.b_2.a(rootView, id);
                                        if (cardView3 != null) {
                                            id = IdRes.resultCardView4;
                                            CardView cardView4 = u3.b_2.a(rootView, id);
                                            if (cardView4 != null) {
                                                id = IdRes.resultCardView5;
                                                CardView cardView5 = u3.b_2.a(rootView, id);
                                                if (cardView5 != null) {
                                                    id = IdRes.resultCardView6;
                                                    CardView cardView6 = u3.b_2.a(rootView, id);
                                                    if (cardView6 != null) {
                                                        id = IdRes.resultDivider;
                                                        View divider = u3.b_2.a(rootView, id);
                                                        if (divider != null) {
                                                            id = IdRes.resultImageView1;
                                                            ImageView imageView1 = u3.b_2.a(rootView, id);
                                                            if (imageView1 != null) {
                                                                id = IdRes.resultImageView2;
                                                                ImageView imageView2 = u3.b_2.a(rootView, id);
                                                                if (imageView2 != null) {
                                                                    id = IdRes.resultImageView3;
                                                                    ImageView imageView3 = u3.b_2.a(rootView, id);
                                                                    if (imageView3 != null) {
                                                                        id = IdRes.resultImageView4;
                                                                        ImageView imageView4 = u3.b_2.a(rootView, id);
                                                                        if (imageView4 != null) {
                                                                            id = IdRes.resultTextView1;
                                                                            TextView textView1 = u3.b_2.a(rootView, id);
                                                                            if (textView1 != null) {
                                                                                id = IdRes.resultTextView2;
                                                                                TextView textView2 = u3.b_2.a(rootView, id);
                                                                                if (textView2 != null) {
                                                                                    id = IdRes.resultTextView3;
                                                                                    TextView textView3 = u3.b_2.a(rootView, id);
                                                                                    if (textView3 != null) {
                                                                                        id = IdRes.resultTextView4;
                                                                                        TextView textView4 = u3.b_2.a(rootView, id);
                                                                                        if (textView4 != null) {
                                                                                            id = IdRes.resultTextView5;
                                                                                            TextView textView5 = u3.b_2.a(rootView, id);
                                                                                            if (textView5 != null) {
                                                                                                id = IdRes.resultTextView6;
                                                                                                TextView textView6 = u3.b_2.a(rootView, id);
                                                                                                if (textView6 != null) {
                                                                                                    id = IdRes.resultTextView7;
                                                                                                    TextView textView7 = u3.b_2.a(rootView, id);
                                                                                                    if (textView7 != null) {
                                                                                                        id = IdRes.resultTextView8;
                                                                                                        TextView textView8 = u3.b_2.a(rootView, id);
                                                                                                        if (textView8 != null) {
                                                                                                            id = IdRes.resultTextView9;
                                                                                                            TextView textView9 = u3.b_2.a(rootView, id);
                                                                                                            if (textView9 != null) {
                                                                                                                id = IdRes.resultTextView10;
                                                                                                                TextView textView10 = u3.b_2.a(rootView, id);
                                                                                                                if (textView10 != null) {
                                                                                                                    id = IdRes.resultTextView11;
                                                                                                                    TextView textView11 = u3.b_2.a(rootView, id);
                                                                                                                    if (textView11 != null) {
                                                                                                                        id = IdRes.resultTextView12;
                                                                                                                        TextView textView12 = u3.b_2.a(rootView, id);
                                                                                                                        if (textView12 != null) {
                                                                                                                            id = IdRes.resultTextView13;
                                                                                                                            TextView textView13 = u3.b_2.a(rootView, id);
                                                                                                                            if (textView13 != null) {
                                                                                                                                id = IdRes.resultTextView14;
                                                                                                                                TextView textView14 = u3.b_2.a(rootView, id);
                                                                                                                                if (textView14 != null) {
                                                                                                                                    id = IdRes.resultTextView15;
                                                                                                                                    TextView textView15 = u3.b_2.a(rootView, id);
                                                                                                                                    if (textView15 != null) {
                                                                                                                                        id = IdRes.resultTextView16;
                                                                                                                                        TextView textView16 = u3.b_2.a(rootView, id);
                                                                                                                                        if (textView16 != null) {
                                                                                                                                            return new ResultBinding((ConstraintLayout) rootView, contentLayout, layout1,
                                                                                                                                                    layout2, layout3, layout4, layout5,
                                                                                                                                                    layout6, cardView1, cardView2, cardView3, cardView4,
                                                                                                                                                    cardView5, cardView6, divider, imageView1, imageView2,
                                                                                                                                                    imageView3, imageView4, textView1, textView2, textView3,
                                                                                                                                                    textView4, textView5, textView6, textView7, textView8,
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
        // Reached on the first null lookup; the message names that one view even if later ones are
        // missing too.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public final ConstraintLayout contentLayout;

    public final ConstraintLayout layout1;

    public final ConstraintLayout layout2;

    public final ConstraintLayout layout3;

    public final ConstraintLayout layout4;

    public final ConstraintLayout layout5;

    public final ConstraintLayout layout6;

    public final CardView cardView1;

    public final CardView cardView2;

    public final CardView cardView3;

    public final CardView cardView4;

    public final CardView cardView5;

    public final CardView cardView6;

    public final View divider;

    public final ImageView imageView1;

    public final ImageView imageView2;

    public final ImageView imageView3;

    public final ImageView imageView4;

    public final TextView textView1;

    public final TextView textView2;

    public final TextView textView3;

    public final TextView textView4;

    public final TextView textView5;

    public final TextView textView6;

    public final TextView textView7;

    public final TextView textView8;

    public final TextView textView9;

    public final TextView textView10;

    public final TextView textView11;

    public final TextView textView12;

    public final TextView textView13;

    public final TextView textView14;

    public final TextView textView15;

    public final TextView textView16;
}
