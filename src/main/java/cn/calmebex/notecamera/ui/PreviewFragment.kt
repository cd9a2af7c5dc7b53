/*
 * Shows the selected images in a swipeable pager with share, delete and photo-info actions per
 * page, and handles storage permission and an optional ad slot. The pager's adapter gets
 * selectedImages each time the view reaches STARTED, after a permission result that is not Denied,
 * and when access rises from Partial to Full in onResume. Page changes update currentPage, and the
 * share, delete and info actions all use it as the item index. The info dialog reads MediaStore
 * columns on the IO dispatcher, then lets EXIF dates replace them. The ad container follows
 * viewModel.adNoteState until the close button clears adShown.
 */
package cn.calmebex.notecamera.ui

import android.Manifest.permission
import android.app.AlertDialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore.MediaColumns.DATE_ADDED
import android.provider.MediaStore.MediaColumns.DATE_MODIFIED
import android.provider.MediaStore.MediaColumns.DISPLAY_NAME
import android.provider.MediaStore.MediaColumns.HEIGHT
import android.provider.MediaStore.MediaColumns.RELATIVE_PATH
import android.provider.MediaStore.MediaColumns.SIZE
import android.provider.MediaStore.MediaColumns.WIDTH
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.FileNotFoundException
import java.net.URLDecoder
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import app.ads.AdHelper.bindExpressAd as attachAd
import app.binding.FragmentPreviewBinding
import model.SelectedImage
import base.BaseBindingFragment
import app.core.UiHelpers.addPageChangeListener
import app.core.AppUtils.getMediaAccess
import app.core.AppUtils.getMediaPermissions
import app.core.UiHelpers.shareMedia
import cn.calmebex.notecamera.utils.ktx.goToSettings as launchAppSettings
import cn.calmebex.notecamera.utils.ktx.formatUTC as toDateTimeString
import app.dialog.AlertDialogBuilder
import x3.R
import cn.calmebex.notecamera.StorageAccess
import y3.AdConfig
import app.adapters.SelectedImageAdapter

class PreviewFragment : BaseBindingFragment<FragmentPreviewBinding>() {
    /**
     * Index of the page shown in the pager, kept up to date by the page-change listener and passed
     * to every adapter action; it is saved and restored under BUNDLE_CURRENT_PAGE.
     */
    private var currentPage = 0
    /**
     * The first callback ignores its arguments; the second routes the adapter's delete requests to
     * deleteImage.
     */
    private val photoAdapter = SelectedImageAdapter({ _, _ -> }, ::deleteImage)
    private lateinit var storagePermissions: Array<String>
    /**
     * Access level read in onCreate, compared in onResume so the list is resubmitted only once,
     * when access goes from Partial to Full.
     */
    private lateinit var initStorageAccess: StorageAccess

