/*
 * Base for executors that run work through an Android Handler; subclasses supply execute() and
 * post to the handler fixed at construction.
 */
package app.core;

import android.os.Handler;

import java.util.concurrent.Executor;
import kotlin.jvm.internal.Intrinsics;

public abstract class HandlerExecutor implements Executor {
    public final Handler handler;

    public HandlerExecutor(Handler handler) {
        Intrinsics.checkNotNullParameter(handler, "handler");
        this.handler = handler;
    }

    public final Handler getHandler() {
        return handler;
    }
}
