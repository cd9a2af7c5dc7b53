/*
 * Posts each submitted Runnable to a Handler on the main looper, so it runs later on the UI
 * thread.
 */
package cn.calmebex.notecamera.utils

import android.os.Handler
import android.os.Looper

class MainExecutor : ThreadExecutor(handler = Handler(Looper.getMainLooper())) {
    override fun execute(runnable: Runnable) {
        handler.post(runnable)
    }
}
