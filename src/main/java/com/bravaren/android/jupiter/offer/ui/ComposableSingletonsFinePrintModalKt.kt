/*
 * Holds two fixed composable lambdas for the fine-print modal: one draws its localized title, the
 * other shows the modal content with preview text.
 */
package com.bravaren.android.jupiter.offer.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.ui.theme.LuxStyle

internal object ComposableSingletonsFinePrintModalKt {
    /**
     * The title fills the full width, so the centered alignment places it in the middle of the
     * modal rather than within the text's own width.
     */
    val lambda1: @Composable () -> Unit =
        {
            Text(
                text = stringResource(R.string.fineprint_modal_title),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = LuxStyle.body
            )
        }
    /**
     * Passes the literal "Preview" and an empty trailing lambda, so nothing runs when that
     * callback is invoked.
     */
    val lambda2: @Composable () -> Unit = { ShowModalContent("Preview") { } }
}
