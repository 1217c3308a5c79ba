package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.model.InStayAddonsUiModel
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing

// Add-ons section of the in-stay page: its list component and a preview of that component.

@Composable
private fun AddonsComponent(model: InStayAddonsUiModel?) {
    // A null model renders nothing at all, so the divider and title never appear on their own.
    if (model == null) return

    // Spacing.normal is placed between every child: divider, title and each add-on row alike.
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(Spacing.normal),
    ) {
        Divider(
            modifier = Mod.stick,
            color = Lux.colors.material.onBackground,
        )

        Text(
            modifier = Mod.stick,
            text = model.title,
            style = LuxStyle.captionMedium,
            color = Lux.colors.secondaryOnDarkSurface,
        )

        // An empty items list still draws the divider and title, with no rows below them.
        model.items.forEach { addon ->
            Row(
                modifier = Mod.brick,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon has no content description, so accessibility services read only the
                // label text beside it.
                Icon(
                    painter = painterResource(id = addon.iconResId),
                    contentDescription = null,
                    tint = Lux.colors.primaryOnDarkSurface,
                )

                Text(
                    modifier = Mod.paver,
                    text = addon.label,
                    style = LuxStyle.body2,
                    color = Lux.colors.primaryOnDarkSurface,
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun AddonsComponentPreview() {
    // Builds a sample add-on row from an icon name.
    val item: (String) -> InStayAddonsUiModel.InStayAddonItemUiModel = { icon ->
        InStayAddonsUiModel.InStayAddonItemUiModel(
            label = icon,
            iconResId = when (icon) {
                "plane-fly" -> R.drawable.ic_airplane_fly
                "ticket" -> R.drawable.ic_ticket
                else -> R.drawable.ic_shield_check
            },
        )
    }
    AddonsComponent(
        model = InStayAddonsUiModel(
            title = stringResource(R.string.upcoming_escapes_addons),
            items = listOf(
                item("plane-fly"),
                item("ticket"),
                item("shield-check"),
            ),
        ),
    )
}
