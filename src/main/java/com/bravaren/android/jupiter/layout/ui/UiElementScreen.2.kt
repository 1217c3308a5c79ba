package com.bravaren.android.jupiter.layout.ui

import androidx.compose.runtime.Composable
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.layout.domain.ATOLBannerBlockSpec
import com.bravaren.android.jupiter.layout.domain.AbandonedCartBlockSpec
import com.bravaren.android.jupiter.layout.domain.ActionPrimarySpec
import com.bravaren.android.jupiter.layout.domain.BannerBlockSpec
import com.bravaren.android.jupiter.layout.domain.BookWithConfidenceBlockSpec
import com.bravaren.android.jupiter.layout.domain.ButtonBlockSpec
import com.bravaren.android.jupiter.layout.domain.ButtonSecondary
import com.bravaren.android.jupiter.layout.domain.CardSpec
import com.bravaren.android.jupiter.layout.domain.CarouselInStayExperienceSpec
import com.bravaren.android.jupiter.layout.domain.CarouselLazyLoadSpec
import com.bravaren.android.jupiter.layout.domain.CarouselPersonalRecommendationsSpec
import com.bravaren.android.jupiter.layout.domain.CarouselRecentlyViewedSpec
import com.bravaren.android.jupiter.layout.domain.CarouselSpec
import com.bravaren.android.jupiter.layout.domain.ContactUsSpec
import com.bravaren.android.jupiter.layout.domain.DepositBannerBlockSpec
import com.bravaren.android.jupiter.layout.domain.ExtraContentBlockSpec
import com.bravaren.android.jupiter.layout.domain.FacilitiesBlockSpec
import com.bravaren.android.jupiter.layout.domain.GalleryCarouselBlock
import com.bravaren.android.jupiter.layout.domain.GiftCardBlockSpec
import com.bravaren.android.jupiter.layout.domain.HeroButtonPrimary
import com.bravaren.android.jupiter.layout.domain.HeroCardSpec
import com.bravaren.android.jupiter.layout.domain.HeroCarouselSpec
import com.bravaren.android.jupiter.layout.domain.HiddenCardSpec
import com.bravaren.android.jupiter.layout.domain.InclusionsBlockSpec
import com.bravaren.android.jupiter.layout.domain.ItemBlockSpec
import com.bravaren.android.jupiter.layout.domain.LookingForSomethingElseBlockSpec
import com.bravaren.android.jupiter.layout.domain.MapSpec
import com.bravaren.android.jupiter.layout.domain.MarketingBannersBlockSpec
import com.bravaren.android.jupiter.layout.domain.NextEscapesBlockSpec
import com.bravaren.android.jupiter.layout.domain.OptionDetailSpec
import com.bravaren.android.jupiter.layout.domain.OurPromiseSpec
import com.bravaren.android.jupiter.layout.domain.PersonalisedTrendingDestinationsSpec
import com.bravaren.android.jupiter.layout.domain.ReviewBlockSpec
import com.bravaren.android.jupiter.layout.domain.ReviewListBlockSpec
import com.bravaren.android.jupiter.layout.domain.RoomOptionsBlockSpec
import com.bravaren.android.jupiter.layout.domain.ScreenSpec
import com.bravaren.android.jupiter.layout.domain.SectionSpec
import com.bravaren.android.jupiter.layout.domain.StoriesCarouselBlockSpec
import com.bravaren.android.jupiter.layout.domain.TextBlock
import com.bravaren.android.jupiter.layout.domain.TitleBlockSpec
import com.bravaren.android.jupiter.layout.domain.TokenTextBlock
import com.bravaren.android.jupiter.layout.domain.TrendingDestinationsSpec
import com.bravaren.android.jupiter.layout.domain.UiElementSpec
import com.bravaren.android.jupiter.layout.domain.UltraLuxBenefitsBlockSpec
import com.bravaren.android.jupiter.layout.domain.UpcomingEscapesBlockSpec
import com.bravaren.android.jupiter.layout.domain.WelcomeMessage
import com.bravaren.android.jupiter.layout.ui.components.AbandonedCartsBlock
import com.bravaren.android.jupiter.layout.ui.components.RenderATOLBannerBlock
import com.bravaren.android.jupiter.layout.ui.components.RenderBannerBlockSpec
import com.bravaren.android.jupiter.layout.ui.components.RenderBookWithConfidenceSpec
import com.bravaren.android.jupiter.layout.ui.components.RenderContactUsComponent
import com.bravaren.android.jupiter.layout.ui.components.RenderDepositBanner
import com.bravaren.android.jupiter.layout.ui.components.RenderFacilitiesBlock
import com.bravaren.android.jupiter.layout.ui.components.RenderInclusionsBlock
import com.bravaren.android.jupiter.layout.ui.components.RenderLookingForSomethingElseBlockSpec
import com.bravaren.android.jupiter.layout.ui.components.RenderMapSpec
import com.bravaren.android.jupiter.layout.ui.components.RenderMarketingBannersBlockSpec
import com.bravaren.android.jupiter.layout.ui.components.RenderNextEscapesBlockSpec
import com.bravaren.android.jupiter.layout.ui.components.RenderOurPromiseComponent
import com.bravaren.android.jupiter.layout.ui.components.RenderReviewBlock
import com.bravaren.android.jupiter.layout.ui.components.RenderReviewListBlock
import com.bravaren.android.jupiter.layout.ui.components.carousel.PersonalRecommendationsCarousel
import com.bravaren.android.jupiter.layout.ui.components.carousel.RenderCardSpec
import com.bravaren.android.jupiter.layout.ui.components.carousel.RenderCarouselLazyLoadSpec
import com.bravaren.android.jupiter.layout.ui.components.carousel.RenderCarouselSpec
import com.bravaren.android.jupiter.layout.ui.components.carousel.RenderHeroButtonPrimary
import com.bravaren.android.jupiter.layout.ui.components.carousel.RenderHeroCard
import com.bravaren.android.jupiter.layout.ui.components.carousel.RenderHeroCarousel
import com.bravaren.android.jupiter.layout.ui.components.carousel.RenderHiddenCardSpec
import com.bravaren.android.jupiter.layout.ui.components.carousel.RenderRecentlyViewedOffers
import com.bravaren.android.jupiter.layout.ui.components.offerdetails.RenderExtraContentBlock
import com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms.RenderRoomOptionsBlockSpec
import com.bravaren.android.jupiter.layout.ui.components.stories.RenderStoriesCarouselSpec
import com.bravaren.android.jupiter.layout.ui.components.upcoming.RenderUpcomingEscapesBlock
import com.bravaren.android.jupiter.layout.ui.components.upcoming.instay.RenderInStayExperiences
import com.bravaren.android.jupiter.offer.feature.giftcards.RenderGiftCardBlock
import com.bravaren.android.jupiter.offer.ui.UltraLuxBenefitsBlock
import com.bravaren.core.ui.BottomSheetContentHolder

