/*
 * Renders a refund-protection choice screen with Jetpack Compose. RefundProtectPage gets
 * RefundProtectViewModel from Koin with the navigation model as its parameter, collects the view
 * model's state flow through collectWhenStarted, and draws nothing until that state is non-null.
 * RefundProtectView then lays out a pinned toolbar above a vertically scrolling column: heading,
 * description, feature rows and a horizontally scrolling row of product cards. ProductView draws
 * each card, choosing its pricing block by ProtectionType and listing the card's policies. Its add
 * button reads the card's own selected flow, and taps are passed back to the view model's onSelect
 * with the tapped product.
 */
package com.bravaren.feature.protection

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.bravaren.core.components.loyalty.LuxPlusUpsellTag
import com.bravaren.core.domain.model.InsuranceContent
import com.bravaren.core.domain.model.InsuranceProduct
import com.bravaren.core.domain.model.ProtectionType
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.IconItem
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.TextWithLink
import com.bravaren.core.ui.model.LinkUiModel
import com.bravaren.core.ui.model.OfferTagRowUiModel
import com.bravaren.core.ui.model.OfferTagUiModel
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.offer.TagsRow
import com.bravaren.core.ui.resources.PredefinedIconResources
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxTheme
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.theme.withoutFontPadding
import com.bravaren.core.ui.utils.collectWhenStarted
import com.bravaren.feature.insurance.InsuranceButton
import com.bravaren.feature.insurance.R
import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * The param goes to Koin through parametersOf, so the view model is built for this destination's
 * nav model.
 */
@Composable
fun RefundProtectPage(
    param: NavigationDestination.RefundProtect.NavModel,
    viewModel: RefundProtectViewModel = koinViewModel { parametersOf(param) }
) {
    val uiModel by viewModel.stateFlow.collectWhenStarted()
    // A null state skips the whole view, so the screen stays blank until the view model publishes
    // a model.
    uiModel?.let { uiModel ->
        RefundProtectView(
            model = uiModel,
            onClose = viewModel::onClose,
            onClick = viewModel::onSelect,
            getIcon = PredefinedIconResources::mapBffIconToResourceId
        )
    }
}

/**
 * Stateless body that takes all data and callbacks as arguments. getIcon turns a feature's icon
 * key into a drawable id, and null means no icon, which is what the preview passes.
 */
@Composable
private fun RefundProtectView(
    model: RefundProtectUiModel,
    onClose: () -> Unit,
    onClick: (RefundProductUiModel) -> Unit,
    getIcon: (String?) -> Int?
) {
    // This state drives only the horizontal product row. The vertical column below creates its own
    // state inline, so the two scroll independently.
    val scrollState = rememberScrollState()
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The toolbar sits outside the scrolling column, so it stays fixed while the content
        // beneath it scrolls.
        LuxToolbar(
            onClose = onClose
        )
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // header
            Text(
                text = model.content.title,
                modifier = Mod.brick,
                style = LuxStyle.pageHeading,
            )
            Text(
                text = model.content.description,
                modifier = Mod.frame,
                style = LuxStyle.body2
            )

            // A null features list draws no rows. isHighlighted is compared with true, so a null
            // flag counts as not highlighted and uses primaryContent for the text.
            model.content.features?.forEach { feature ->
                IconItem(
                    icon = getIcon.invoke(feature.icon),
                    text = feature.title.orEmpty().asAnnotated(),
                    modifier = Mod.bucket,
                    iconColor = Lux.colors.extraContent,
                    textColor = if(feature.isHighlighted == true) Lux.colors.extraContent else Lux.colors.primaryContent,
                    isHighlighted = feature.isHighlighted == true
                )
            }

            // products
            Row(
                modifier = Mod.bezel.height(IntrinsicSize.Max).horizontalScroll(scrollState),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The row's height is IntrinsicSize.Max, so it is as tall as its tallest card, and
                // each card's Box, which uses fillMaxHeight, takes that height. A null products
                // list leaves the row empty.
                model.products?.forEach {
                    // The lambda captures this product, so the view model learns which card was
                    // tapped.
                    ProductView(
                        model = it,
                        Mod.bezel,
                        onClick = { onClick(it) }
                    )
                }
            }
        }
    }
}


/**
 * One product card. The recommended tag and the bordered content are stacked in a Box so the tag
 * can overlap the card's top edge.
 */
