/*
 * Holds the camera screen's state in one object: the provider, use cases and bound Camera stay
 * null until binding, the selector starts on the back camera, and aiCameras starts empty until
 * filled.
 */
package app.settings

import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import app.model.ImageItem

/** The camera screen's bound camera and use cases, its lens choice and its AI camera list. */
class CameraConfigStore {
    val aiCameras: MutableList<ImageItem> = mutableListOf()
    var cameraProvider: ProcessCameraProvider? = null
    var cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    var imageCapture: ImageCapture? = null
    var imageAnalysis: ImageAnalysis? = null
    var camera: Camera? = null

    // Seconds before a tap-to-focus point is released; 0 keeps it until the next action.
    var focusDuration: Long = 5L
}
