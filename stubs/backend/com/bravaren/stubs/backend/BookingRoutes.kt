/*
 * Stand-in for the app's backend API (no real server can be had): search, offers, availability,
 * booking tokens, orders with their payment state machine, cards and credits, gift cards, promo,
 * insurance quotes, trips and bookmarks. Part of BackendStandIn; prices and availability are worked
 * out from the seed catalogue and the orders taken so far.
 */
package com.bravaren.stubs.backend

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import java.util.UUID

class OrderRec(
    val id: String, val memberId: String, val offerId: String, val roomId: String,
    val checkIn: LocalDate, val checkOut: LocalDate, val occupancy: List<Map<String, Any?>>,
    val region: RegionSeed, val subtotal: Double, val discount: Double, val promoCode: String?, val bookingToken: String,
) {
    val paymentToken = "pt-" + UUID.randomUUID().toString().replace("-", "")
    val bookingNumber = "BK" + (100000 + (Math.random() * 900000).toInt())
    val transactionKey = UUID.randomUUID().toString()
    val insuranceQuoteToken = "iq-" + UUID.randomUUID().toString().take(8)
    val expireAt: Instant = Instant.now().plusSeconds(30 * 60)
    var status = "pending"
    var transactionStatus: String? = null
    var finalized = false
    var externalDue = 0.0
    var failureReason: String? = null
    var paymentRequested: String? = null // "stripe", "paypal" or "velocity" once the app asked that service to take the payment
    var velocityPoints = 0
    var orderType = "standard" // "bnbl" or "gift" as the app asked; a gift's recipient comes with its payment
    var recipient: Map<*, *>? = null
    val total get() = Math.round((subtotal - discount) * 100) / 100.0
    val nights get() = ChronoUnit.DAYS.between(checkIn, checkOut).toInt()
}

class BookingRoutes(private val api: BackendStandIn) {
    private val orders = linkedMapOf<String, OrderRec>()
    private val carts = linkedMapOf<String, Pair<String, String>>() // cartId -> memberId, token
    private val redeemedGiftCards = mutableSetOf<String>()
    private val insuranceProducts = linkedMapOf<String, Pair<String, Double>>() // productToken -> orderId, price

    private val velocityCodes = linkedMapOf<String, String>() // auth code -> redirect uri
    private val velocityAccess = linkedMapOf<String, Long>() // access token -> expiry
    private val velocityRefresh = linkedMapOf<String, Long>() // refresh token -> expiry
    @Volatile var lastVelocityCode: String? = null; private set

    private fun route(method: String, path: String, handler: (Call) -> Reply) = api.route(method, path, handler)

    private fun velocityTokenOk(token: String?) = token != null && (velocityAccess[token] ?: 0L) > System.currentTimeMillis()

    private fun velocityTokens(): Map<String, Any?> {
        val access = "vat-" + UUID.randomUUID().toString().replace("-", "")
        val refresh = "vrt-" + UUID.randomUUID().toString().replace("-", "")
        velocityAccess[access] = System.currentTimeMillis() + VELOCITY_ACCESS_SECONDS * 1000
        velocityRefresh[refresh] = System.currentTimeMillis() + VELOCITY_REFRESH_SECONDS * 1000
        return mapOf("access_token" to access, "expires_in" to VELOCITY_ACCESS_SECONDS, "refresh_expires_in" to VELOCITY_REFRESH_SECONDS,
            "refresh_token" to refresh, "token_type" to "Bearer", "not-before-policy" to 0, "session_state" to UUID.randomUUID().toString(), "scope" to "profile points")
    }

    /** Velocity's OAuth2 pages (a third party in the real world): sign-in page and token endpoint. */
    private fun velocityRoutes() {
        route("GET", "velocity/oauth/auth") { c ->
            if (c.q("client_id") != VELOCITY_CLIENT_ID || c.q("response_type") != "code") return@route Reply(400, mapOf("error" to "invalid_request"))
            val redirect = c.q("redirect_uri") ?: return@route Reply(400, mapOf("error" to "invalid_request"))
            val code = UUID.randomUUID().toString().take(12)
            // A code stays in this map until it is exchanged and has no time limit. OAuth2
            // requires an authorization code to expire shortly after it is issued.
            velocityCodes[code] = redirect
            lastVelocityCode = code
            // The code is joined with a fixed "?" and no state parameter is returned. An OAuth2
            // authorization server keeps any query the redirect URI already has and adds its
            // parameters to it. It also sends back the client's state parameter whenever one was
            // given. So here, a redirect URI that has a query gets a second "?", and a client that
            // checks state finds none.
            Reply(302, mapOf("redirect" to redirect), mapOf("Location" to "$redirect?code=$code"))
        }
        route("POST", "velocity/oauth/token") { c ->
            if (c.s("client_id") != VELOCITY_CLIENT_ID) return@route Reply(401, mapOf("error" to "invalid_client"))
            when (c.s("grant_type")) {
                "authorization_code" -> {
                    if (c.s("client_secret") != VELOCITY_SECRET) return@route Reply(401, mapOf("error" to "invalid_client"))
                    val redirect = velocityCodes.remove(c.s("code") ?: "") ?: return@route Reply(400, mapOf("error" to "invalid_grant"))
                    if (redirect != c.s("redirect_uri")) return@route Reply(400, mapOf("error" to "invalid_grant"))
                    // Neither grant's reply sets a Cache-Control: no-store header, which an OAuth2
                    // token endpoint must send with tokens.
                    Reply(200, velocityTokens())
                }
                "refresh_token" -> {
                    // The refresh grant checks only client_id (above), not client_secret. OAuth2
                    // makes a client that holds a secret authenticate on every token request, the
                    // refresh grant included.
                    val expiry = velocityRefresh.remove(c.s("refresh_token") ?: "") ?: 0L
                    if (expiry < System.currentTimeMillis()) return@route Reply(400, mapOf("error" to "invalid_grant"))
                    Reply(200, velocityTokens())
                }
                else -> Reply(400, mapOf("error" to "unsupported_grant_type"))
            }
        }
    }
    private fun round(d: Double) = Math.round(d * 100) / 100.0

    fun ordersOf(u: UserRec) = orders.values.filter { it.memberId == u.memberId }
    fun upcomingOrders(u: UserRec) = ordersOf(u).filter { it.status == "completed" && !it.checkOut.isBefore(LocalDate.now()) }

    fun placeOfAlertToken(token: String): PlaceSeed? = Catalogue.place(token.removePrefix("alert:"))

    // ---------------------------------------------------------------- prices and availability

    private fun booked(o: OfferSeed, room: RoomSeed, checkIn: LocalDate, checkOut: LocalDate) =
        orders.values.count { it.offerId == o.id && it.roomId == room.id && it.status == "completed" && it.checkIn < checkOut && checkIn < it.checkOut }

    fun availableRooms(o: OfferSeed, room: RoomSeed, checkIn: LocalDate, checkOut: LocalDate) = (room.inventory - booked(o, room, checkIn, checkOut)).coerceAtLeast(0)

    /** [per]: what the single price is for, nights by default (a hotel + flights package: its guests). */
    fun priceJson(total: Double, value: Double, nights: Int, rooms: Int, region: RegionSeed, unit: String = "night", per: Int = nights): Map<String, Any?> {
        val perNight = round(total / nights.coerceAtLeast(1))
        return linkedMapOf(
            "displayBreakdown" to true, "displayInclusivePrice" to true, "offerType" to "hotel", "taxesAndFees" to "Includes taxes & fees",
            "single" to mapOf("price" to round(total / per.coerceAtLeast(1)), "value" to round(value / per.coerceAtLeast(1)), "discount" to discountPct(total, value), "unit" to unit),
            "breakdown" to mapOf("duration" to nights, "numberOfRooms" to rooms, "exclusivePrice" to round(total / 1.1), "inclusivePrice" to round(total),
                "averagePrice" to perNight, "taxesAndFees" to round(total - total / 1.1), "total" to round(total), "dueNow" to round(total)),
            "durationLabel" to "$nights nights", "valuedUp" to "Valued up to ${region.prefix}${region.symbol}${"%,.0f".format(java.util.Locale.ROOT, value)}",
        )
    }

    /** A return flight per guest when the offer sells hotel + flights and the region has flights (its metadata lists ports). */
    fun flightPerGuest(o: OfferSeed, region: RegionSeed): Double? = o.flightPerGuest?.takeIf { region.code == "AU" }?.let { round(it * region.rate) }

    /** A hotel + flights package: the room for the stay's nights and a return flight from the region's main port for each guest, priced per guest. */
    fun flightPackage(o: OfferSeed, r: RoomSeed, nights: Int, occ: List<Map<String, Any?>>, region: RegionSeed): Map<String, Any?>? = flightPerGuest(o, region)?.let { perGuest ->
        val place = Catalogue.place(o.placeId)!!
        val guests = occ.sumOf { guests(it) }.coerceAtLeast(1)
        val rooms = occ.size.coerceAtLeast(1)
        val hotel = r.nightly * region.rate * nights * rooms
        val hotelValue = r.value * region.rate * nights * rooms
        mapOf("type" to "flight", "context" to "available",
            "price" to priceJson(hotel + perGuest * guests, hotelValue + perGuest * guests, nights, rooms, region, "guest", per = guests),
            "departureAirport" to mapOf("code" to "SYD", "name" to "Sydney", "latitude" to -33.94, "longitude" to 151.17),
            "arrivalAirport" to mapOf("code" to "DPS", "name" to place.name, "latitude" to -8.75, "longitude" to 115.17),
            "guestLabel" to if (guests == 1) "1 guest" else "$guests guests", "isATOLProtected" to false, "flightPricePerGuest" to perGuest,
            "flightSearchPortalURL" to api.baseUrl() + "flights/search?offerId=${o.id}")
    }

    private fun discountPct(total: Double, value: Double) = if (value > 0) Math.round((1 - total / value) * 100).toDouble() else null

    fun fromPrice(o: OfferSeed, region: RegionSeed): Map<String, Any?> {
        val room = o.rooms.minByOrNull { it.nightly }!!
        return priceJson(room.nightly * region.rate * o.minNights, room.value * region.rate * o.minNights, o.minNights, 1, region)
    }

    private fun occupancyList(raw: List<*>): List<Map<String, Any?>> = raw.map {
        mapOf("adults" to (it.mi("adults") ?: fail(400, "adults are required")), "children" to (it.m("children") as? List<*>).orEmpty().map { a -> (a as Number).toInt() },
            "infants" to (it.m("infants") as? List<*>).orEmpty().map { a -> (a as Number).toInt() })
    }

