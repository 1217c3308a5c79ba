package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.painterResource
import com.bravaren.android.jupiter.layout.R
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.android.jupiter.layout.model.InStayProgressUiModel
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod

// Accessors for the in-stay header's remembered state.

internal fun inStayHeaderIntValue(state: MutableIntState): Int {
    return state.intValue
}

internal fun inStayHeaderFlag(state: MutableState<Boolean>): Boolean {
    return state.value
}

internal fun setInStayHeaderFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun inStayHeaderFloatValue(state: MutableFloatState): Float {
    return state.floatValue
}

@Composable
private fun StayProgressComponent(model: InStayProgressUiModel) {
    FullWidthRow(Mod.stick) {
        // The same column layout is used for check-in on the left and check-out on the right.
        StayProgressTextComponent(model.checkInText, model.checkInTimeText, model.checkInStatusText)
        // weight(1f) lets the bar take all the width left between the two text columns, which size
        // to their content.
        LinearProgressIndicator(
            progress = model.progress,
            modifier = Mod.paver.fillMaxWidth().weight(1f),
            color = Lux.colors.backgrounds.highlight,
            backgroundColor = Lux.colors.material.onBackground,
            strokeCap = StrokeCap.Round
        )
        StayProgressTextComponent(model.checkOutText, model.checkOutTimeText, model.checkOutStatusText)
    }
}

@Composable
private fun StayProgressTextComponent(text: String?, time: String?, status: String?) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Mod.paver,
    ) {
        // Each line is left out when its value is null. A column with all three null still takes
        // up its padding.
        text?.let {
            Text(text = it, style = LuxStyle.body2, color = Lux.colors.primaryOnDarkSurface)
        }

        time?.let {
            Text(text = it, style = LuxStyle.subscript, color = Lux.colors.primaryOnDarkSurface)
        }

        // The check icon and the caption show only together, and only when a status is present.
        // The icon has no content description because the caption next to it already says the
        // status.
        status?.let {
            Icon(painter = painterResource(R.drawable.ic_check_circle), contentDescription = null, tint = Lux.colors.backgrounds.highlight)
            Text(text = it, style = LuxStyle.caption, color = Lux.colors.backgrounds.highlight)
        }
    }
}
