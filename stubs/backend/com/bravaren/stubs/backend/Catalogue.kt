/*
 * Stand-in for the app's backend API (no real server can be had): the seed catalogue it serves.
 * Regions, places, properties, offers with rooms, nightly prices and room counts, tours with their
 * options, holiday types and hotel brands. Data only; the rules that use it are in BackendStandIn.kt and BookingRoutes.kt.
 */
package com.bravaren.stubs.backend

import java.time.DayOfWeek

data class RegionSeed(
    val code: String, val name: String, val currency: String, val symbol: String, val prefix: String, // prefix + symbol: "NZ" + "$"
    val phonePrefix: String, val phone: String, val rate: Double, val lang: String,
)

data class PlaceSeed(
    val id: String, val name: String, val full: String, val type: String,
    val lat: Double, val lng: Double, val parent: String? = null, val zone: String = "UTC",
)

data class RoomSeed(
    val id: String, val name: String, val maxGuests: Int, val nightly: Double, val value: Double,
    val inventory: Int, val packageName: String = "Room only",
)

data class OfferSeed(
    val id: String, val name: String, val placeId: String, val propertyId: String,
    val propertyName: String, val address: String, val lat: Double, val lng: Double,
    val holidayTypes: List<String>, val brand: String?, val amenities: List<String>,
    val inclusions: List<String>, val rating: Float, val reviews: Int, val minNights: Int,
    val rooms: List<RoomSeed>, val allowBNBL: Boolean = false, val ultraLux: Boolean = false,
    val description: String, val flightPerGuest: Double? = null, // a return flight per guest from the region's main port, for hotel + flights
    val allowGifting: Boolean = false, val velocityEarnAndUse: Boolean = false, // a stay bought as a gift; Velocity points earned and used on it
)

/** A plain city hotel: one king room and one family room, breakfast included. */
private fun cityHotel(key: String, name: String, placeId: String, address: String, lat: Double, lng: Double, nightly: Double, types: List<String>, rating: Float) =
    OfferSeed("0062p00000$key", name, placeId, "prop-$key", name, address, lat, lng, types, null, listOf("Free WiFi", "Restaurant"),
        listOf("Daily breakfast for two"), rating, (rating * 40).toInt(), 2,
        listOf(RoomSeed("rt-$key-king", "King Room", 2, nightly, nightly * 1.3, 4), RoomSeed("rt-$key-family", "Family Room", 4, nightly * 1.5, nightly * 1.9, 2)),
        description = "$name with breakfast for two.")

/** A tour option (one package): its length, price per traveller and seats on each departure. */
data class TourOptionSeed(
    val id: String, val packageId: String, val name: String, val days: Int, val perPerson: Double,
    val seats: Int, val inclusions: String,
)

/** A tour leaves once a week, on its departure day. */
data class TourSeed(
    val id: String, val name: String, val placeId: String, val description: String,
    val departureDay: DayOfWeek, val options: List<TourOptionSeed>,
) {
    /** As booked: each option a room of its seats, one traveller each, priced per night of the tour. */
    fun asOffer() = Catalogue.place(placeId)!!.let { p -> OfferSeed(id, name, placeId, id, name, p.full, p.lat, p.lng, listOf("tours"), null, emptyList(), emptyList(), 0f, 0, 1,
        options.map { RoomSeed(it.id, it.name, 1, it.perPerson / (it.days - 1), it.perPerson / (it.days - 1), it.seats, it.inclusions) }, description = description) }
}

object Catalogue {
    const val BRAND = "bravaren"

    val regions = listOf(
        RegionSeed("AU", "Australia", "AUD", "$", "A", "+61", "1300 000 000", 1.0, "en-AU"),
        RegionSeed("NZ", "New Zealand", "NZD", "$", "NZ", "+64", "0800 000 000", 1.1, "en-NZ"),
        RegionSeed("US", "United States", "USD", "$", "US", "+1", "1 800 000 0000", 0.65, "en-US"),
        RegionSeed("GB", "United Kingdom", "GBP", "£", "", "+44", "0800 000 0000", 0.52, "en-GB"),
    )

