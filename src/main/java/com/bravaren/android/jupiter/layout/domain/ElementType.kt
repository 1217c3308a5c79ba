/*
 * Lists the kinds of layout element, each paired with the string that names that kind in layout
 * data. Spec classes such as ContactUsSpec and DepositBannerBlockSpec pass their constant to
 * UiElementSpec to declare their kind.
 */
package com.bravaren.android.jupiter.layout.domain

/**
 * apiType values are complete strings with colon-separated parts, such as
 * "block:carousel:lazy-load:generic". A string that begins with another one, like that one and
 * "block:carousel:lazy-load", still names a separate constant.
 */
enum class ElementType(val apiType: String) {
    ATOLBannerBlock("block:atol_banner"),
    AbandonedCartBlock("block:abandoned_carts"),
    ActionPrimary("action:primary"),
    ActionSecondary("action:secondary"),
    BookWithConfidenceBlock("block:book_confidence"),
    ButtonBlock("button:group"),
    ButtonSecondary("button:secondary"),
    Card("block:card"),
    CardLazy("block:card:lazy-load"),
    Carousel("block:carousel"),
    CarouselInStayExperience("block:carousel:experiences:upcoming-order"),
    CarouselLazyLoad("block:carousel:lazy-load"),
    CarouselLazyLoadGeneric("block:carousel:lazy-load:generic"),
    CarouselLazyLoadHolidayType("block:carousel:lazy-load:holiday-type"),
    CarouselPersonalRecommendations("block:carousel:personalised:recommendations"),
    CarouselRecentlyViewed("block:carousel:recently-viewed"),
    ContactUs("block:contact_us"),
    DepositBannerBlock("block:deposit_banner"),
    ExtraContentBlock("block:extra_content"),
    FacilitiesBlock("block:facilities"),
    GalleryCarouselBlock("block:gallery_carousel"),
    GiftCardBlock("block:gift_card_banner"),
    /**
     * HeroButtonPrimary uses a "button:" string while ActionPrimary and ActionSecondary use
     * "action:", so primary buttons and primary actions are distinct kinds.
     */
    HeroButtonPrimary("button:primary"),
    HeroCard("block:hero_card"),
    HeroCarousel("block:hero_carousel"),
    HiddenCard("block:card:hidden"),
    InStayCustomerService("block:order:customer_service"),
    InStayMap("block:map:booking"),
    InStayRooms("block:rooms_and_inclusions"),
    InclusionsBlock("block:inclusions"),
    ItemBlock("block:item"),
    LookingForSomethingElseBlock("block:looking_something_else"),
    Map("block:map"),
    MarketingBannersBlock("block:marketing_banners"),
    NextEscapesBlock("block:next_escapes"),
    Offer("offer"),
    OfferDetails("screen:details"),
    OfferDetailsInfoBlock("block:offer_summary"),
    OfferLocationSection("offer:details:location"),
    OptionDetail("block:option_detail"),
    OurPromise("block:our_promise"),
    PersonalisedTrendingDestinationsBlock("block:explore_by_destination"),
    ReviewBlock("block:review"),
    ReviewListBlock("block:review_list"),
    RoomDetailsBlock("block:room_detail"),
    RoomOptionsBlock("block:room_options"),
    Screen("screen"),
    Section("section"),
    StoriesCardBlock("block:card:story"),
    StoriesCarouselBlock("block:carousel:story"),
    BannerBlock("block:banner"),
    TextBlock("block:text"),
    TitleBlock("block:title"),
    TokenTextBlock("block:token_text"),
    TrendingDestinationsBlock("block:trending_destinations"),
    UltraLuxBenefitsBlock("block:ultra_lux_benefits"),
    UpcomingEscapes("block:bookings:upcoming"),
    WelcomeMessage("block:welcome_message"),

    /**
     * Unknown is the last constant and is not one of the named element kinds above it.
     */
    Unknown(""),
}
