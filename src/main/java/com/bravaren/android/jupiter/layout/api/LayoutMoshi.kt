/*
 * Assembles the Moshi configuration used to decode layout JSON. Dates go through CosmosDateAdapter
 * wrapped with nullSafe, so a JSON null becomes a null Date. List handling is delegated to
 * LossyListJsonAdapter.Factory. Two class hierarchies, UiElementSpec and InStayInclusionSpec, are
 * resolved from their "type" field, and many enums map unrecognised strings to a fallback
 * constant. The value is left as an unbuilt Moshi.Builder, so callers can add adapters before
 * calling build(). Because KotlinJsonAdapterFactory goes in through addLast, it is consulted after
 * every adapter registered with add, including ones callers add later. That lets the specific
 * adapters win over reflection.
 */
package com.bravaren.android.jupiter.layout.api

import com.bravaren.android.jupiter.layout.domain.ATOLBannerBlockSpec
import com.bravaren.android.jupiter.layout.domain.AbandonedCartBlockSpec
import com.bravaren.android.jupiter.layout.domain.ActionPrimarySpec
import com.bravaren.android.jupiter.layout.domain.ActionSecondarySpec
import com.bravaren.android.jupiter.layout.domain.BannerBlockSpec
import com.bravaren.android.jupiter.layout.domain.BookWithConfidenceBlockSpec
import com.bravaren.android.jupiter.layout.domain.ButtonBlockSpec
import com.bravaren.android.jupiter.layout.domain.ButtonSecondary
import com.bravaren.android.jupiter.layout.domain.CardLazySpec
import com.bravaren.android.jupiter.layout.domain.CardSpec
import com.bravaren.android.jupiter.layout.domain.CardType
import com.bravaren.android.jupiter.layout.domain.CarouselCategory
import com.bravaren.android.jupiter.layout.domain.CarouselInStayExperienceSpec
import com.bravaren.android.jupiter.layout.domain.CarouselLazyLoadSpec
import com.bravaren.android.jupiter.layout.domain.CarouselPersonalRecommendationsSpec
import com.bravaren.android.jupiter.layout.domain.CarouselRecentlyViewedSpec
import com.bravaren.android.jupiter.layout.domain.CarouselSpec
import com.bravaren.android.jupiter.layout.domain.CarouselStyle
import com.bravaren.android.jupiter.layout.domain.CarouselType
import com.bravaren.android.jupiter.layout.domain.ContactUsSpec
import com.bravaren.android.jupiter.layout.domain.DepositBannerBlockSpec
import com.bravaren.android.jupiter.layout.domain.ElementType
import com.bravaren.android.jupiter.layout.domain.ExtraContentBlockSpec
import com.bravaren.android.jupiter.layout.domain.FacilitiesBlockSpec
import com.bravaren.android.jupiter.layout.domain.GalleryCarouselBlock
import com.bravaren.android.jupiter.layout.domain.GiftCardBlockSpec
import com.bravaren.android.jupiter.layout.domain.HeroButtonPrimary
import com.bravaren.android.jupiter.layout.domain.HeroCardSpec
import com.bravaren.android.jupiter.layout.domain.HeroCarouselSpec
import com.bravaren.android.jupiter.layout.domain.HeroContentId
import com.bravaren.android.jupiter.layout.domain.HiddenCardSpec
import com.bravaren.android.jupiter.layout.domain.InStayBlockInclusionSpec
import com.bravaren.android.jupiter.layout.domain.InStayChecklistInclusionSpec
import com.bravaren.android.jupiter.layout.domain.InStayCustomerServiceSpec
import com.bravaren.android.jupiter.layout.domain.InStayInclusionSpec
import com.bravaren.android.jupiter.layout.domain.InStayInclusionType
import com.bravaren.android.jupiter.layout.domain.InStayListInclusionSpec
import com.bravaren.android.jupiter.layout.domain.InStayMapSpec
import com.bravaren.android.jupiter.layout.domain.InStayRoomsSpec
import com.bravaren.android.jupiter.layout.domain.InclusionsBlockSpec
import com.bravaren.android.jupiter.layout.domain.ItemBlockSpec
import com.bravaren.android.jupiter.layout.domain.LookingForSomethingElseBlockSpec
import com.bravaren.android.jupiter.layout.domain.MapSpec
import com.bravaren.android.jupiter.layout.domain.MarketingBannersBlockSpec
import com.bravaren.android.jupiter.layout.domain.NextEscapesBlockSpec
import com.bravaren.android.jupiter.layout.domain.OfferContentBlockSpec
import com.bravaren.android.jupiter.layout.domain.OfferContentIdSpec
import com.bravaren.android.jupiter.layout.domain.OfferDetailsSpec
import com.bravaren.android.jupiter.layout.domain.OfferLocationSectionSpec
import com.bravaren.android.jupiter.layout.domain.OptionDetailSpec
import com.bravaren.android.jupiter.layout.domain.OurPromiseSpec
import com.bravaren.android.jupiter.layout.domain.PersonalisedTrendingDestinationsSpec
import com.bravaren.android.jupiter.layout.domain.ReviewBlockSpec
import com.bravaren.android.jupiter.layout.domain.ReviewListBlockSpec
import com.bravaren.android.jupiter.layout.domain.RoomDetailsSpec
import com.bravaren.android.jupiter.layout.domain.RoomOptionsBlockSpec
import com.bravaren.android.jupiter.layout.domain.ScreenSpec
import com.bravaren.android.jupiter.layout.domain.SectionSpec
import com.bravaren.android.jupiter.layout.domain.SectionType
import com.bravaren.android.jupiter.layout.domain.StoriesCardBlockSpec
import com.bravaren.android.jupiter.layout.domain.StoriesCarouselBlockSpec
import com.bravaren.android.jupiter.layout.domain.TextBlock
import com.bravaren.android.jupiter.layout.domain.TitleBlockSpec
import com.bravaren.android.jupiter.layout.domain.TokenTextBlock
import com.bravaren.android.jupiter.layout.domain.TrendingDestinationsSpec
import com.bravaren.android.jupiter.layout.domain.UiElementSpec
import com.bravaren.android.jupiter.layout.domain.UltraLuxBenefitsBlockSpec
import com.bravaren.android.jupiter.layout.domain.UnsupportedSpec
import com.bravaren.android.jupiter.layout.domain.UpcomingEscapesBlockSpec
import com.bravaren.android.jupiter.layout.domain.WelcomeMessage
import com.bravaren.core.domain.model.InsuranceType
import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.model.offer.DepositDetails
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.PropertyCategory
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.search.offerBannerJsonAdapter
import com.bravaren.core.domain.utils.CosmosDateAdapter
import com.bravaren.core.domain.utils.LossyListJsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.EnumJsonAdapter
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import java.util.Date

