/*
 * Composable body of the profile save dialog: a centred title and message above a row of two
 * buttons. The secondary button builds a DontSaveAction and the primary button a SaveAction. Both
 * get the same view model and onBackPressed, so whether and when the screen is left depends on the
 * view model's dialog handlers. Nothing is held between calls: each composition reads the strings
 * again and creates fresh callbacks.
 */
package com.bravaren.android.jupiter.app.feature.account.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.app.R
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import androidx.compose.material.Text

internal class SaveDialogContent(
        private val viewModel: MyProfileViewModel,
        private val onBackPressed: () -> Unit
) {
    /**
     * Declared as operator invoke, so an instance is called like a composable function, as
     * content().
     */
    @Composable
    operator fun invoke() {
        Column(
                modifier = Modifier.padding(Margins.standard),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                    text = stringResource(id = R.string.my_profile_save_dialog_title),
                    style = LuxStyle.bodyMedium,
                    textAlign = TextAlign.Center
            )

            // A fixed 4dp gap keeps the title with its message, while the button row gets the
            // theme's small margin instead.
            Spacer(modifier = Modifier.height(4.dp))

            Text(
                    text = stringResource(id = R.string.my_profile_save_dialog_text),
                    style = LuxStyle.body2,
                    textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(Margins.small))

            Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
            ) {
                // Weights 1, 0.1 and 1 split the row width, so each button gets 1/2.1 of it, about
                // 48%, and the spacer gets about 5%.
                Button.Secondary(
                        Button.Size.Large,
                        stringResource(id = R.string.my_profile_save_dialog_cancel),
                        modifier = Modifier.weight(1f),
                        onClick = DontSaveAction(viewModel, onBackPressed)
                )
                Spacer(modifier = Modifier.weight(0.1f))
                Button.Primary(
                        Button.Size.Large,
                        stringResource(id = R.string.my_profile_save_dialog_save),
                        modifier = Modifier.weight(1f),
                        onClick = SaveAction(viewModel, onBackPressed)
                )
            }
        }
    }
}
