/*
 * Draws a package saving row inside a Compose Row. It shows the model's description in the theme's
 * main content color and body2Medium style. An info icon follows only when the model has a click
 * handler.
 */
package com.bravaren.core.components.loyalty

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.bravaren.core.components.R
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle

class LuxPlusPackageSavingRowContent(
    private val uiModel: LuxPlusPackageSavingUiModel
) {
    @Composable
    fun RowScope.Content() {
        Text(text = uiModel.description, color = Lux.colors.mainContent, style = LuxStyle.body2Medium)
        if (uiModel.onClick != null) {
            // The icon has no content description. This code does not attach onClick to anything.
            Icon(painter = painterResource(id = R.drawable.ic_info), contentDescription = null)
        }
    }
}
