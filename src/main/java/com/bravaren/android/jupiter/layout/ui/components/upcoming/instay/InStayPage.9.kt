package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.model.InStayHeaderUiModel
import com.bravaren.android.jupiter.layout.model.InStayWeatherUiModel
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing

@Composable
private fun ColumnScope.TitleAndInfo(model: InStayHeaderUiModel) {
    Column(
        modifier = Modifier.weight(1f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = model.title,
            color = Lux.colors.primaryOnDarkSurface,
            style = LuxStyle.pageHeading,
        )

        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // contentDescription is null so screen readers skip the icon and read only the
            // duration text beside it.
            Icon(
                painter = painterResource(id = R.drawable.ic_calendar),
                contentDescription = null,
                tint = Lux.colors.primaryOnDarkSurface
            )

            HorizontalSpacer(Spacing.half)

            Text(
                text = model.duration,
                color = Lux.colors.primaryOnDarkSurface,
                style = LuxStyle.subscript,
            )

            // The wider gap separates the duration pair from the occupancy pair, while
            // Spacing.half keeps each icon close to its own text.
            HorizontalSpacer(Spacing.normal)

            Icon(
                painter = painterResource(id = R.drawable.ic_people),
                contentDescription = null,
                tint = Lux.colors.primaryOnDarkSurface
            )

            HorizontalSpacer(Spacing.half)

            Text(
                text = model.occupancy,
                color = Lux.colors.primaryOnDarkSurface,
                style = LuxStyle.subscript,
            )
        }
    }
}

@Composable
private fun WeatherComponent(model: InStayWeatherUiModel) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // model.icon must be a drawable resource id; the tint recolours it to match the
        // temperature text regardless of its own colours.
        Icon(
            painter = painterResource(id = model.icon),
            contentDescription = null,
            modifier = Modifier.size(40.dp),
            tint = Lux.colors.primaryOnDarkSurface,
        )
        Text(
            text = model.temperature,
            color = Lux.colors.primaryOnDarkSurface,
            style = LuxStyle.subscriptMedium,
        )
    }
}