/**
 * Each UiElementSpec subtype is keyed by its ElementType.apiType string, and labels must be unique
 * or withSubtype throws while this value initialises. CarouselLazyLoadSpec is registered under
 * three labels: any of them decodes to it, and encoding writes the first, CarouselLazyLoad's. An
 * unrecognised label decodes to UnsupportedSpec instead of failing. InStayInclusionSpec has no
 * default, so an unknown label there raises JsonDataException. The polymorphic adapters delegate
 * each concrete subtype to whatever adapter Moshi resolves for that class. Each EnumJsonAdapter
 * maps an unknown string to the named fallback, for example an unlisted carousel type becomes
 * CarouselType.UNKNOWN.
 */
val layoutMoshiBuilder = Moshi.Builder()
    .add(Date::class.java, CosmosDateAdapter().nullSafe())
    .add(LossyListJsonAdapter.Factory)
    .add(
        PolymorphicJsonAdapterFactory.of(UiElementSpec::class.java, "type")
            .withSubtype(ATOLBannerBlockSpec::class.java, ElementType.ATOLBannerBlock.apiType)
            .withSubtype(AbandonedCartBlockSpec::class.java, ElementType.AbandonedCartBlock.apiType)
            .withSubtype(ActionPrimarySpec::class.java, ElementType.ActionPrimary.apiType)
            .withSubtype(ActionSecondarySpec::class.java, ElementType.ActionSecondary.apiType)
            .withSubtype(
                BookWithConfidenceBlockSpec::class.java,
                ElementType.BookWithConfidenceBlock.apiType
            )
            .withSubtype(ButtonBlockSpec::class.java, ElementType.ButtonBlock.apiType)
            .withSubtype(ButtonSecondary::class.java, ElementType.ButtonSecondary.apiType)
            .withSubtype(CardLazySpec::class.java, ElementType.CardLazy.apiType)
            .withSubtype(CardSpec::class.java, ElementType.Card.apiType)
            .withSubtype(
                CarouselInStayExperienceSpec::class.java,
                ElementType.CarouselInStayExperience.apiType
            )
            .withSubtype(CarouselLazyLoadSpec::class.java, ElementType.CarouselLazyLoad.apiType)
            .withSubtype(
                CarouselLazyLoadSpec::class.java,
                ElementType.CarouselLazyLoadGeneric.apiType
            )
            .withSubtype(
                CarouselLazyLoadSpec::class.java,
                ElementType.CarouselLazyLoadHolidayType.apiType
            )
            .withSubtype(
                CarouselPersonalRecommendationsSpec::class.java,
                ElementType.CarouselPersonalRecommendations.apiType
            )
            .withSubtype(
                CarouselRecentlyViewedSpec::class.java,
                ElementType.CarouselRecentlyViewed.apiType
            )
            .withSubtype(CarouselSpec::class.java, ElementType.Carousel.apiType)
            .withSubtype(ContactUsSpec::class.java, ElementType.ContactUs.apiType)
            .withSubtype(
                DepositBannerBlockSpec::class.java,
                ElementType.DepositBannerBlock.apiType
            )
            .withSubtype(ExtraContentBlockSpec::class.java, ElementType.ExtraContentBlock.apiType)
            .withSubtype(FacilitiesBlockSpec::class.java, ElementType.FacilitiesBlock.apiType)
            .withSubtype(GalleryCarouselBlock::class.java, ElementType.GalleryCarouselBlock.apiType)
            .withSubtype(GiftCardBlockSpec::class.java, ElementType.GiftCardBlock.apiType)
            .withSubtype(HeroButtonPrimary::class.java, ElementType.HeroButtonPrimary.apiType)
            .withSubtype(HeroCardSpec::class.java, ElementType.HeroCard.apiType)
            .withSubtype(HeroCarouselSpec::class.java, ElementType.HeroCarousel.apiType)
            .withSubtype(HiddenCardSpec::class.java, ElementType.HiddenCard.apiType)
            .withSubtype(
                InStayCustomerServiceSpec::class.java,
                ElementType.InStayCustomerService.apiType
            )
            .withSubtype(InStayMapSpec::class.java, ElementType.InStayMap.apiType)
            .withSubtype(InStayRoomsSpec::class.java, ElementType.InStayRooms.apiType)
            .withSubtype(InclusionsBlockSpec::class.java, ElementType.InclusionsBlock.apiType)
            .withSubtype(ItemBlockSpec::class.java, ElementType.ItemBlock.apiType)
            .withSubtype(
                LookingForSomethingElseBlockSpec::class.java,
                ElementType.LookingForSomethingElseBlock.apiType
            )
            .withSubtype(MapSpec::class.java, ElementType.Map.apiType)
            .withSubtype(
                MarketingBannersBlockSpec::class.java,
                ElementType.MarketingBannersBlock.apiType
            )
            .withSubtype(NextEscapesBlockSpec::class.java, ElementType.NextEscapesBlock.apiType)
            .withSubtype(
                OfferContentBlockSpec::class.java,
                ElementType.OfferDetailsInfoBlock.apiType
            )
            .withSubtype(OfferContentIdSpec::class.java, ElementType.Offer.apiType)
            .withSubtype(OfferDetailsSpec::class.java, ElementType.OfferDetails.apiType)
            .withSubtype(
                OfferLocationSectionSpec::class.java,
                ElementType.OfferLocationSection.apiType
            )
            .withSubtype(OptionDetailSpec::class.java, ElementType.OptionDetail.apiType)
            .withSubtype(OurPromiseSpec::class.java, ElementType.OurPromise.apiType)
            .withSubtype(
                PersonalisedTrendingDestinationsSpec::class.java,
                ElementType.PersonalisedTrendingDestinationsBlock.apiType
            )
            .withSubtype(ReviewBlockSpec::class.java, ElementType.ReviewBlock.apiType)
            .withSubtype(ReviewListBlockSpec::class.java, ElementType.ReviewListBlock.apiType)
            .withSubtype(RoomDetailsSpec::class.java, ElementType.RoomDetailsBlock.apiType)
            .withSubtype(RoomOptionsBlockSpec::class.java, ElementType.RoomOptionsBlock.apiType)
            .withSubtype(ScreenSpec::class.java, ElementType.Screen.apiType)
            .withSubtype(SectionSpec::class.java, ElementType.Section.apiType)
            .withSubtype(StoriesCardBlockSpec::class.java, ElementType.StoriesCardBlock.apiType)
            .withSubtype(
                StoriesCarouselBlockSpec::class.java,
                ElementType.StoriesCarouselBlock.apiType
            )
            .withSubtype(TextBlock::class.java, ElementType.TextBlock.apiType)
            .withSubtype(TitleBlockSpec::class.java, ElementType.TitleBlock.apiType)
            .withSubtype(TokenTextBlock::class.java, ElementType.TokenTextBlock.apiType)
            .withSubtype(BannerBlockSpec::class.java, ElementType.BannerBlock.apiType)
            .withSubtype(
                TrendingDestinationsSpec::class.java,
                ElementType.TrendingDestinationsBlock.apiType
            )
            .withSubtype(
                UltraLuxBenefitsBlockSpec::class.java,
                ElementType.UltraLuxBenefitsBlock.apiType
            )
            .withSubtype(UpcomingEscapesBlockSpec::class.java, ElementType.UpcomingEscapes.apiType)
            .withSubtype(WelcomeMessage::class.java, ElementType.WelcomeMessage.apiType)
            .withDefaultValue(UnsupportedSpec)
    )
    .add(
        CarouselType::class.java,
        EnumJsonAdapter.create(CarouselType::class.java).withUnknownFallback(CarouselType.UNKNOWN)
    )
    .add(
        CardType::class.java,
        EnumJsonAdapter.create(CardType::class.java).withUnknownFallback(CardType.UNKNOWN)
    )
    .add(
        CarouselCategory::class.java,
        EnumJsonAdapter.create(CarouselCategory::class.java)
            .withUnknownFallback(CarouselCategory.Other)
    )
    .add(
        SectionType::class.java,
        EnumJsonAdapter.create(SectionType::class.java).withUnknownFallback(SectionType.UNKNOWN)
    )
    .add(
        CarouselStyle::class.java,
        EnumJsonAdapter.create(CarouselStyle::class.java)
            .withUnknownFallback(CarouselStyle.UNKNOWN)
    )
    .add(
        HeroContentId.Category::class.java,
        EnumJsonAdapter.create(HeroContentId.Category::class.java)
            .withUnknownFallback(HeroContentId.Category.Unknown)
    )
    .add(
        HeroCardSpec.HeroContentType::class.java,
        EnumJsonAdapter.create(HeroCardSpec.HeroContentType::class.java)
            .withUnknownFallback(HeroCardSpec.HeroContentType.Unknown)
    )
    .add(
        Offer.OfferPartnership.OfferPartnerCode::class.java,
        EnumJsonAdapter.create(Offer.OfferPartnership.OfferPartnerCode::class.java)
            .withUnknownFallback(Offer.OfferPartnership.OfferPartnerCode.Unknown)
    )
    .add(
        DepositDetails.DepositOfferType::class.java,
        EnumJsonAdapter.create(DepositDetails.DepositOfferType::class.java)
            .withUnknownFallback(DepositDetails.DepositOfferType.UNKNOWN)
    )
    .add(
        PropertyCategory::class.java,
        EnumJsonAdapter.create(PropertyCategory::class.java)
            .withUnknownFallback(PropertyCategory.UNKNOWN)
    )
    .add(
        PropertySubCategory::class.java,
        EnumJsonAdapter.create(PropertySubCategory::class.java)
            .withUnknownFallback(PropertySubCategory.UNKNOWN)
    )
    .add(
        Tag.TagCategory::class.java,
        EnumJsonAdapter.create(Tag.TagCategory::class.java)
            .withUnknownFallback(Tag.TagCategory.Unknown)
    )
    .add(
        Tag.Severity::class.java,
        EnumJsonAdapter.create(Tag.Severity::class.java).withUnknownFallback(Tag.Severity.Unknown)
    )
    .add(
        BannerBlockSpec.Severity::class.java,
        EnumJsonAdapter.create(BannerBlockSpec.Severity::class.java)
            .withUnknownFallback(BannerBlockSpec.Severity.Unknown)
    )
    .add(
        InsuranceType::class.java,
        EnumJsonAdapter.create(InsuranceType::class.java).withUnknownFallback(InsuranceType.Unknown)
    )
    .add(
        PolymorphicJsonAdapterFactory.of(InStayInclusionSpec::class.java, "type")
            .withSubtype(InStayListInclusionSpec::class.java, InStayInclusionType.LIST.apiType)
            .withSubtype(
                InStayBlockInclusionSpec::class.java,
                InStayInclusionType.BLOCK.apiType
            )
            .withSubtype(
                InStayChecklistInclusionSpec::class.java,
                InStayInclusionType.CHECKLIST.apiType
            )
    )
    .add(
        HotelType::class.java,
        EnumJsonAdapter.create(HotelType::class.java).withUnknownFallback(HotelType.UNKNOWN)
    )
    .add(offerBannerJsonAdapter)
    .addLast(KotlinJsonAdapterFactory())
