/*
 * Renders the insurance and protection sections from an InsuranceViewModel, turning its flows into
 * plain state and its methods into click callbacks. The public InsuranceView unwraps the view
 * model and hands each section only the flows and lambdas it needs. Each section renders only
 * while its own flow holds a non-null model. Both sections read the same optionFlow as the one
 * current selection, and every click goes back to the view model instead of changing local state.
 * Apart from scroll state and a bring-into-view requester, the composables keep no state of their
 * own. The private previews build sample models and drive the same composables without a view
 * model.
 */
package com.bravaren.feature.insurance

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.bravaren.core.components.loyalty.LuxPlusUpsellTag
import com.bravaren.core.domain.model.InsuranceContent
import com.bravaren.core.domain.model.InsuranceFeature
import com.bravaren.core.domain.model.InsurancePrice
import com.bravaren.core.domain.model.InsuranceType
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.ChipBox
import com.bravaren.core.ui.components.ChipLabel
import com.bravaren.core.ui.components.ErrorText
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.HorizontalPagerIndicator
import com.bravaren.core.ui.components.IconItem
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.components.RadioText
import com.bravaren.core.ui.components.TermsAndConditions
import com.bravaren.core.ui.components.TextWithLink
import com.bravaren.core.ui.model.LinkUiModel
import com.bravaren.core.ui.model.OfferTagRowUiModel
import com.bravaren.core.ui.model.OfferTagUiModel
import com.bravaren.core.ui.offer.TagsRow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.theme.LuxTheme
import com.bravaren.core.ui.theme.withoutFontPadding
import com.bravaren.core.ui.utils.collectWhenStarted
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow

/**
 * Entry point, drawn in this order: quote section, protection section, error text, provider row,
 * dialog. Each part is gated on its own flow, so any combination of them can appear, including
 * none.
 */
@Composable
fun InsuranceView(viewModel: InsuranceViewModel) {
    // Kept as State rather than unwrapped, so the same collected value can be checked again
    // further down for the provider row without collecting the flow twice.
    val insurance = viewModel.insuranceFlow.collectWhenStarted()
    insurance.value?.let {
        InsuranceView(
            insurance = it,
            seniorsFlow = viewModel.seniorsFlow,
            usQuestionFlow = viewModel.usQuestionFlow,
            optionFlow = viewModel.optionFlow,
            onClickCalendar = viewModel::onClickCalendar,
            onClickSeniorTraveller = viewModel::onClickSeniorTraveller,
            onClickUSQuestion = viewModel::onClickUSQuestion,
            onClickAdd = viewModel::onClickInsuranceAdd,
            onClickEdit = viewModel::onClickEditTravellerDetails,
            onClickRemove = viewModel::onClickInsuranceRemove,
        )
    }
    // Gets the same optionFlow as the insurance section, so picking an option in one section
    // changes what the other section sees as the current selection.
    viewModel.protectionFlow.collectWhenStarted().value?.let {
        ProtectionView(
            protection = it,
            protectionOptionFlow = viewModel.optionFlow,
            onAddInsurance = viewModel::onClickProtectionAdd,
            onEditTravellerDetails = viewModel::onClickEditTravellerDetails,
            onClickRemove = viewModel::onClickProtectionRemove,
        )
    }
    // Remembered so that the instance attached to ErrorText is the same one later asked to scroll;
    // a new requester on each recomposition would not be attached to anything.
    val bringErrorIntoView: BringIntoViewRequester = remember { BringIntoViewRequester() }
    // While showError stays true the effect below runs once. When it turns false the block leaves
    // composition, so a later true runs LaunchedEffect(Unit) again and scrolls once per appearance
    // of the error.
    if (viewModel.showError.collectWhenStarted().value) {
        ErrorText(
            text = stringResource(R.string.insurance_choice_required),
            modifier = Mod.bucket.bringIntoViewRequester(bringErrorIntoView)
        )
        // Scroll the error message into view once it is shown
        LaunchedEffect(Unit) { bringErrorIntoView.bringIntoView() }
    }
    // The provider row follows the insurance section only, so a protection-only screen does not
    // show it.
    if (insurance.value != null) {
        Row(
            modifier = Mod.bucket,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.insurance_powered_by),
                style = LuxStyle.caption,
            )
            // With a null content description, accessibility services skip the logo and read only
            // the caption text beside it.
            Image(
                painter = painterResource(R.drawable.logo_xcover),
                contentDescription = null,
                modifier = Mod.bezel
            )
        }
    }
    // The dialog's visibility comes entirely from this flow: a null value removes the dialog from
    // composition and a non-null model shows it.
    val insuranceDialog = viewModel.insuranceDialog.collectWhenStarted().value
    if (insuranceDialog != null) {
        InsuranceDialog(model = insuranceDialog)
    }
}

