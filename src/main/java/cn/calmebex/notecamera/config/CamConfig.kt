package cn.calmebex.notecamera.config

import android.content.Context
import android.graphics.Bitmap
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import cn.calmebex.notecamera.MainApplication
import cn.calmebex.notecamera.dt.AICameraType

class CamConfig {
    private var overLayBitmap: Bitmap? = null

    public fun getOverLayBitmap(): Bitmap? = overLayBitmap

    public fun setOverLayBitmap(bitmap: Bitmap?) {
        overLayBitmap = bitmap
    }

    /**
     * The CameraProvider is the only required Camera component for CameraX.
     * The CameraProvider will be used to bind the lifecycle of cameras to the
     * lifecycle owner.
     */
    private var cameraProvider: ProcessCameraProvider? = null

    public fun getCameraProvider() = cameraProvider

    public fun setCameraProvider(provider: ProcessCameraProvider?) {
        cameraProvider = provider
    }

    /**
     * Select the camera, imageAnalyzer, imageCapture.
     *
     * The lens facing specifies if the camera is the default or front/back facing camera.
     *
     * lensFacing set camera front or back.
     *
     */
    private var lensFacing: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

    public fun getLensFacing() = lensFacing

    public fun setLensFacing(selector: CameraSelector) {
        lensFacing = selector
    }

    /**
     * Select ImageCapture use case, imageAnalyzer.
     *
     * The immediate capture mode is set to prioritize image quality over minimal latency.
     *
     * This use case can be used to take a photo it is bound to the object.
     */
    private var imageCapture: ImageCapture? = null
    private var imageAnalyzer: ImageAnalysis? = null

    public fun getImageCapture() = imageCapture
    public fun setImageCapture(capture: ImageCapture?) {
        imageCapture = capture
    }

    public fun getImageAnalyzer() = imageAnalyzer
    public fun setImageAnalyzer(analysis: ImageAnalysis?) {
        imageAnalyzer = analysis
    }

    /**
     * Bind the use case to the camera.
     */
    private var camera: Camera? = null

    public fun getCamera() = camera
    public fun setCamera(cam: Camera?) {
        camera = cam
    }

    /**
     * AI function - 检测已激活的AI功能.
     * 拍照完成时，需要根据激活的功能情况在照片中添加水印.
     *
     * check the AI camera functions should be added.
     */
    private val aiCamList: MutableList<AICameraType> = mutableListOf()

    /**
     * Exposed as read-only List, so callers cannot add or remove entries through this getter.
     * Additions go through this class.
     */
    public fun getAiCamList(): List<AICameraType> = aiCamList

    /** 完成初始化根据 */
    var isInit = false

    companion object {
        /** SP_NAME to store camera config data */
        public const val SP_NAME = "sp_note_cam_config"

        public const val SP_KEY_CAM_TYPE = "sp_note_cam_config_cam_type"

        /** Cam type. 相机类型, 常规拍照、仅检测轮廓时就拍照、检测到物体数量为0触发拍照 */
        public const val cam_type_normal = 0
        public const val cam_type_outline = 1
        public const val cam_type_object_count = 2

        public const val cam_full_screen = 1   //全屏模式
    }

    /**
     * Same file name as SP_NAME. Both must stay equal for reads and writes to hit one file.
     */
    val name = "sp_note_cam_config"      // SharedPreferences文件名

    init {
        restore()

        isInit = true
    }

    /**
     * 当设置变化时，加入存储器并立即执行存储，以防意外发生
     */
    private fun <T> toSaveLastValue(key: String, value: T) {
        // Skipped until init has run, so the restore step cannot write values back. Also skipped
        // when the user turned off saving last settings.
        if (!AppOptions.bSaveLastWmConfig || !isInit) {
            return
        }
        // Every write uses apply(), so it is queued asynchronously and the setter does not wait
        // for the disk.
        val _tmp = MainApplication.context.getSharedPreferences(name, Context.MODE_PRIVATE)
        // Only Int, Boolean, Float and String are stored. A value of any other type is dropped
        // without error.
        when (value) {
            is Int -> _tmp.edit().putInt(key, value).apply()
            is Boolean -> _tmp.edit().putBoolean(key, value).apply()
            is Float -> _tmp.edit().putFloat(key, value).apply()
            is String -> _tmp.edit().putString(key, value).apply()
        }
    }

    private fun restore() {
    }

    /**
     * 0 means autofocus is never switched off. Any other value is a count of seconds, so 5 means 5
     * s.
     */
    var focusTimeout = 5L   // 关闭自动聚焦的超时时间，0 永远不关闭，其余为秒数
        set(value) {
            if (value != 0L) {
                value.toString() + "s"
            }
            field = value
        }
}