    /** "2-5, 7" or "2-5,7-1" = 2 adults, children aged 5 and 7 (then infants' ages), one value per room. */
    fun occupancyFromSlugs(slugs: List<String>): List<Map<String, Any?>> = slugs.map { slug ->
        val parts = slug.split("-")
        val adults = parts[0].trim().toIntOrNull() ?: fail(400, "Bad occupancy $slug")
        val ages = { i: Int -> parts.getOrNull(i)?.split(",")?.mapNotNull { it.trim().toIntOrNull() }.orEmpty() }
        mapOf("adults" to adults, "children" to ages(1), "infants" to ages(2))
    }

    fun guests(occ: Map<String, Any?>) = (occ["adults"] as Int) + (occ["children"] as List<*>).size

    private fun date(s: String?): LocalDate? = s?.takeIf { it.isNotBlank() }?.let {
        try { LocalDate.parse(it.take(10)) } catch (e: Exception) { fail(400, "Dates are yyyy-MM-dd") }
    }

    /** [left]: the room a member left at checkout, which prices the offer in place of its cheapest room. */
    fun offerJson(o: OfferSeed, region: RegionSeed, checkIn: LocalDate? = null, checkOut: LocalDate? = null, occ: List<Map<String, Any?>> = emptyList(), left: RoomSeed? = null): Map<String, Any?> {
        val place = Catalogue.place(o.placeId)!!
        var context = "available"
        var price = fromPrice(o, region)
        if (occ.isNotEmpty() && occ.any { r -> o.rooms.none { it.maxGuests >= guests(r) } }) context = "exceedMaxGuestCapacity"
        else if (checkIn != null && checkOut != null) {
            val nights = ChronoUnit.DAYS.between(checkIn, checkOut).toInt()
            val rooms = occ.size.coerceAtLeast(1)
            val room = o.rooms.filter { r -> (left == null || r == left) && occ.all { guests(it) <= r.maxGuests } && availableRooms(o, r, checkIn, checkOut) >= rooms }.minByOrNull { it.nightly }
            if (room == null) context = "soldOut"
            else price = priceJson(room.nightly * region.rate * nights * rooms, room.value * region.rate * nights * rooms, nights, rooms, region)
        }
        return linkedMapOf(
            "id" to o.id, "type" to "hotel", "name" to o.name, "offerDescription" to o.description, "description" to o.description,
            "locationShortDescription" to place.full, "images" to listOf(mapOf("id" to "img-${o.id}"), mapOf("id" to "img-${o.id}-2")),
            "property" to mapOf("id" to o.propertyId, "name" to o.propertyName, "address" to o.address, "location" to mapOf("latitude" to o.lat, "longitude" to o.lng)),
            "inclusions" to mapOf("title" to "Inclusions", "descriptions" to o.inclusions,
                "items" to o.inclusions.map { mapOf("name" to it, "isHighlighted" to true, "isBonus" to false) }),
            "amenities" to mapOf("allItems" to o.amenities.map { mapOf("name" to it, "isHighlighted" to true, "iconName" to it.lowercase().replace(' ', '_'), "isCapacityItem" to false) }),
            "price" to price, "allowBNBL" to o.allowBNBL, "context" to listOf(context), "durationLabel" to "${o.minNights}+ nights",
            "propertyCategory" to "Hotels & Resorts", "propertySubCategory" to if (o.ultraLux) "Ultra Lux" else "",
            "ratingSummary" to mapOf("rating" to o.rating, "total" to o.reviews, "ratingLabel" to "Excellent", "source" to "bravaren"),
            "cancellationPolicy" to mapOf("refundable" to true, "isFlexibleCancellation" to true),
        )
    }

    // ---------------------------------------------------------------- booking tokens

    private fun mintToken(o: OfferSeed, room: RoomSeed, checkIn: LocalDate, checkOut: LocalDate, occ: List<Map<String, Any?>>, region: RegionSeed, membership: Boolean = false): String =
        api.encodeToken(linkedMapOf("offerId" to o.id, "roomTypeId" to room.id, "packageId" to "${room.id}-pkg", "offerType" to "hotel",
            "checkIn" to checkIn.toString(), "checkOut" to checkOut.toString(), "occupancy" to occ, "region" to region.code,
            "membership" to membership, "expireAt" to System.currentTimeMillis() + 30 * 60 * 1000L))

    private class TokenData(val offer: OfferSeed, val room: RoomSeed, val checkIn: LocalDate, val checkOut: LocalDate, val occ: List<Map<String, Any?>>, val region: RegionSeed, val raw: Map<*, *>)

    private fun readToken(token: String?, checkExpiry: Boolean = true): TokenData {
        val t = api.decodeToken(token)?.let(::tourAsStay) ?: fail(400, "Invalid booking token")
        val offer = Catalogue.offer(t.ms("offerId")) ?: typedFail(410, "Offer ended", mapOf("type" to "offer_expired", "message" to "This offer has ended"))
        val room = offer.rooms.firstOrNull { it.id == t.ms("roomTypeId") } ?: fail(400, "Invalid booking token")
        if (checkExpiry && ((t.m("expireAt") as? Number)?.toLong() ?: 0L) < System.currentTimeMillis()) {
            typedFail(410, "Booking expired", mapOf("type" to "expired", "message" to "Your booking session has expired"))
        }
        return TokenData(offer, room, date(t.ms("checkIn"))!!, date(t.ms("checkOut"))!!, occupancyList(t.m("occupancy") as List<*>), api.regionOf(t.ms("region")), t)
    }

    /** A tour departure's token (option, dates, travellers) read as a stay: the option is the room, each traveller takes one of its seats. */
    private fun tourAsStay(t: Map<*, *>): Map<*, *> = if (t.ms("offerType") != "tour") t else t + mapOf("roomTypeId" to t.ms("optionId"), "checkIn" to t.ms("startDate"),
        "checkOut" to t.ms("endDate"), "occupancy" to List((t.m("travellers") as Number).toInt()) { mapOf("adults" to 1, "children" to emptyList<Int>(), "infants" to emptyList<Int>()) })

    // ---------------------------------------------------------------- orders

    private fun createOrder(c: Call, user: UserRec): OrderRec {
        val cart = c.s("cartId")?.let { carts[it] ?: fail(404, "Cart not found") }
        if (cart != null && cart.first != user.memberId) fail(403, "Forbidden")
        val t = readToken(c.s("token") ?: cart?.second)
        val rooms = t.occ.size.coerceAtLeast(1)
        if (availableRooms(t.offer, t.room, t.checkIn, t.checkOut) < rooms) {
            typedFail(409, "Room not available", mapOf("type" to "room_not_available", "message" to "This room has just sold out", "allowRetry" to false))
        }
        val nights = ChronoUnit.DAYS.between(t.checkIn, t.checkOut).toInt()
        val subtotal = round(t.room.nightly * t.region.rate * nights * rooms)
        val promo = c.s("promoCode")?.takeIf { it.isNotBlank() }?.uppercase()
        val pct = promo?.let { Catalogue.promoCodes[it] ?: fail(400, "Promo code $it is not valid") } ?: 0.0
        val order = OrderRec(api.nextId("order"), user.memberId, t.offer.id, t.room.id, t.checkIn, t.checkOut, t.occ, t.region,
            subtotal, round(subtotal * pct / 100), promo, c.s("token") ?: cart!!.second)
        orders[order.id] = order
        user.abandonedOffers[t.offer.id] = order.bookingToken
        return order
    }

    private fun orderJson(o: OrderRec, orderType: String): Map<String, Any?> {
        val offer = Catalogue.offer(o.offerId)!!
        val room = offer.rooms.first { it.id == o.roomId }
        val place = Catalogue.place(offer.placeId)!!
        val adults = o.occupancy.sumOf { it["adults"] as Int }
        val children = o.occupancy.sumOf { (it["children"] as List<*>).size }
        val inclusions = mapOf("title" to "Inclusions", "items" to offer.inclusions)
        val item = linkedMapOf<String, Any?>(
            "id" to offer.id, "type" to "hotel", "location" to mapOf("shortDescription" to place.name, "address" to offer.address, "country" to place.full.substringAfterLast(", ")),
            "title" to offer.name, "images" to listOf(mapOf("id" to "img-${offer.id}")), "duration" to o.nights, "numberOfRooms" to o.occupancy.size,
            "roomOptions" to o.occupancy.mapIndexed { i, occ ->
                mapOf("id" to room.id, "uniqueKey" to "${room.id}-$i", "name" to room.name, "image" to mapOf("id" to "img-${room.id}"),
                    "occupancy" to mapOf("adults" to occ["adults"], "children" to (occ["children"] as List<*>).size, "infants" to (occ["infants"] as List<*>).size),
                    "packageName" to room.packageName, "inclusions" to inclusions,
                    "details" to mapOf("id" to room.id, "images" to listOf(mapOf("id" to "img-${room.id}")), "title" to room.name, "context" to "available"))
            },
            "description" to offer.description, "inclusions" to inclusions, "checkIn" to o.checkIn.toString(), "checkOut" to o.checkOut.toString(),
            "numberOfGuests" to adults + children, "finePrint" to "Check-in from 3pm.",
        )
        if (orderType != "standard") {
            // Buy now, book later (and a gifted stay): dates are chosen later, by bookBy, for travel by travelBy.
            item["schedules"] = mapOf("bookBy" to LocalDate.now().plusMonths(12).toString(), "travelBy" to LocalDate.now().plusMonths(18).toString())
            item["isGift"] = orderType == "gift"
        }
        val breakdown = priceJson(o.total, o.subtotal, o.nights, o.occupancy.size, o.region)["breakdown"]
        return linkedMapOf(
            "item" to item,
            "paymentSummary" to mapOf("breakdown" to breakdown, "displayInclusivePrice" to true, "total" to o.total, "dueNow" to o.total, "subTotal" to o.subtotal,
                "value" to round(room.value * o.region.rate * o.nights * o.occupancy.size), "discount" to o.discount,
                "items" to listOf(mapOf("type" to "accommodation", "id" to room.id, "title" to "${room.name} x ${o.nights} nights", "total" to o.subtotal)),
                "promo" to o.promoCode?.let { mapOf("code" to it, "discount" to o.discount, "codeType" to "regular_promo") }),
            "paymentToken" to o.paymentToken,
            "analyticsParameters" to mapOf("id" to offer.id, "name" to offer.name, "type" to "hotel", "propertyName" to offer.propertyName, "currency" to o.region.currency,
                "price" to o.total, "totalPrice" to o.total, "quantity" to o.occupancy.size, "checkIn" to o.checkIn.toString(), "checkOut" to o.checkOut.toString(),
                "numberOfAdults" to adults, "numberOfChildren" to children),
            "allowPromoCode" to (o.promoCode == null), "supportedPaymentMethods" to listOf("stripe", "le_credit", "braintree", "googlepay"),
            "expireAt" to java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(java.time.ZoneOffset.UTC).format(o.expireAt),
            "requirePANValidation" to false, "insuranceQuoteToken" to o.insuranceQuoteToken, "insuranceType" to "regular", "isLockedTravellerDetails" to false,
            "partnerships" to if (offer.velocityEarnAndUse && o.region.code == "AU") listOf(mapOf("type" to "earn-and-use", "name" to "Velocity", "prefix" to "vff",
                "code" to "velocity", "label" to "Earn and use Velocity points", "icon" to "velocity", "pointEarn" to Math.floor(o.total * VELOCITY_EARN_RATE))) else emptyList(),
        )
    }

