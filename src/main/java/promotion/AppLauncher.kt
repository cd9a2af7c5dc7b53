/*
 * Opens marketUrl with a view intent. If no activity handles it, opens webUrl instead, or does
 * nothing when webUrl is empty. A failure of that second start is not caught.
 */
package promotion

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens a promoted app's store page; without a store app, its website when it has one.
 */
object AppLauncher {
    fun launch(context: Context, app: PromotedApp) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(app.marketUrl)))
        } catch (e: ActivityNotFoundException) {
            if (app.webUrl.isNotEmpty()) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(app.webUrl)))
            }
        }
    }
}
