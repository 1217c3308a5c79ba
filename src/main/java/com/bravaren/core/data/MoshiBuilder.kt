/*
 * Extends a Moshi.Builder with JSON adapters for the domain model in two stages chained by
 * addDataAdapters. First come enum adapters that map unrecognised strings to a chosen fallback
 * constant, then polymorphic factories that pick a concrete subclass from each object's "type"
 * field. Every function returns the same builder, so callers chain it before build(). Moshi places
 * user-registered adapters ahead of its built-in ones, so these take over handling of the listed
 * types.
 */
package com.bravaren.core.data

import com.bravaren.core.domain.model.AccountBlockedError
import com.bravaren.core.domain.model.BrandLogo
import com.bravaren.core.domain.model.CosmosApiTypeError
import com.bravaren.core.domain.model.ExpiredOfferTypeError
import com.bravaren.core.domain.model.ExpiredOrderTypeError
import com.bravaren.core.domain.model.InsurancePrice
import com.bravaren.core.domain.model.InsuranceType
import com.bravaren.core.domain.model.InvalidCredentialError
import com.bravaren.core.domain.model.InvalidPanError
import com.bravaren.core.domain.model.InvalidPriceError
import com.bravaren.core.domain.model.OtpValidationError
import com.bravaren.core.domain.model.PaymentError
import com.bravaren.core.domain.model.RoomSoldOutError
import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.model.UnknownCosmosTypeError
import com.bravaren.core.domain.model.UnsupportedOfferReason
import com.bravaren.core.domain.model.UnsupportedOfferTypeError
import com.bravaren.core.domain.model.User
import com.bravaren.core.domain.model.VelocityMembershipInvalid
import com.bravaren.core.domain.model.communication.CommunicationPrefsResponse
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.CardBrand
import com.bravaren.core.domain.model.offer.CardType
import com.bravaren.core.domain.model.offer.DepositDetails
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.PropertyCategory
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.offer.ReviewSource
import com.bravaren.core.domain.model.offer.RoomUpgrade
import com.bravaren.core.domain.model.offer.Upsell
import com.bravaren.core.domain.model.order.CreateOrderRequest
import com.bravaren.core.domain.model.order.PaymentDetailItem
import com.bravaren.core.domain.model.order.PaymentMethod
import com.bravaren.core.domain.model.order.PaymentStatus
import com.bravaren.core.domain.model.order.PaymentSummaryItem
import com.bravaren.core.domain.model.order.PromoCodeType
import com.bravaren.core.domain.model.order.TransactionStatus
import com.bravaren.core.domain.model.price.PackageWithPrice
import com.bravaren.core.domain.model.search.SearchFilter
import com.bravaren.core.domain.model.search.offerBannerJsonAdapter
import com.bravaren.core.domain.model.search.SearchResultHiddenOffer
import com.bravaren.core.domain.model.search.SearchResultItem
import com.bravaren.core.domain.model.search.SearchResultOffer
import com.bravaren.core.domain.model.search.SearchResultUnknown
import com.bravaren.core.domain.model.travelpreference.AlertsQuestion
import com.bravaren.core.domain.model.travelpreference.DestinationsQuestion
import com.bravaren.core.domain.model.travelpreference.GroupSize
import com.bravaren.core.domain.model.travelpreference.HolidayTypesQuestion
import com.bravaren.core.domain.model.travelpreference.HotelBrandsQuestion
import com.bravaren.core.domain.model.travelpreference.OccupanciesQuestion
import com.bravaren.core.domain.model.travelpreference.TravelPreferenceQuestion
import com.bravaren.core.domain.model.travelpreference.TravelPreferenceType
import com.bravaren.core.domain.model.watchlist.WatchlistContext
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.EnumJsonAdapter
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

/**
 * Only public entry point of this file: it registers the enum adapters first, then the polymorphic
 * ones, and returns the same builder.
 */
fun Moshi.Builder.addDataAdapters(): Moshi.Builder {
    return this.addEnumAdapters().addPolymorphicJsonAdapters()
}

/**
 * Registers one null-safe, fallback-tolerant adapter per enum type, so a server string that
 * matches no constant decodes to the listed fallback instead of throwing. Most fallbacks are an
 * Unknown constant, but some map unknown input to a real value: an unrecognised PaymentStatus
 * reads as Processing, GroupSize as Couple and User.SubscriberTier as NONE. WatchlistContext.Type
 * passes null, so an unrecognised watchlist type decodes to null, just like a JSON null. Each call
 * resolves to the private (Class, fallback) add below, since the builder's member add has no such
 * form.
 */
