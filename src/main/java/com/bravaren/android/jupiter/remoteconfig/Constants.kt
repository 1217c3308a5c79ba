/*
 * Holds the platform name "android" as a compile-time constant.
 */
package com.bravaren.android.jupiter.remoteconfig

class Constants {
	companion object {
		const val CURRENT_PLATFORM = "android"
	}
}
