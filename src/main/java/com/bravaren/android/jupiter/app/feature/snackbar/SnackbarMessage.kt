/*
 * Shows the app's snackbar as an InfoBar that slides in from the bottom, driven by flows from a
 * SnackbarProvider. SnackbarMessageView collects the current message and an anchor offset, pads
 * the bar from that offset, and passes each message to a shared content lambda that draws its text
 * and any action buttons. Dismissing the bar calls the provider's hide. A preview renders a sample
 * message through the same lambda.
 */
package com.bravaren.android.jupiter.app.feature.snackbar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bravaren.core.domain.provider.SnackbarAction
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.SnackbarProviderImpl
import com.bravaren.core.ui.model.SnackbarMessage
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.utils.collectWhenStarted
import com.radusalagean.infobarcompose.InfoBar
import com.radusalagean.infobarcompose.InfoBarSlideEffect

@Composable
fun SnackbarMessageView(snackbarProvider: SnackbarProvider) {
    // Only SnackbarProviderImpl exposes the message flow, so passing any other SnackbarProvider
    // fails this cast at runtime.
    val snackbarMessage by (snackbarProvider as SnackbarProviderImpl).snackbarMessage.collectWhenStarted()
    val anchorOffset by snackbarProvider.anchorOffset.collectWhenStarted()

    // Top padding is the anchor offset minus normal spacing, but never less than normal spacing;
    // with normal spacing of 16dp, an offset of 10dp gives 16dp and an offset of 60dp gives 44dp.
    InfoBar(
        modifier = Modifier
            .padding(
                start = Spacing.normal,
                top = (anchorOffset - Spacing.normal).coerceAtLeast(Spacing.normal),
                end = Spacing.normal,
                bottom = Spacing.normal,
            )
            .layout { measurable, constraints ->
                val placeable = measurable.measure(constraints.copy(maxHeight = Int.MAX_VALUE))
                // Height is measured with no upper bound, so the bar keeps its full height even in
                // a short slot, and the reported size is that measured size.
                layout(placeable.width, placeable.height) {
                    // Shift the content up by its own height.
                    placeable.placeRelative(0, -placeable.height)
                }
            },
        offeredMessage = snackbarMessage,
        slideEffect = InfoBarSlideEffect.FROM_BOTTOM,
        shape = RoundedCornerShape(2.dp),
        elevation = 0.dp,
        content = snackbarContentBuilder,
        fadeEffect = false,
        scaleEffect = false,
        onDismiss = { snackbarProvider.hide() },
    )
}

/**
 * This lambda is shared by the live view and the preview, and it reads only the message text and
 * the config's actions.
 */
private val snackbarContentBuilder: @Composable (SnackbarMessage) -> Unit = { message ->
    Column {
        Text(
            text = message.text,
            color = Lux.colors.mainContent,
            style = LuxStyle.body2,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = Spacing.normal),
        )

        // A null config and a null action list both become an empty list, so the spacer and action
        // row are skipped and only the text shows.
        val actions = message.config?.actions.orEmpty()
        if (actions.isNotEmpty()) {
            Spacer(modifier = Modifier.height(Spacing.half))
            ActionRow(actions = actions)
        }
    }
}

@Composable
private fun ActionRow(actions: List<SnackbarAction>) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(Spacing.normal),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Buttons appear in list order, and each click runs only that action's own callback.
        actions.forEach { action ->
            Button.Tertiary(
                text = action.title,
                textStyle = LuxStyle.body2.copy(color = Lux.colors.mainContent),
                onClick = action.onClick,
            )
        }
    }
}

@Preview
@Composable
fun SnackbarMessageViewPreview() {
    // Three actions make the preview show a multi-button row.
    val model = SnackbarMessage(
        containsControls = true,
        backgroundColor = Lux.colors.material.surface,
        title = null,
        text = AnnotatedString("Message inside model"),
        config = SnackbarConfig(
            severity = SnackbarSeverity.Neutral,
            actions = listOf(
                SnackbarAction("Ok", onClick = { }),
                SnackbarAction("Cancel", onClick = { }),
                SnackbarAction("Show details", onClick = { }),
            ),
        ),
    )

    PreviewTheme {
        // Unlike the live view, this call leaves slide, shape, elevation and effects at the
        // InfoBar defaults.
        com.radusalagean.infobarcompose.InfoBar(
            offeredMessage = model,
            content = snackbarContentBuilder,
            onDismiss = { },
        )
    }
}
