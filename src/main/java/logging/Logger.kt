/*
 * Sends tagged messages to the Android log at info priority.
 */
package logging

import android.util.Log

abstract class Logger {
    companion object {
        fun log(tag: String, message: String) {
            Log.i(tag, message)
        }
    }
}
