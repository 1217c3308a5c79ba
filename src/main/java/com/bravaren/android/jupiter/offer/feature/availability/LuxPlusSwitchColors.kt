/*
 * Supplies Switch colours where only the thumb changes with the checked state: it uses the loyalty
 * colour when on and the surface colour when off.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.material.MaterialTheme
import androidx.compose.material.SwitchColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color
import com.bravaren.core.ui.theme.Lux

@Stable
internal object LuxPlusSwitchColors : SwitchColors {
    // The enabled state is ignored; colours depend only on the checked state.

    @Composable
    override fun thumbColor(enabled: Boolean, checked: Boolean): State<Color> {
        return rememberUpdatedState(
            if (checked) {
                Lux.colors.loyalty
            } else {
                MaterialTheme.colors.surface
            }
        )
    }

    @Composable
    override fun trackColor(enabled: Boolean, checked: Boolean): State<Color> {
        // The track uses the loyalty colour at 54% opacity whether the switch is checked or not.
        return rememberUpdatedState(
            Lux.colors.loyalty.copy(alpha = 0.54f)
        )
    }
}
