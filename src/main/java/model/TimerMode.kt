/*
 * The constants run from shortest to longest delay, so ordinal order follows the delay.
 */
package model

/** Self-timer choice: no delay, 3 s or 10 s before the capture. */
enum class TimerMode {
    Off,
    Three,
    Ten
}
