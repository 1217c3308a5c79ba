/*
 * Holds one snackbar for the infobarcompose host. The overridden fields feed the library's
 * handling of controls, background and timing, while title, text, header and config carry the
 * content.
 */
package com.bravaren.core.ui.model

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarDuration
import com.bravaren.core.domain.provider.SnackbarHeader
import com.radusalagean.infobarcompose.BaseInfoBarMessage

/**
 * Display time defaults to the short duration's seconds and is nullable.
 */
class SnackbarMessage(
        override val containsControls: Boolean,
        override val backgroundColor: Color,
        override val displayTimeSeconds: Int? = SnackbarDuration.SHORT.seconds,
        val title: String?,
        val text: AnnotatedString,
        val header: SnackbarHeader = SnackbarHeader.None,
        val config: SnackbarConfig? = null
): BaseInfoBarMessage()
