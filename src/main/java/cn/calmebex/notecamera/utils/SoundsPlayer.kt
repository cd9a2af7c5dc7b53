/*
 * Plays a shutter clip from one MediaPlayer created per instance. Each call rewinds to the start,
 * so repeated captures replay the whole clip. Nothing plays while AppOptions.bPlayCaptureSound is
 * false.
 */
package cn.calmebex.notecamera.utils

import android.content.Context
import android.media.MediaPlayer

import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.config.AppOptions

class SoundsPlayer(private val ctx: Context) {

    private val shutterPlayer: MediaPlayer


    fun playShutterSound() {
        if (AppOptions.bPlayCaptureSound) {
            shutterPlayer.seekTo(0)
            shutterPlayer.start()
        }
    }

    init {
        shutterPlayer = MediaPlayer.create(ctx, R.raw.photo_shoot)
    }
}