/**
 * Overload that takes only flows and lambdas, so previews can drive it without a view model;
 * Kotlin picks between the two overloads by their parameter lists.
 */
@Composable
private fun InsuranceView(
    insurance: InsuranceQuotesUiModel,
    seniorsFlow: Flow<String?>,
    usQuestionFlow: Flow<String>,
    optionFlow: StateFlow<InsuranceOptionUiModel?>,
    onClickCalendar: () -> Unit,
    onClickSeniorTraveller: () -> Unit,
    onClickUSQuestion: () -> Unit,
    onClickAdd: (InsuranceOptionUiModel) -> Unit,
    onClickEdit: () -> Unit,
    onClickRemove: () -> Unit,
) {
    // The date range and travellers flows are read with collectWhenStarted, while the seniors and
    // US answers below use collectAsState with "" as the value shown before their first emission.
    val dateRange = insurance.coverPeriod.dataRange.collectWhenStarted()
    val selectedTravellers = insurance.travellers.collectWhenStarted()
    // seniorsFlow can emit null; a null value hides the seniors value text but keeps the arrow
    // icon.
    val selectedSeniors = seniorsFlow.collectAsState("")
    val selectedAmericans = usQuestionFlow.collectAsState("")
    val selectedInsurance = optionFlow.collectWhenStarted()

    // One scroll state is shared by the options row and HorizontalPagerIndicator, so the indicator
    // follows the horizontal scroll position.
    val scrollState = rememberScrollState()
    Divider(Mod.stick, Lux.colors.secondaryDivider, Spacing.normal)
    Column(
        modifier = Mod.stick,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = insurance.heading,
            modifier = Mod.brick,
            style = LuxStyle.bodyMedium,
        )
        Text(
            text = insurance.description,
            modifier = Mod.brick,
            style = LuxStyle.body2,
        )
        Spacer(Mod.stick)
        Text(
            text = stringResource(R.string.insurance_cover_period),
            modifier = Mod.brick,
            style = LuxStyle.bodyMedium,
        )
        Row(
            modifier = Mod.brick,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Tapping the date chip only reports the click through onClickCalendar; the new range
            // comes back through the coverPeriod flow. A null range shows an empty chip.
            ChipLabel(
                text = dateRange.value.orEmpty(),
                textStyle = LuxStyle.subscript,
                onClick = onClickCalendar,
            )
            // A null country renders as empty text, so the row layout stays the same.
            Text(
                text = insurance.coverPeriod.country.orEmpty(),
                modifier = Mod.brick,
                style = LuxStyle.subscript,
            )
        }
        // Shown only when the model asks for a seniors count. The value row only reports the tap;
        // the chosen value comes back through seniorsFlow.
        if (insurance.isSeniorCountRequired) {
            Spacer(Mod.stick)
            Text(
                text = stringResource(R.string.insurance_traveller_65_subheading),
                modifier = Mod.brick,
                style = LuxStyle.bodyMedium,
            )
            FullWidthRow(Mod.brick) {
                Text(
                    text = stringResource(R.string.insurance_traveller_65_note),
                    modifier = Modifier.weight(1f),
                    style = LuxStyle.subscript,
                )
                Spacer(Mod.brick)
                Row(
                    modifier = Modifier.clickable(onClick = onClickSeniorTraveller),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // With a null value only the arrow icon is drawn, which still leaves a tap
                    // target.
                    selectedSeniors.value?.let {
                        Text(
                            text = it,
                            style = LuxStyle.body2,
                        )
                    }
                    Icon(
                        painter = painterResource(R.drawable.ic_arrow_down),
                        contentDescription = null
                    )
                }
            }
        }

        // Shown only when the model asks the US question; isUSQuestionError then tints the
        // heading, note, answer and icon together.
        if (insurance.isUSQuestionRequired) {
            Spacer(Mod.stick)

            // The error colour is read outside remember, so the remembered block only chooses
            // between two values. Keying on isUSQuestionError recomputes the choice whenever the
            // flag flips.
            val errorColor = Lux.colors.material.error
            val color: Color = remember(insurance.isUSQuestionError) {
                if (insurance.isUSQuestionError) errorColor else Color.Unspecified
            }

            // The requester comes from the UI model rather than being remembered here, so whoever
            // holds the model can scroll this heading into view, for example when the question is
            // still unanswered.
            Text(
                text = stringResource(R.string.insurance_traveller_us_subheading),
                modifier = Modifier
                    .then(Mod.brick)
                    .bringIntoViewRequester(insurance.bringUSErrorIntoView),
                style = LuxStyle.bodyMedium,
                color = color,
            )
            FullWidthRow(Mod.brick) {
                Text(
                    text = stringResource(R.string.insurance_traveller_us_note),
                    modifier = Modifier.weight(1f),
                    style = LuxStyle.subscript,
                    color = color,
                )
                Spacer(Mod.brick)
                Row(
                    modifier = Modifier.clickable(onClick = onClickUSQuestion),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Always a non-null String because usQuestionFlow is Flow<String>. It starts
                    // as "" until the first emission, which leaves the text empty next to the
                    // arrow.
                    val usResidentsQuestion = selectedAmericans.value
                    Text(
                        text = usResidentsQuestion,
                        style = LuxStyle.body2,
                        color = color,
                    )
                    Icon(
                        painter = painterResource(R.drawable.ic_arrow_down),
                        contentDescription = null,
                        tint = color,
                    )
                }
            }
        }

        Spacer(Mod.stick)
        // The row's height is set to the tallest card's intrinsic height. Each card's weighted
        // spacer can then stretch it to that bounded height, so the cards' lower parts line up.
        Row(
            modifier = Mod.paver
                .height(IntrinsicSize.Max)
                .horizontalScroll(
                    scrollState
                ),
            verticalAlignment = Alignment.Top,
        ) {
            // A card counts as added when its productId matches the selection's. For example, with
            // a selected id "abc" and options "abc" and "def", only the first card shows as added;
            // with no selection, a card shows as added only if its own productId is null.
            insurance.options.forEach { option ->
                val added = option.productId == selectedInsurance.value?.productId
                InsuranceItem(option, added, Mod.bezel, onClickAdd)
            }
        }
        // One page per option, so the indicator's page count equals the number of cards.
        HorizontalPagerIndicator(
            scrollState = scrollState,
            pageCount = insurance.options.size,
            modifier = Mod.stick.align(Alignment.CenterHorizontally)
        )
        // Traveller details appear only when the selection has a non-null productId and the
        // travellers text has been emitted; tapping anywhere in the block calls onClickEdit.
        if (selectedInsurance.value?.productId != null && selectedTravellers.value != null) {
            Column(
                modifier = Modifier
                    .then(Mod.bezel)
                    .clickable(onClick = onClickEdit),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                FullWidthRow(Mod.bezel) {
                    Text(
                        text = stringResource(R.string.insurance_traveller_details),
                        modifier = Modifier.weight(1f),
                        style = LuxStyle.bodyMedium,
                    )
                    Text(
                        text = stringResource(R.string.insurance_edit),
                        style = LuxStyle.body2Link,
                    )
                }
                Text(
                    text = selectedTravellers.value.orEmpty(),
                    modifier = Mod.paver,
                    style = LuxStyle.body2,
                )
                VerticalSpacer(Spacing.normal)
            }
        }

        // selected is true only when the current selection is the not-required choice, and a null
        // selection counts as false. remember(onClickRemove) keeps one onSelect lambda for as long
        // as the callback is unchanged.
        Modifier
            .fillMaxWidth()
            .padding(Spacing.half)
            .let { modifier ->
                RadioText(
                    modifier = modifier,
                    selected = selectedInsurance.value?.notRequired ?: false,
                    text = stringResource(R.string.insurance_not_required),
                    onSelect = remember(onClickRemove) { { onClickRemove() } }
                )
            }
    }
}