    private fun statusJson(o: OrderRec) = linkedMapOf(
        "id" to o.id, "bookingNumber" to o.bookingNumber, "status" to o.status,
        "displayStatus" to when (o.status) { "completed" -> "Confirmed"; "payment_failed" -> "Payment failed"; else -> "Processing" },
        "transactionKey" to o.transactionKey, "orderSuccess" to (o.status == "completed"), "total" to o.total,
        "url" to "/account/my-escapes/${o.id}", "failureReason" to o.failureReason,
        "transaction" to o.transactionStatus?.let { mapOf("id" to o.transactionKey, "status" to it) },
    )

    /** What a payment service would report once it took the payment the app asked for; false while none was asked. */
    fun markPaid(paymentToken: String): Boolean {
        val o = orders.values.firstOrNull { it.paymentToken == paymentToken && it.paymentRequested != null && it.status != "completed" } ?: return false
        api.users[o.memberId]?.let { it.velocityPoints -= o.velocityPoints }
        complete(o)
        return true
    }

    private fun complete(o: OrderRec) {
        o.status = "completed"; o.transactionStatus = null; o.externalDue = 0.0
        api.users[o.memberId]?.abandonedOffers?.remove(o.offerId)
    }

    private fun ownOrder(c: Call, id: String?): OrderRec {
        val u = api.userOf(c)
        return orders[id]?.takeIf { it.memberId == u.memberId } ?: fail(404, "Order not found")
    }

    private fun orderByPaymentToken(c: Call, token: String?): OrderRec {
        val u = api.userOf(c)
        return orders.values.firstOrNull { it.paymentToken == token && it.memberId == u.memberId } ?: fail(404, "Order not found")
    }

    private fun finalize(c: Call): Map<String, Any?> {
        val user = api.userOf(c)
        val o = orderByPaymentToken(c, c.s("token"))
        if (o.status == "completed") fail(409, "This order is already paid")
        if (Instant.now().isAfter(o.expireAt)) typedFail(410, "Order expired", mapOf("type" to "expired", "message" to "Your booking session has expired"))
        if (verificationRequired(o)) {
            val vt = c.headers["verification_token"]
            if (vt == null || api.verificationTokens.remove(vt) != user.memberId) fail(403, "Email verification required")
        }
        val guest = c.map("primaryGuest") ?: fail(400, "primaryGuest is required")
        if (o.orderType == "gift") {
            val recipient = c.map("recipientDetails") ?: fail(400, "recipientDetails are required for a gift")
            listOf("firstName", "lastName", "email").forEach { if (recipient.ms(it).isNullOrBlank()) fail(400, "The recipient's $it is required") }
            o.recipient = recipient
        }
        listOf("firstName", "lastName", "email", "phoneNumber").forEach { if (guest.ms(it).isNullOrBlank()) fail(400, "$it is required") }
        val payments = c.list("payments").filter { it.ms("type") != "promo" }
        val paid = round(payments.sumOf { (it.m("amount") as? Number)?.toDouble() ?: 0.0 })
        if (Math.abs(paid - o.total) > 0.01) {
            typedFail(400, "Payment amount does not match", mapOf("type" to "payment_error", "message" to "The amount to pay changed; please try again", "allowRetry" to true, "failureReason" to "amount_mismatch"))
        }
        val credit = payments.filter { it.ms("type") == "credits" }.sumOf { (it.m("amount") as Number).toDouble() }
        if (credit > user.credits + 0.001) {
            typedFail(400, "Not enough credit", mapOf("type" to "payment_error", "message" to "Your credit balance is too low", "allowRetry" to true, "failureReason" to "insufficient_credit"))
        }
        val insurance = c.map("insurance")?.ms("productToken")?.let { insuranceProducts[it] ?: fail(400, "Unknown insurance product") }
        if (insurance != null && insurance.first != o.id) fail(400, "Insurance quote is for another order")
        user.credits = round(user.credits - credit)
        o.finalized = true
        o.externalDue = round(o.total - credit)
        if (o.externalDue <= 0.0) complete(o) else { o.status = "pending"; o.transactionStatus = "AwaitingPayment" }
        return statusJson(o)
    }

    private fun verificationRequired(o: OrderRec) = o.total >= 2000.0

    /** Check-in (3pm) and check-out (11am) as date-times in the offer's own zone, e.g. 2026-01-14T15:00:00+11:00. */
    private fun stayTime(day: LocalDate, hour: Int, zone: String) =
        day.atTime(hour, 0).atZone(java.time.ZoneId.of(zone)).format(java.time.format.DateTimeFormatter.ISO_OFFSET_DATE_TIME)

    fun upcomingOrderJson(o: OrderRec): Map<String, Any?> {
        val offer = Catalogue.offer(o.offerId)!!
        val zone = Catalogue.place(offer.placeId)!!.zone
        return linkedMapOf("orderId" to o.id, "offerId" to o.offerId, "offerType" to "hotel", "images" to listOf(mapOf("id" to "img-${offer.id}")),
            "name" to offer.name, "checkIn" to stayTime(o.checkIn, 15, zone), "checkOut" to stayTime(o.checkOut, 11, zone), "timezoneIdentifier" to zone,
            "numberOfAdults" to o.occupancy.sumOf { it["adults"] as Int }, "numberOfChildren" to o.occupancy.sumOf { (it["children"] as List<*>).size },
            "numberOfInfants" to o.occupancy.sumOf { (it["infants"] as List<*>).size }, "status" to o.status,
            "orderDetailsRoute" to mapOf("category" to "order", "slug" to o.id))
    }

    fun inStayJson(o: OrderRec): Map<String, Any?> {
        val offer = Catalogue.offer(o.offerId)!!
        val zone = Catalogue.place(offer.placeId)!!.zone
        return mapOf("title" to offer.name, "contentId" to mapOf("id" to offer.id),
            "content" to upcomingOrderJson(o) + mapOf("calendarEvent" to mapOf("eventName" to "Stay at ${offer.name}", "startDate" to stayTime(o.checkIn, 15, zone),
                "endDate" to stayTime(o.checkOut, 11, zone), "timeZoneId" to zone, "location" to mapOf("address" to offer.address),
                "additionalContent" to mapOf("deeplinkURL" to "https://travel.example/account/my-escapes/${o.id}")),
                "weatherData" to mapOf("temperature" to 24.0, "condition" to "sunnyClear")),
            "sections" to listOf(mapOf("title" to "Your stay", "rows" to listOf(mapOf("type" to "block:title", "title" to "Booking ${o.bookingNumber}",
                "subtitle" to "${o.checkIn} to ${o.checkOut}"), inStayRooms(o, offer),
                mapOf("type" to "block:map:booking", "latitude" to offer.lat, "longitude" to offer.lng, "address" to offer.address, "offerType" to "hotel",
                    "title" to "Getting there", "locationName" to offer.propertyName),
                mapOf("type" to "block:order:customer_service", "content" to mapOf("orderId" to o.id, "offerName" to offer.name, "offerType" to "hotel",
                    "checkIn" to apiTime(o.checkIn.atTime(15, 0).atZone(java.time.ZoneId.of(zone)).toInstant()), "checkOut" to apiTime(o.checkOut.atTime(11, 0).atZone(java.time.ZoneId.of(zone)).toInstant()),
                    "image" to mapOf("id" to "img-${offer.id}"), "localCountryCode" to o.region.code,
                    "localPhoneNumber" to mapOf("humanReadable" to o.region.phone, "number" to o.region.phone.filter { it.isDigit() }),
                    "vendorEmail" to "stay@${offer.propertyId}.example", "vendorPhoneNumber" to "${o.region.phonePrefix} 2 9000 0000",
                    "whatsAppURL" to "whatsapp://send?phone=${o.region.phonePrefix.filter { it.isDigit() }}400000000"))))))
    }

    /** Each booked room with its package and the offer's inclusions, as a checklist the guest ticks off during the stay. */
    private fun inStayRooms(o: OrderRec, offer: OfferSeed): Map<String, Any?> {
        val room = offer.rooms.first { it.id == o.roomId }
        return mapOf("type" to "block:rooms_and_inclusions", "title" to "Rooms and inclusions", "rooms" to o.occupancy.map { occ ->
            mapOf("images" to listOf(mapOf("id" to "img-${room.id}")), "overview" to offer.description, "roomName" to room.name, "packageName" to room.packageName,
                "roomDetails" to "${occ["adults"]} adults, sleeps ${room.maxGuests}",
                "inclusions" to listOf(mapOf("type" to "checklist", "title" to "Inclusions", "subtitle" to null, "items" to offer.inclusions.map { mapOf("name" to it, "icon" to null, "isHighlighted" to false, "isBonus" to false) })))
        })
    }

    fun abandonedCarts(u: UserRec, region: RegionSeed): List<Map<String, Any?>> = u.abandonedOffers.mapNotNull { (offerId, token) ->
        val t = try { readToken(token, checkExpiry = false) } catch (e: ApiError) { return@mapNotNull null }
        if (t.checkIn.isBefore(LocalDate.now())) return@mapNotNull null
        val fresh = mintToken(t.offer, t.room, t.checkIn, t.checkOut, t.occ, region)
        mapOf("offer" to offerJson(t.offer, region, t.checkIn, t.checkOut, t.occ, t.room), "occupancies" to t.occ, "checkIn" to t.checkIn.toString(),
            "checkOut" to t.checkOut.toString(), "bookingToken" to fresh, "slug" to offerId)
    }

    // ---------------------------------------------------------------- search

