/*
 * Declares a suspending MainActivity extension that returns at once and does nothing.
 */
package cn.calmebex.notecamera

internal suspend fun MainActivity.emptyCoroutine(){}