/**
 * Card width is the screen width minus 120dp, applied after the padding, so it sizes the content.
 * For example, a 400dp screen gives 280dp of content plus Spacing.double on each side, inside a
 * 1dp border.
 */
@Composable
private fun InsuranceItem(
    option: InsuranceOptionUiModel,
    added: Boolean,
    modifier: Modifier = Modifier,
    onClickAdd: (InsuranceOptionUiModel) -> Unit,
) {
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.dp
    val width = screenWidth - 120.dp

    val borderWidth = 1.dp
    // The border colour is the only card-level sign of the added state besides the button.
    val borderColor = if (added) Lux.colors.material.onBackground else Lux.colors.primaryDivider

    Column(
        modifier = modifier
            .border(borderWidth, borderColor)
            .padding(Spacing.double)
            .width(width),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = option.name,
            modifier = Mod.slab,
            style = LuxStyle.noteHeadingMedium,
        )
        // A null description is skipped entirely, while notCovered below always renders and shows
        // empty text when it is null.
        option.description?.let { description ->
            Text(
                text = description,
                modifier = Mod.slab,
                style = LuxStyle.subscript,
            )
        }
        // Each key benefit becomes one checkmark row, in list order.
        option.keyBenefits.forEach { item ->
            IconItem(
                icon = R.drawable.ic_checkmark,
                text = item.asAnnotated(),
                modifier = Mod.slab,
                iconColor = Lux.colors.extraContent,
            )
        }
        Text(
            text = option.notCovered.orEmpty(),
            modifier = Mod.stick,
            style = LuxStyle.caption,
        )

        // The weighted spacer takes any extra height the row gives this card, pushing the wording,
        // tags, prices and disclaimer to the bottom.
        Spacer(modifier = Modifier.weight(1f))
        MarkdownText(text = option.viewWording.orEmpty(), modifier = Mod.stick, style = LuxStyle.body2Link)
        // The upsell tag and discount tag are independent, so a card can show either, both or
        // neither, each preceded by a half spacer.
        if (option.luxPlusTag != null) {
            VerticalSpacer(Spacing.half)
            LuxPlusUpsellTag(option.luxPlusTag, null)
        }
        if (option.appDiscountTag != null) {
            VerticalSpacer(Spacing.half)
            TagsRow(
                model = OfferTagRowUiModel(
                    listOf(
                        OfferTagUiModel.Static(
                            option.appDiscountTag,
                            severity = OfferTagUiModel.Severity.Highlight
                        )
                    )
                )
            )
        }
        FullWidthRow(Mod.stick) {
            Column(
                modifier = Modifier
                    .padding(end = Spacing.half)
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The price uses the loyalty colour only when promotionType reports isLuxPlus; a
                // null promotionType falls back to the primary content colour.
                option.pricePerPerson?.let { pricePerPerson ->
                    Text(
                        text = pricePerPerson,
                        style = LuxStyle.body2Medium
                            .copy(
                                color = if (option.promotionType?.isLuxPlus == true) {
                                    Lux.colors.loyalty
                                } else {
                                    Lux.colors.primaryContent
                                }
                            )
                            .withoutFontPadding()
                    )
                }

                // The struck-through original price appears only when one is supplied, under the
                // current price.
                option.originalPricePerPerson?.let { originalPricePerPerson ->
                    Text(
                        text = originalPricePerPerson,
                        style = LuxStyle.caption.copy(textDecoration = TextDecoration.LineThrough)
                    )
                }
                if (option.priceTotal != null) {
                    Text(
                        text = option.priceTotal,
                        style = LuxStyle.captionLite,
                    )
                }
            }
            // The price column and the button both take weight 1f, so they split the row's width
            // equally after the column's end padding.
            InsuranceButton(
                text = stringResource(if (added) R.string.insurance_added_button else R.string.insurance_add_button),
                added = added,
                modifier = Modifier.weight(1f),
                onClick = { onClickAdd(option) }
            )
        }
        MarkdownText(
            text = option.disclaimer.orEmpty(),
            modifier = Mod.stick,
            style = LuxStyle.captionLite,
        )
    }
}

