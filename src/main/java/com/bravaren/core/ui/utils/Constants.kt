/*
 * Powers of ten from one thousand to one billion, as Int constants visible within this module.
 */
package com.bravaren.core.ui.utils

internal object Constants {
    const val THOUSAND = 1_000
    const val TEN_THOUSAND = 10_000
    const val HUNDRED_THOUSAND = 100_000
    const val MILLION = 1_000_000
    const val TEN_MILLION = 10_000_000
    const val HUNDRED_MILLION = 100_000_000
    const val BILLION = 1_000_000_000
}
