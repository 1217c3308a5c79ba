/*
 * Turns show and hide requests into a nullable SnackbarMessage held in a StateFlow, and keeps an
 * anchor offset in dp. show maps the config's severity to a palette colour, wraps the text as an
 * AnnotatedString and replaces the current message. hide sets the flow to null. onTabChange always
 * clears the shared SnackbarPreference, but it hides the current message only when that message's
 * config sets hideOnTabChange.
 */
package com.bravaren.core.ui.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.ui.model.SnackbarMessage
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.utils.pxToDp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class SnackbarProviderImpl(private val snackbarPreference: SnackbarPreference) :
    SnackbarProvider {
    private val _snackbarMessage = MutableStateFlow<SnackbarMessage?>(null)
    val snackbarMessage = _snackbarMessage.asStateFlow()

    private val _offset = MutableStateFlow(0.dp)
    override val anchorOffset: StateFlow<Dp> = _offset.asStateFlow()

    /**
     * Same as the titled overload, with the title set to null.
     */
    override fun show(message: CharSequence, config: SnackbarConfig) =
        show(null, message, config)

    override fun show(title: String?, message: CharSequence, config: SnackbarConfig) {
        val backgroundColor = when (config.severity) {
            SnackbarSeverity.Neutral -> Palette.black4
            SnackbarSeverity.Warning -> Palette.yellowLight
            SnackbarSeverity.Error -> Palette.redLight
            SnackbarSeverity.Success -> Palette.greenLight
        }

        val text = message.asAnnotated()

        val snackbarMessage = SnackbarMessage(
            containsControls = config.actions.isNotEmpty(),
            backgroundColor = backgroundColor,
            displayTimeSeconds = config.duration.seconds,
            title = title,
            text = text,
            header = config.header,
            config = config,
        )

        // tryEmit on a MutableStateFlow never fails. It overwrites any message still shown, and a
        // value equal to the current one is not emitted again.
        _snackbarMessage.tryEmit(snackbarMessage)
    }

    /**
     * An AnnotatedString keeps its styling. Any other CharSequence loses its spans through
     * toString.
     */
    private fun CharSequence.asAnnotated(): AnnotatedString =
        when (this) {
            is AnnotatedString -> this
            else -> AnnotatedString(toString())
        }

    override fun hide() {
        _snackbarMessage.tryEmit(null)
    }

    override fun onTabChange() {
        snackbarPreference.clear()
        // Reads the current message. If none is shown, config is null and nothing is hidden.
        val config = snackbarMessage.value?.config
        if (config != null && config.hideOnTabChange) {
            hide()
        }
    }

    override fun updateAnchor(position: Offset) {
        // Keeps only the y coordinate, converted from pixels to dp. The x coordinate is dropped.
        _offset.value = position.y.pxToDp()
    }
}
