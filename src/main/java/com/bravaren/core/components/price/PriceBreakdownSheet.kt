/*
 * Renders a price label that can open a bottom sheet showing either the full price breakdown or an
 * extra-guest policy notice. PriceBreakdownLink decides whether the label is clickable. A click
 * runs showPriceBreakdown, which passes a BottomSheetContentHolder to the caller's sheetProvider.
 * The sheet lists each optional line item of the breakdown, then a total section whose layout
 * changes when a loyalty-member price is present. Links inside the taxes text close the sheet
 * through BottomSheetViewModel and then navigate through LuxNavController, both taken from the
 * Koin root scope.
 */
package com.bravaren.core.components.price

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.bravaren.core.components.R
import com.bravaren.core.domain.utils.isWebLink
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.DisclaimerBox
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.TextWithLinks
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import org.koin.core.context.GlobalContext

/**
 * Shows the model's label and, when asked, the guest surcharge line beneath it. If the model or
 * its label is null, the column stays empty, and the surcharge line is not shown either.
 */
@Composable
fun PriceBreakdownLink(
    model: PriceBreakdownUiModel?,
    showExtraGuestPolicyLink: Boolean,
    sheetProvider: ((BottomSheetContentHolder) -> Unit)? = null,
) {
    // The label is clickable only when a sheetProvider is supplied and there is something to show.
    // For example, a model with both breakdown and extraGuestPolicy null gets a null handler, so
    // TaxesAndFees falls back to plain caption text.
    val onClick = if (sheetProvider != null && (model?.breakdown != null || model?.extraGuestPolicy != null)) {
        { showPriceBreakdown(model, sheetProvider) }
    } else null

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        model?.label?.let {

            TaxesAndFees(it, onClick)

            if(showExtraGuestPolicyLink){
                Spacer(Modifier.height(4.dp))
                ExtraGuestPolicyLink(onClick)
            }
        }
    }
}

/**
 * Chooses between a tertiary button and plain caption text based only on whether a click handler
 * exists.
 */
@Composable
fun TaxesAndFees(
    taxesAndFees: String,
    onClick: (() -> Unit)?
) {
    if(onClick != null) {
        TaxesAndFeesClickable(taxesAndFees, onClick)
    }else{
        Text(
            text = taxesAndFees,
            style = LuxStyle.captionLite,
        )
    }
}


/**
 * Shows the surcharge notice as static caption text in a start-aligned row.
 */
@Composable
fun ExtraGuestPolicyLink(
    onClick: (() -> Unit)?) {

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = stringResource(R.string.price_breakdown_guest_surcharge),
            style = LuxStyle.captionMedium,
        )
    }
}

@Composable
private fun TaxesAndFeesClickable(
    taxesAndFees: String,
    onClick: () -> Unit
) {
    Button.Tertiary(
        text = taxesAndFees,
        textStyle = LuxStyle.captionLink,
        onClick = onClick,
    )
}

/**
 * The sheet content is a composable lambda, so the when below is evaluated when the sheet composes
 * its content, not at the moment of the click.
 */
fun showPriceBreakdown(
    model: PriceBreakdownUiModel?,
    sheetProvider: (BottomSheetContentHolder) -> Unit,
) {
    sheetProvider(
        BottomSheetContentHolder(
            content = {
                when {
                    // A breakdown takes precedence over a lone policy: when both exist, the full
                    // sheet is shown and the policy appears at its bottom. When neither exists,
                    // the sheet content is empty.
                    model?.breakdown != null -> {
                        PriceBreakdownSheet(
                            model
                        )
                    }

                    // Reached only when there is no breakdown, so the sheet shows just a heading
                    // and the policy disclaimer.
                    model?.extraGuestPolicy != null -> {

                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            Text(
                                text = stringResource(R.string.price_breakdown_title),
                                modifier = Mod.block,
                                style = LuxStyle.pageHeading,
                            )

                            DisclaimerBox(
                                title = stringResource(R.string.price_breakdown_disclaimer_title),
                                text = model.extraGuestPolicy.text,
                            )
                        }
                    }
                }
            },
        )
    )
}

