package com.bravaren.android.jupiter.offer.feature.payment

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.ui.theme.Lux
import com.stripe.android.PaymentConfiguration
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetContract

// Builds the Stripe payment sheet: it registers the result launcher and,
// once a setup intent exists, opens the sheet.
@Composable
private fun StripePaymentSheet(model: StripSetupUiModel)
{
    // Captured here because composition locals can't be read inside the LaunchedEffect coroutine.
    val context = LocalContext.current

    // Registered on every composition, even while setupIntent is null, because a launcher can only
    // be created during composition.
    val stripeLauncher = rememberLauncherForActivityResult(
        contract = PaymentSheetContract()
    ) { model.onResult(it) }

    // Positional order: primary, surface, component, componentBorder, componentDivider,
    // onComponent, onSurface, subtitle, placeholderText, appBarIcon, error
    val stripeColor = PaymentSheet.Colors(
        Lux.colors.primaryContent,
        Lux.colors.material.surface,
        Lux.colors.material.background,
        Lux.colors.primaryDivider,
        Lux.colors.primaryDivider,
        Lux.colors.material.onBackground,
        Lux.colors.primaryContent,
        Lux.colors.disabledContent,
        Lux.colors.primaryContent,
        Lux.colors.primaryContent,
        Lux.colors.material.error
    )

    val stripePrimaryButtonColors = PaymentSheet.PrimaryButtonColors(
        background = Lux.colors.material.secondary,
        onBackground = Lux.colors.material.onSecondary,
        border = Lux.colors.material.surface
    )

    model.setupIntent?.let {
        // Keyed on the setup intent, so recomposing with the same intent never reopens the sheet,
        // while a different intent launches it again.
        LaunchedEffect(it) {
            // Must run before launching, since the sheet reads the publishable key and account
            // from this global configuration. Each new intent overwrites it.
            PaymentConfiguration.init(
                context = context,
                publishableKey = it.publishableKey,
                stripeAccountId = it.accountId
            )
            // The same colours are passed for light and dark, so the sheet looks the same in both
            // themes.
            val paymentSheetConfiguration = PaymentSheet.Configuration(
                merchantDisplayName = "Example Travel",
                customer = PaymentSheet.CustomerConfiguration(
                    it.customerId,
                    it.ephemeralKeySecret
                ),
                allowsDelayedPaymentMethods = true,
                appearance = PaymentSheet.Appearance(
                    stripeColor,
                    stripeColor,
                    PaymentSheet.Shapes(
                        cornerRadiusDp = 4.0f,
                        borderStrokeWidthDp = 1.0f
                    ),
                    PaymentSheet.Typography(
                        sizeScaleFactor = 1.0f,
                        fontResId = R.font.suisseintl_book
                    ),
                    PaymentSheet.PrimaryButton(
                        stripePrimaryButtonColors,
                        stripePrimaryButtonColors,
                        PaymentSheet.PrimaryButtonShape(2.0f, 2.0f)
                    )
                )
            )

            val stripeArgs = PaymentSheetContract.Args.createSetupIntentArgs(
                it.clientSecret,
                paymentSheetConfiguration
            )
            stripeLauncher.launch(stripeArgs)
        }
    }
}
