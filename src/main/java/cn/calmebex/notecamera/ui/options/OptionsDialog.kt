/*
 * Settings dialog that copies CameraSettings into its controls and routes user changes to
 * OptionsClickListener and OptionsCheckListener, each tagged with an index. The image format is
 * shown as two radio buttons, raw and HEIF, read from imageFormat(). Four switches show location,
 * volume key shutter, capture sound and fast mode.
 */
package cn.calmebex.notecamera.ui.options

import android.os.Build
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import cn.calmebex.notecamera.R
import device.DeviceUtils
import dialogs.OptionsCheckListener
import dialogs.OptionsClickListener
import dialogs.OptionsListener
import dialogs.WindowInsetsListener
import settings.CameraSettings

class OptionsDialog : BaseTopDialog() {

    var listener: OptionsListener? = null

    override fun getLayoutId(): Int {
        return R.layout.options_dialog
    }

    override fun initViews(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.findViewById<ConstraintLayout>(R.id.layout_parent)
                .setOnApplyWindowInsetsListener(WindowInsetsListener(view, 2))
        }
        // source format

        val sourceLayout = view.findViewById<ConstraintLayout>(R.id.layout_source)
        // Click indices are 0 for the source row, 1 for display settings and 2 for the privacy
        // policy.
        sourceLayout.setOnClickListener(OptionsClickListener(this, 0))
        val rawButton = view.findViewById<RadioButton>(R.id.radio_raw)
        // When the device reports raw as unsupported, the button is both hidden and disabled.
        rawButton.setVisibility(if (DeviceUtils.isRawUnsupported())  View.GONE else View.VISIBLE)
        // Example: an imageFormat() of 1 checks raw and leaves HEIF unchecked, 2 does the reverse,
        // and any other value checks neither.
        rawButton.isChecked = CameraSettings.imageFormat() == 1
        rawButton.isEnabled = !DeviceUtils.isRawUnsupported()
        rawButton.isChecked = CameraSettings.imageFormat() == 1
        rawButton.setTextColor(rawButton.resources.getColor(R.color.black))

        // Each check listener is attached only after isChecked is set, so loading the saved state
        // does not fire it; attaching it earlier would report every initial value as a user
        // change.
        rawButton.setOnCheckedChangeListener(OptionsCheckListener(this, 0))
        val heifButton = view.findViewById<RadioButton>(R.id.radio_heif)
        heifButton.isChecked = CameraSettings.imageFormat() == 2
        val heifCheckBox: CompoundButton = view.findViewById<RadioButton>(R.id.radio_heif)
        heifCheckBox.isChecked = CameraSettings.imageFormat() == 2
        heifCheckBox.setOnCheckedChangeListener(OptionsCheckListener(this, 1))

        // switches

        val locationSwitch = view.findViewById<SwitchCompat>(R.id.switch_location)
        // Location is stored as a number and counts as on only when it equals 1; the other three
        // switches read booleans.
        locationSwitch.isChecked = CameraSettings.location == 1
        // Check indices are 0 for raw and 1 for HEIF, then 2 to 5 for location, volume key,
        // capture sound and fast mode.
        locationSwitch.setOnCheckedChangeListener(OptionsCheckListener(this, 2))
        val volumeKeyShutterSwitch = view.findViewById<SwitchCompat>(R.id.switch_volume_key_shutter)
        volumeKeyShutterSwitch.isChecked = CameraSettings.volumeKeyShutter
        volumeKeyShutterSwitch.setOnCheckedChangeListener(OptionsCheckListener(this, 3))
        val captureSoundSwitch = view.findViewById<SwitchCompat>(R.id.switch_capture_sound)
        captureSoundSwitch.isChecked = CameraSettings.captureSound
        captureSoundSwitch.setOnCheckedChangeListener(OptionsCheckListener(this, 4))
        val fastModeSwitch = view.findViewById<SwitchCompat>(R.id.switch_fast_mode)
        fastModeSwitch.isChecked = CameraSettings.fastMode
        fastModeSwitch.setOnCheckedChangeListener(OptionsCheckListener(this, 5))

        // action buttons

        val displaySetting = view.findViewById<TextView>(R.id.txt_display_setting)
        displaySetting.setOnClickListener(OptionsClickListener(this, 1))
        val privacyPolicyView = view.findViewById<TextView>(R.id.txt_privacy_policy)
        privacyPolicyView.setOnClickListener(OptionsClickListener(this, 2))

    }
}
