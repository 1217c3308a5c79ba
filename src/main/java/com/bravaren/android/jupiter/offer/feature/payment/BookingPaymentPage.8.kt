package com.bravaren.android.jupiter.offer.feature.payment

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.ui.components.ErrorText
import com.bravaren.core.ui.components.TermsAndConditionsText
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing

/**
 * The terms and conditions row, with its checkbox, terms text and optional error message.
 */
@OptIn(
    ExperimentalFoundationApi::class,
    ExperimentalMaterialApi::class,
)
@Composable
private fun TermsAndConditionsRow(
    termsChecked: Boolean,
    showTermsError: Boolean,
    regionCode: String?,
    termsErrorRequester: BringIntoViewRequester,
    onTermsCheckChanged: (Boolean) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(Spacing.quarter),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Spacing.normal),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Turning off minimum interactive size enforcement drops the extra padding Material
            // adds to reach a 48dp touch target, so the checkbox lines up with the terms text. The
            // tap area shrinks to the checkbox's own bounds.
            CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
                val checkboxColor = Lux.colors.secondaryContent
                // The checkbox is controlled: tapping it only calls onTermsCheckChanged with the
                // new value, and the tick changes only when the caller passes a new termsChecked.
                Checkbox(
                    checked = termsChecked,
                    onCheckedChange = onTermsCheckChanged,
                    colors = CheckboxDefaults.colors(
                        checkedColor = Lux.colors.primaryContent,
                        uncheckedColor = checkboxColor,
                        checkmarkColor = Lux.colors.material.primary,
                    ),
                )
            }

            TermsAndConditionsText(
                termsText = stringResource(id = R.string.terms_label_checkout),
                regionCode = regionCode,
                textStyle = LuxStyle.subscriptLite,
            )
        }
        // The requester is attached only while the error is shown, so the caller can scroll the
        // error into view only after showTermsError becomes true.
        if (showTermsError) {
            ErrorText(
                text = stringResource(id = R.string.terms_error),
                modifier = Modifier.bringIntoViewRequester(termsErrorRequester),
            )
        }
    }
}
