/*
 * Answers whether the active network reports internet capability. With no ConnectivityManager, no
 * active network or no capabilities, it answers false.
 */
package cn.calmebex.notecamera.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * True when the active network offers internet access.
 */
fun checkNetIsEnable(ctx: Context): Boolean {
    val cm = ctx.getSystemService(ConnectivityManager::class.java) ?: return false
    return cm.getNetworkCapabilities(cm.activeNetwork)
        ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
}
