/*
 * Adapts a Handler to Executor: each task is posted to that Handler's looper thread, never run
 * inline.
 */
package cn.calmebex.notecamera.utils

import android.os.Handler

import java.util.concurrent.Executor

open class ThreadExecutor(protected val handler: Handler) : Executor {
    override fun execute(runnable: Runnable) {
        handler.post(runnable)
    }
}
