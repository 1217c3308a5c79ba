/*
 * Forwards connectivity callbacks to NetworkStatusHolder: a lost or unavailable network marks it
 * offline, and an available one marks it online. Each update is launched on the main dispatcher,
 * so it lands after the callback returns rather than inside it.
 */
package com.bravaren.core.data.network

import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LuxNetworkCallback(
    private val networkStatusHolder: NetworkStatusHolder
) : ConnectivityManager.NetworkCallback() {
    override fun onLost(network: Network) {
        GlobalScope.launch(Dispatchers.Main) {
            networkStatusHolder.networkLost()
        }
    }

    override fun onUnavailable() {
        GlobalScope.launch(Dispatchers.Main) {
            networkStatusHolder.networkLost()
        }
    }

    override fun onAvailable(network: Network) {
        GlobalScope.launch(Dispatchers.Main) {
            networkStatusHolder.networkAvailable()
        }
    }
}