    private fun matching(criteria: Map<*, *>, region: RegionSeed): List<OfferSeed> {
        val placeIds = criteria.ms("placeIds")?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
        val occ = (criteria.m("occupancy") as? List<*>)?.let { occupancyList(it) }.orEmpty()
        val checkIn = date(criteria.ms("checkIn"))
        val checkOut = date(criteria.ms("checkOut"))
        val filters = (criteria.m("filters") as? List<*>).orEmpty()
        // The map's visible area: "swLat,swLng,neLat,neLng" (the east edge may wrap past 180).
        val box = criteria.ms("bounds")?.split(",")?.mapNotNull { it.trim().toDoubleOrNull() }?.takeIf { it.size == 4 }
        val inBox = { o: OfferSeed -> box == null || (o.lat in box[0]..box[2] &&
            (if (box[1] <= box[3]) o.lng in box[1]..box[3] else o.lng >= box[1] || o.lng <= box[3])) }
        return Catalogue.offers.filter { o ->
            inBox(o) && (placeIds.isEmpty() || placeIds.any { p -> o.placeId == p || Catalogue.place(o.placeId)?.parent == p }) &&
                (criteria.ms("propertyId").isNullOrBlank() || criteria.ms("propertyId") == o.propertyId || criteria.ms("propertyId") == o.id) &&
                (criteria.ms("propertySubCategories").isNullOrBlank() || (o.ultraLux && criteria.ms("propertySubCategories")!!.contains("Ultra Lux"))) &&
                occ.all { r -> o.rooms.any { it.maxGuests >= guests(r) } } &&
                (checkIn == null || checkOut == null || o.rooms.any { availableRooms(o, it, checkIn, checkOut) >= occ.size.coerceAtLeast(1) }) &&
                filters.all { f ->
                    val name = f.ms("name") ?: ""
                    when (f.ms("type")) {
                        "holidayTypes" -> name in o.holidayTypes
                        "amenities" -> o.amenities.any { it.equals(name, true) }
                        "customerRatings" -> o.rating >= (name.toFloatOrNull() ?: 0f)
                        "luxPlusExclusive", "popular", "propertyTypes", "inclusions" -> true
                        "locations" -> o.placeId == name
                        else -> true
                    }
                }
        }.let { list ->
            when (criteria.ms("sortBy")) {
                "price-asc", "priceLowToHigh" -> list.sortedBy { o -> o.rooms.minOf { it.nightly } }
                "price-desc", "priceHighToLow" -> list.sortedByDescending { o -> o.rooms.minOf { it.nightly } }
                else -> list.sortedByDescending { it.rating }
            }
        }
    }

    private fun search(c: Call): Reply {
        val region = api.regionOf(c.s("region"))
        val body = c.body as? Map<*, *> ?: fail(400, "Body required")
        val all = matching(body, region)
        val pag = c.map("pagination")
        val pageSize = pag.mi("pageSize")?.takeIf { it > 0 } ?: 10
        val page = pag.ms("token")?.removePrefix("page-")?.toIntOrNull() ?: pag.mi("page") ?: 1
        val totalPages = ((all.size + pageSize - 1) / pageSize).coerceAtLeast(1)
        val slice = all.drop((page - 1) * pageSize).take(pageSize)
        val occ = (body.m("occupancy") as? List<*>)?.let { occupancyList(it) }.orEmpty()
        val checkIn = date(body.ms("checkIn")); val checkOut = date(body.ms("checkOut"))
        val item = { o: OfferSeed -> mapOf("type" to "offer", "content" to offerJson(o, region, checkIn, checkOut, occ)) }
        val placeIds = body.ms("placeIds")?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
        // Below a destination's own offers (or in place of none) the best rated from elsewhere, on the last page.
        val similar = if (page == totalPages && (all.isEmpty() || placeIds.isNotEmpty()))
            (Catalogue.offers - all.toSet()).sortedByDescending { it.rating }.take(3).map(item) else emptyList()
        val criteria = mapOf("placeIds" to body.ms("placeIds"), "propertyId" to body.ms("propertyId"), "occupancy" to body.m("occupancy"),
            "checkIn" to body.ms("checkIn"), "checkOut" to body.ms("checkOut"), "region" to region.code)
        val result = linkedMapOf(
            "targetItems" to slice.map(item), "similarItems" to similar, "numberOfTargetOffers" to all.size, "numberOfSimilarOffers" to similar.size,
            "searchDestination" to placeIds.firstOrNull()?.let { Catalogue.place(it)?.name },
            "sortingOptions" to mapOf("selected" to (body.ms("sortBy") ?: "recommended"), "options" to listOf(
                mapOf("name" to "Recommended", "value" to "recommended"), mapOf("name" to "Price (low to high)", "value" to "price-asc"),
                mapOf("name" to "Price (high to low)", "value" to "price-desc"))),
            "filterToken" to api.encodeToken(criteria),
            "destinationAlertToken" to placeIds.singleOrNull()?.let { "alert:$it" },
        )
        return Reply(200, mapOf("status" to 200, "message" to "OK", "result" to result,
            "pagination" to mapOf("pageSize" to pageSize, "page" to page, "totalPages" to totalPages, "totalItems" to all.size,
                "token" to if (page < totalPages) "page-${page + 1}" else null)))
    }

    private fun facet(type: String, values: List<Pair<String, String>>, offers: List<OfferSeed>, has: (OfferSeed, String) -> Boolean) =
        values.map { (name, display) -> mapOf("name" to name, "displayName" to display, "type" to type, "numberOfEntries" to offers.count { has(it, name) }) }
            .filter { (it["numberOfEntries"] as Int) > 0 }

    private fun suggestion(p: PlaceSeed) = mapOf("id" to p.id, "name" to p.name, "searchType" to "destination", "destinationType" to p.type,
        "format" to mapOf("mainText" to p.name, "secondaryText" to p.full.substringAfter(", ", "")))

    private fun propertySuggestion(o: OfferSeed) = mapOf("id" to o.propertyId, "name" to o.propertyName, "searchType" to "property", "destinationType" to "property",
        "format" to mapOf("mainText" to o.propertyName, "secondaryText" to Catalogue.place(o.placeId)?.full))

    fun trending(region: RegionSeed) = Catalogue.places.filter { it.type != "country" }
        .sortedByDescending { p -> Catalogue.offersIn(p.id).size }
        .map { mapOf("name" to it.name, "id" to it.id, "imageId" to "place-${it.id}", "slug" to it.name.lowercase().replace(' ', '-')) }

    // ---------------------------------------------------------------- routes

