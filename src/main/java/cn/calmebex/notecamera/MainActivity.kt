package cn.calmebex.notecamera

/**
 * These strings are used as keys, so changing them breaks any sender or receiver still using the
 * old value.
 */
const val KEY_EVENT_ACTION = "key_event_action"
const val KEY_EVENT_EXTRA = "key_event_extra"
