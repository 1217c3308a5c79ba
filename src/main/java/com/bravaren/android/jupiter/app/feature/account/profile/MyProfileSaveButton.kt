/*
 * Renders a Save button in a row, driven by the given state, that forwards clicks to the view
 * model's save handler.
 */
package com.bravaren.android.jupiter.app.feature.account.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.app.R

@Composable
fun RowScope.MyProfileSaveButton(
    viewModel: MyProfileViewModel,
    showSaveButton: State<Boolean>,
) {
    // Zero alpha hides the button but keeps its space, so the row layout does not shift; enabled
    // below stops clicks while it is invisible.
    val alpha = if (showSaveButton.value) 1f else 0f

    TextButton(
        onClick = {
            viewModel.saveClicked()
        },
        modifier = Modifier.alpha(alpha),
        enabled = showSaveButton.value,
        content = { Text(text = stringResource(R.string.save)) },
    )
}
