/*
 * Sets up a TextPaint from a Watermark's settings: size, colour, alpha, fill or stroke style,
 * stroke width, underline and typeface, optionally multiplying size and stroke by the image scale.
 * applyStyle changes the given paint and returns it. applyStyle$default is the Kotlin
 * default-argument bridge: mask bit 2 means scaled was left out and becomes false.
 */
package app.core;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import cn.calmebex.notecamera.dt.wm.Watermark;
import kotlin.jvm.internal.Intrinsics;

public abstract class WatermarkPaintKt {

    public static final TextPaint applyStyle(TextPaint tp, Watermark config, boolean scaled) {
        Intrinsics.checkNotNullParameter(tp, "<this>");
        Intrinsics.checkNotNullParameter(config, "config");

        tp.setTextSize(config.getTextSize());
        if (scaled) {
            // Example: size 40 at scale 2.5 becomes 100; unlike the stroke below, text is scaled
            // for any scale, including below 1.
            tp.setTextSize(tp.getTextSize() * config.getImageScale());
        }
        tp.setColor(config.getTextColor());
        // Alpha comes after the colour because setColor also replaces alpha; the reverse order
        // would lose the configured alpha.
        tp.setAlpha(config.getAlpha());
        Paint.Style styleValue = config.getTextStyle();
        if (styleValue == null) styleValue = Paint.Style.FILL;
        tp.setStyle(styleValue);

        // 描边宽度
        tp.setStrokeWidth(config.getTextStrokeWidth());
        // 描边宽度也要跟着放大
        if (scaled && config.getImageScale() > 1f) {
            // The stroke is only enlarged, never shrunk: a scale of 1 or less leaves the
            // configured width.
            tp.setStrokeWidth(tp.getStrokeWidth() * config.getImageScale());
        }

        tp.setAntiAlias(true);
        tp.setDither(true);

        // 下划线
        tp.setFlags(config.getHasUnderLine()
                ? tp.getFlags() | Paint.UNDERLINE_TEXT_FLAG
                : tp.getFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        // 字体
        Typeface typefaceValue = Typeface.DEFAULT;
        Intrinsics.checkNotNullExpressionValue(typefaceValue, "DEFAULT");
        if (config.getTypeface() != null) {
            typefaceValue = config.getTypeface();
            Intrinsics.checkNotNull(typefaceValue);
        }

        int isbold = config.isBold() ? Typeface.BOLD : Typeface.NORMAL;
        // 斜体使用等宽字体
        if (config.isItalic()) {
            typefaceValue = Typeface.MONOSPACE;
            Intrinsics.checkNotNullExpressionValue(typefaceValue, "MONOSPACE");
            isbold = Typeface.ITALIC;
        }
        // Italic always replaces any custom typeface with MONOSPACE: italic alone uses ITALIC,
        // italic with bold uses BOLD_ITALIC.
        if (config.isItalic() && config.isBold()) {
            typefaceValue = Typeface.MONOSPACE;
            Intrinsics.checkNotNullExpressionValue(typefaceValue, "MONOSPACE");
            isbold = Typeface.BOLD_ITALIC;
        }
        tp.setTypeface(Typeface.create(typefaceValue, isbold));

        return tp;
    }

    public static TextPaint applyStyle$default(TextPaint tp, Watermark config, boolean scaled, int mask, Object marker) {
        return applyStyle(tp, config, (mask & 2) != 0 ? false : scaled);
    }
}
