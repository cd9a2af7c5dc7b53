/*
 * Queues each runnable on the main Looper with Handler.post, so tasks run later on the UI thread,
 * in the order they were submitted.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.Intrinsics;

public final class MainThreadExecutor extends HandlerExecutor {
    public MainThreadExecutor() {
        super(new Handler(Looper.getMainLooper()));
    }

    @Override
    public void execute(Runnable runnable) {
        Intrinsics.checkNotNullParameter(runnable, "runnable");
        getHandler().post(runnable);
    }
}
