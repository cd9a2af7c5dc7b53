/*
 * A delegated Int property that sets the flash button icon after each assignment: 0 shows the auto
 * icon, 1 the on icon, and any other value the off icon.
 */
package cn.calmebex.notecamera.ui

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import x3.DimenRes

internal class FlashIconProperty(
    initialValue: Int,
    private val fragment: CameraFragment
) : ObservableProperty<Int>(
    initialValue = initialValue
) {

    /**
     * ObservableProperty calls this only on later assignments, so the initial value never sets the
     * icon.
     */
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {

        fragment.binding.btnFlash.setImageResource(
            when (newValue) {
                0 -> DimenRes.flashAuto
                1 -> DimenRes.flashOn
                else -> DimenRes.flashOff
            }
        )
    }
}
