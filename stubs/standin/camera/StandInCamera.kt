/*
 * Stand-in for the camera device, which cannot be had here (no camera hardware, and CameraX's
 * camera-testing is not served). It is a CameraXConfig with one back and one front camera that
 * open at once and do nothing but this: when ImageCapture asks for a still, the frame below is
 * handed to ImageCapture's own pipeline as a JPEG. Everything after the frame is CameraX and the
 * app. Use: ProcessCameraProvider.configureInstance(StandInCamera.config()) before the camera starts.
 */
package standin.camera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.util.Range
import android.util.Size
import android.view.Surface
import androidx.camera.camera2.internal.Camera2UseCaseConfigFactory
import androidx.camera.core.CameraIdentifier
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.CameraXConfig
import androidx.camera.core.DynamicRange
import androidx.camera.core.ExposureState
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.FocusMeteringResult
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.ImageReaderProxyProvider
import androidx.camera.core.ImmutableImageInfo
import androidx.camera.core.UseCase
import androidx.camera.core.ZoomState
import androidx.camera.core.concurrent.CameraCoordinator
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CameraCaptureResult
import androidx.camera.core.impl.CameraControlInternal
import androidx.camera.core.impl.CameraDeviceSurfaceManager
import androidx.camera.core.impl.CameraFactory
import androidx.camera.core.impl.CameraInfoInternal
import androidx.camera.core.impl.CameraInternal
import androidx.camera.core.impl.CameraRepository
import androidx.camera.core.impl.CaptureConfig
import androidx.camera.core.impl.Config
import androidx.camera.core.impl.ConstantObservable
import androidx.camera.core.impl.EncoderProfilesProvider
import androidx.camera.core.impl.ImageCaptureConfig
import androidx.camera.core.impl.ImageReaderProxy
import androidx.camera.core.impl.MutableOptionsBundle
import androidx.camera.core.impl.Observable
import androidx.camera.core.impl.OptionsBundle
import androidx.camera.core.impl.Quirks
import androidx.camera.core.impl.SessionConfig
import androidx.camera.core.impl.StreamSpec
import androidx.camera.core.impl.StreamUseCase
import androidx.camera.core.impl.SurfaceConfig
import androidx.camera.core.impl.SurfaceStreamSpecQueryResult
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.Timebase
import androidx.camera.core.impl.UseCaseConfigFactory
import androidx.camera.core.impl.utils.futures.Futures
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.common.util.concurrent.ListenableFuture
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.Executor

