/*
 * Wraps an activity so that its default ViewModel factory can be read on demand as a plain
 * function.
 */
package cn.calmebex.notecamera

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    /**
     * The factory is read on every call, not stored.
     */
    override operator fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
