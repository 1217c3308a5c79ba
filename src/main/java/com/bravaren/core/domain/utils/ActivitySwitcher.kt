/*
 * Declares two calls, one switching to an alias and one switching back to the default.
 */
package com.bravaren.core.domain.utils

interface ActivitySwitcher {
    fun switchToAlias()

    fun switchToDefault()
}
