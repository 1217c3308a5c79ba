/*
 * Declares a Koin-aware navigator contract for resetting the search form.
 */
package com.bravaren.core.ui.navigation

import org.koin.core.component.KoinComponent

interface SearchNavigator: KoinComponent {
    fun clearSearchForm()
}
