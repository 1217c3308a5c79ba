/*
 * Builds a developer screen that stacks three demo sections (an alert dialog, a bottom sheet and a
 * snackbar) with a divider after each one. Each section keeps its own remembered Compose state.
 * The bottom sheet section fills a BottomSheetContentHolder and hands it to a callback the caller
 * supplies. The snackbar section gathers text, severity, duration and an action choice, then
 * passes them to a SnackbarProvider in one show call. Its radio-group helpers write straight into
 * MutableState objects that the snackbar section owns, so its button always sees the latest
 * choices.
 */
package com.bravaren.android.jupiter.app.feature.developer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.bravaren.core.domain.provider.SnackbarAction
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarDuration
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.BottomSheetMode
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.InputField
import com.bravaren.core.ui.components.RadioImage
import com.bravaren.core.ui.components.ShowAlertDialog
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.koin.androidx.compose.get

/**
 * When the caller leaves out the provider, Koin's get() resolves it at composition time. The
 * bottom sheet callback runs only when its button is pressed, never during composition.
 */
@Composable
fun DevUiPlayground(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    provider: SnackbarProvider = get(),
) = Column(
    Modifier.fillMaxHeight()
) {
    DevAlert()
    Divider(thickness = Spacing.normal)
    DevBottomSheet(bottomSheetProvider)
    Divider(thickness = Spacing.normal)
    DevSnackbar(provider)
    Divider(thickness = Spacing.normal)
}

@Composable
private fun DevAlert() {
    // This one flag both opens the dialog and is reset by every exit path: dismissing it or
    // pressing either button sets it back to false. Because it is remembered, it survives
    // recomposition but starts again at false if the section leaves composition.
    val showAlert = remember { mutableStateOf(false) }
    Text("Alert dialog", Mod.hat, style = LuxStyle.subHeadingMedium)
    Button.Primary(
        Button.Size.Medium,
        "Show alert dialog",
        Mod.frame.fillMaxWidth(),
        onClick = { showAlert.value = true }
    )
    // The dialog is composed only while the flag is true, so clearing the flag removes it on the
    // next recomposition.
    if (showAlert.value) {
        ShowAlertDialog(
            onDismissRequest = { showAlert.value = false },
            title = "Alert Title!",
            text = "Morgan is not someone I pretend to not see in public.",
            positive = (UIButton("I agree", onClick = {
                showAlert.value = false
            })),
            negative = (UIButton("I disagree", onClick = {
                showAlert.value = false
            }))
        )
    }
}

@Composable
private fun DevBottomSheet(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) = Column {
    // The mode starts as FULL. The two radios below act as one exclusive choice because each is
    // selected only when the state equals its own mode.
    val bottomSheetStyle = remember { mutableStateOf(BottomSheetMode.FULL) }
    Text("Bottom sheet", Mod.hat, style = LuxStyle.subHeadingMedium)
    Row(Mod.brick, verticalAlignment = Alignment.CenterVertically) {
        RadioImage(
            selected = bottomSheetStyle.value == BottomSheetMode.FULL,
            onSelect = { bottomSheetStyle.value = BottomSheetMode.FULL },
        )
        Text("Fullscreen", style = LuxStyle.body2)
        Spacer(Mod.brick)
        RadioImage(
            selected = bottomSheetStyle.value == BottomSheetMode.PARTIAL,
            onSelect = { bottomSheetStyle.value = BottomSheetMode.PARTIAL },
        )
        Text("Partial", style = LuxStyle.body2)
    }
    // The click passes the mode value read at that moment, not the state object. A sheet that is
    // already open keeps its mode even if the radio changes afterwards.
    Button.Primary(
        Button.Size.Medium,
        "Popup bottom sheet",
        Mod.frame.fillMaxWidth(),
        onClick = {
            bottomSheetProvider(
                BottomSheetContentHolder(
                    mode = bottomSheetStyle.value,
                    title = {
                        Text("Title")
                    },
                    bottom = {
                        Text("Footer")
                    },
                    content = {
                        Column(
                            Mod.block
                                .verticalScroll(rememberScrollState())
                        ) {
                            // The column uses verticalScroll, so its content must be taller than
                            // the sheet for the scrolling behaviour to show.
                            Text(
                                "Cette modal est volontairement scrollable avec plein de lignes.",
                                style = LuxStyle.bodyMedium
                            )
                            // 50 rows of 4 labels give 200 text items, which is enough to overflow
                            // the sheet and make it scroll.
                            repeat(50) {
                                Row {
                                    for (i in 0 until 4) {
                                        // Each label combines the row index and the column index.
                                        // For example, the fourth row's third label reads "#3-2".
                                        Text("Ceci est une ligne #$it-$i", Mod.block)
                                    }
                                }
                            }
                        }
                    }
                )
            )
        }
    )
}

