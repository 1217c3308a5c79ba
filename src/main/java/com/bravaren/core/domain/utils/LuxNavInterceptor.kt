/*
 * Declares navigation to authentication with a redirect and to the search tab root.
 */
package com.bravaren.core.domain.utils

interface LuxNavInterceptor {
    fun navigateToAuthWithRedirect()
    fun navigateToSearchTabRoot()
}
