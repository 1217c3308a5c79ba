/*
 * Draws a 24dp tooltip icon whose click opens the support code bottom sheet; HideSupportCodeSheet
 * closes that sheet when it is given the same sheet state.
 */
package com.bravaren.android.jupiter.app.feature.account.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.app.R
import com.bravaren.core.ui.theme.Lux
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun SupportCodeInfoIcon(
    coroutineScope: CoroutineScope,
    supportCodeSheetState: ModalBottomSheetState,
) {
    Icon(
        painter = painterResource(id = R.drawable.ic_tooltip),
        contentDescription = null,
        modifier =
            Modifier
                .size(24.dp)
                .clickable {
                    // show suspends while the sheet animates, so it runs in the passed scope
                    // rather than in the click handler.
                    coroutineScope.launch {
                        supportCodeSheetState.show()
                    }
                },
        tint = Lux.colors.primaryContent,
    )
}