    val places = listOf(
        PlaceSeed("le_australia", "Australia", "Australia", "country", -25.27, 133.77),
        PlaceSeed("le_sydney", "Sydney", "Sydney, New South Wales, Australia", "city", -33.87, 151.21, "le_australia", zone = "Australia/Sydney"),
        PlaceSeed("le_gold_coast", "Gold Coast", "Gold Coast, Queensland, Australia", "city", -28.02, 153.40, "le_australia", zone = "Australia/Brisbane"),
        PlaceSeed("le_melbourne", "Melbourne", "Melbourne, Victoria, Australia", "city", -37.81, 144.96, "le_australia", zone = "Australia/Melbourne"),
        PlaceSeed("le_noosa", "Noosa", "Noosa Heads, Queensland, Australia", "city", -26.39, 153.09, "le_australia", zone = "Australia/Brisbane"),
        PlaceSeed("le_hobart", "Hobart", "Hobart, Tasmania, Australia", "city", -42.88, 147.33, "le_australia", zone = "Australia/Hobart"),
        PlaceSeed("le_bali", "Bali", "Bali, Indonesia", "province", -8.34, 115.09, zone = "Asia/Makassar"),
        PlaceSeed("le_queenstown", "Queenstown", "Queenstown, Otago, New Zealand", "city", -45.03, 168.66, zone = "Pacific/Auckland"),
        PlaceSeed("le_maui", "Maui", "Maui, Hawaii, United States", "province", 20.80, -156.33, zone = "Pacific/Honolulu"),
    )

    val holidayTypes = listOf(
        "beach" to "Beach", "family" to "Family friendly", "romantic" to "Romantic",
        "adventure" to "Adventure", "city" to "City break", "wellness" to "Wellness",
    )

    val hotelBrands = listOf("harbour-collection" to "Harbour Collection", "island-resorts" to "Island Resorts", "alpine-lodges" to "Alpine Lodges")

    val offers = listOf(
        OfferSeed(
            "0062p00000harbour", "Harbourside Suites Sydney", "le_sydney", "prop-harbour", "Harbourside Suites",
            "12 Circular Quay, Sydney NSW 2000", -33.861, 151.211, listOf("city", "romantic"), "harbour-collection",
            listOf("Pool", "Gym", "Free WiFi"), listOf("Daily breakfast for two", "Late checkout"), 4.6f, 412, 2,
            listOf(
                RoomSeed("rt-harbour-king", "Harbour View King", 2, 320.0, 450.0, 5),
                RoomSeed("rt-harbour-family", "Family Suite", 4, 480.0, 640.0, 2),
            ),
            description = "Suites over the harbour with breakfast and a late checkout.", velocityEarnAndUse = true,
        ),
        OfferSeed(
            "0062p00000surf", "Surfers Beach Resort", "le_gold_coast", "prop-surf", "Surfers Beach Resort",
            "1 Esplanade, Surfers Paradise QLD 4217", -28.000, 153.431, listOf("beach", "family"), null,
            listOf("Pool", "Kids club", "Beach access"), listOf("Kids eat free", "Welcome drinks"), 4.3f, 255, 3,
            listOf(
                RoomSeed("rt-surf-ocean", "Ocean View Room", 3, 210.0, 300.0, 6),
                RoomSeed("rt-surf-villa", "Two Bedroom Villa", 6, 390.0, 520.0, 2),
            ),
            allowBNBL = true, allowGifting = true,
            description = "Beachfront rooms and villas with a kids club.",
        ),
        OfferSeed(
            "0062p00000ubud", "Ubud Jungle Villas", "le_bali", "prop-ubud", "Ubud Jungle Villas",
            "Jalan Raya Ubud, Bali 80571", -8.506, 115.262, listOf("romantic", "wellness"), "island-resorts",
            listOf("Private pool", "Spa", "Yoga"), listOf("60-minute massage", "Daily breakfast"), 4.8f, 980, 4,
            listOf(
                RoomSeed("rt-ubud-pool", "Pool Villa", 2, 260.0, 410.0, 4),
                RoomSeed("rt-ubud-two", "Two Bedroom Pool Villa", 4, 420.0, 700.0, 1),
            ),
            ultraLux = true,
            description = "Private pool villas above the jungle.", flightPerGuest = 450.0,
        ),
        OfferSeed(
            "0062p00000alpine", "Remarkables Alpine Lodge", "le_queenstown", "prop-alpine", "Remarkables Alpine Lodge",
            "8 Lake Esplanade, Queenstown 9300", -45.034, 168.657, listOf("adventure", "romantic"), "alpine-lodges",
            listOf("Fireplace", "Ski storage", "Hot tub"), listOf("Lift passes discount", "Mulled wine on arrival"), 4.5f, 198, 2,
            listOf(RoomSeed("rt-alpine-lake", "Lake View Room", 2, 280.0, 360.0, 3)),
            description = "Lake views, fireplaces and ski storage.",
        ),
        OfferSeed(
            "0062p00000maui", "Wailea Ocean Resort", "le_maui", "prop-maui", "Wailea Ocean Resort",
            "3900 Wailea Alanui Dr, Maui HI 96753", 20.687, -156.442, listOf("beach", "family", "wellness"), "island-resorts",
            listOf("Pool", "Spa", "Golf"), listOf("Resort credit", "Daily breakfast"), 4.7f, 640, 5,
            listOf(
                RoomSeed("rt-maui-garden", "Garden View Room", 3, 450.0, 600.0, 4),
                RoomSeed("rt-maui-suite", "Ocean Front Suite", 4, 790.0, 990.0, 1),
            ),
            ultraLux = true,
            description = "Ocean front suites on Wailea beach.",
        ),
        cityHotel("rocks", "The Rocks Heritage Hotel", "le_sydney", "5 George St, The Rocks NSW 2000", -33.859, 151.208, 240.0, listOf("city"), 4.4f),
        cityHotel("bondi", "Bondi Surf Hotel", "le_sydney", "178 Campbell Pde, Bondi Beach NSW 2026", -33.891, 151.277, 260.0, listOf("beach", "city"), 4.2f),
        cityHotel("broadbeach", "Broadbeach Towers", "le_gold_coast", "2 Surf Pde, Broadbeach QLD 4218", -28.032, 153.433, 190.0, listOf("beach", "family"), 4.1f),
        cityHotel("laneway", "Laneway Hotel Melbourne", "le_melbourne", "30 Flinders Ln, Melbourne VIC 3000", -37.816, 144.970, 220.0, listOf("city", "romantic"), 4.5f),
        cityHotel("yarra", "Yarra Riverside Suites", "le_melbourne", "8 Southbank Blvd, Southbank VIC 3006", -37.822, 144.966, 250.0, listOf("city"), 4.3f),
        cityHotel("stkilda", "St Kilda Bayside", "le_melbourne", "12 The Esplanade, St Kilda VIC 3182", -37.867, 144.974, 180.0, listOf("beach", "city"), 4.0f),
        cityHotel("noosa", "Noosa Everglades Retreat", "le_noosa", "4 Hastings St, Noosa Heads QLD 4567", -26.387, 153.090, 300.0, listOf("beach", "wellness"), 4.6f),
        cityHotel("salamanca", "Salamanca Wharf Hotel", "le_hobart", "17 Castray Esplanade, Hobart TAS 7004", -42.887, 147.334, 230.0, listOf("city", "romantic"), 4.5f),
        cityHotel("mona", "Derwent River Lodge", "le_hobart", "655 Main Rd, Berriedale TAS 7011", -42.812, 147.262, 210.0, listOf("adventure"), 4.2f),
    )

