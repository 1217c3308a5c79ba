/*
 * Lays out the update dialog's button row: an optional secondary dismiss button, then the primary
 * update button.
 */
package com.bravaren.android.jupiter.app.feature.splash

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.theme.Spacing

internal class UpdateDialogRowContent(private val model: UIUpdateDialog) {
    @Composable
    operator fun RowScope.invoke() {
        // Without a dismiss action, neither the secondary button nor the spacer is emitted, so the
        // weighted update button fills the row. Otherwise, the two equally weighted buttons split
        // the space left around the spacer.
        model.dismiss?.let { dismiss ->
            Button.Secondary(
                size = Button.Size.Medium,
                text = dismiss.text,
                onClick = dismiss::onClick,
                modifier = Modifier
                    .weight(1f)
            )
            HorizontalSpacer(Spacing.normal)
        }
        Button.Primary(
            size = Button.Size.Medium,
            text = model.update.text,
            onClick = model.update::onClick,
            modifier = Modifier
                .weight(1f)
        )
    }
}
