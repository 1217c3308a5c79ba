/*
 * Draws a cart's title row, where the title takes the remaining width and is capped at two
 * ellipsized lines. It is followed by a round clickable cross icon, and tapping the icon asks the
 * supplied callback to show the removal dialog for this cart.
 */
package com.bravaren.android.jupiter.layout.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow

import com.bravaren.android.jupiter.layout.model.AbandonedCartItemUiModel
import com.bravaren.core.ui.R
import com.bravaren.core.ui.theme.LuxStyle

@Composable
private fun RowScope.CartTitleRow(
    cart: AbandonedCartItemUiModel,
    showDialog: (AbandonedCartItemUiModel) -> Unit,
) {
    Text(
        text = cart.title,
        modifier = Modifier.weight(1f),
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        style = LuxStyle.body2Medium,
    )
    // Clipping to a 50 percent rounded shape before clickable keeps the touch ripple circular, and
    // the icon has no content description.
    Icon(
        painter = painterResource(R.drawable.ic_cross),
        contentDescription = null,
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .clickable(onClick = CartRemoveAction(showDialog, cart))
    )
}