/**
 * Protection section: a single tile plus trust providers. Unlike the insurance section, it has no
 * carousel and no seniors or US questions.
 */
@Composable
private fun ProtectionView(
    protection: ProtectionQuotesUiModel,
    protectionOptionFlow: StateFlow<InsuranceOptionUiModel?>,
    onAddInsurance: () -> Unit,
    onEditTravellerDetails: () -> Unit,
    onClickRemove: () -> Unit,
) {
    val selectedTravellers = protection.travellers.collectWhenStarted()
    // The option flow is shared with the insurance section: only a protection option or the "not
    // required" choice is this section's selection, so a travel insurance option is not shown here.
    val selectedProtectionOption = protectionOptionFlow.collectWhenStarted().value
        ?.takeIf { it.type == InsuranceType.Protection || it.notRequired }
    // True only when the filtered selection has a non-empty productId. For example, a selected
    // Regular option with id "x" is filtered to null, so isAdded is false; a not-required choice
    // without an id also leaves it false.
    val isAdded = selectedProtectionOption?.productId.isNullOrEmpty().not()

    Divider(Mod.stick, Lux.colors.secondaryDivider, Spacing.normal)
    Column(
        modifier = Mod.stick,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = protection.heading,
            modifier = Mod.brick,
            style = LuxStyle.bodyMedium,
        )
        // One bottom-aligned image-and-label row per trust provider, in list order; an empty list
        // draws no rows.
        protection.trustProviders.forEach { trustProvider ->
            Row(
                modifier = Mod.block,
                horizontalArrangement = Arrangement.spacedBy(Spacing.normal),
                verticalAlignment = Alignment.Bottom,
            ) {
                Image(
                    painter = painterResource(trustProvider.image),
                    contentDescription = null
                )
                Text(
                    text = trustProvider.label,
                    style = LuxStyle.body2Medium.withoutFontPadding(),
                )
            }
        }
        // The tile's added look follows isAdded, not the raw selection, so an insurance option
        // chosen in the other section never marks this tile as added.
        ProtectionTile(protection, isAdded, Mod.block, onAddInsurance)

        // Same traveller-details block as the insurance section, but gated on isAdded instead of a
        // non-null productId.
        if (isAdded && selectedTravellers.value != null) {
            Column(
                modifier = Modifier
                    .then(Mod.bezel)
                    .clickable(onClick = onEditTravellerDetails),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                FullWidthRow(Mod.bezel) {
                    Text(
                        text = stringResource(R.string.insurance_traveller_details),
                        modifier = Modifier.weight(1f),
                        style = LuxStyle.bodyMedium,
                    )
                    Text(
                        text = stringResource(R.string.insurance_edit),
                        style = LuxStyle.body2Link,
                    )
                }
                Text(
                    text = selectedTravellers.value.orEmpty(),
                    modifier = Mod.paver,
                    style = LuxStyle.body2,
                )
                VerticalSpacer(Spacing.normal)
            }
        }
        // Selected only when the filtered selection is the not-required choice. That choice passes
        // the filter whatever its type, so a not-required selection also marks the insurance
        // section's radio as selected.
        Modifier
            .fillMaxWidth()
            .padding(Spacing.half)
            .let { modifier ->
                RadioText(
                    modifier = modifier,
                    selected = selectedProtectionOption?.notRequired == true,
                    text = stringResource(R.string.protection_not_required),
                    onSelect = remember(onClickRemove) { { onClickRemove() } }
                )
            }
    }
}