@Composable
private fun ProductView(
    model: RefundProductUiModel,
    modifier: Modifier,
    onClick: () -> Unit
) {
    // A null isRecommended is treated as false, which gives the plain divider border and
    // primaryContent title.
    val isRecommended = model.product.isRecommended == true
    val borderColor = if (isRecommended) Lux.colors.extraContent else Lux.colors.primaryDivider
    val titleColor = if (isRecommended) Lux.colors.extraContent else Lux.colors.primaryContent


    // Each card is the screen width less 120 dp. For example, a 400 dp wide screen gives 280 dp
    // cards.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp.dp
    val itemWidth = screenWidthDp - 120.dp
    // Each card observes its own selected flow, so a change for one product re-renders only that
    // card's button.
    val isAdded by model.selected.collectWhenStarted()

    // zIndex(1f) draws the tag above the column even though the tag comes first in the Box.
    Box(modifier = Modifier.fillMaxHeight(), contentAlignment = Alignment.TopStart) {
        if (isRecommended) {
            // The tag takes the LuxPlus (loyalty) colour, which may differ from the card's
            // extraContent border.
            run {
                Text(
                    text = stringResource(id = R.string.protection_product_recommended),
                    modifier = Modifier
                        .zIndex(1f)
                        .padding(horizontal = Spacing.triple)
                        .align(Alignment.TopEnd)
                        .background(color = Lux.colors.loyalty)
                        .then(Mod.bezel),
                    style = LuxStyle.tagMedium.withoutFontPadding()
                )
            }
        }
        // The modifiers apply in order: the caller's modifier, then the fixed width, then a
        // Spacing.half vertical inset outside the border. Because of that inset, the border starts
        // below the Box top, where the TopEnd tag sits over it. The inner Spacing.double padding
        // applies inside the border.
        Column(
            modifier = Modifier
                .then(modifier)
                .width(itemWidth)
                .padding(vertical = Spacing.half)
                .border(width = 1.dp, color = borderColor , shape = RoundedCornerShape(2.dp))
                .padding(Spacing.double),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = model.product.title,
                modifier = Mod.stick,
                color = titleColor,
                style = LuxStyle.body,
            )

            // Purchasable shows prices and tags, and Included shows the type label. Any other
            // value, including null, adds nothing here.
            when (model.product.type) {
                ProtectionType.Purchasable -> {
                    model.luxPlusTag?.let {
                        LuxPlusUpsellTag(it, null)
                    }

                    // A non-null discount text becomes a single static tag with Highlight
                    // severity.
                    model.appDiscountTag?.let { text ->
                        TagsRow(
                            model = OfferTagRowUiModel(
                                items = listOf(
                                    OfferTagUiModel.Static(
                                        text = text,
                                        severity = OfferTagUiModel.Severity.Highlight
                                    )
                                )
                            )
                        )
                    }
                    // Passing an empty string still emits the Text, so a null price leaves an
                    // empty line rather than removing it.
                    Text(
                        text = model.pricePerPerson ?: "",
                        style = LuxStyle.body2Medium
                    )
                    // The struck-through original price appears only when one is provided. In the
                    // preview, "A$19.99" is crossed out under "A$9.99 /person".
                    model.originalPricePerPerson?.let { price ->
                        Text(
                            text = price,
                            style = LuxStyle.caption.copy(textDecoration = TextDecoration.LineThrough)
                        )
                    }
                    Text(
                        text = model.priceTotal ?: "",
                        style = LuxStyle.captionLite
                    )
                }
                // This branch has no price or button line. The Spacer keeps some vertical gap
                // before the policies.
                ProtectionType.Included -> {
                    // Inside this branch type is Included, so the text is that enum constant's
                    // name and the fallback never applies.
                    Text(
                        text = model.product.type?.name ?: "",
                        style = LuxStyle.subscript
                    )
                    Spacer(modifier = Mod.stick)
                }
                else -> {}
            }

            // policies
            model.product.policies?.forEach { content ->
                Divider(
                    modifier = Mod.stick,
                    color = Lux.colors.primaryDivider
                )
                // Each policy row holds its title and an optional icon, with the description below
                // and a divider above every entry.
                FullWidthRow {
                    Text(
                        text = content.title,
                        style = LuxStyle.subscriptMedium
                    )
                    // Policy icons are mapped through PredefinedIconResources directly, not the
                    // getIcon argument. A getIcon that returns null does not hide them.
                    PredefinedIconResources.mapBffIconToResourceId(content.icon)?.let {
                        Image(
                            painter = painterResource(id = it),
                            contentDescription = null
                        )
                    }
                }
                Text(
                    text = content.description,
                    style = LuxStyle.subscript
                )
            }

            // button
            if (model.product.type?.isPurchasable() == true) {
                // The button appears only when isPurchasable() returns true, and a null type hides
                // it. The click only reports to the caller. The label and the added flag change
                // only when model.selected emits a new value.
                Spacer(modifier = Mod.stick)
                InsuranceButton(
                    text = if (isAdded) stringResource(id = R.string.insurance_added_button) else stringResource(
                        id = R.string.insurance_add_button
                    ),
                    added = isAdded,
                    modifier = Mod.stick.fillMaxWidth(),
                    onClick = onClick
                )
            }

            // terms
            model.product.termsAndConditionsUrl?.let {
                // The terms line is drawn only when termsAndConditionsUrl is non-null. Its value
                // becomes the link target under a localized link label.
                TextWithLink(
                    text = stringResource(id = R.string.protection_product_terms_text).asAnnotated(),
                    link = LinkUiModel(
                        text = stringResource(id = R.string.protection_terms_link),
                        url = it
                    ),
                    modifier = Mod.stick,
                    style = LuxStyle.caption
                )
            }
        }
    }
}

/**
 * Sample screen with one purchasable product that has two policies, per-person and total prices, a
 * crossed-out original price and a LuxPlus tag. Its selected flow starts at false, so the button
 * shows the add label.
 */
@Preview
@Composable
private fun ProtectionPreview() {
    // Calls the private view directly with no-op callbacks, so no view model or Koin setup is
    // needed to render the preview.
    RefundProtectView(
        model = RefundProtectUiModel(
            content = InsuranceContent(null, "Title", "Description", null),
            products = listOf(
                RefundProductUiModel(
                    product = InsuranceProduct(
                        "Product Title",
                        ProtectionType.Purchasable,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        emptyList(),
                        true,
                        "terms.url",
                        listOf(
                            InsuranceContent(null, "Cancel until", "100% refund to original payment", null),
                            InsuranceContent(null, "Cancel after", "100% refund to original payment", null)
                        )
                    ),
                    pricePerPerson = "A$9.99 /person",
                    originalPricePerPerson = "A$19.99",
                    priceTotal = "A$99.90 total",
                    luxPlusTag = "LuxPlus",
                    appDiscountTag = null,
                    selected = MutableStateFlow(false)
                )
            )
        ),
        onClose = {},
        onClick = {},
        getIcon = { null }
    )
}
