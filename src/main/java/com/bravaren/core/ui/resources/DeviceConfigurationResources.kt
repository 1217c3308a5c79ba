/*
 * Reports whether the screen layout size is at least extra-large, read once from the configuration
 * when the instance is built.
 */
package com.bravaren.core.ui.resources

import android.content.res.Configuration
import android.content.res.Resources

class DeviceConfigurationResources(private val resources: Resources) {
    private val config = resources.configuration
    private val isTablet = config.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_XLARGE)
    fun isTablet(): Boolean {
        return isTablet
    }
}
