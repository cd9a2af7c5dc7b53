/*
 * Writes syncTimeTick into the dataSource of the date and time watermarks, and then asks the view
 * model to sync the time if either one is default. Nothing happens while the settings have no
 * value.
 */
package cn.calmebex.notecamera.ui

import cn.calmebex.notecamera.dt.wm.DateTimeWatermark

/** Passes the time sync state to the date and time watermarks. */
class DateTimeWatermarkSync(private val fragment: CameraFragment) {

    fun onViewCreated(syncTimeTick: Int) {
        fragment.viewModel.settings.value?.let { manager ->
            if (manager.dateWatermark == null) DateTimeWatermark("Date").dataSource = syncTimeTick
            else manager.dateWatermark?.dataSource = syncTimeTick
            if (manager.timeWatermark == null) DateTimeWatermark("Time").dataSource = syncTimeTick
            else manager.timeWatermark?.dataSource = syncTimeTick

            if (manager.isDefaultTime || manager.isDefaultDate) {
                // A positive tick calls syncTime with no argument; zero or a negative tick passes
                // the device clock in milliseconds.
                if (syncTimeTick > 0) {
                    fragment.viewModel.syncTime()
                } else {
                    fragment.viewModel.syncTime(System.currentTimeMillis())
                }
            }
        }
    }
}