// Picks the composable for each kind of UI element spec and falls back to an unsupported one.
@Composable
fun RenderElement(
    element: UiElementSpec,
    imageUrlResolver: (String, Transformation<*>) -> String,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
    // Branches are tested top to bottom and the first `is` match wins, so if one spec type ever
    // extends another, the subtype's branch must come before its parent's or it will never be
    // reached. Because this `when` is used as a statement with an `else`, the compiler does not
    // force a branch for every spec type: a newly added type with no branch here compiles and
    // silently ends up in RenderUnsupportedSpec instead of failing. Some branches pass nothing
    // from the spec itself: AbandonedCartBlockSpec, GiftCardBlockSpec, UpcomingEscapesBlockSpec
    // and WelcomeMessage get no spec argument, OurPromiseSpec always uses the fixed variant
    // "explore_page", and UltraLuxBenefitsBlockSpec always shows its title. Changing those specs'
    // contents therefore has no effect through this function. ScreenSpec is rendered here with
    // null as its second argument, unlike a top-level call that may supply one. imageUrlResolver
    // and bottomSheetProvider are handed down unchanged, and only to the branches that take them.
    when (element) {
        is ATOLBannerBlockSpec -> RenderATOLBannerBlock(
            spec = element,
            bottomSheetProvider = bottomSheetProvider,
        )

        is AbandonedCartBlockSpec -> AbandonedCartsBlock(
            imageUrlResolver = imageUrlResolver,
        )

        is ActionPrimarySpec -> RenderActionPrimary(
            spec = element,
        )

        is BookWithConfidenceBlockSpec -> RenderBookWithConfidenceSpec(
            spec = element,
        )

        is ButtonBlockSpec -> RenderButtonBlock(
            spec = element,
            bottomSheetProvider = bottomSheetProvider,
            imageUrlResolver = imageUrlResolver,
        )

        is ButtonSecondary -> RenderButtonSecondary(spec = element)

        is CardSpec -> RenderCardSpec(
            spec = element,
            imageUrlResolver = imageUrlResolver,
        )

        is CarouselInStayExperienceSpec -> RenderInStayExperiences(
            spec = element,
        )

        is CarouselLazyLoadSpec -> RenderCarouselLazyLoadSpec(
            spec = element,
            imageUrlResolver = imageUrlResolver,
            bottomSheetProvider = bottomSheetProvider
        )

        is CarouselPersonalRecommendationsSpec -> PersonalRecommendationsCarousel(
            spec = element,
            imageUrlResolver = imageUrlResolver,
            bottomSheetProvider = bottomSheetProvider
        )

        is CarouselRecentlyViewedSpec -> RenderRecentlyViewedOffers(
            spec = element,
            imageUrlResolver = imageUrlResolver,
            bottomSheetProvider = bottomSheetProvider
        )

        is CarouselSpec -> RenderCarouselSpec(
            spec = element,
            imageUrlResolver = imageUrlResolver,
            bottomSheetProvider = bottomSheetProvider
        )

        is ContactUsSpec -> RenderContactUsComponent(
            spec = element,
        )

        is DepositBannerBlockSpec -> RenderDepositBanner(
            spec = element,
            bottomSheetProvider = bottomSheetProvider,
        )

        is ExtraContentBlockSpec ->
            RenderExtraContentBlock(
            spec = element,
        )

        is FacilitiesBlockSpec -> RenderFacilitiesBlock(
            spec = element,
        )

        is GalleryCarouselBlock -> RenderGalleryCarouselBlock(
            spec = element,
            imageUrlResolver = imageUrlResolver,
        )

        is GiftCardBlockSpec -> RenderGiftCardBlock()

        is HeroButtonPrimary -> RenderHeroButtonPrimary(
            spec = element,
        )

        is HeroCardSpec -> RenderHeroCard(
            spec = element,
            imageUrlResolver = imageUrlResolver,
            bottomSheetProvider = bottomSheetProvider
        )

        is HeroCarouselSpec -> RenderHeroCarousel(
            spec = element,
            imageUrlResolver = imageUrlResolver,
            bottomSheetProvider = bottomSheetProvider
        )

        is HiddenCardSpec -> RenderHiddenCardSpec(
            spec = element,
            imageUrlResolver = imageUrlResolver,
        )

        is InclusionsBlockSpec -> RenderInclusionsBlock(
            spec = element,
        )

        is ItemBlockSpec -> RenderItemBlock(
            spec = element,
            imageUrlResolver = imageUrlResolver,
        )

        is LookingForSomethingElseBlockSpec -> RenderLookingForSomethingElseBlockSpec(
            spec = element,
        )

        is MapSpec -> RenderMapSpec(
            spec = element,
            bottomSheetProvider = bottomSheetProvider
        )

        is MarketingBannersBlockSpec -> RenderMarketingBannersBlockSpec(
            spec = element,
            imageUrlResolver = imageUrlResolver,
        )

        is NextEscapesBlockSpec -> RenderNextEscapesBlockSpec(
            spec = element,
        )

        is OptionDetailSpec -> RenderOptionDetailSpec(
            spec = element,
        )

        is OurPromiseSpec -> RenderOurPromiseComponent(
            variant = "explore_page"
        )

        is PersonalisedTrendingDestinationsSpec -> RenderPersonalisedTrendingDestinationsSpec(
            spec = element,
            bottomSheetProvider = bottomSheetProvider
        )

        is ReviewBlockSpec -> RenderReviewBlock(
            spec = element,
        )

        is ReviewListBlockSpec -> RenderReviewListBlock(
            spec = element,
            bottomSheetProvider = bottomSheetProvider,
            imageUrlResolver = imageUrlResolver
        )

        is RoomOptionsBlockSpec -> RenderRoomOptionsBlockSpec(
            spec = element,
            bottomSheetProvider = bottomSheetProvider
        )

        is ScreenSpec -> RenderScreenSpec(
            element,
            null,
            imageUrlResolver = imageUrlResolver,
            bottomSheetProvider = bottomSheetProvider,
        )

        is SectionSpec -> RenderSectionSpec(
            spec = element,
            imageUrlResolver = imageUrlResolver,
            bottomSheetProvider = bottomSheetProvider,
        )

        is StoriesCarouselBlockSpec -> RenderStoriesCarouselSpec(
            spec = element,
        )

        is TextBlock -> RenderTextBlock(spec = element)

        is TitleBlockSpec -> RenderTitleBlock(spec = element)

        is TokenTextBlock -> RenderTokenTextBlock(spec = element)

        is BannerBlockSpec -> RenderBannerBlockSpec(spec = element)

        is TrendingDestinationsSpec -> RenderTrendingDestinationsSpec(
            spec = element,
            bottomSheetProvider = bottomSheetProvider
        )

        is UltraLuxBenefitsBlockSpec -> UltraLuxBenefitsBlock(
            showTitle = true,
            bottomSheetProvider = bottomSheetProvider
        )

        is UpcomingEscapesBlockSpec -> RenderUpcomingEscapesBlock()

        is WelcomeMessage -> RenderWelcomeMessage()

        else -> RenderUnsupportedSpec(
            spec = element,
        )
    }
}
