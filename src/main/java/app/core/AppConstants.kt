/*
 * Holds one private tag string in a companion object, readable only through readTemplateTag.
 */
package app.core

/**
 * Constants definitions
 */

abstract class AppConstants {

    companion object {
        private var templateTag: String = "NoteCameraTemplateCreated20250528byMe"

        fun readTemplateTag():String {
            return templateTag
        }
    }
}
