/*
 * Draws the label inside an insurance button row: an optional checkmark icon followed by the text,
 * both tinted with the theme's icon tint colour.
 */
package com.bravaren.feature.insurance

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing

private class InsuranceButtonRowContent(
    private val added: Boolean,
    private val text: String,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // The checkmark is shown only when added is true, and its end padding keeps it apart from
        // the text, which is always drawn.
        if (added) {
            Icon(
                painter = painterResource(id = R.drawable.ic_checkmark),
                contentDescription = null,
                modifier = Modifier.padding(end = Spacing.normal),
                tint = Lux.colors.iconTint,
            )
        }
        Text(
            text = text,
            style = LuxStyle.body2,
            color = Lux.colors.iconTint,
        )
    }
}