/**
 * Default dependencies are fetched from the Koin root scope inside remember, so the lookup happens
 * once per composition rather than on every recomposition. Callers may pass their own instances
 * instead.
 */
@Composable
private fun PriceBreakdownSheet(
    model: PriceBreakdownUiModel,
    viewModel: BottomSheetViewModel = remember { GlobalContext.get().scopeRegistry.rootScope.get<BottomSheetViewModel>() },
    controller: LuxNavController = remember { GlobalContext.get().scopeRegistry.rootScope.get<LuxNavController>() },
) {
    // Returning early keeps breakdown non-null for the rest of the body; showPriceBreakdown only
    // calls this when a breakdown exists.
    val breakdown = model.breakdown ?: return
    // Controls whether the learn-more text under taxes is expanded. It starts collapsed and lasts
    // only while this sheet stays in composition.
    val showAll = remember { mutableStateOf(false) }

    // The whole sheet scrolls, because the optional sections can make it taller than the available
    // height.
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState()),
    ) {

        Text(
            text = stringResource(R.string.label_price_breakdown),
            modifier = Mod.block,
            style = LuxStyle.pageHeading,
        )

        // The first row pairs the stay duration with the exclusive price.
        FullWidthRow {
            Text(
                text = breakdown.duration,
                modifier = Mod.hat,
                style = LuxStyle.body
            )
            Text(
                text = breakdown.exclusivePrice,
                modifier = Mod.hat,
                style = LuxStyle.body
            )
        }

        // The optional average sits under that row, right-aligned to line up with the price
        // column.
        breakdown.average?.let {
            Text(
                text = it,
                modifier = Mod.bucket.fillMaxWidth(),
                textAlign = TextAlign.Right,
                style = LuxStyle.subscriptLite,
            )
        }

        // Each optional section below opens with its own divider, so a missing value drops both
        // its row and its divider.
        breakdown.mobileOnlyDiscountAmount?.let {
            Divider(modifier = Mod.block)

            // The label and the amount share the discount colour, and the mobile-only disclaimer
            // follows them.
            FullWidthRow {
                Text(
                    text = stringResource(R.string.price_breakdown_mobile_only),
                    modifier = Mod.hat,
                    style = LuxStyle.body.copy(
                        color = Lux.colors.discountContent,
                    )
                )
                Text(
                    text = it,
                    modifier = Mod.hat,
                    style = LuxStyle.body.copy(
                        color = Lux.colors.discountContent,
                    )
                )
            }

            Text(
                text = stringResource(R.string.price_breakdown_mobile_only_disclaimer),
                modifier = Mod.bucket.fillMaxWidth(),
                style = LuxStyle.subscriptLite,
            )
        }

        breakdown.taxesAndFees?.let {
            Divider(modifier = Mod.block)

            FullWidthRow {
                Text(
                    text = stringResource(R.string.price_breakdown_taxes_and_fees),
                    modifier = Mod.hat,
                    style = LuxStyle.body
                )
                Text(
                    text = it,
                    modifier = Mod.hat,
                    style = LuxStyle.body,
                )
            }

            // Composed only while expanded; the trailing lambda receives the tapped link string.
            if (showAll.value) TextWithLinks(
                text = breakdown.learnMore,
                links = breakdown.links,
                modifier = Mod.bucket,
                style = LuxStyle.subscriptLite,
            ) {
                // Closes the sheet before navigating, so the new screen is not left sitting under
                // it.
                viewModel.close()
                // The navigation argument is passed as URL-encoded JSON under "nav_model".
                if (it.isWebLink()) {
                    val destination: NavigationDestination = NavigationDestination.WebLink.EnterModal
                    // The destination's bundle is edited in place, so the old nav_model entry is
                    // removed before the new one is written.
                    destination.bundle.remove("nav_model")
                    destination.bundle.putString(
                        "nav_model",
                        Uri.encode(controller.moshi.adapter(String::class.java).toJson(it))
                    )
                    controller.navigate(destination)
                } else {
                    // Any other link is treated as a fine-print reference and wrapped in
                    // FinePrint.Param, which is then serialised with that type's adapter.
                    val destination: NavigationDestination = NavigationDestination.FinePrint.Enter
                    val param = NavigationDestination.FinePrint.Param(it)
                    destination.bundle.remove("nav_model")
                    destination.bundle.putString(
                        "nav_model",
                        Uri.encode(controller.moshi.adapter(NavigationDestination.FinePrint.Param::class.java).toJson(param))
                    )
                    controller.navigate(destination)
                }
            }

            // Toggles the learn-more text, and the button label switches between hide and learn
            // more to match the current state.
            Button.Tertiary(
                text = stringResource(if (showAll.value) R.string.btn_hide else R.string.btn_learn_more),
                textStyle = LuxStyle.captionLink,
                modifier = Mod.bucket,
            ) {
                showAll.value = !showAll.value
            }
        }

        // The amount due at the property gets its own row, shown only when present.
        breakdown.propertyFees?.let {
            Divider(modifier = Mod.block)

            FullWidthRow {
                Text(
                    text = stringResource(R.string.price_breakdown_due_at_property),
                    modifier = Mod.block,
                    style = LuxStyle.body
                )
                Text(
                    text = it,
                    modifier = Mod.block,
                    style = LuxStyle.body,
                )
            }
        }


        // This divider is always drawn, separating the line items from the total section.
        Divider(
            modifier = Mod.block,
        )


        val luxPlus = breakdown.luxPlusUiModel

        // Without a loyalty-member price, there is a single total row in sub-heading style.
        if(luxPlus == null){

            FullWidthRow {
                Text(
                    text = stringResource(R.string.price_breakdown_total),
                    modifier = Mod.block,
                    style = LuxStyle.subHeading,
                )
                Text(
                    text = breakdown.total,
                    modifier = Mod.block,
                    style = LuxStyle.subHeading,
                )
            }

        }else{

            // Shared by the discount row and the member-total row: body text in the loyalty
            // colour, in bold.
            val textStyle = LuxStyle.body.merge(
                SpanStyle(
                    color = Lux.colors.loyalty,
                    fontWeight = FontWeight.Bold,
                )
            )

            // When a member price exists, the regular total is relabelled as the non-member total
            // and shown in bold body text.
            FullWidthRow {
                Text(
                    text = stringResource(R.string.price_breakdown_total_non_members),
                    modifier = Mod.block,
                    style = LuxStyle.body.merge(
                        SpanStyle(
                            fontWeight = FontWeight.Bold,
                        )
                    )
                )
                Text(
                    text = breakdown.total,
                    modifier = Mod.block,
                    style = LuxStyle.body.merge(
                        SpanStyle(
                            fontWeight = FontWeight.Bold,
                        )
                    )
                )
            }

            // The member discount row is optional, but the member total below is always shown in
            // this branch.
            luxPlus.discount?.let {
                Divider(
                    modifier = Mod.block,
                )
                FullWidthRow {
                    Text(
                        text = stringResource(R.string.price_breakdown_lux_plus_discount),
                        modifier = Mod.block,
                        style = textStyle,
                    )
                    Text(
                        text = it,
                        modifier = Mod.block,
                        style = textStyle,
                    )
                }

            }

            Divider(
                modifier = Mod.block,
            )

            // The member total row uses Mod.slab in place of the block modifier used by the other
            // rows.
            FullWidthRow(
                modifier = Mod.slab,
            ) {
                Text(
                    text = stringResource(R.string.price_breakdown_lux_plus_total),
                    modifier = Mod.block,
                    style = textStyle,
                )
                // Assumes price is set whenever luxPlusUiModel exists; a null value here throws.
                Text(
                    text = luxPlus.price!!,
                    modifier = Mod.block,
                    style = textStyle,
                )
            }

        }

        // The policy disclaimer closes the full sheet whenever the model carries one, alongside
        // the breakdown above it.
        model.extraGuestPolicy?.let {
            DisclaimerBox(
                title = stringResource(R.string.price_breakdown_disclaimer_title),
                text = it.text,
            )
        }
    }


}
