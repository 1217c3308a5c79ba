/*
 * Draws an icon chosen by a name: IconMapper maps the name to a drawable resource, which the
 * Material Icon renders with the theme's primary content tint.
 */
package com.bravaren.core.ui.utils

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.bravaren.core.ui.mappers.IconMapper
import com.bravaren.core.ui.theme.Lux

@Composable
fun Icon(name: String, modifier: Modifier = Modifier, tint: Color = Lux.colors.primaryContent, size: Dp = 24.dp) {
    // Keying remember on name means the mapping runs again only when the name changes.
    val iconRes = remember(name) { IconMapper.mapIcon(name) }
    // With a null contentDescription, accessibility services treat the icon as decorative; size is
    // applied after the caller's modifier.
    androidx.compose.material.Icon(
        painter = painterResource(iconRes),
        contentDescription = null,
        modifier = modifier.size(size),
        tint = tint
    )
}
