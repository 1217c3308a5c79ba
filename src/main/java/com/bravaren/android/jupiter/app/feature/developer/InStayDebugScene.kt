/*
 * Developer screen with a text field for an order id and a button that passes the typed id to
 * DevOptionsCoordinator.openOrder, previewed with the coordinator's NO_OP instance.
 */
package com.bravaren.android.jupiter.app.feature.developer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.tooling.preview.Preview
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.InputField
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing

@Composable
fun InStayDebugScene(
    viewModel: DevOptionsCoordinator
) {
    // Kept with remember, so the typed id survives recomposition but starts empty again when the
    // scene re-enters composition.
    var orderId by remember { mutableStateOf("") }

    Column(
        modifier = Mod.frame,
        verticalArrangement = Arrangement.spacedBy(Spacing.normal),
        horizontalAlignment = Alignment.Start
    ) {
        InputField(
            value = orderId,
            label = "Enter an order id",
            onValueChange = { orderId = it }
        )

        // The id goes to openOrder exactly as typed, including an empty string, with no trimming
        // or validation.
        Button.Primary(
            size = Button.Size.Medium,
            text = "Open In Stay",
            onClick = {
                viewModel.openOrder(orderId)
            }
        )
    }
}

@Preview
@Composable
fun InStayDebugScenePreview() {
    InStayDebugScene(DevOptionsCoordinator.NO_OP)
}
