/*
 * Exposes the activity's ViewModel store as a function, read afresh at each call.
 */
package cn.calmebex.notecamera

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override operator fun invoke(): ViewModelStore = activity.viewModelStore
}
