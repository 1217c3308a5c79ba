package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import androidx.compose.foundation.Image
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.model.InStayCustomerServiceUiModel
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing

@Composable
private fun InStayCustomerService(model: InStayCustomerServiceUiModel) {
    Column(
        modifier = Mod.frame.then(Mod.stick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Intrinsic max height makes the row as tall as its tallest child, which is normally the
        // text column. The image then fills that height and is scaled to it instead of keeping its
        // own drawable size.
        Row(
            modifier = Mod.stick
                .height(IntrinsicSize.Max),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Weight gives the text column the width left over after the spacer and image, so long
            // copy wraps rather than pushing the image off the row.
            Column(
                modifier = Modifier.weight(weight = 1F),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(
                        id = R.string.upcoming_escapes_customer_service_title
                    ),
                    style = LuxStyle.subHeading
                )
                VerticalSpacer(size = Spacing.normal)
                Text(
                    text = stringResource(
                        id = R.string.upcoming_escapes_customer_service_description
                    ),
                    style = LuxStyle.subscriptLite
                )
            }
            HorizontalSpacer(size = Spacing.double)
            // A null description makes accessibility services skip this image.
            Image(
                painter = painterResource(id = R.drawable.ic_customer_service_worker),
                contentDescription = null,
                modifier = Modifier.fillMaxHeight(),
                contentScale = ContentScale.FillHeight
            )
        }

        Text(
            text = model.customerSupportCode,
            modifier = Mod.stick,
            style = LuxStyle.subscript
        )

        model.whatsAppButton?.let { button ->
            WhatsAppButton(button = button)
        }

        model.localNumberUiModel?.let { uiModel ->
            NumberButton(uiModel = uiModel)
        }

        // The global number is always shown, while the WhatsApp and local-number buttons appear
        // only when their models are non-null.
        NumberButton(uiModel = model.globalNumberUiModel)

        // The divider and hotel details appear only with a property model, and each of its fields
        // shows or hides on its own.
        model.propertyUiModel?.let {
            Box(modifier = Mod.stick) {
                Divider(modifier = Mod.stick)
            }
            it.propertyName?.let { propertyName ->
                Text(
                    text = propertyName,
                    style = LuxStyle.subscriptMedium
                )
            }
            // A tap runs the button's own action, while a long press uses the callback held on the
            // property model. The same applies to the email row below.
            it.hotelNumberButton?.let { button ->
                Text(
                    text = button.text.asAnnotated(),
                    style = LuxStyle.subscript,
                    modifier = Modifier.combinedClickable(
                        onClick = { button.onClick() },
                        onLongClick = it.hotelNumberLongClick,
                    )
                )
            }
            it.hotelEmailButton?.let { button ->
                Text(
                    text = button.text.asAnnotated(),
                    style = LuxStyle.subscriptLink,
                    modifier = Modifier.combinedClickable(
                        onClick = { button.onClick() },
                        onLongClick = it.hotelEmailLongClick,
                    )
                )
            }
        }
    }
}
