package promotion

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens a promoted app if it is installed, otherwise its page in the app store. */
object AppLauncher {
    fun launch(context: Context, app: PromotedApp) {
        val intent = context.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: Intent(Intent.ACTION_VIEW, Uri.parse(app.marketUrl))
        context.startActivity(intent)
    }
}
