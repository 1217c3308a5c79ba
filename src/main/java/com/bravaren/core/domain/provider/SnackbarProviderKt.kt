/*
 * Adds a Modifier that passes the composable's top-left corner, converted to root coordinates, to
 * the snackbar provider each time the layout reports a new global position.
 */
@file:JvmName("SnackbarProviderKt")

package com.bravaren.core.domain.provider

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.onGloballyPositioned

fun Modifier.snackbarAnchor(snackbarProvider: SnackbarProvider): Modifier =
    this.onGloballyPositioned { coordinates ->
        val positionInRoot = coordinates.localToRoot(Offset.Zero)
        snackbarProvider.updateAnchor(positionInRoot)
    }