private fun Moshi.Builder.addEnumAdapters(): Moshi.Builder {
    return this
        .add(AvailabilityContext::class.java, AvailabilityContext.UNKNOWN)
        .add(BrandLogo::class.java, BrandLogo.DEFAULT)
        .add(CardBrand::class.java, CardBrand.Unknown)
        .add(CardType::class.java, CardType.Unknown)
        // Create Order Request
        .add(CreateOrderRequest.OrderType::class.java, CreateOrderRequest.OrderType.Standard)
        .add(CreateOrderRequest.OrderType::class.java, CreateOrderRequest.OrderType.Standard)
        .add(DepositDetails.DepositOfferType::class.java, DepositDetails.DepositOfferType.UNKNOWN)
        .add(RoomUpgrade.DifferenceType::class.java, RoomUpgrade.DifferenceType.UNKNOWN)
        .add(GroupSize::class.java, GroupSize.Couple)
        .add(TransactionStatus::class.java, TransactionStatus.Unknown)
        .add(HotelType.Subtype::class.java, HotelType.Subtype.UNKNOWN)
        .add(InsurancePrice.PromotionType::class.java, InsurancePrice.PromotionType.Unknown)
        .add(InsuranceType::class.java, InsuranceType.Unknown)
        .add(Offer.OfferPartnership.OfferPartnerCode::class.java, Offer.OfferPartnership.OfferPartnerCode.Unknown)
        // Package
        .add(PackageWithPrice.Type::class.java, PackageWithPrice.Type.Unknown)
        .add(PaymentMethod::class.java, PaymentMethod.Unknown)
        .add(PaymentStatus::class.java, PaymentStatus.Processing)
        .add(PromoCodeType::class.java, PromoCodeType.Unknown)
        .add(PropertyCategory::class.java, PropertyCategory.UNKNOWN)
        .add(PropertySubCategory::class.java, PropertySubCategory.UNKNOWN)
        .add(ReviewSource::class.java, ReviewSource.UNKNOWN)
        //Filter
        .add(SearchFilter.Type::class.java, SearchFilter.Type.Unknown)
        .add(SearchResultItem.SearchItemType::class.java, SearchResultItem.SearchItemType.Unknown)
        //Tags
        .add(Tag.Severity::class.java, Tag.Severity.Unknown)
        .add(Tag.TagCategory::class.java, Tag.TagCategory.Unknown)
        .add(UnsupportedOfferReason::class.java, UnsupportedOfferReason.UNKNOWN)
        .add(Upsell.Type::class.java, Upsell.Type.Unknown)
        //User
        .add(User.SubscriberTier::class.java, User.SubscriberTier.NONE)
        //Watchlist
        .add(WatchlistContext.Type::class.java, null as WatchlistContext.Type?)
}

private inline fun <reified T : Enum<T>> Moshi.Builder.add(
    type: Class<T>,
    fallback: T?
) = this.add(
    type,
    EnumJsonAdapter.create(type)
        .withUnknownFallback(fallback)
        .nullSafe()
)

/**
 * Each factory answers only for its exact base class. It reads the "type" label, delegates to the
 * matching subtype's adapter, and when writing emits that label before the subtype's fields. A
 * JSON object with no "type" key fails even where a default value is set.
 */