/**
 * Tile for the single protection product. Its price layout matches InsuranceItem, but the colour
 * flag, disclaimer and terms link come from the protection model.
 */
@Composable
private fun ProtectionTile(
    model: ProtectionQuotesUiModel,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClickAddInsurance: () -> Unit,
) {
    Column(
        modifier = modifier
            .border(1.dp, Lux.colors.extraContent)
            .padding(Spacing.double),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = model.content.title,
            modifier = Mod.slab,
            style = LuxStyle.bodyMedium.withoutFontPadding(),
            color = Lux.colors.extraContent,
        )
        // Link taps hand the URL to the model's onClickUri, so the model decides how links open.
        TermsAndConditions(
            termsString = model.content.description.orEmpty(),
            modifier = Mod.slab,
        ) { url ->
            model.onClickUri(url)
        }
        // A null feature list draws no rows. A null isHighlighted counts as false for both the
        // text colour and the highlight flag.
        model.content.features?.forEach { feature ->
            IconItem(
                icon = R.drawable.ic_checkmark,
                text = feature.title.orEmpty().asAnnotated(),
                modifier = Mod.slab,
                iconColor = Lux.colors.extraContent,
                textColor = if (feature.isHighlighted == true) {
                    Lux.colors.extraContent
                } else {
                    Lux.colors.primaryContent
                },
                isHighlighted = feature.isHighlighted == true,
            )
        }
        if (model.luxPlusTag != null) {
            VerticalSpacer(Spacing.half)
            LuxPlusUpsellTag(model.luxPlusTag, null)
        }
        if (model.appDiscountTag != null) {
            VerticalSpacer(Spacing.half)
            TagsRow(
                model = OfferTagRowUiModel(
                    listOf(
                        OfferTagUiModel.Static(
                            model.appDiscountTag,
                            severity = OfferTagUiModel.Severity.Highlight
                        )
                    )
                )
            )
        }
        // The price column and the button split the row equally, as they do in InsuranceItem.
        FullWidthRow(modifier = Modifier.padding(vertical = Spacing.normal)) {
            Column(
                modifier = Modifier
                    .padding(end = Spacing.half)
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                model.pricePerPerson?.let { pricePerPerson ->
                    Text(
                        text = pricePerPerson,
                        style = LuxStyle.body2Medium
                            .copy(
                                color = if (model.isLuxPlus) {
                                    Lux.colors.loyalty
                                } else {
                                    Lux.colors.primaryContent
                                }
                            )
                            .withoutFontPadding()
                    )
                }

                model.originalPricePerPerson?.let { originalPricePerPerson ->
                    Text(
                        text = originalPricePerPerson,
                        style = LuxStyle.caption.copy(textDecoration = TextDecoration.LineThrough)
                    )
                }
                if (model.priceTotal != null) {
                    Text(
                        text = model.priceTotal,
                        style = LuxStyle.captionLite,
                    )
                }
            }
            // onClickAddInsurance is passed as the onClick argument. It fires even when the tile
            // already shows as added, so whether that adds, toggles or does nothing is decided by
            // the caller.
            InsuranceButton(
                text = stringResource(
                    if (selected) R.string.insurance_added_button
                    else R.string.insurance_add_button
                ),
                added = selected,
                modifier = Modifier.weight(1f),
                onClickAddInsurance,
            )
        }
        // The disclaimer text and link label come from string resources; only the link URL comes
        // from the model.
        TextWithLink(
            text = stringResource(R.string.protection_disclaimer).asAnnotated(),
            link = LinkUiModel(stringResource(R.string.protection_terms_link), model.termsAndConditionsUrl),
            modifier = Modifier,
            style = LuxStyle.caption,
        )
    }
}

