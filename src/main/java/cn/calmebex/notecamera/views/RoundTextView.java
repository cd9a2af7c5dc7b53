/*
 * Text view that recolours its shape background in place, so a rounded shape keeps its corners
 * when its fill changes.
 */
package cn.calmebex.notecamera.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

public class RoundTextView extends androidx.appcompat.widget.AppCompatTextView {
    // Expects the background to be a GradientDrawable (the rounded shape).
    public void setBackgroungColor(@ColorInt int color) {
        ((GradientDrawable) getBackground()).setColor(color);
    }

    protected RoundTextView() {
        super(null);
    }

    /**
     * Used when the view is created in code, with no XML attributes.
     */
    public RoundTextView(Context context) {
        super(context);
    }

    /**
     * Used by the layout inflater when the view appears in XML.
     */
    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