    val tours = listOf(
        TourSeed(
            "0062p00000outback", "Red Centre Outback Discovery", "le_australia",
            "Uluru, Kings Canyon and the MacDonnell Ranges with a guide.", DayOfWeek.MONDAY,
            listOf(
                TourOptionSeed("opt-outback-classic", "pkg-outback-classic", "Classic Red Centre", 5, 1890.0, 12, "Guide, park passes and four nights' lodging"),
                TourOptionSeed("opt-outback-deluxe", "pkg-outback-deluxe", "Deluxe Red Centre", 7, 3290.0, 6, "Guide, scenic flight, six nights' lodging and all meals"),
            ),
        ),
    )

    /** Gift cards on sale: code to (pin, amount in AUD). Each can be redeemed once. */
    val giftCards = mapOf("GIFT-100-AAAA" to ("1234" to 100.0), "GIFT-250-BBBB" to ("5678" to 250.0))

    /** Promo codes: code to percent off. */
    val promoCodes = mapOf("WELCOME10" to 10.0, "SUMMER15" to 15.0)

    fun region(code: String?): RegionSeed? = regions.firstOrNull { it.code.equals(code, ignoreCase = true) }
    fun place(id: String?): PlaceSeed? = places.firstOrNull { it.id == id }
    fun offer(id: String?): OfferSeed? = offers.firstOrNull { it.id == id } ?: tour(id)?.asOffer()
    fun tour(id: String?): TourSeed? = tours.firstOrNull { it.id == id }
    fun offersIn(placeId: String): List<OfferSeed> =
        offers.filter { it.placeId == placeId || place(it.placeId)?.parent == placeId }
}
