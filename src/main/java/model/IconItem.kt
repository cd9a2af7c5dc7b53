/*
 * iconRes is 0 when none is given. checked, the only mutable field, marks the selected action.
 */
package model

/**
 * One action of the watermark editor's icon carousel.
 */
class IconItem(
    val action: Action,
    val label: String,
    val iconRes: Int = 0,
    val isDividerVisible: Boolean = false,
) {
    var checked = false

    enum class Action {
        TextInput, TextSize, TextColor, BackgroundColor, Font, Alpha, Angle, MaxWidth, Padding,
        WatermarkEdit, Address, DateSource
    }
}
