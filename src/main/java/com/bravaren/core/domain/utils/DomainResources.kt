/*
 * Wraps Android Resources to expose the deeplink scheme from this module's string resources.
 */
package com.bravaren.core.domain.utils

import android.content.res.Resources
import com.bravaren.core.domain.R

class DomainResources(private val resources: Resources) {
    fun getDeeplinkScheme(): String = resources.getString(R.string.jup_deeplink_scheme)
}
