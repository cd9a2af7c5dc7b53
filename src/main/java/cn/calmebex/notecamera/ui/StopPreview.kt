/*
 * Stops the fragment's sensorHelper and does nothing else.
 */
package cn.calmebex.notecamera.ui

import kotlinx.coroutines.CoroutineScope

internal class StopPreview(
    private val fragment: CameraFragment
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        fragment.sensorHelper.stop()
    }
}
