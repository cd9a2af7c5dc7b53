/*
 * Supplies ViewModel creation extras on demand as a plain function, for callers that may or may
 * not pass their own producer.
 */
package cn.calmebex.notecamera

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    /**
     * With a null producer, the activity's default extras are used.
     */
    override operator fun invoke(): CreationExtras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
