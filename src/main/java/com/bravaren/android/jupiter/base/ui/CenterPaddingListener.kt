/*
 * Player listener that turns the video surface height into a vertical padding held in a shared
 * Compose state.
 */
package com.bravaren.android.jupiter.base.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.media3.common.Player

import com.bravaren.core.ui.theme.Spacing

class CenterPaddingListener internal constructor(
    private val density: Density,
    private val centerVerticalPadding: MutableState<Dp>
) : Player.Listener {
    override fun onSurfaceSizeChanged(width: Int, height: Int) {
        // The pixel height is converted to dp and Spacing.double is taken off twice, e.g. 300px at
        // density 2 gives 150dp minus both spacings, and a negative result is clamped to 0dp.
        centerVerticalPadding.value = (with(density) { height.toDp() } - Spacing.double - Spacing.double).coerceAtLeast(0.dp)
    }
}
