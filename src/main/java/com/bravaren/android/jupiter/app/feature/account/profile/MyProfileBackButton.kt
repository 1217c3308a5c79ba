/*
 * Draws a back icon button whose click hands the screen's back action to the view model instead of
 * calling it directly.
 */
package com.bravaren.android.jupiter.app.feature.account.profile

import androidx.compose.runtime.Composable
import com.bravaren.android.jupiter.app.R
import com.bravaren.core.ui.components.Button

@Composable
fun MyProfileBackButton(
    viewModel: MyProfileViewModel,
    onBackPressed: () -> Unit,
) {
    Button.IconButton(
        R.drawable.ic_back,
        onClick = {
            viewModel.onBackPressed(onBackPressed)
        },
    )
}