/**
 * Added state changes the theme, the leading checkmark and the label passed in, but not the click.
 * The clickable is appended after the caller's modifier, so the caller's weight and padding apply
 * first.
 */
@Composable
fun InsuranceButton(
    text: String,
    added: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The theme switches with the added state, so the chip's colours differ between added and
    // not-added states. The colours must be read inside this block to pick up that switch.
    LuxTheme(darkTheme = added) {
        ChipBox(
            modifier = modifier.clickable { onClick() },
            background = Lux.colors.material.primary,
        ) {
            // The checkmark appears only when added, ahead of the label text.
            if (added) {
                Icon(
                    painter = painterResource(R.drawable.ic_checkmark),
                    contentDescription = null
                )
            }
            Text(
                text = text,
                style = LuxStyle.body2Medium,
            )
        }
    }
}

/**
 * The empty flows never emit, so the seniors and US values stay at the initial "". The null
 * optionFlow means no card shows as added and the traveller details stay hidden.
 */
@Composable
private fun InsuranceSectionPreview() {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        InsuranceView(
            insurance = InsuranceQuotesUiModel(
                heading = "Heading",
                description = "Description",
                coverPeriod = CoverPeriodUiModel(
                    dataRange = MutableStateFlow("dateRange"),
                    country = "domesticCountry",
                ),
                options = listOf(previewOption()),
                travellers = MutableStateFlow("travellers"),
                isSeniorCountRequired = true,
                isUSQuestionRequired = true,
                isUSQuestionError = false,
                bringUSErrorIntoView = BringIntoViewRequester(),
            ),
            seniorsFlow = flow { },
            usQuestionFlow = flow { },
            optionFlow = MutableStateFlow(null),
            onClickCalendar = {},
            onClickSeniorTraveller = {},
            onClickUSQuestion = {},
            onClickAdd = {},
            onClickEdit = {},
            onClickRemove = {},
        )
    }
}

