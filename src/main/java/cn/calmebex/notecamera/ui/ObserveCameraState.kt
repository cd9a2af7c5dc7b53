/*
 * Binds the fragment's camera state observer to the view model for the view lifecycle.
 */
package cn.calmebex.notecamera.ui

import kotlinx.coroutines.CoroutineScope

internal class ObserveCameraState(
    private val fragment: CameraFragment
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        fragment.viewModel.cameraState.observe(
            fragment.viewLifecycleOwner,
            fragment.cameraStateObserver()
        )
    }
}
