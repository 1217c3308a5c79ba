/*
 * Holds whether a network is usable as a StateFlow. It is seeded from the active network once at
 * construction, and after that only networkLost and networkAvailable change it, as
 * LuxNetworkCallback does.
 */
package com.bravaren.core.data.network

import android.content.Context
import android.net.ConnectivityManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class NetworkStatusHolder(context: Context) {

    private val _isNetworkAvailable = MutableStateFlow(true)
    val isNetworkAvailable: StateFlow<Boolean> = _isNetworkAvailable

    init {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A missing active network counts as offline.
        if ((connectivityManager.activeNetworkInfo?.isConnectedOrConnecting == true)) {
            networkAvailable()
        } else {
            networkLost()
        }
    }

    fun networkLost() {
        _isNetworkAvailable.value = false
    }

    fun networkAvailable() {
        _isNetworkAvailable.value = true
    }
}