@Composable
private fun DevSnackbar(
    provider: SnackbarProvider,
) {
    // This string only sets the starting value of the remembered text. On later recompositions
    // remember keeps the existing state and ignores it.
    val snackbarNewText = "Lorem ipsum dolor sit amet."
    val snackbarText = remember { mutableStateOf(snackbarNewText) }
    val snackbarSeverity = remember { mutableStateOf(SnackbarSeverity.Neutral) }
    val snackbarTimeout = remember { mutableStateOf(SnackbarDuration.SHORT) }
    // The action choice is stored as an int: 0 means no action, 1 means single line and 2 means
    // multiline. DevSnackAction writes exactly these values.
    val snackbarAction = remember { mutableIntStateOf(0) }

    Text("Snackbar", Mod.hat, style = LuxStyle.subHeadingMedium)
    // Each edit replaces the whole stored text with the new value from the field.
    InputField(snackbarText.value, "Snackbar text", Mod.brick, {
        snackbarText.value = it
    })
    // SpaceBetween spreads the three radio groups and the trailing spacer column across the full
    // width.
    Row(Mod.block.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        DevSnackSeverity(snackbarSeverity)
        DevSnackTimeout(snackbarTimeout)
        DevSnackAction(snackbarAction)
        Column {
            Spacer(Mod.paver)
        }
    }
    // All four states are read inside onClick, so each press uses the current settings. The same
    // provider that shows the snackbar is also the one the actions later hide.
    Button.Primary(
        Button.Size.Medium, "Show snackbar",
        Mod.frame.fillMaxWidth(),
        onClick = {
            provider.show(
                message = snackbarText.value,
                config = SnackbarConfig(
                    severity = snackbarSeverity.value,
                    duration = snackbarTimeout.value,
                    actionsBelowMessage = snackbarAction.intValue == 2,
                    actions = when (snackbarAction.intValue) {
                        // Choices 1 and 2 build the same single "Hide" action that calls
                        // provider.hide(). They differ only in actionsBelowMessage, which is true
                        // for 2. Choice 0, or any other value, sends an empty action list.
                        1 -> listOf(SnackbarAction("Hide") { provider.hide() })
                        2 -> listOf(SnackbarAction("Hide") { provider.hide() })
                        else -> listOf()
                    }
                )
            )
        }
    )
}

/**
 * Four rows each pair a radio with a severity. A radio is selected when the shared state equals
 * its severity, and selecting it writes that severity into the state DevSnackbar reads.
 */
@Composable
private fun DevSnackSeverity(
    state: MutableState<SnackbarSeverity>
) = Column {
    Text("Severity", Mod.block, style = LuxStyle.bodyMedium)
    Row(verticalAlignment = Alignment.CenterVertically) {
        RadioImage(
            state.value == SnackbarSeverity.Neutral,
            onSelect = { state.value = SnackbarSeverity.Neutral }
        )
        Text("Neutral", style = LuxStyle.subscript)
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        RadioImage(
            state.value == SnackbarSeverity.Success,
            onSelect = { state.value = SnackbarSeverity.Success }
        )
        Text("Success", style = LuxStyle.subscript)
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        RadioImage(
            state.value == SnackbarSeverity.Warning,
            onSelect = { state.value = SnackbarSeverity.Warning }
        )
        Text("Warning", style = LuxStyle.subscript)
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        RadioImage(
            state.value == SnackbarSeverity.Error,
            onSelect = { state.value = SnackbarSeverity.Error }
        )
        Text("Error", style = LuxStyle.subscript)
    }
}

/**
 * This uses the same radio pattern as the severity group, for three durations. INFINITE is one of
 * the choices, so a snackbar shown with it may need the Hide action to go away.
 */
@Composable
private fun DevSnackTimeout(
    state: MutableState<SnackbarDuration>
) = Column {
    Text("Timeout", Mod.block, style = LuxStyle.bodyMedium)
    Row(verticalAlignment = Alignment.CenterVertically) {
        RadioImage(
            state.value == SnackbarDuration.SHORT,
            onSelect = { state.value = SnackbarDuration.SHORT }
        )
        Text("Short", style = LuxStyle.subscript)
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        RadioImage(
            state.value == SnackbarDuration.LONG,
            onSelect = { state.value = SnackbarDuration.LONG }
        )
        Text("Long", style = LuxStyle.subscript)
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        RadioImage(
            state.value == SnackbarDuration.INFINITE,
            onSelect = { state.value = SnackbarDuration.INFINITE }
        )
        Text("Infinite", style = LuxStyle.subscript)
    }
}

/**
 * The writes here match the when branches in DevSnackbar. If the state held any value other than
 * 0, 1 or 2, no radio would appear selected and no actions would be sent.
 */
@Composable
private fun DevSnackAction(
    state: MutableState<Int>
) = Column {
    Text("Action", Mod.block, style = LuxStyle.bodyMedium)
    Row(verticalAlignment = Alignment.CenterVertically) {
        RadioImage(
            state.value == 0,
            onSelect = { state.value = 0 }
        )
        Text("No", style = LuxStyle.subscript)
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        RadioImage(
            state.value == 1,
            onSelect = { state.value = 1 }
        )
        Text("Single line", style = LuxStyle.subscript)
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        RadioImage(
            state.value == 2,
            onSelect = { state.value = 2 }
        )
        Text("Multiline", style = LuxStyle.subscript)
    }
}

// No-op provider used by the preview
private val devSnackbarProvider = object : SnackbarProvider {
    // The anchor offset is fixed at 0.dp and never changes, because updateAnchor below does
    // nothing.
    override val anchorOffset: StateFlow<Dp> = MutableStateFlow(0.dp)
    override fun show(message: CharSequence, config: SnackbarConfig) {}
    override fun show(title: String?, message: CharSequence, config: SnackbarConfig) {}
    override fun updateAnchor(position: Offset) {}
    override fun hide() {}
    override fun onTabChange() {}
}

/**
 * With the empty callback and the inert provider, the bottom sheet and snackbar buttons have no
 * visible effect in this preview. Only the alert dialog, which uses local state, actually appears.
 */
@Composable
private fun DevUiPlaygroundPreview() = DevUiPlayground({}, devSnackbarProvider)
