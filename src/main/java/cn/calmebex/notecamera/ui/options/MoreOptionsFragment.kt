/*
 * Defines private argument key constants for this options package.
 */
package cn.calmebex.notecamera.ui.options

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