    fun register() {
        velocityRoutes()
        route("GET", "api/mobile/search/place/{placeId}") { c ->
            val p = Catalogue.place(c.p("placeId")) ?: fail(404, "Unknown place")
            ok(mapOf("placeId" to p.id, "name" to p.name, "nameFull" to p.full, "type" to p.type,
                "coordinateRectangle" to mapOf("centerCoordinate" to mapOf("latitude" to p.lat, "longitude" to p.lng), "changeInLatitude" to 0.5, "changeInLongitude" to 0.5)))
        }
        route("GET", "api/mobile/search/typeahead/{term}") { c ->
            api.regionOf(c.q("region"))
            val term = c.p("term").trim().lowercase()
            val places = Catalogue.places.filter { it.full.lowercase().contains(term) }.map(::suggestion)
            val props = if (c.q("context") == "destinations") emptyList() else Catalogue.offers.filter { it.propertyName.lowercase().contains(term) }.map(::propertySuggestion)
            ok(places + props)
        }
        route("GET", "api/mobile/search/popular-place") { c ->
            val region = api.regionOf(c.q("region"))
            val list = trending(region).take(4).mapNotNull { Catalogue.place(it["id"] as String) }.map(::suggestion)
            val anywhere = if (c.q("includeAnywhere") == "true") listOf(mapOf("id" to "anywhere", "name" to "Anywhere", "searchType" to "destination_anywhere",
                "format" to mapOf("mainText" to "Anywhere"))) else emptyList()
            ok(anywhere + list)
        }
        route("GET", "api/mobile/destinations/trending") { c -> ok(trending(api.regionOf(c.q("region")))) }
        route("POST", "api/mobile/destinations/preferredV2") { c ->
            val region = api.regionOf(c.s("region"))
            val user = api.userOrNull(c)
            val mine = user?.destinations?.keys.orEmpty().mapNotNull { Catalogue.place(it) }
                .map { mapOf("name" to it.name, "id" to it.id, "imageId" to "place-${it.id}", "slug" to it.name.lowercase().replace(' ', '-')) }
            ok(mine.ifEmpty { trending(region) })
        }
        route("GET", "api/mobile/destinations/popular") { _ ->
            ok(Catalogue.places.filter { it.type != "country" }.map { p ->
                mapOf("title" to p.name, "availableOffers" to Catalogue.offersIn(p.id).size, "imageUrl" to null, "tag" to p.full.substringAfterLast(", "))
            })
        }
        route("GET", "api/search/locations/{name}") { c ->
            val p = Catalogue.places.firstOrNull { it.name.equals(c.p("name"), true) || it.id == c.p("name") } ?: fail(404, "Unknown location")
            ok(mapOf("placeId" to p.id, "name" to p.name, "nameFull" to p.full))
        }
        route("POST", "api/mobile/search/offers", ::search)
        route("POST", "api/mobile/offers/filters") { c ->
            val criteria = api.decodeToken(c.s("token")) ?: fail(400, "Unknown filter token")
            val region = api.regionOf(c.s("region") ?: criteria.ms("region"))
            val offers = matching(criteria, region)
            ok(mapOf(
                "holidayTypes" to facet("holidayTypes", Catalogue.holidayTypes, offers) { o, n -> n in o.holidayTypes },
                "amenities" to facet("amenities", offers.flatMap { it.amenities }.distinct().map { it to it }, offers) { o, n -> n in o.amenities },
                "customerRatings" to facet("customerRatings", listOf("4.5" to "4.5+", "4.0" to "4+"), offers) { o, n -> o.rating >= n.toFloat() },
                "locations" to facet("locations", Catalogue.places.map { it.id to it.name }, offers) { o, n -> o.placeId == n },
            ))
        }

        // offers
        route("GET", "api/mobile/offers/{offerId}/summary") { c ->
            val region = api.regionOf(c.q("region"))
            val o = Catalogue.offer(c.p("offerId")) ?: typedFail(404, "Offer not found", mapOf("type" to "offer_expired", "message" to "This offer has ended"))
            val checkIn = date(c.q("checkIn")); val checkOut = date(c.q("checkOut"))
            if (checkIn != null && checkOut != null && !checkIn.isBefore(checkOut)) fail(400, "Check-out must be after check-in")
            ok(offerJson(o, region, checkIn, checkOut, occupancyFromSlugs(c.qAll("occupancy[]").let { raw -> raw })))
        }
        route("GET", "api/mobile/offers/{offerId}/property") { c ->
            val o = Catalogue.offer(c.p("offerId")) ?: fail(404, "Offer not found")
            ok(mapOf("id" to o.propertyId, "name" to o.propertyName, "address" to o.address, "location" to mapOf("latitude" to o.lat, "longitude" to o.lng)))
        }
        route("GET", "api/mobile/offers/{offerId}/fineprint") { c ->
            val o = Catalogue.offer(c.p("offerId")) ?: fail(404, "Offer not found")
            ok(mapOf("finePrint" to "Minimum stay ${o.minNights} nights. Check-in from 3pm, check-out by 11am. Inclusions: ${o.inclusions.joinToString()}."))
        }
        route("GET", "api/recommendation/offers/{offerId}") { c ->
            val o = Catalogue.offer(c.p("offerId")) ?: fail(404, "Offer not found")
            ok(Catalogue.offers.filter { it.id != o.id && it.holidayTypes.any { h -> h in o.holidayTypes } }.map { mapOf("offer_id" to it.id, "offer_type" to "hotel") })
        }
        route("GET", "api/mobile/offers/{offerId}/availability") { c ->
            api.regionOf(c.q("region"))
            val o = Catalogue.offer(c.p("offerId")) ?: fail(404, "Offer not found")
            ok(mapOf("id" to o.id, "offerType" to "hotel", "saleUnit" to "room", "durations" to (o.minNights..o.minNights + 5).toList(),
                "roomCapacities" to mapOf("adults" to o.rooms.maxOf { it.maxGuests }, "children" to o.rooms.maxOf { it.maxGuests } - 1, "infants" to 1),
                "roomTypes" to o.rooms.map { mapOf("id" to it.id, "name" to it.name, "image" to mapOf("id" to "img-${it.id}"), "propertyName" to o.propertyName) },
                "minimumStartDate" to LocalDate.now().plusDays(1).toString(), "maximumEndDate" to LocalDate.now().plusDays(365).toString()))
        }
        route("POST", "api/mobile/offers/{offerId}/availability/check") { c ->
            val region = api.regionOf(c.s("region"))
            val o = Catalogue.offer(c.p("offerId")) ?: fail(404, "Offer not found")
            val checkIn = date(c.s("checkIn")) ?: fail(400, "checkIn is required")
            if (!checkIn.isAfter(LocalDate.now())) fail(400, "Check-in must be in the future")
            val nights = c.num("duration")?.toInt() ?: fail(400, "duration is required")
            if (nights < o.minNights) fail(400, "Minimum stay is ${o.minNights} nights")
            val checkOut = checkIn.plusDays(nights.toLong())
            val occ = occupancyList(c.list("occupancy")).ifEmpty { fail(400, "occupancy is required") }
            ok(o.rooms.filter { r -> occ.all { guests(it) <= r.maxGuests } && availableRooms(o, r, checkIn, checkOut) >= occ.size }.map { r ->
                val total = r.nightly * region.rate * nights * occ.size
                mapOf("id" to "${r.id}-pkg", "totalPrice" to "%.2f".format(total), "discount" to discountPct(total, r.value * region.rate * nights * occ.size)?.let { "$it%" },
                    "bookingToken" to mintToken(o, r, checkIn, checkOut, occ, region),
                    "room" to mapOf("id" to r.id, "name" to r.name, "description" to "${r.name} for up to ${r.maxGuests} guests", "assets" to listOf(mapOf("id" to "img-${r.id}")), "amenities" to emptyList<Any>()),
                    "package" to mapOf("id" to "${r.id}-pkg", "roomId" to r.id, "name" to r.packageName, "inclusions" to mapOf("descriptions" to o.inclusions), "tags" to emptyMap<String, Any>()))
            })
        }
        route("POST", "api/mobile/offers/{offerId}/availability/rooms") { c ->
            val region = api.regionOf(c.s("region"))
            val o = Catalogue.offer(c.p("offerId")) ?: fail(404, "Offer not found")
            val occ = occupancyList(c.list("occupancy"))
            val checkIn = date(c.s("checkIn")); val checkOut = date(c.s("checkOut")) ?: checkIn?.plusDays((c.num("duration")?.toLong() ?: o.minNights.toLong()))
            val nights = if (checkIn != null && checkOut != null) ChronoUnit.DAYS.between(checkIn, checkOut).toInt() else o.minNights
            ok(o.rooms.filter { r -> c.list("roomTypeIds").isEmpty() || r.id in c.list("roomTypeIds") }.map { r ->
                val left = if (checkIn != null && checkOut != null) availableRooms(o, r, checkIn, checkOut) else r.inventory
                val context = when { occ.any { guests(it) > r.maxGuests } -> "exceedMaxGuestCapacity"; left < occ.size.coerceAtLeast(1) -> "soldOut"; else -> "available" }
                mapOf("id" to r.id, "images" to listOf(mapOf("id" to "img-${r.id}")), "title" to r.name, "description" to "Sleeps ${r.maxGuests}",
                    "price" to priceJson(r.nightly * region.rate * nights, r.value * region.rate * nights, nights, 1, region),
                    "allowChangeOfMind" to true, "allowBNBL" to o.allowBNBL, "context" to context, "availableRooms" to left)
            })
        }
        route("POST", "api/mobile/offers/{offerId}/availability/config") { c ->
            api.regionOf(c.s("region"))
            val o = Catalogue.offer(c.p("offerId")) ?: fail(404, "Offer not found")
            ok(availabilityConfig(o))
        }
        route("POST", "api/mobile/offers/{offerId}/availability/calendar") { c ->
            val region = api.regionOf(c.s("region"))
            val o = Catalogue.offer(c.p("offerId")) ?: fail(404, "Offer not found")
            val nights = c.num("duration")?.toInt() ?: o.minNights
            val occ = occupancyList(c.list("occupancy")).ifEmpty { listOf(mapOf("adults" to 2, "children" to emptyList<Int>(), "infants" to emptyList<Int>())) }
            val rooms = o.rooms.filter { r -> (c.s("roomTypeId") == null || r.id == c.s("roomTypeId")) && occ.all { guests(it) <= r.maxGuests } }
            val days = (1L..120L).map { LocalDate.now().plusDays(it) }
            val byMonth = days.groupBy { it.year to it.monthValue }
            val calendar = byMonth.keys.map { it.first }.distinct().map { year ->
                mapOf("year" to year, "months" to byMonth.filterKeys { it.first == year }.map { (ym, dates) ->
                    mapOf("month" to ym.second, "dates" to dates.map { d ->
                        val free = rooms.filter { availableRooms(o, it, d, d.plusDays(nights.toLong())) >= occ.size }
                        val cheapest = free.minByOrNull { it.nightly }
                        mapOf("date" to d.dayOfMonth, "context" to if (cheapest == null) "soldOut" else "available", "roomTypeId" to cheapest?.id,
                            "availableRoomTypeIds" to free.map { it.id }, "availableRooms" to free.sumOf { availableRooms(o, it, d, d.plusDays(nights.toLong())) },
                            "price" to cheapest?.let { mapOf("minimum" to round(it.nightly * region.rate * nights), "value" to round(it.value * region.rate * nights),
                                "average" to round(it.nightly * region.rate)) })
                    })
                })
            }
            ok(mapOf("context" to if (rooms.isEmpty()) "exceedMaxGuestCapacity" else "available", "calendar" to calendar,
                "availability" to availabilityConfig(o), "validCapacityRoomTypeIds" to rooms.map { it.id }))
        }
        route("POST", "api/mobile/offers/{offerId}/rooms") { c -> ok(mapOf("rooms" to roomDetails(c))) }
        route("GET", "api/mobile/offers/{offerId}/rooms/summary") { c ->
            val region = api.regionOf(c.q("region"))
            val o = Catalogue.offer(c.p("offerId")) ?: fail(404, "Offer not found")
            val checkIn = date(c.q("checkIn"))!!; val checkOut = date(c.q("checkOut"))!!
            val occ = occupancyFromSlugs(c.qAll("occupancies[]").map { java.net.URLDecoder.decode(it, "UTF-8") })
            val nights = ChronoUnit.DAYS.between(checkIn, checkOut).toInt()
            ok(mapOf("rooms" to o.rooms.map { r ->
                val left = availableRooms(o, r, checkIn, checkOut)
                mapOf("id" to r.id, "title" to r.name, "images" to listOf(mapOf("id" to "img-${r.id}")), "details" to "Sleeps ${r.maxGuests}",
                    "price" to priceJson(r.nightly * region.rate * nights * occ.size.coerceAtLeast(1), r.value * region.rate * nights * occ.size.coerceAtLeast(1), nights, occ.size, region),
                    "allowChangeOfMind" to true, "allowBNBL" to o.allowBNBL, "durationLabel" to "$nights nights", "availableRooms" to left,
                    "packageWithPrice" to flightPackage(o, r, nights, occ, region),
                    "context" to when { occ.any { guests(it) > r.maxGuests } -> "exceedMaxGuestCapacity"; left < occ.size -> "soldOut"; else -> "available" })
            }))
        }
        route("GET", "api/mobile/offers/{offerId}/rooms/{roomTypeId}/package-options") { c ->
            val region = api.regionOf(c.q("region"))
            val o = Catalogue.offer(c.p("offerId")) ?: fail(404, "Offer not found")
            val r = o.rooms.firstOrNull { it.id == c.p("roomTypeId") } ?: fail(404, "Room not found")
            val checkIn = date(c.q("checkIn"))!!; val checkOut = date(c.q("checkOut"))!!
            val occ = occupancyFromSlugs(c.qAll("occupancy[]").map { java.net.URLDecoder.decode(it, "UTF-8") })
            ok(mapOf("offer" to mapOf("id" to o.id, "title" to o.name), "room" to mapOf("id" to r.id, "title" to r.name, "availableRooms" to availableRooms(o, r, checkIn, checkOut)),
                "packageOptions" to listOf(roomPackage(o, r, checkIn, checkOut, occ, region))))
        }
        route("POST", "api/mobile/offers/{offerId}/availability/bnbl") { c ->
            val region = api.regionOf(c.s("region"))
            val o = Catalogue.offer(c.p("offerId")) ?: fail(404, "Offer not found")
            if (!o.allowBNBL) fail(400, "Buy now, book later is not offered")
            val r = o.rooms.firstOrNull { it.id == c.s("roomTypeId") } ?: fail(404, "Room not found")
            val start = LocalDate.now().plusDays(30)
            val durations = (o.minNights..o.minNights + 3).map { n ->
                val total = r.nightly * region.rate * n
                mapOf("duration" to n, "price" to mapOf("inclusive" to round(total), "exclusive" to round(total / 1.1), "value" to round(r.value * region.rate * n)),
                    "priceSummary" to priceJson(total, r.value * region.rate * n, n, 1, region), "hasBonusInclusions" to false, "displayInclusivePrice" to true,
                    "bookingToken" to mintToken(o, r, start, start.plusDays(n.toLong()), listOf(mapOf("adults" to 2, "children" to emptyList<Int>(), "infants" to emptyList<Int>())), region),
                    "hasPromotions" to false)
            }
            ok(mapOf("durations" to durations, "defaultPriceSummary" to durations.first()["priceSummary"], "schedule" to mapOf("bookBy" to LocalDate.now().plusMonths(12).toString(), "travelBy" to LocalDate.now().plusMonths(18).toString()),
                "roomType" to mapOf("id" to r.id, "name" to r.name), "packageOption" to mapOf("id" to "${r.id}-pkg", "name" to r.packageName)))
        }
        route("POST", "api/mobile/offers/{offerId}/availability/tour") { c ->
            val region = api.regionOf(c.s("region"))
            val tour = Catalogue.tour(c.p("offerId")) ?: fail(404, "Offer ${c.p("offerId")} is not a tour")
            val option = tour.options.firstOrNull { it.id == c.s("optionId") && it.packageId == c.s("packageId") } ?: fail(404, "Tour option not found")
            val travellers = c.num("numberOfPackages")?.toInt() ?: fail(400, "numberOfPackages is required")
            if (travellers < 1) fail(400, "At least one traveller is required")
            // The departures of the next twelve weeks after the traveller's today (timezoneOffset: minutes behind UTC);
            // none has seats for more travellers than the option carries.
            val today = LocalDate.now(ZoneOffset.ofTotalSeconds(-(c.num("timezoneOffset")?.toInt() ?: 0) * 60))
            val first = today.with(TemporalAdjusters.next(tour.departureDay))
            val total = option.perPerson * region.rate * travellers
            ok(if (travellers > option.seats) emptyList() else (0L until 12L).map { week ->
                val start = first.plusWeeks(week)
                val end = start.plusDays(option.days - 1L)
                mapOf("offerId" to tour.id, "optionId" to option.id, "packageId" to option.packageId, "startDate" to start.toString(), "endDate" to end.toString(),
                    "price" to "${region.symbol}${"%,.2f".format(java.util.Locale.ROOT, round(total))}",
                    "bookingToken" to api.encodeToken(linkedMapOf("offerId" to tour.id, "optionId" to option.id, "packageId" to option.packageId, "offerType" to "tour",
                        "startDate" to start.toString(), "endDate" to end.toString(), "travellers" to travellers, "region" to region.code,
                        "expireAt" to System.currentTimeMillis() + 30 * 60 * 1000L)))
            })
        }
        route("POST", "api/mobile/booking/room-upgrade") { c ->
            val t = readToken(c.s("bookingToken"))
            val better = t.offer.rooms.filter { it.nightly > t.room.nightly && t.occ.all { o -> guests(o) <= it.maxGuests } && availableRooms(t.offer, it, t.checkIn, t.checkOut) >= t.occ.size }
                .minByOrNull { it.nightly } ?: fail(404, "No upgrade available")
            val nights = ChronoUnit.DAYS.between(t.checkIn, t.checkOut).toInt()
            ok(mapOf("title" to "Upgrade to ${better.name}",
                "roomOption" to mapOf("id" to better.id, "images" to listOf(mapOf("id" to "img-${better.id}")), "title" to better.name, "context" to "available",
                    "description" to "Sleeps ${better.maxGuests}", "packageOptions" to listOf(roomPackage(t.offer, better, t.checkIn, t.checkOut, t.occ, t.region))),
                "differences" to listOf(mapOf("type" to "price", "text" to "Extra per stay",
                    "value" to "${t.region.symbol}${round((better.nightly - t.room.nightly) * t.region.rate * nights * t.occ.size)}"))))
        }
        route("POST", "api/mobile/reviews/details") { c ->
            val o = Catalogue.offers.firstOrNull { it.propertyId == c.s("propertyId") || it.id == c.s("propertyId") } ?: fail(404, "Property not found")
            val pageSize = c.map("pagination").mi("pageSize") ?: 10
            val page = c.map("pagination").mi("page") ?: 1
            val all = (1..minOf(o.reviews, 25)).map { i ->
                mapOf("id" to "${o.propertyId}-r$i", "createdAt" to LocalDate.now().minusDays(i * 7L).toString(), "rating" to (if (i % 4 == 0) 4f else 5f),
                    "review" to "Stay $i at ${o.propertyName} was lovely.", "reviewer" to mapOf("name" to "Guest $i"), "source" to "bravaren", "isRecommended" to true)
            }
            Reply(200, mapOf("status" to 200, "message" to "OK", "result" to mapOf("reviews" to all.drop((page - 1) * pageSize).take(pageSize)),
                "pagination" to mapOf("pageSize" to pageSize, "page" to page, "totalItems" to all.size, "totalPages" to (all.size + pageSize - 1) / pageSize)))
        }
        route("GET", "api/mobile/offers/watchlist/{sessionId}/listing") { c ->
            val region = api.regionOf(c.q("region") ?: "AU")
            val place = placeOfAlertToken(c.p("sessionId")) ?: fail(404, "Unknown watchlist")
            val offers = Catalogue.offersIn(place.id)
            ok(mapOf("items" to offers.map { mapOf("type" to "offer", "content" to offerJson(it, region), "isEnabledSaveToTrip" to true) },
                "destinations" to listOf(mapOf("id" to place.id, "name" to place.name)),
                "context" to mapOf("availability" to if (offers.isEmpty()) "expired" else "available",
                    "type" to if (offers.size == 1) "singleOffer" else "multipleOffersInOneDestination", "alertToken" to "alert:${place.id}"),
                "analytics" to mapOf("listInstance" to c.p("sessionId"), "listName" to "watchlist")))
        }
        route("GET", "api/promo/feature-schedule") { c ->
            api.regionOf(c.q("region"))
            Reply(200, mapOf("featuredPromo" to mapOf("codeName" to "WELCOME10", "heading" to "10% off your first booking", "details" to "Use code WELCOME10 at checkout.")))
        }

        // booking and payment
        route("POST", "api/mobile/booking/cart") { c ->
            val u = api.userOf(c)
            val t = readToken(c.s("bookingToken"))
            val id = api.nextId("cart")
            carts[id] = u.memberId to c.str("bookingToken")
            ok(mapOf("cartId" to id, "offerId" to t.offer.id))
        }
        route("POST", "api/mobile/booking/order") { c ->
            val u = api.userOf(c)
            val o = createOrder(c, u)
            o.orderType = c.s("orderType") ?: "standard"
            ok(orderJson(o, o.orderType))
        }
        route("POST", "api/mobile/booking/token/refresh-expiry") { c ->
            val t = readToken(c.s("token"), checkExpiry = false)
            if (!t.checkIn.isAfter(LocalDate.now()) || availableRooms(t.offer, t.room, t.checkIn, t.checkOut) < t.occ.size) {
                typedFail(409, "Room not available", mapOf("type" to "room_not_available", "message" to "This room is no longer available", "allowRetry" to false))
            }
            ok(mapOf("token" to mintToken(t.offer, t.room, t.checkIn, t.checkOut, t.occ, t.region)))
        }
        route("POST", "api/mobile/booking/membership") { c ->
            val t = readToken(c.s("bookingToken"))
            val nights = ChronoUnit.DAYS.between(t.checkIn, t.checkOut).toInt()
            val total = t.room.nightly * t.region.rate * nights * t.occ.size
            val upsell = mapOf("type" to "luxPlusPricing", "title" to "Members save more", "footer" to "Cancel anytime", "fixedBenefits" to listOf(mapOf("icon" to "star", "title" to "Member prices")))
            ok(mapOf("title" to "Save with membership",
                "membershipSelection" to mapOf("title" to "Join and save", "description" to "Member price", "upsell" to upsell, "disclaimer" to "Membership renews yearly",
                    "price" to mapOf("durationLabel" to "$nights nights", "price" to round(total * 0.9), "isMemberPrice" to true, "membershipFee" to round(99 * t.region.rate),
                        "total" to round(total * 0.9 + 99 * t.region.rate)), "type" to "luxPlusPricing",
                    "bookingToken" to mintToken(t.offer, t.room, t.checkIn, t.checkOut, t.occ, t.region, membership = true)),
                "withoutMembershipSelection" to mapOf("title" to "Continue without", "description" to "Regular price", "type" to "luxPlusPricing", "tags" to emptyList<Any>(),
                    "price" to mapOf("durationLabel" to "$nights nights", "total" to round(total)), "bookingToken" to c.s("bookingToken")),
                "analytics" to mapOf("id" to t.offer.id, "name" to t.offer.name)))
        }
        route("POST", "api/mobile/v2/payment/config") { c ->
            val u = api.userOf(c)
            val region = api.regionOf(c.s("region"))
            val now = LocalDate.now()
            val cards = u.cards.filter { c.bool("excludeExpiredCards") != true || !expired(it, now) }
            ok(mapOf("savedCards" to cards.map { cardJson(it, now) }, "stripe" to mapOf("publishableKey" to "pk_test_standin", "account" to region.code.lowercase()),
                "credits" to mapOf("amount" to round(u.credits), "expiry" to null),
                "paymentMethodConditions" to listOf(mapOf("name" to "le_credit", "acceptsDeposit" to false, "limit" to u.credits, "allowedOtherPaymentMethods" to listOf("stripe", "braintree"),
                    "copy" to mapOf("name" to "Credit", "description" to "Use your credit balance"))),
                "braintree" to mapOf("clientToken" to "bt-client-" + u.memberId.take(8)),
                "velocity" to if (region.code == "AU") mapOf("burnRate" to VELOCITY_BURN_RATE, "burnMinimumPoints" to 5000,
                    "oauthHost" to api.baseUrl() + "velocity/oauth/auth", "oauthTokenHost" to api.baseUrl() + "velocity/oauth/token",
                    "oauthClientId" to VELOCITY_CLIENT_ID, "oauthSecret" to VELOCITY_SECRET) else null))
        }
        route("GET", "api/mobile/payment/cards/{paymentMethodId}") { c ->
            val u = api.userOf(c)
            ok(cardJson(u.cards.firstOrNull { it.source == c.p("paymentMethodId") } ?: fail(404, "Card not found"), LocalDate.now()))
        }
        route("DELETE", "api/mobile/payment/cards/{cardSource}") { c ->
            val u = api.userOf(c)
            val card = u.cards.firstOrNull { it.source == c.p("cardSource") } ?: fail(404, "Card not found")
            u.cards.remove(card)
            if (card.isDefault) u.cards.firstOrNull()?.isDefault = true
            ok(emptyMap<String, Any>())
        }
        route("PATCH", "api/mobile/payment/cards/{cardSource}") { c ->
            val u = api.userOf(c)
            val card = u.cards.firstOrNull { it.source == c.p("cardSource") } ?: fail(404, "Card not found")
            u.cards.forEach { it.isDefault = it === card }
            ok(cardJson(card, LocalDate.now()))
        }
        route("POST", "api/mobile/booking/order/require-verification") { c ->
            ok(mapOf("verificationRequired" to verificationRequired(orderByPaymentToken(c, c.s("token")))))
        }
        route("POST", "api/verify/send-auth-code") { c ->
            val u = api.userOf(c)
            val code = (100000 + (Math.random() * 900000).toInt()).toString()
            api.emailCodes[u.memberId] = code
            api.lastEmailCode = code
            ok(mapOf("sent" to true))
        }
        route("POST", "api/verify/verify-auth-code") { c ->
            val u = api.userOf(c)
            if (api.emailCodes[u.memberId] == null || api.emailCodes[u.memberId] != c.s("code")) fail(422, "That code is not right")
            api.emailCodes.remove(u.memberId)
            val token = "vt-" + UUID.randomUUID()
            api.verificationTokens[token] = u.memberId
            ok(mapOf("token" to token))
        }
        route("POST", "api/mobile/v2/booking/payment") { c -> ok(finalize(c)) }
        route("GET", "api/mobile/booking/order/{orderId}") { c -> ok(statusJson(ownOrder(c, c.p("orderId")))) }
        route("POST", "api/mobile/v2/booking/payment-intent/create") { c ->
            val u = api.userOf(c)
            val o = ownOrder(c, c.s("orderId"))
            if (o.transactionStatus != "AwaitingPayment") fail(409, "Order is not waiting for payment")
            val amount = c.num("amount") ?: fail(400, "amount is required")
            if (Math.abs(amount - o.externalDue) > 0.01) fail(400, "Amount does not match the amount due")
            if (c.bool("saveCard") == true && c.s("paymentMethodId") != null && u.cards.none { it.source == c.s("paymentMethodId") }) {
                u.cards += CardRec(c.s("paymentMethodId")!!, "visa", "4242", 12, LocalDate.now().year + 3, u.cards.isEmpty())
            }
            // No card network here: the intent stays unconfirmed and the order awaits payment.
            o.paymentRequested = "stripe"
            ok(mapOf("amount" to amount, "clientSecret" to "pi_${o.id}_secret_${UUID.randomUUID().toString().take(8)}", "paymentMethodId" to c.s("paymentMethodId"),
                "intents" to listOf(mapOf("type" to "stripe", "amount" to amount))))
        }
        route("POST", "api/mobile/booking/setup-intent/create") { c ->
            val u = api.userOf(c)
            ok(mapOf("clientSecret" to "seti_${UUID.randomUUID().toString().take(12)}_secret", "ephemeralKey" to "ek_test_${u.memberId.take(8)}",
                "ephemeralKeySecret" to "ek_secret_${UUID.randomUUID().toString().take(8)}", "customerId" to "cus_${u.memberId.take(12)}"))
        }
        route("POST", "api/mobile/v2/booking/braintree/checkout") { c ->
            api.userOf(c)
            val o = orders.values.firstOrNull { it.transactionKey == c.s("transaction_key") } ?: fail(404, "Order not found")
            ownOrder(c, o.id)
            if (c.s("braintree_nonce").isNullOrBlank()) fail(400, "PayPal nonce is required")
            if (Math.abs((c.num("amount") ?: 0.0) - o.externalDue) > 0.01) fail(400, "Amount does not match the amount due")
            // No PayPal here: the nonce is kept unsettled and the order awaits payment.
            o.paymentRequested = "paypal"
            ok(statusJson(o))
        }
        route("POST", "api/payment/velocity/member/profile") { c ->
            val u = api.userOf(c)
            if (!velocityTokenOk(c.s("accessToken"))) fail(401, "Velocity sign-in required")
            ok(mapOf("membershipId" to "VFF" + u.memberId.filter { it.isDigit() }.take(8).padEnd(8, '0'), "pointBalance" to u.velocityPoints, "firstName" to u.givenName, "lastName" to u.surname))
        }
        route("POST", "api/payment/velocity/member/validate") { c ->
            val u = api.userOf(c)
            val first = c.s("firstName").equals(u.givenName, true); val last = c.s("lastName").equals(u.surname, true)
            // a membership number is letters and digits, at least six, as on PUT partnerships/current
            val number = c.s("membershipId").orEmpty().let { it.length >= 6 && it.all { ch -> ch.isLetterOrDigit() } }
            ok(mapOf("validation" to mapOf("score" to if (first && last && number) 1 else 0, "matchResults" to listOf(
                mapOf("name" to "firstName", "weight" to 1, "score" to if (first) 1 else 0), mapOf("name" to "lastName", "weight" to 1, "score" to if (last) 1 else 0),
                mapOf("name" to "membershipId", "weight" to 1, "score" to if (number) 1 else 0)))))
        }
        route("POST", "api/payment/velocity/member/completePayment") { c ->
            val o = ownOrder(c, c.s("orderId"))
            if (o.transactionStatus != "AwaitingPayment") fail(409, "Order is not waiting for payment")
            if (!velocityTokenOk(c.s("accessToken"))) fail(401, "Velocity sign-in required")
            // The points to burn are held, not taken: the order awaits payment until Velocity's payment is taken.
            val points = Math.ceil(o.externalDue / VELOCITY_BURN_RATE).toInt()
            if (points > api.userOf(c).velocityPoints) fail(400, "Not enough Velocity points")
            o.velocityPoints = points; o.paymentRequested = "velocity"
            ok(statusJson(o))
        }
        route("PUT", "api/partnerships/current") { c ->
            val u = api.userOf(c)
            val body = c.body as? Map<*, *> ?: fail(400, "Body required")
            body.forEach { (prefix, v) ->
                if (prefix !in listOf("kfp", "vff", "cvp")) fail(400, "Unknown partner $prefix")
                val id = v.ms("account_id") ?: fail(400, "account_id is required")
                if (id.length < 6 || !id.all { it.isLetterOrDigit() }) fail(400, "Membership number is not valid")
                u.partnerships[prefix.toString()] = v as Map<*, *>
            }
            ok(emptyMap<String, Any>())
        }
        route("POST", "api/mobile/booking/abandoned-cart/delete") { c ->
            val u = api.userOf(c)
            if (u.abandonedOffers.remove(c.str("offerId")) == null) fail(404, "No cart for this offer")
            ok(emptyMap<String, Any>())
        }
        route("GET", "api/mobile/v2/booking/abandoned-cart") { c ->
            val u = api.userOf(c)
            val region = api.regionOf(c.q("region"))
            val link = java.net.URLDecoder.decode(c.q("deepLinkURL") ?: fail(400, "deepLinkURL is required"), "UTF-8")
            val offerId = Catalogue.offers.firstOrNull { link.contains(it.id) }?.id
            val fallback = "https://travel.example/${region.code.lowercase()}"
            val token = offerId?.let { u.abandonedOffers[it] }
            val t = token?.let { api.decodeToken(it) }
            ok(mapOf("booking" to token?.let { mapOf("token" to it, "fallbackUrl" to fallback) },
                "offer" to offerId?.let { mapOf("content" to mapOf("id" to it, "slug" to it, "parameters" to mapOf("checkIn" to t.ms("checkIn"),
                    "checkOut" to t.ms("checkOut"), "occupancies" to t.m("occupancy"))), "fallbackUrl" to fallback) }, "fallbackUrl" to fallback))
        }
        route("POST", "api/mobile/booking/insurance/quote") { c -> ok(insuranceQuote(c, protection = false)) }
        route("POST", "api/mobile/booking/insurance/refund-protect/quote") { c -> ok(insuranceQuote(c, protection = true)) }
        route("PATCH", "api/gift-card/code/{code}/redeem") { c ->
            val u = api.userOf(c)
            val code = c.p("code").uppercase()
            val (pin, amount) = Catalogue.giftCards[code] ?: fail(404, "Gift card not found")
            if (c.s("pin") != null && c.s("pin") != pin) fail(400, "The PIN is not right")
            if (!redeemedGiftCards.add(code)) fail(409, "This gift card has already been redeemed")
            val region = api.regionOf(u.countryCode)
            u.credits = round(u.credits + amount * region.rate)
            ok(mapOf("credits" to mapOf("currency" to region.currency, "amount" to round(amount * region.rate))))
        }

        // trips
        route("GET", "api/trips") { c -> ok(api.userOf(c).trips.map(::tripJson)) }
        route("POST", "api/trips") { c ->
            val u = api.userOf(c)
            val trip = TripRec(api.nextId("trip"), c.str("name").trim(), c.s("imageId"), u.memberId)
            u.trips += trip
            ok(tripJson(trip))
        }
        route("GET", "api/trips/{id}") { c -> ok(tripJson(ownTrip(c, c.p("id")))) }
        route("GET", "api/trips/{id}/collaborators") { c ->
            val t = ownTrip(c, c.p("id"))
            val owner = api.users.getValue(t.owner)
            ok(mapOf("collaborators" to listOf(mapOf("id" to owner.memberId, "role" to "owner", "email" to owner.email, "givenName" to owner.givenName, "surname" to owner.surname)),
                "invitations" to emptyList<Any>()))
        }
        route("POST", "api/trips/bookmark") { c ->
            val added = c.list("tripIdsAdded").map { ownTrip(c, it.toString()) }
            val removed = c.list("tripIdsRemoved").map { ownTrip(c, it.toString()) }
            val items = c.list("items")
            val created = mutableListOf<Map<String, Any?>>()
            val gone = mutableListOf<Map<String, Any?>>()
            for (item in items) {
                val code = item.ms("code") ?: fail(400, "code is required")
                if (Catalogue.offer(code) == null) fail(404, "Offer $code not found")
                val roomTypeId = item.ms("roomTypeId")
                for (t in added) {
                    val itemId = api.nextId("item")
                    if (roomTypeId == null) t.bookmarks += itemId to code else t.planned += Triple(itemId, "$code:${item.ms("startDate") ?: ""}:${item.ms("endDate") ?: ""}", roomTypeId)
                    created += mapOf("id" to itemId, "tripId" to t.id, "savedItemData" to item)
                }
                for (t in removed) {
                    t.bookmarks.filter { it.second == code }.forEach { t.bookmarks.remove(it); gone += mapOf("tripItemId" to it.first, "tripId" to t.id) }
                    t.planned.filter { it.second.startsWith("$code:") }.forEach { t.planned.remove(it); gone += mapOf("tripItemId" to it.first, "tripId" to t.id) }
                }
            }
            ok(mapOf("created" to created, "removed" to gone))
        }
        route("GET", "api/cosmos/orders/profile/{customerId}") { c ->
            val u = api.sameUser(c, "customerId")
            val done = ordersOf(u).filter { it.status == "completed" }
            val (past, coming) = done.partition { it.checkOut.isBefore(LocalDate.now()) }
            ok(mapOf("history" to past.map(::myTrip), "coming" to coming.map(::myTrip)))
        }
    }