/**
 * previewOption has type Regular, so ProtectionView filters it out: the preview shows the tile as
 * not added, no traveller details and an unselected radio.
 */
@Composable
private fun ProtectionPreview() {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ProtectionView(
            protection = ProtectionQuotesUiModel(
                heading = "Heading",
                trustProviders = listOf(
                    TrustProviderUiModel(
                        image = R.drawable.ic_trust_pilot,
                        label = "Trustpilot · 4.8/5 ",
                    )
                ),
                travellers = MutableStateFlow("travellers"),
                content = InsuranceContent(
                    icon = null,
                    title = "title",
                    description = "description",
                    features = listOf(
                        InsuranceFeature(
                            null,
                            "highlighted feature",
                            true,
                        ),
                        InsuranceFeature(
                            null,
                            "normal feature",
                            false,
                        )
                    )
                ),
                isLuxPlus = false,
                originalPricePerPerson = "originalPricePerPerson",
                pricePerPerson = "pricePerPerson",
                priceTotal = "priceTotal",
                luxPlusTag = null,
                appDiscountTag = null,
                termsAndConditionsUrl = "terms.url",
                onClickUri = {},
            ),
            protectionOptionFlow = MutableStateFlow(previewOption()),
            onAddInsurance = {},
            onEditTravellerDetails = {},
            onClickRemove = {}
        )
    }
}

/**
 * Arguments are positional, so their order must match the InsuranceOptionUiModel constructor. The
 * same option feeds both previews: the Regular type keeps it out of the protection section, and
 * the LuxPlus promotion gives the loyalty price colour.
 */
@Composable
private fun previewOption(): InsuranceOptionUiModel {
    return InsuranceOptionUiModel(
        "productId",
        "productToken",
        "name",
        "description",
        listOf(
            "keyBenefit 1",
            "keyBenefit 2"
        ),
        "notCovered",
        "viewWording",
        "pricePerPerson",
        "priceTotal",
        "originalPricePerPerson",
        InsurancePrice.PromotionType.LuxPlus,
        "luxPlusTag",
        "appDiscountTag",
        "disclaimer",
        InsuranceType.Regular,
        null,
    )
}
