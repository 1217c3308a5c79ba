/*
 * Lays out a cart's two actions side by side inside a row: a secondary view-offer button and a
 * primary book-now button, separated by a fixed spacer.
 */
package com.bravaren.android.jupiter.layout.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.bravaren.android.jupiter.layout.model.AbandonedCartItemUiModel
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.R
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.theme.Spacing

@Composable
internal fun RowScope.CartActionButtons(cart: AbandonedCartItemUiModel) {
    // Both buttons use weight(1f), so they split the row width left after the spacer equally, and
    // fillMaxWidth then fills each weighted slot.
    Button.Secondary(
        size = Button.Size.Medium,
        text = stringResource(R.string.btn_view_offer),
        modifier = Modifier
            .weight(1f)
            .fillMaxWidth(),
        onClick = cart.viewOffer,
    )

    HorizontalSpacer(Spacing.double)

    // The click goes through CartBookNowAction, which reads cart.bookNow only when tapped.
    Button.Primary(
        size = Button.Size.Medium,
        text = stringResource(com.bravaren.android.jupiter.layout.R.string.room_package_book_now),
        modifier = Modifier
            .weight(1f)
            .fillMaxWidth(),
        onClick = CartBookNowAction(cart),
    )
}
