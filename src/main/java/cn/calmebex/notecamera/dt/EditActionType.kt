/*
 * Describes one edit action entry: the action it triggers, its label, an icon defaulting to the
 * separator drawable, and a selection flag. Four of the action types carry a fixed string tag.
 */
package cn.calmebex.notecamera.dt

import cn.calmebex.notecamera.R

data class EditActionType(var type: EditActionType.ActionType,
                          var title: String,
                          var iconRes: Int = R.drawable.ic_wm_edit_separator,
                          var isSelected: Boolean = false) {

    /**
     * Sealed with singleton cases, so a when over the type can cover every case without an else
     * branch.
     */
    sealed class ActionType {
        object Mode : ActionType()
        object Text : ActionType()
        object Font : ActionType()
        object Padding : ActionType()
        object Alpha : ActionType()
        object Angle : ActionType()
        object Width : ActionType()

        object TextSize : ActionType() {
            val tag: String = "TextSize"
        }

        object TextColor : ActionType() {
            val tag: String = "Color"
        }

        object BackgroundColor : ActionType() {
            val tag: String = "BgColor"
        }

        object AddressPoi : ActionType() {
            val tag: String = "POI"
        }
    }
}
