package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.layout.model.InStayCheckboxInclusionUiModel
import com.bravaren.android.jupiter.layout.model.InStayInclusionUiModel
import com.bravaren.android.jupiter.layout.model.InStayInclusionsUiModel
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.RadioImage
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing

@Composable
private fun <T : InStayInclusionUiModel> InStayInclusions(
    model: InStayInclusionsUiModel<T>,
) {
    with(model) {
        // A null title or subtitle is skipped, but the spacer below is always added.
        title?.let { Text(text = it, style = LuxStyle.bodyHeading) }
        subtitle?.let { Text(text = it, style = LuxStyle.subscript) }
        VerticalSpacer(height = Spacing.normal + Spacing.half)

        // The runtime type picks the row. Only checkbox inclusions get a toggle, and every other
        // subtype renders read-only.
        inclusions.forEach { inclusion ->
            if (inclusion is InStayCheckboxInclusionUiModel) {
                InStayCheckboxInclusion(model = inclusion, modifier = Modifier.fillMaxWidth())
            } else {
                InStayInclusion(model = inclusion, modifier = Modifier.fillMaxWidth())
            }
            // The spacer follows every row, including the last, so the list ends with a trailing
            // gap.
            VerticalSpacer(height = Spacing.normal + Spacing.half)
        }
    }
}

@Composable
fun InStayCheckboxInclusion(
    model: InStayCheckboxInclusionUiModel,
    modifier: Modifier = Modifier,
) {
    with(model) {
        // The frame style depends on the checked state. Checked rows get the secondary divider
        // border and no fill. Unchecked rows get the primary divider border over the tag
        // background, the same frame that read-only inclusions use.
        Row(
            modifier = modifier
                .then(
                    if (checked.value) Modifier.border(
                        width = 1.dp,
                        color = Lux.colors.secondaryDivider,
                        shape = RoundedCornerShape(4.dp)
                    )
                    else Modifier
                        .border(
                            width = 1.dp,
                            color = Lux.colors.primaryDivider,
                            shape = RoundedCornerShape(4.dp)
                        )
                        .background(Lux.colors.backgrounds.tag)
                )
                .then(Mod.frame),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // A checked inclusion is drawn muted: its icon and title switch to the disabled
            // content colour, and unchecked ones keep the primary colour.
            val contentColor =
                if (model.checked.value) Lux.colors.disabledContent else Lux.colors.primaryContent
            // The icon has no content description because the title text beside it carries the
            // meaning.
            Icon(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = contentColor,
            )
            // The weight makes the title take all leftover width, so the radio image sits at the
            // end of the row.
            Text(
                text = title,
                modifier = Mod.paver.weight(1f),
                color = contentColor,
                style = LuxStyle.body2
            )
            // Turn off the minimum interactive size enforcement around the radio image
            CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
                RadioImage(
                    checked = model.checked.value,
                    onCheckedChange = model.onChecked,
                )
            }
        }
    }
}

@Composable
private fun <T : InStayInclusionUiModel> InStayInclusion(
    model: T,
    modifier: Modifier = Modifier,
) {
    with(model) {
        Row(
            modifier = modifier
                .border(
                    width = 1.dp,
                    color = Lux.colors.primaryDivider,
                    shape = RoundedCornerShape(4.dp)
                )
                .background(Lux.colors.backgrounds.tag)
                .then(Mod.frame),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Icon(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
            )
            Text(
                text = title,
                modifier = Mod.paver.weight(1f),
                style = LuxStyle.body2
            )
        }
    }
}
