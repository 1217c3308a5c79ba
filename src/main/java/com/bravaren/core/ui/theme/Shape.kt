/*
 * Material shapes are passed positionally as small, medium and large, so corner radius shrinks
 * from 12dp to 4dp as components grow.
 */
package com.bravaren.core.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.ui.unit.dp

val Shapes = Shapes(
    RoundedCornerShape(12.dp),
    RoundedCornerShape(8.dp),
    RoundedCornerShape(4.dp),
)
