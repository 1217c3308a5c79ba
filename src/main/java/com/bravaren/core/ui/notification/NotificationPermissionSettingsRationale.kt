/*
 * Shows an alert dialog explaining the notification permission and reports the choice through two
 * callbacks: only OK runs positive, while Cancel or dismissing the dialog runs negative.
 */
package com.bravaren.core.ui.notification

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bravaren.core.ui.R

@Composable
fun NotificationPermissionSettingsRationale(positive: () -> Unit, negative: () -> Unit) {
    AlertDialog(
        onDismissRequest = { negative() },
        confirmButton = {
            TextButton(onClick = { positive() }) {
                // The title and button labels are fixed English text; only the message body comes
                // from a string resource.
                Text(text = "OK")
            }
        },
        dismissButton = {
            TextButton(onClick = { negative() }) {
                Text("Cancel")
            }
        },
        title = {
            Text("Notifications")
        },
        text = {
            Text(stringResource(id = R.string.permission_rationale_message))
        })
}
