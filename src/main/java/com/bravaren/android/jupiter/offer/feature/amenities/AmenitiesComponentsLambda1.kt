package com.bravaren.android.jupiter.offer.feature.amenities

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.theme.Spacing

// Grid item that adds vertical spacing in the amenities grid
val amenitiesGridSpacerItem: @Composable LazyGridItemScope.() -> Unit = { VerticalSpacer(Spacing.double) }
