package network

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device has a network, so that a failed request can be blamed on the backend
 * rather than on the device.
 */
class ConnectionManager(private val context: Context) {

    @Suppress("DEPRECATION")
    fun isBackendReachable(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
