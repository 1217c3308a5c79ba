package com.bravaren.android.jupiter.layout.ui.stories

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.LuxTheme
import com.bravaren.core.ui.theme.Spacing

// Story button: an icon button above a text label, both of which trigger onClick.
@Composable
private fun StoryButton(
    @DrawableRes icon: Int,
    @StringRes text: Int,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
    ) {
        // Only the icon button sits inside the dark theme scope. The label below is outside it, so
        // its colour is set explicitly to the on-dark value instead of coming from the theme.
        LuxTheme(isDark = true) {
            Button.IconButtonTransparent(
                icon = icon,
                modifier = Modifier.size(Spacing.triple),
                onClick = onClick
            )
        }
        // The label has its own clickable, separate from the button's, so the two are distinct tap
        // targets sharing one callback.
        Text(
            text = stringResource(id = text),
            modifier = Modifier.clickable(onClick = onClick),
            color = Lux.colors.primaryOnDarkSurface,
            style = LuxStyle.subscriptMedium
        )
    }
}
