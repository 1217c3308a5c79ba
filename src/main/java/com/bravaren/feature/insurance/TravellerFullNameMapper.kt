/*
 * Exposes a traveller navigation model's full name as a stateless singleton function returning
 * CharSequence.
 */
package com.bravaren.feature.insurance

import com.bravaren.core.ui.navigation.NavigationDestination

internal object TravellerFullNameMapper : Function1<NavigationDestination.TravellerDetails.TravellerNavModel, CharSequence> {
    override fun invoke(it: NavigationDestination.TravellerDetails.TravellerNavModel): CharSequence {
        return it.fullName
    }
}
