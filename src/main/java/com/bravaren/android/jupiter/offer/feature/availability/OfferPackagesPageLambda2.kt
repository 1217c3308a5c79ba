/*
 * Builds a fixed sample of the package selection view: a header model, two package options and a
 * room tag row, with every click callback an empty lambda. The two options differ. The first has a
 * static tag row with one tag, two inclusion items and a button with an empty label. The second
 * has no tag row, a promotion wrapper holding null, four inclusion items and no button data. Both
 * carry one earn-only partnership, a currency with an empty code, a null price and no parent, and
 * neither is sold out.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.runtime.Composable
import com.bravaren.core.domain.model.Currency
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.order.OrderInclusions
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.model.OfferTagRowUiModel
import com.bravaren.core.ui.model.OfferTagUiModel
import com.bravaren.core.ui.utils.UIPreview

/**
 * Takes no parameters and holds no remembered state, so every call builds identical models and the
 * view gets the same input each time. Most text fields hold their own field names as values, such
 * as title and heading. Both cancellation policy callbacks are empty. Each option reuses
 * UIPreview.cancellationPolicy, and the room tag row holds only the UIPreview.OfferTag.roomLeft
 * tag.
 */
@Composable
internal fun OfferPackagesPageLambda2() = OfferPackagesView(
  selectPackageUiModel = SelectPackageUiModel(
    onInfoClick = {},
    onClose = {},
    title = "title",
    subtitle = "subtitle",
    heading = "heading",
    roomTitle = "roomTitle",
    isOfferPrice = true,
  ),
  packageOptionsUiModel = PackageOptionsUiModel(
    roomSize = "roomSize",
    subheading = "subheading",
    packageOptions = listOf(
      PackageOptionUiModel(
        code = "package 1",
        title = "title1",
        title2 = OfferTagRowUiModel(
          tags = listOf(
            OfferTagUiModel.Static(
              label = "Mobile only price",
              withMobileIcon = false,
              severity = OfferTagUiModel.Severity.Normal,
            ),
          ),
        ),
        title2Context = null,
        offerInsiderText = null,
        subHeading = OrderInclusions(heading = "inclusions1", note = null, itemIncluded = listOf("item 1.1", "item 1.2")),
        cancellationPolicyUiModel = UIPreview.cancellationPolicy,
        includedTaxes = null,
        inclusionHeader = null,
        breakfastText = null,
        moreInfoViewUiModel = null,
        amenityValueRatingViewUiModel = null,
        additionalInfo = null,
        buttonData = UIButton(""),
        inventoryPartnerships = listOf(
          Offer.OfferPartnership(
            category = Offer.OfferPartnership.OfferPartnershipType.EarnOnly,
            description = "",
            id = "kfp",
            partnership = Offer.OfferPartnership.OfferPartnerCode.KrisFlyer,
            earnTitle = "",
            exchange = "",
            part = 1234.0,
          ),
        ),
        currency = Currency(code = "", symbol = null, displayCode = null, displaySymbol = ""),
        price = null,
        isSoldOut = false,
        onSelect = {},
        onInventoryPartnershipClick = {},
        parent = null,
      ),
      PackageOptionUiModel(
        code = "package 2",
        title = "title2",
        title2 = null,
        title2Context = null,
        offerInsiderText = PackagePromotionUiModel(promotion = null),
        subHeading = OrderInclusions(heading = "inclusions2", note = null, itemIncluded = listOf("item 2.1", "item 2.2", "item 2.3", "item 2.4")),
        cancellationPolicyUiModel = UIPreview.cancellationPolicy,
        includedTaxes = null,
        inclusionHeader = null,
        breakfastText = null,
        moreInfoViewUiModel = null,
        amenityValueRatingViewUiModel = null,
        additionalInfo = null,
        buttonData = null,
        inventoryPartnerships = listOf(
          Offer.OfferPartnership(
            category = Offer.OfferPartnership.OfferPartnershipType.EarnOnly,
            description = "",
            id = "qff",
            partnership = Offer.OfferPartnership.OfferPartnerCode.Velocity,
            earnTitle = "",
            exchange = "",
            part = 333.0,
          ),
        ),
        currency = Currency(code = "", symbol = null, displayCode = null, displaySymbol = ""),
        price = null,
        isSoldOut = false,
        onSelect = {},
        onInventoryPartnershipClick = {},
        parent = null,
      ),
    ),
    roomTags = OfferTagRowUiModel(
      tags = listOf(
        UIPreview.OfferTag.roomLeft,
      ),
    ),
  ),
  onOfferCancellationPolicyClick = {},
  onOfferCancellationPolicyDialogDismiss = {},
)
