/*
 * Has the same callable shape as the sibling actions, but its body does nothing.
 */
package cn.calmebex.notecamera.ui

import kotlinx.coroutines.CoroutineScope

internal class EmptyAction(
    private val fragment: CameraFragment
) {

    suspend operator fun invoke(scope: CoroutineScope) {
    }
}
