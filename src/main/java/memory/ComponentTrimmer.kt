/*
 * Relays Android memory-trim callbacks to a weakly held host and caches a low-memory flag that a
 * monitor keeps updated. The host is held through a WeakReference, so each entry point first
 * checks it and calls shutdown once it has been collected. registerCallbacks and initMonitor each
 * create their resource lazily, at most once, and shutdown releases both. Every public method is
 * @Synchronized, so the flag, the lazy fields and the shutdown guard share the instance lock.
 */
package memory

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import java.lang.ref.WeakReference

class ComponentTrimmer(host: AppHost) : ComponentCallbacks2, MemoryMonitor.Listener {

    private val owner = WeakReference(host)
    private var context: Context? = null
    private var monitor: MemoryMonitor? = null
    /**
     * Makes shutdown run its cleanup once, even when several callbacks find the host gone.
     */
    private var shutdownDone = false
    /**
     * Starts true; initMonitor overwrites it with the monitor's first reading, and
     * onPressureChanged updates it after that.
     */
    private var lowMemory = true

    // Records the state reported by the monitor; shuts down once the host is gone.
    @Synchronized
    override fun onPressureChanged(lowMemory: Boolean) {
        val owner = owner.get()
        if (owner != null) {
            owner.getApplication()
            this.lowMemory = lowMemory
        } else {
            shutdown()
        }
    }

    @Synchronized
    fun isLowMemory(): Boolean {
        // Creating the monitor here means the first query also seeds the flag from the monitor's
        // initial reading.
        initMonitor()
        return lowMemory
    }

    @Synchronized
    fun registerCallbacks() {
        val owner = owner.get()
        if (owner != null) {
            // Registers only once; the stored context is the one shutdown later unregisters from.
            if (context == null) {
                context = owner.getContext().also {
                    it.registerComponentCallbacks(this)
                }
            }
        } else {
            shutdown()
        }
    }

    @Synchronized
    fun initMonitor() {
        val owner = owner.get()
        if (owner != null) {
            if (monitor == null) {
                // When monitoring is disabled in the host config, a NoOpMonitor fills the slot, so
                // monitor is still non-null and this block is not run again.
                monitor = if (owner.getConfig().isMonitorEnabled()) {
                        val context = owner.getContext()
                        owner.getApplication()
                        MemoryMonitorFactory.create(
                            context = context,
                            listener = this,
                            application = null
                        )
                } else NoOpMonitor()

                lowMemory = monitor!!.isLowMemory()
            }
        } else {
            shutdown()
        }
    }

    @Synchronized
    fun shutdown() {
        if (shutdownDone) return
        shutdownDone = true
        // Null-safe calls cover a shutdown that happens before registerCallbacks or initMonitor
        // ever ran.
        context?.unregisterComponentCallbacks(this)
        monitor?.shutdown()
        // After this, later callbacks find no host and call shutdown again, which returns at once.
        owner.clear()
    }

    @Synchronized
    override fun onConfigurationChanged(newConfig: Configuration) {
        val app = owner.get()
        if (app == null) shutdown()
    }

    @Synchronized
    override fun onLowMemory() {
        // Routes onLowMemory through the trim path at the most severe level, so the host handles
        // both through trimMemory.
        onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
    }

    @Synchronized
    override fun onTrimMemory(level: Int) {
        val app = owner.get()
        if (app != null) {
            app.getApplication()
            app.trimMemory(level)
        } else {
            shutdown()
        }
    }
}
