/*
 * Marker IOException thrown when a request is refused for lack of network.
 */
package com.bravaren.core.data.network

import java.io.IOException

class NetworkUnavailableException : IOException()
