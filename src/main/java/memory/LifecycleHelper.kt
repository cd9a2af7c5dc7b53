/*
 * Suspends a coroutine until a Lifecycle reaches STARTED, and re-adds observers by removing them
 * first. With that removal, an already registered observer is added anew rather than ignored, and
 * it is brought up to the lifecycle's current state again.
 */
package memory

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object LifecycleHelper {

    /**
     * 如果目标生命周期目前已经处于 [Lifecycle.State.STARTED] 或更高状态，
     * 挂起函数将立即返回而无需挂起协程。
     *
     * 否则挂起，直到生命周期进入 [Lifecycle.State.STARTED] 状态后恢复执行。
     * 
     * 当此挂起函数被取消时，生命周期观察者会被自动移除。
     * @param lifecycle the Lifecycle to observe.
     */
    suspend fun awaitStart(lifecycle: Lifecycle) {
        // Fast path: no observer is added when the lifecycle is already started.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            return
        }
        
        // Declared outside the suspend block so that the finally clause can remove it whether the
        // coroutine resumes or is cancelled.
        var observer: DefaultLifecycleObserver? = null
        try {
            suspendCancellableCoroutine { cont ->
                observer = object : DefaultLifecycleObserver {
                    override fun onStart(owner: LifecycleOwner) {
                        cont.resume(Unit)
                    }
                }
                lifecycle.addObserver(observer!!)
            }
        } finally {
            observer?.let { lifecycle.removeObserver(it) }
        }
    }

    fun addObserverSafely(lifecycle: Lifecycle, observer: LifecycleObserver) {
        lifecycle.removeObserver(observer)
        lifecycle.addObserver(observer)
    }
}
