/*
 * Computes the screen width in density-independent pixels from the display metrics, e.g. 1080 px
 * at density 2.75 gives about 392.7 dp.
 */
package app.core;

import android.content.Context;
import android.util.DisplayMetrics;

import kotlin.jvm.internal.Intrinsics;

public final class ScreenMetrics {
    public static final ScreenMetrics instance = new ScreenMetrics();

    public final float getScreenWidthDp(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels / metrics.density;
    }
}