private fun Moshi.Builder.addPolymorphicJsonAdapters(): Moshi.Builder {
    // Row labels come from the RowType entries. Any unrecognised label yields the single
    // UnsupportedRow instance created here, so all unknown rows are the same object.
    val factoryFromRowType = PolymorphicJsonAdapterFactory.of(
        CommunicationPrefsResponse.Row::class.java, "type"
    ).withSubtype(CommunicationPrefsResponse.Row.Alerts::class.java, CommunicationPrefsResponse.RowType.Alerts.type)
        .withSubtype(CommunicationPrefsResponse.Row.Option::class.java, CommunicationPrefsResponse.RowType.Option.type)
        .withDefaultValue(CommunicationPrefsResponse.Row.UnsupportedRow(Any()))

    // Maps API error objects to typed errors. Example: {"type":"room_not_available"} decodes to
    // RoomSoldOutError, while an unlisted code yields the shared UnknownCosmosTypeError(null).
    // withSubtype throws IllegalArgumentException if a label is registered twice.
    val polymorphicJsonAdapterFactory = PolymorphicJsonAdapterFactory
        .of(CosmosApiTypeError::class.java, "type")
        .withSubtype(AccountBlockedError::class.java, "account_locked")
        .withSubtype(ExpiredOfferTypeError::class.java, "offer_expired")
        .withSubtype(ExpiredOrderTypeError::class.java, "expired")
        .withSubtype(InvalidCredentialError::class.java, "invalid_credential")
        .withSubtype(InvalidPriceError::class.java, "hotel_invalid_price")
        .withSubtype(PaymentError::class.java, "payment_error")
        .withSubtype(RoomSoldOutError::class.java, "room_not_available")
        .withSubtype(UnsupportedOfferTypeError::class.java, "offer_not_supported")
        .withSubtype(VelocityMembershipInvalid::class.java, "velocity_membership_invalid")
        .withSubtype(InvalidPanError::class.java, "invalid_pan")
        .withSubtype(OtpValidationError::class.java, "otp_invalid")
        .withDefaultValue(UnknownCosmosTypeError(null))

    // PaymentDetailItem.Unknown is both a labelled subtype, decoded field by field for its own
    // label, and the default, so any other unrecognised label returns the one instance built here.
    val polymorphicJsonAdapterFactory1 = PolymorphicJsonAdapterFactory.of(
        PaymentDetailItem::class.java, "type"
    )
        .withSubtype(PaymentDetailItem.CancellationPolicy::class.java, PaymentDetailItem.Type.CancellationPolicy.value)
        .withSubtype(PaymentDetailItem.MemberDiscount::class.java, PaymentDetailItem.Type.MemberDiscount.value)
        .withSubtype(PaymentDetailItem.Purchase::class.java, PaymentDetailItem.Type.Purchase.value)
        .withSubtype(PaymentDetailItem.Discount::class.java, PaymentDetailItem.Type.Discount.value)
        .withSubtype(PaymentDetailItem.Unknown::class.java, PaymentDetailItem.Type.Unknown.value)
        .withDefaultValue(PaymentDetailItem.Unknown())
    // With no default value, only the Accommodation and Membership labels decode; any other label
    // throws JsonDataException out of the enclosing parse.
    val polymorphicJsonAdapterFactory2 = PolymorphicJsonAdapterFactory.of(
        PaymentSummaryItem::class.java, "type"
    ).withSubtype(PaymentSummaryItem.Accommodation::class.java, PaymentSummaryItem.Type.Accommodation.value)
        .withSubtype(PaymentSummaryItem.Membership::class.java, PaymentSummaryItem.Type.Membership.value)
    // A search item labelled neither Offer nor HiddenOffer becomes the shared SearchResultUnknown
    // instance, so new result kinds decode without error.
    val polymorphicJsonAdapterFactory3 = PolymorphicJsonAdapterFactory.of(
        SearchResultItem::class.java, "type"
    ).withSubtype(SearchResultOffer::class.java, SearchResultItem.SearchItemType.Offer.type)
        .withSubtype(SearchResultHiddenOffer::class.java, SearchResultItem.SearchItemType.HiddenOffer.type)
        .withDefaultValue(SearchResultUnknown())
    // Five labels from TravelPreferenceType and no default, so an unrecognised question type
    // throws JsonDataException.
    val polymorphicJsonAdapterFactory4 = PolymorphicJsonAdapterFactory.of(
        TravelPreferenceQuestion::class.java, "type"
    ).withSubtype(AlertsQuestion::class.java, TravelPreferenceType.Alerts.value)
        .withSubtype(DestinationsQuestion::class.java, TravelPreferenceType.Destinations.value)
        .withSubtype(HolidayTypesQuestion::class.java, TravelPreferenceType.HolidayTypes.value)
        .withSubtype(HotelBrandsQuestion::class.java, TravelPreferenceType.HotelBrands.value)
        .withSubtype(OccupanciesQuestion::class.java, TravelPreferenceType.Occupancies.value)

    // Moshi queries registered factories in this order and uses the first that returns an adapter
    // for a requested type.
    return this
        .add(offerBannerJsonAdapter)
        .add(factoryFromRowType)
        .add(polymorphicJsonAdapterFactory)
        .add(polymorphicJsonAdapterFactory1)
        .add(polymorphicJsonAdapterFactory2)
        .add(polymorphicJsonAdapterFactory3)
        .add(polymorphicJsonAdapterFactory4)
}