    /**
     * The granted map is not read; access is checked again through getMediaAccess, so a partial
     * grant counts as success just like a full one.
     */
    private val storagePermissionLauncher =
        registerForActivityResult(RequestMultiplePermissions()) {
            if (getMediaAccess(requireContext()) != StorageAccess.Denied) {
                lifecycleScope.launch {
                    photoAdapter.submitList(selectedImages)
                }
            } else when {
                // On a refusal, each API level checks the rationale flag for its own permissions:
                // the two media permissions on 34 and up, READ_MEDIA_IMAGES on 33, and
                // READ_EXTERNAL_STORAGE below that.
                Build.VERSION.SDK_INT >= 34 -> {
                    showPermissionDialog(shouldShowRequestPermissionRationale(permission.READ_MEDIA_IMAGES)
                            || shouldShowRequestPermissionRationale(permission.READ_MEDIA_VISUAL_USER_SELECTED))
                }

                Build.VERSION.SDK_INT >= 33 -> {
                    showPermissionDialog(shouldShowRequestPermissionRationale(permission.READ_MEDIA_IMAGES))
                }

                else -> {
                    showPermissionDialog(shouldShowRequestPermissionRationale(permission.READ_EXTERNAL_STORAGE))
                }
            }
        }
    /**
     * Starts true and becomes false only in onAdCloseClick, after which the ad flow neither
     * attaches nor reloads an ad.
     */
    private var adShown = true

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) = FragmentPreviewBinding.inflate(inflater, container, false)

    override fun onResume() {
        super.onResume()
        // The tip about granting full access is visible only under Partial access; Denied hides it
        // as well.
        when (getMediaAccess(requireContext())) {
            StorageAccess.Full -> {
                binding.tipAllPermission.visibility = View.GONE
                if (initStorageAccess == StorageAccess.Partial) {
                    lifecycleScope.launch {
                        this@PreviewFragment.photoAdapter.submitList(this@PreviewFragment.selectedImages)
                    }
                    // Updating the stored level here means later resumes with Full access skip the
                    // resubmit.
                    this.initStorageAccess = StorageAccess.Full
                }
            }

            StorageAccess.Partial -> binding.tipAllPermission.visibility = View.VISIBLE

            StorageAccess.Denied -> binding.tipAllPermission.visibility = View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupInsets()

        // 绑定数据
        viewLifecycleOwner.lifecycleScope.launch {
            // The block restarts each time the view returns to STARTED, so the list is submitted
            // again and another page listener is registered on every restart.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                binding.groupContent.visibility = View.VISIBLE
                binding.pbPhotosLoading.visibility = View.GONE
                binding.pager.adapter = photoAdapter.apply {
                    submitList(selectedImages)
                }
                // Keeps currentPage in step with the swiped page so the toolbar actions act on the
                // visible image.
                addPageChangeListener(binding.pager) { currentPage = it }
            }
        }
        binding.adClose.setOnClickListener { onAdCloseClick(it) }
        binding.imageView1.setOnClickListener { onBackClick(it) }
        binding.imageView4.setOnClickListener { onShareClick(it) }
        binding.imageView2.setOnClickListener { onDeleteClick(it) }
        binding.imageView3.setOnClickListener { onPickPhotoClick(it) }
        binding.textView1.setOnClickListener { onStoragePermissionClick(it) }
        binding.textView2.setOnClickListener { onPermissionSettingsClick(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the page index after recreation; on a first launch it stays 0.
        savedInstanceState?.let { currentPage = it.getInt(BUNDLE_CURRENT_PAGE) }
        storagePermissions = getMediaPermissions()
        initStorageAccess = getMediaAccess(requireContext())

        lifecycleScope.launch {
            // collectLatest drops handling of an older holder when a newer state arrives, and
            // flowWithLifecycle stops collection below STARTED.
            viewModel.adNoteState.flowWithLifecycle(
                lifecycle, Lifecycle.State.STARTED
            ).collectLatest { holder ->
                if (AdConfig.isEnabled && holder.ad != null && adShown) {
                    // The callback lets the ad helper show or hide the container and close button
                    // through setAdVisibility.
                    attachAd(holder, requireActivity(), binding.flExitAppAdContainer)
                    { setAdVisibility(it) }
                    holder.ad!!.render()
                } else {
                    // Without a ready ad, or once the user has closed it, the slot is hidden; a
                    // load is requested only when ads are enabled and the slot has not been
                    // closed.
                    binding.flExitAppAdContainer.visibility = View.GONE
                    binding.adClose.visibility = View.GONE
                    if (AdConfig.isEnabled && adShown) {
                        viewModel.loadTopAd(requireContext())
                    }
                }
            }
        }
    }

    private fun setAdVisibility(showAd: Boolean) {
        binding.flExitAppAdContainer.visibility = if (showAd) View.VISIBLE else View.GONE
        binding.adClose.visibility = if (showAd) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Requests another top ad as the fragment goes away, using the activity as context.
        if (AdConfig.isEnabled) {
            viewModel.loadTopAd(requireActivity())
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(BUNDLE_CURRENT_PAGE, currentPage)
    }

    private fun setupInsets() {
        // Display cutout insets exist only from API 28, which is why the listener is attached only
        // on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            binding.contentLayout
                .setOnApplyWindowInsetsListener { v, insets ->
                    applyCutoutInsets(v, insets)
                }
        }
    }

    @RequiresApi(Build.VERSION_CODES.P)
    private fun applyCutoutInsets(
        view: View,
        insets: WindowInsets
    ): WindowInsets {
        // Without a cutout nothing changes; with one, the back button's top margin becomes the
        // cutout's safe top inset plus 64, e.g. 80 + 64 = 144 pixels, with a left margin of 16.
        val ins = insets.displayCutout
        ins?.let {
            val left = it.safeInsetLeft
            val top = it.safeInsetTop
            val right = it.safeInsetRight
            val bottom = it.safeInsetBottom
            val params = (binding.imageView1.layoutParams as ConstraintLayout.LayoutParams)
            params.setMargins(16, top + 64, 0, 0)
        }
        // Returns the insets with stable insets consumed, so that part is not passed on.
        return insets.consumeStableInsets()
    }

    private fun showPermissionDialog(showRequestRational: Boolean) {
        // The rationale flag is not read here, so the same settings dialog appears for every API
        // level.
        AlertDialogBuilder(requireContext(), R.style.AlertDialogTheme)
            .setTitle(R.string.permission_title)
            .setMessage(R.string.permission_message)
            .setNegativeButton(R.string.cancel, ::dismissDialog)
            .setPositiveButton(R.string.confirm, ::openAppSettings)
            .setCancelable(true)
            .show()
    }

    private fun dismissDialog(
        dialog: DialogInterface?,
        which: Int
    ) {
        dialog?.dismiss()
    }

    private fun openAppSettings(
        dialog: DialogInterface?,
        which: Int
    ) {
        // Opens the app's system settings page, then closes the dialog.
        launchAppSettings(requireContext())
        dialog?.dismiss()
    }

    private fun onPickPhotoClick(view: View) {
        requestPickPhoto()
    }

    private fun onStoragePermissionClick(view: View) {
        storagePermissionLauncher.launch(storagePermissions)
    }

    private fun onPermissionSettingsClick(view: View) {
        // Shows the same dialog as showPermissionDialog, reached from the tip text instead of a
        // refused request.
        AlertDialogBuilder(requireContext(), R.style.AlertDialogTheme)
            .setTitle(R.string.permission_title)
            .setMessage(R.string.permission_message)
            .setNegativeButton(R.string.cancel, ::dismissDialog)
            .setPositiveButton(R.string.confirm, ::openAppSettings)
            .setCancelable(true)
            .show()
    }

    private fun onBackClick(view: View) {
        navigateBack()
    }

    private fun onShareClick(view: View) {
        requestShare()
    }

    private fun onDeleteClick(view: View) {
        deleteCurrentPhoto()
    }

    private fun onAdCloseClick(view: View) {
        // Clearing the flag stops later ad states from showing the slot again for the life of this
        // fragment.
        adShown = false
        binding.flExitAppAdContainer.visibility = View.GONE
        binding.adClose.visibility = View.GONE
    }

    fun deleteCurrentPhoto() {
        // Hands the current index to the adapter, which decides what removal means and may call
        // deleteImage.
        photoAdapter.removeItem(currentPage)
    }

    private fun deleteImage(canDeleteDirectly: Boolean, uri: Uri) {
        // Navigation happens before the delete when the adapter reports it can delete directly, so
        // the screen closes without waiting for the resolver.
        if (canDeleteDirectly) navigateBack()
        // The resolver comes from the application context, so it does not depend on the fragment
        // after navigation.
        val context = requireContext().applicationContext
        context.contentResolver.delete(uri, null, null)
    }

    fun requestShare() {
        photoAdapter.onItemAction(currentPage, ::shareItem)
    }

    private fun shareItem(item: SelectedImage) {
        shareMedia(this, item)
    }

    fun requestPickPhoto() {
        // Asks the adapter for the item at currentPage and opens its info dialog.
        photoAdapter.onItemActionAlt(currentPage, ::showPhotoInfo)
    }

    private fun showPhotoInfo(item: SelectedImage) {
        // These locals are captured by the coroutine: the IO block fills them and the code after
        // withContext reads them, since withContext returns only after the block finishes.
        var resolution = ""
        var fileSize = 0
        var displayName = ""
        var relativePath = ""
        var dateTaken: String? = null
        var modifiedDate: String? = null
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // 弹窗内容（使用媒体库获取，EXIF 可能缺失）
                try {
                    // DISPLAY_NAME appears twice in the projection; getColumnIndexOrThrow resolves
                    // each name to a single index.
                    requireContext().contentResolver.query(
                        item.uri, arrayOf(
                            RELATIVE_PATH, DISPLAY_NAME,
                            SIZE, DISPLAY_NAME, DATE_ADDED, DATE_MODIFIED,
                            WIDTH, HEIGHT,
                        ), null, null, DATE_ADDED + " DESC"
                    )?.use { cursor ->
                        if (cursor.count > 0 && cursor.moveToFirst()) {
                            // Only the first row is read; an empty cursor or a null query result
                            // leaves the defaults, and any exception is printed and the dialog
                            // still opens.
                            relativePath = cursor.getString(cursor.getColumnIndexOrThrow(RELATIVE_PATH))
                            displayName = cursor.getString(cursor.getColumnIndexOrThrow(DISPLAY_NAME))
                            fileSize = cursor.getInt(cursor.getColumnIndexOrThrow(SIZE))
                            // A null WIDTH or HEIGHT counts as 0, and a zero dimension leaves
                            // resolution empty so the dialog shows not_available.
                            val width = if (cursor.isNull(cursor.getColumnIndexOrThrow(WIDTH))) 0
                                else cursor.getInt(cursor.getColumnIndexOrThrow(WIDTH))
                            val height = if (cursor.isNull(cursor.getColumnIndexOrThrow(HEIGHT))) 0
                                else cursor.getInt(cursor.getColumnIndexOrThrow(HEIGHT))
                            if (width > 0 && height > 0) {                                    resolution = "$width×$height"
                            }
                            // The media store keeps DATE_ADDED and DATE_MODIFIED in seconds.
                            val dateTakenMSecs = if (cursor.isNull(cursor.getColumnIndexOrThrow(DATE_ADDED))) 0L
                                else cursor.getLong(cursor.getColumnIndexOrThrow(DATE_ADDED)) * 1000
                            // For example, DATE_ADDED 1484949312 becomes 1484949312000 ms before
                            // formatting; a null or zero value keeps dateTaken null.
                            if (dateTakenMSecs > 0) {                                    dateTaken = dateTakenMSecs.toDateTimeString()
                            }
                            val modifiedMSecs = if (cursor.isNull(cursor.getColumnIndexOrThrow(DATE_MODIFIED))) 0L
                                else cursor.getLong(cursor.getColumnIndexOrThrow(DATE_MODIFIED)) * 1000
                            if (modifiedMSecs > 0) {
                                modifiedDate = modifiedMSecs.toDateTimeString()
                            }
                            cursor.close()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // This part runs on the coroutine's own dispatcher after the IO block; only
            // FileNotFoundException is caught, and it shows a toast instead of the dialog.
            try {
                val inputStream = requireContext().contentResolver.openInputStream(item.uri)
                val exifInterface = ExifInterface(inputStream!!)
                val v = ExifInterface.BITS_PER_SAMPLE_RGB
                // The offset tag may be absent, in which case both EXIF dates are read in the
                // device's default time zone.
                val offsetTime = exifInterface.getAttribute(ExifInterface.TAG_OFFSET_TIME)
                // When present, the EXIF original date replaces the MediaStore value, and
                // TAG_DATETIME likewise replaces the modified date.
                if (exifInterface.hasAttribute(ExifInterface.TAG_DATETIME_ORIGINAL)) {
                    val attribute = exifInterface.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL) // "2017:01:20 21:55:12"
                    dateTaken = parseExifDate(attribute!!, offsetTime)
                }
                if (exifInterface.hasAttribute(ExifInterface.TAG_DATETIME)) {
                    val attribute = exifInterface.getAttribute(ExifInterface.TAG_DATETIME) // "2017:01:20 21:55:12"
                    modifiedDate = parseExifDate(attribute!!, offsetTime)
                }
                inputStream.close()

                val alertDialogBuilder = AlertDialog.Builder(
                    requireContext(), android.R.style.Theme_DeviceDefault_Dialog_Alert
                )
                alertDialogBuilder.setTitle(getString(R.string.photo_info_title))
                val message = StringBuilder()
                message.append("\n ${getString(R.string.file_name)} \n")
                message.append("$displayName\n\n")
                message.append("${getString(R.string.file_path)} \n")
                message.append(buildDisplayPath(item.uri, relativePath, displayName)).append("\n\n")
                message.append("${getString(R.string.file_size)} \n")
                // A size of 0, from an empty cursor or a failed query, shows "Loading..." in place
                // of a size.
                if (fileSize == 0) {
                    message.append("Loading...")
                } else {
                    // Converts bytes to mebibytes with two decimals, e.g. 2621440 / 1048576 = 2.50
                    // mb.
                    message.append(String.format("%.2f", (fileSize / 1048576f))).append(" mb")
                }
                message.append("\n\n")
                message.append("${getString(R.string.resolution)}\n")
                if (resolution.isEmpty()) {
                    message.append(getString(R.string.not_available))
                } else {
                    message.append(resolution)
                }
                message.append("\n\n")
                message.append("${getString(R.string.date_taken)} \n")
                if (dateTaken.isNullOrEmpty()) {
                    message.append(getString(R.string.not_available))
                } else {
                    message.append(dateTaken)
                }
                message.append("\n\n")
                message.append("${getString(R.string.date_modified)} \n")
                if (modifiedDate.isNullOrEmpty()) {
                    message.append(getString(R.string.not_available))
                } else {
                    message.append(modifiedDate)
                }
                alertDialogBuilder.setMessage(message)
                alertDialogBuilder.setPositiveButton(getString(R.string.confirm), null)
                alertDialogBuilder.show()
            } catch (e: FileNotFoundException) {
                Toast.makeText(requireContext(), getString(R.string.not_available), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Turns an EXIF "yyyy:MM:dd HH:mm:ss" string into "yyyy-MM-dd HH:mm:ss" in the default zone,
     * adding a zone name only when an offset was given.
     */
    fun parseExifDate(time: String, offset: String?): String {
        var dateTime = time
        // The offset is appended with a space so the "Z" pattern below can read it as the zone.
        offset?.let { dateTime += " $it" }
        val inputFormatter: DateFormat = SimpleDateFormat(
            if (offset == null) "yyyy:MM:dd HH:mm:ss"
            else "yyyy:MM:dd HH:mm:ss Z", Locale.US)
        if (offset == null) inputFormatter.timeZone = TimeZone.getDefault()
        // A parse failure gives 0L, which formatTime renders as the epoch instant rather than
        // throwing.
        val parsed = try { inputFormatter.parse(dateTime)?.time } catch (e: ParseException) { null }
        // For example, "2017:01:20 21:55:12" with no offset parses in the default zone and returns
        // "2017-01-20 21:55:12".
        dateTime = formatTime(parsed ?: 0L, null != offset)
        return dateTime
    }

    fun formatTime(value: Long, timeZone: Boolean): String {
        val date = Date(value)
        // Both patterns format in the default zone; the "z" variant adds that zone's short name.
        val formatter: DateFormat = SimpleDateFormat(if (timeZone) "yyyy-MM-dd HH:mm:ss z"
            else "yyyy-MM-dd HH:mm:ss")
        formatter.timeZone = TimeZone.getDefault()
        return formatter.format(date)
    }

    fun buildDisplayPath(
        uri: Uri,
        relativePath: String?,
        fileName: String
    ): String {
        var p = ""
        // Without a relative path the location comes from the URI's decoded last segment: the
        // first seven characters, capitalized, become the volume label, and everything from index
        // 8 on is the path.
        if (relativePath == null) {
            val str = URLDecoder.decode(uri.lastPathSegment, "UTF-8")
            // For example, "primary:DCIM/a.jpg" gives "Primary" and "DCIM/a.jpg", so the result is
            // "(Primary Storage) DCIM/a.jpg"; segments shorter than eight characters make
            // substring throw.
            p = str.substring(0, 7)
            if (p.isNotEmpty()) {
                p = p[0].toString().uppercase() + p.substring(1)
            }
            val path: String = str.substring(8)
            return "($p Storage) $path"
        } else {
            // With a relative path, the label is fixed and the name is joined directly, so the
            // path is expected to end with a separator.
            p = "(Primary Storage) "
            return p + relativePath + fileName
        }
    }

    fun navigateBack() {
        findNavController().navigateUp()
    }

    /**
     * Routes the base class's back handling through the same navigateUp as the back button.
     */
    override fun onBackPressed() = navigateBack()

    companion object {
        // Bundle key for currentPage, written in onSaveInstanceState and read in onCreate.
        private const val BUNDLE_CURRENT_PAGE = "CURRENT_PAGE"
    }
}
