/*
 * Plays the capture sound from the raw resources, restarting it from the beginning on each call,
 * but only while the capture-sound option is on.
 */
package app.core;

import android.content.Context;
import android.media.MediaPlayer;

import app.res.RawResources;
import cn.calmebex.notecamera.config.AppOptions;
import kotlin.jvm.internal.Intrinsics;

public final class SoundPlayer {
    public final Context context;
    public final MediaPlayer player;

    public SoundPlayer(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        this.context = ctx;
        // MediaPlayer.create returns null when the clip cannot be prepared; the check then throws,
        // so construction fails.
        MediaPlayer create = MediaPlayer.create(ctx, RawResources.sound);
        Intrinsics.checkNotNullExpressionValue(create, "create(...)");
        this.player = create;
    }

    public final void playFromStart() {
        if (AppOptions.INSTANCE.getBPlayCaptureSound()) {
            player.seekTo(0);
            player.start();
        }
    }
}
