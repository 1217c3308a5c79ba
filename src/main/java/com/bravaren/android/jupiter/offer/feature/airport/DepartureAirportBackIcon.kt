/*
 * Draws the core UI module's ic_back drawable as a Material icon, tinted with the Lux theme's main
 * content colour.
 */
package com.bravaren.android.jupiter.offer.feature.airport

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.bravaren.core.ui.theme.Lux

@Composable
fun DepartureAirportBackIcon() {
    // A null content description marks the icon as decorative to accessibility services, so any
    // clickable parent must supply its own label.
    Icon(
        painter = painterResource(id = com.bravaren.core.ui.R.drawable.ic_back),
        contentDescription = null,
        tint = Lux.colors.mainContent
    )
}