object StandInCamera {
    /** The picture every still capture returns. */
    @JvmStatic
    var frame: Bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }

    /** Flash modes that still captures were taken with, oldest first. */
    @JvmStatic
    val flashModes: MutableList<Int> = mutableListOf()

    private val size = Size(640, 480)
    private var reader: Reader? = null

    @JvmStatic
    fun config(): CameraXConfig = CameraXConfig.Builder()
        .setCameraFactoryProvider { _, _, _, _, _, _ -> Factory() }
        .setDeviceSurfaceManagerProvider { _, _, _ -> SurfaceManager() }
        .setUseCaseConfigFactoryProvider { context -> ConfigFactory(context) }
        .build()

    private class ConfigFactory(context: Context) : UseCaseConfigFactory {
        private val camera2 = Camera2UseCaseConfigFactory(context)
        override fun getConfig(captureType: UseCaseConfigFactory.CaptureType, captureMode: Int): Config {
            val options = MutableOptionsBundle.from(camera2.getConfig(captureType, captureMode))
            if (captureType == UseCaseConfigFactory.CaptureType.IMAGE_CAPTURE) {
                options.insertOption(ImageCaptureConfig.OPTION_IMAGE_READER_PROXY_PROVIDER,
                    ImageReaderProxyProvider { w, h, format, max, _ -> Reader(w, h, format, max).also { reader = it } })
            }
            return OptionsBundle.from(options)
        }
    }

    private class SurfaceManager : CameraDeviceSurfaceManager {
        /**
         * Every stream is reported as a PRIV stream of preview size, whatever format or size is
         * asked, unlike Camera2's manager, which maps each request.
         */
        override fun transformSurfaceConfig(mode: Int, id: String, format: Int, size: Size, use: StreamUseCase): SurfaceConfig =
            SurfaceConfig.create(SurfaceConfig.ConfigType.PRIV, SurfaceConfig.ConfigSize.PREVIEW)

        /**
         * Every use case gets a 640x480 stream spec, even though Info lists larger supported
         * resolutions.
         */
        override fun getSuggestedStreamSpecs(
            mode: Int, id: String, attached: List<androidx.camera.core.impl.AttachedSurfaceInfo>,
            newConfigs: Map<androidx.camera.core.impl.UseCaseConfig<*>, List<Size>>,
            a: Boolean, b: Boolean, c: Boolean, d: Boolean
        ) = SurfaceStreamSpecQueryResult(newConfigs.keys.associateWith { StreamSpec.builder(size).build() }, emptyMap(), 30)

        override fun onCamerasUpdated(cameraIds: List<String>) {}
    }

    private class Factory : CameraFactory {
        private val cameras = mapOf("0" to Camera("0", CameraSelector.LENS_FACING_BACK), "1" to Camera("1", CameraSelector.LENS_FACING_FRONT))
        override fun getCamera(cameraId: String): CameraInternal = cameras.getValue(cameraId)
        override fun getAvailableCameraIds(): Set<String> = cameras.keys
        override fun getCameraCoordinator(): CameraCoordinator = Coordinator
        override fun getCameraManager(): Any? = null
        override fun getCameraPresenceSource(): Observable<List<CameraIdentifier>> =
            ConstantObservable.withValue(cameras.keys.map { CameraIdentifier.create(it) })
        override fun onCameraIdsUpdated(cameraIds: List<String>) {}
    }

    private object Coordinator : CameraCoordinator {
        override fun getConcurrentCameraSelectors(): List<List<CameraSelector>> = emptyList()
        override fun getActiveConcurrentCameraInfos(): List<CameraInfo> = emptyList()
        override fun setActiveConcurrentCameraInfos(cameraInfos: List<CameraInfo>) {}
        override fun getPairedConcurrentCameraId(cameraId: String): String? = null
        override fun getCameraOperatingMode(): Int = CameraCoordinator.CAMERA_OPERATING_MODE_SINGLE
        override fun setCameraOperatingMode(cameraOperatingMode: Int) {}
        override fun addListener(listener: CameraCoordinator.ConcurrentCameraModeListener) {}
        override fun removeListener(listener: CameraCoordinator.ConcurrentCameraModeListener) {}
        override fun shutdown() {}
        override fun onCamerasUpdated(cameraIds: List<String>) {}
    }

    private class Camera(id: String, facing: Int) : CameraInternal {
        private val info = Info(id, facing)
        private val control = Control()
        /**
         * Opening and closing do nothing and the state stays OPEN, unlike a Camera2 camera, which
         * moves through opening and closed states.
         */
        override fun open() {}
        override fun close() {}
        override fun release(): ListenableFuture<Void> = Futures.immediateFuture(null)
        override fun getCameraState(): Observable<CameraInternal.State> = ConstantObservable.withValue(CameraInternal.State.OPEN)
        /**
         * Use cases get camera control and session start at once on attach, with no capture
         * session behind them.
         */
        override fun attachUseCases(useCases: Collection<UseCase>) = useCases.forEach { it.onCameraControlReady(); it.onSessionStart() }
        override fun detachUseCases(useCases: Collection<UseCase>) = useCases.forEach { it.onSessionStop() }
        override fun getCameraControlInternal(): CameraControlInternal = control
        override fun getCameraInfoInternal(): CameraInfoInternal = info
        override fun onUseCaseActive(useCase: UseCase) {}
        override fun onUseCaseInactive(useCase: UseCase) {}
        override fun onUseCaseUpdated(useCase: UseCase) {}
        override fun onUseCaseReset(useCase: UseCase) {}
    }

    private class Info(private val id: String, private val facing: Int) : CameraInfoInternal {
        override fun getCameraId() = id
        override fun getLensFacing() = facing
        /**
         * Sensor rotation is fixed at 0 for every camera and every relative rotation.
         */
        override fun getSensorRotationDegrees() = 0
        override fun getSensorRotationDegrees(relativeRotation: Int) = 0
        override fun hasFlashUnit() = true
        /**
         * Torch state is a fixed value that enableTorch never changes.
         */
        override fun getTorchState(): LiveData<Int> = MutableLiveData(0)
        override fun getZoomState(): LiveData<ZoomState> = MutableLiveData()
        override fun getExposureState(): ExposureState = object : ExposureState {
            override fun getExposureCompensationIndex() = 0
            override fun getExposureCompensationRange(): Range<Int> = Range(0, 0)
            override fun getExposureCompensationStep() = android.util.Rational(1, 1)
            override fun isExposureCompensationSupported() = false
        }
        override fun getCameraState(): LiveData<CameraState> = MutableLiveData(CameraState.create(CameraState.Type.OPEN))
        override fun getImplementationType() = CameraInfo.IMPLEMENTATION_TYPE_FAKE
        /**
         * Characteristics are Unit, not a Camera2 CameraCharacteristics, so code that casts them
         * fails.
         */
        override fun getCameraCharacteristics(): Any = Unit
        override fun getPhysicalCameraCharacteristics(physicalCameraId: String): Any? = null
        override fun addSessionCaptureCallback(executor: Executor, callback: CameraCaptureCallback) {}
        override fun removeSessionCaptureCallback(callback: CameraCaptureCallback) {}
        override fun getCameraQuirks() = Quirks(emptyList())
        override fun getEncoderProfilesProvider(): EncoderProfilesProvider = EncoderProfilesProvider.EMPTY
        override fun getTimebase() = Timebase.UPTIME
        override fun getSupportedOutputFormats(): Set<Int> = setOf(ImageFormat.JPEG, ImageFormat.YUV_420_888, ImageFormat.PRIVATE)
        override fun getSupportedResolutions(format: Int): List<Size> =
            listOf(Size(1280, 960), Size(1280, 720), size, Size(640, 360), Size(320, 240), Size(320, 180))
        override fun getSupportedHighResolutions(format: Int): List<Size> = emptyList()
        override fun getSupportedDynamicRanges(): Set<DynamicRange> = setOf(DynamicRange.SDR)
        override fun isHighSpeedSupported() = false
        override fun getSupportedHighSpeedFrameRateRanges(): Set<Range<Int>> = emptySet()
        override fun getSupportedHighSpeedFrameRateRangesFor(size: Size): Set<Range<Int>> = emptySet()
        override fun getSupportedHighSpeedResolutions(): List<Size> = emptyList()
        override fun getSupportedHighSpeedResolutionsFor(fpsRange: Range<Int>): List<Size> = emptyList()
        override fun getSensorRect() = Rect(0, 0, size.width, size.height)
        override fun isPreviewStabilizationSupported() = false
        override fun isVideoStabilizationSupported() = false
    }

    private class Control : CameraControlInternal {
        private var flash = 2
        override fun getFlashMode() = flash
        override fun setFlashMode(flashMode: Int) { flash = flashMode }
        override fun addZslConfig(sessionConfigBuilder: SessionConfig.Builder) {}
        override fun clearZslConfig() {}
        override fun setZslDisabledByUserCaseConfig(disabled: Boolean) {}
        override fun isZslDisabledByByUserCaseConfig() = true
        override fun getSessionConfig(): SessionConfig = SessionConfig.defaultEmptySessionConfig()
        override fun addInteropConfig(config: Config) {}
        override fun clearInteropConfig() {}
        override fun getInteropConfig(): Config = OptionsBundle.emptyBundle()
        /**
         * Torch, zoom and focus calls change nothing and report success at once, and focus always
         * reports focused.
         */
        override fun enableTorch(torch: Boolean): ListenableFuture<Void> = Futures.immediateFuture(null)
        override fun startFocusAndMetering(action: FocusMeteringAction): ListenableFuture<FocusMeteringResult> =
            Futures.immediateFuture(FocusMeteringResult.create(true))
        override fun cancelFocusAndMetering(): ListenableFuture<Void> = Futures.immediateFuture(null)
        override fun setZoomRatio(ratio: Float): ListenableFuture<Void> = Futures.immediateFuture(null)
        override fun setLinearZoom(linearZoom: Float): ListenableFuture<Void> = Futures.immediateFuture(null)
        override fun setExposureCompensationIndex(value: Int): ListenableFuture<Int> = Futures.immediateFuture(value)

        /** The one thing this camera does: each still request gets the frame, as a JPEG. */
        override fun submitStillCaptureRequests(
            captureConfigs: List<CaptureConfig>, captureMode: Int, flashType: Int
        ): ListenableFuture<List<Void?>> {
            // Records the flash mode last set on this control; captureMode and flashType are
            // ignored.
            flashModes.add(flash)
            for (config in captureConfigs) {
                config.cameraCaptureCallbacks.forEach { it.onCaptureStarted(config.id) }
                // Frames go to the most recently created reader; with none yet, the request still
                // completes but no image is delivered.
                reader?.deliver(Frame(frame))
                config.cameraCaptureCallbacks.forEach {
                    it.onCaptureCompleted(config.id, CameraCaptureResult.EmptyCameraCaptureResult())
                }
            }
            return Futures.immediateFuture(captureConfigs.map { null })
        }
    }

    /**
     * Every delivered frame is a JPEG at the bitmap's size, whatever width, height and format the
     * reader was built with.
     */
    private class Reader(private val w: Int, private val h: Int, private val format: Int, private val max: Int) : ImageReaderProxy {
        private val images = ArrayDeque<ImageProxy>()
        private var listener: ImageReaderProxy.OnImageAvailableListener? = null
        private var executor: Executor? = null
        private val readerSurface by lazy { Surface(SurfaceTexture(0)) }

        fun deliver(image: ImageProxy) {
            // The queue is unbounded and acquiring never fails, unlike an Android ImageReader,
            // which throws once maxImages images are held.
            images.addLast(image)
            val l = listener ?: return
            executor?.execute { l.onImageAvailable(this) }
        }

        override fun acquireLatestImage(): ImageProxy? = images.removeLastOrNull().also { images.clear() }
        override fun acquireNextImage(): ImageProxy? = images.removeFirstOrNull()
        override fun close() = images.clear()
        override fun getHeight() = h
        override fun getWidth() = w
        override fun getImageFormat() = format
        override fun getMaxImages() = max
        override fun getSurface(): Surface = readerSurface
        override fun setOnImageAvailableListener(listener: ImageReaderProxy.OnImageAvailableListener, executor: Executor) {
            this.listener = listener
            this.executor = executor
        }
        override fun clearOnImageAvailableListener() {
            listener = null
        }
    }

    /** A JPEG still as the camera hands it over: one plane holding the compressed bytes. */
    private class Frame(bitmap: Bitmap) : ImageProxy {
        private val jpeg = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()
        private val w = bitmap.width
        private val h = bitmap.height
        private var crop = Rect(0, 0, w, h)
        private val plane = object : ImageProxy.PlaneProxy {
            override fun getRowStride() = 0
            override fun getPixelStride() = 0
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(jpeg)
        }
        override fun close() {}
        override fun getCropRect() = crop
        override fun setCropRect(rect: Rect?) { crop = rect ?: Rect(0, 0, w, h) }
        override fun getFormat() = ImageFormat.JPEG
        override fun getHeight() = h
        override fun getWidth() = w
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(plane)
        /**
         * Rotation is always 0 and the timestamp is taken anew on each call, so two calls give
         * different timestamps.
         */
        override fun getImageInfo(): ImageInfo = ImmutableImageInfo.create(TagBundle.emptyBundle(), System.nanoTime(), 0, Matrix(), 0)
        /**
         * No android.media.Image backs the frame.
         */
        override fun getImage(): android.media.Image? = null
    }
}