    private fun ownTrip(c: Call, id: String): TripRec = api.userOf(c).trips.firstOrNull { it.id == id } ?: fail(404, "Trip not found")

    private fun tripJson(t: TripRec): Map<String, Any?> {
        val orderDates = t.orderIds.mapNotNull { orders[it] }
        return linkedMapOf("id" to t.id, "name" to t.name, "imageId" to t.imageId,
            "startDate" to orderDates.minOfOrNull { it.checkIn }?.toString(), "endDate" to orderDates.maxOfOrNull { it.checkOut }?.toString(),
            "bookmarkIdSets" to t.bookmarks.map { mapOf("itemId" to it.first, "offerId" to it.second) },
            "plannedIdSets" to t.planned.map { mapOf("itemId" to it.first, "offerIdAndMeta" to it.second, "roomTypeId" to it.third) },
            "orderIds" to t.orderIds, "itemCount" to t.bookmarks.size + t.planned.size + t.orderIds.size)
    }

    private fun myTrip(o: OrderRec): Map<String, Any?> {
        val offer = Catalogue.offer(o.offerId)!!
        return mapOf("orderId" to o.id, "transactionKey" to o.transactionKey, "location" to Catalogue.place(offer.placeId)!!.full, "offerName" to offer.name,
            "offerType" to "hotel", "description" to offer.description, "lengthOfStay" to "${o.nights} nights", "image" to mapOf("id" to "img-${offer.id}"),
            "items" to listOf(mapOf("bookingId" to o.id, "transactionKey" to o.transactionKey, "bookingNumber" to o.bookingNumber, "dateFrom" to o.checkIn.toString(),
                "dateTo" to o.checkOut.toString(), "state" to o.status, "reservationMade" to true)))
    }

