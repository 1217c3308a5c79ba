/*
 * Full-screen swipe hint overlay for the stories player. A column fills the screen on
 * _blackWithAlphaBackground and centres its children both vertically and horizontally. It stacks a
 * large hint icon, a heading and two body lines with the up and down instructions.
 */
package com.bravaren.android.jupiter.layout.ui.stories

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.bravaren.android.jupiter.layout.R
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing

internal val storiesSwipeHintContent: @Composable () -> Unit = {
    Column(
        modifier = Modifier.fillMaxSize().background(_blackWithAlphaBackground),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null contentDescription marks the icon as decorative for accessibility. Its
        // half-spacing bottom padding adds to the heading's double top padding to form the gap.
        Image(
            painter = painterResource(R.drawable.ic_story_swipe_hint_big),
            contentDescription = null,
            modifier = Modifier.padding(bottom = Spacing.half),
        )
        // The heading uses the primary on-dark colour and the big heading style. The lines below
        // are secondary and body-sized.
        Text(
            text = stringResource(R.string.stories_swipe),
            modifier = Modifier.padding(top = Spacing.double),
            color = Lux.colors.primaryOnDarkSurface,
            style = LuxStyle.bigHeading,
        )
        Text(
            text = stringResource(R.string.stories_swipe_up),
            modifier = Modifier.padding(top = Spacing.normal),
            color = Lux.colors.secondaryOnDarkSurface,
            style = LuxStyle.body,
        )
        // Same styling and normal spacing as the swipe-up line, so the two instructions read as a
        // pair.
        Text(
            text = stringResource(R.string.stories_swipe_down),
            modifier = Modifier.padding(top = Spacing.normal),
            color = Lux.colors.secondaryOnDarkSurface,
            style = LuxStyle.body,
        )
    }
}