    private fun expired(card: CardRec, now: LocalDate) = card.expYear < now.year || (card.expYear == now.year && card.expMonth < now.monthValue)

    private fun cardJson(card: CardRec, now: LocalDate) = mapOf("brand" to card.brand, "source" to card.source, "isDefaultSource" to card.isDefault,
        "maskedPan" to "**** **** **** ${card.last4}", "expMonth" to card.expMonth, "expYear" to card.expYear, "country" to "AU", "logo" to card.brand,
        "lastFourDigits" to card.last4, "funding" to "credit",
        "status" to when { expired(card, now) -> "expired"; card.expYear == now.year && card.expMonth - now.monthValue <= 2 -> "expiringSoon"; else -> "valid" })

    /** A room for [guests]: at least one adult, children filling the other beds, one infant (in a cot) on top. */
    private fun capacity(guests: Int) = mapOf("maxNumberOfGuests" to guests, "adults" to mapOf("min" to 1, "max" to guests),
        "children" to mapOf("min" to 0, "max" to guests - 1), "infants" to mapOf("min" to 0, "max" to 1),
        "combinations" to (guests downTo 1).map { a -> mapOf("adults" to a, "children" to guests - a, "infants" to 1) })

    private fun availabilityConfig(o: OfferSeed) = mapOf(
        "offer" to mapOf("id" to o.id, "name" to o.name, "type" to "hotel", "capacity" to capacity(o.rooms.maxOf { it.maxGuests })), "maxNumberOfRooms" to 3,
        "roomTypes" to o.rooms.map { mapOf("id" to it.id, "name" to it.name, "capacity" to capacity(it.maxGuests), "packageIds" to listOf("${it.id}-pkg"), "availableRooms" to it.inventory) },
        "durations" to (o.minNights..o.minNights + 5).map { mapOf("duration" to it, "hasBonusInclusions" to false, "displayInclusivePrice" to true, "hasPromotions" to false) },
        "ageCategory" to mapOf("adults" to mapOf("min" to 1, "max" to 6), "children" to mapOf("min" to 0, "max" to 4), "infants" to mapOf("min" to 0, "max" to 2)),
        "forceLuxPlusStyle" to false,
    )

    private fun roomPackage(o: OfferSeed, r: RoomSeed, checkIn: LocalDate, checkOut: LocalDate, occ: List<Map<String, Any?>>, region: RegionSeed): Map<String, Any?> {
        val nights = ChronoUnit.DAYS.between(checkIn, checkOut).toInt()
        val rooms = occ.size.coerceAtLeast(1)
        val ok = occ.all { guests(it) <= r.maxGuests } && availableRooms(o, r, checkIn, checkOut) >= rooms
        val total = r.nightly * region.rate * nights * rooms
        return linkedMapOf("id" to "${r.id}-pkg", "title" to r.packageName, "price" to priceJson(total, r.value * region.rate * nights * rooms, nights, rooms, region),
            "isFlightEnabled" to (flightPerGuest(o, region) != null), "allowBNBL" to o.allowBNBL,
            "packageWithPrice" to flightPackage(o, r, nights, occ, region), "allowGifting" to o.allowGifting, "hasBonusInclusions" to false,
            "inclusions" to mapOf("items" to o.inclusions), "bookingToken" to if (ok) mintToken(o, r, checkIn, checkOut, occ, region) else null,
            "context" to if (ok) "available" else "soldOut",
            "analyticsParameters" to mapOf("contentId" to o.id, "contentType" to "hotel", "contentSlug" to o.id, "currency" to region.currency, "price" to round(total),
                "maxRoomCapacityReached" to !ok, "quantity" to rooms, "orderItem" to r.id))
    }

    private fun roomDetails(c: Call): List<Map<String, Any?>> {
        val region = api.regionOf(c.s("region"))
        val o = Catalogue.offer(c.p("offerId")) ?: fail(404, "Offer not found")
        val checkIn = date(c.s("checkIn")) ?: LocalDate.now().plusDays(14)
        val checkOut = date(c.s("checkOut")) ?: checkIn.plusDays(o.minNights.toLong())
        val occ = occupancyList(c.list("occupancy"))
        return o.rooms.map { r ->
            val pkg = roomPackage(o, r, checkIn, checkOut, occ, region)
            mapOf("id" to r.id, "images" to listOf(mapOf("id" to "img-${r.id}")), "title" to r.name, "description" to "Sleeps ${r.maxGuests}",
                "packageOptions" to if (c.bool("includePackages") == false) null else listOf(pkg), "context" to pkg["context"],
                "availableRooms" to availableRooms(o, r, checkIn, checkOut))
        }
    }

    private fun insuranceQuote(c: Call, protection: Boolean): Map<String, Any?> {
        val u = api.userOf(c)
        val o = orders.values.firstOrNull { it.insuranceQuoteToken == c.s("insuranceQuoteToken") && it.memberId == u.memberId } ?: fail(404, "Quote token not found")
        val travellers = o.occupancy.sumOf { guests(it) }
        val rate = if (protection) 0.06 else if (c.bool("isTravellingToUSA") == true) 0.09 else 0.05
        val price = round(o.total * rate)
        val token = "ins-" + UUID.randomUUID().toString().take(10)
        insuranceProducts[token] = o.id to price
        val product = mapOf("title" to if (protection) "Refund protection" else "Comprehensive cover", "type" to "purchasable", "productToken" to token,
            "productID" to if (protection) "refund-protect" else "comprehensive", "isRecommended" to true,
            "price" to mapOf("price" to round(price / travellers), "priceUnit" to "traveller", "totalPrice" to price,
                "item" to mapOf("id" to token, "title" to "Insurance", "total" to price)))
        val content = { t: String -> mapOf("title" to t, "description" to "Cover for $travellers travellers") }
        return if (protection) mapOf("tileContent" to content("Protect your booking"), "modalContent" to content("Refund protection"),
            "cancellationPolicyContent" to content("Cancellation"), "products" to listOf(product), "heading" to "Protect your booking",
            "trustProviders" to listOf(mapOf("type" to "trustPilot", "ratingLabel" to "4.8", "reviewLabel" to "Excellent")),
            "canShowComparison" to false, "numberOfTravellers" to travellers)
        else mapOf("products" to listOf(product), "options" to mapOf("isDomestic" to (Catalogue.offer(o.offerId)!!.placeId.let { Catalogue.place(it)?.parent == "le_australia" }),
            "isRequiredUSAQuestion" to true, "isRequiredSeniorCount" to true),
            "destinationCountry" to Catalogue.place(Catalogue.offer(o.offerId)!!.placeId)!!.full.substringAfterLast(", "),
            "coverStartDate" to (c.s("coverDateStart") ?: o.checkIn.toString()), "coverEndDate" to (c.s("coverDateEnd") ?: o.checkOut.toString()),
            "numberOfAdults" to o.occupancy.sumOf { it["adults"] as Int }, "numberOfChildren" to o.occupancy.sumOf { (it["children"] as List<*>).size },
            "numberOfInfants" to 0, "heading" to "Travel insurance", "description" to "Cover for your trip")
    }

    companion object {
        const val VELOCITY_CLIENT_ID = "standin-velocity-client"
        const val VELOCITY_SECRET = "standin-velocity-secret"
        const val VELOCITY_ACCESS_SECONDS = 300L
        const val VELOCITY_REFRESH_SECONDS = 1800L
        const val VELOCITY_BURN_RATE = 0.007
        const val VELOCITY_EARN_RATE = 3.0 // points earned per dollar of an order's total
    }
}
