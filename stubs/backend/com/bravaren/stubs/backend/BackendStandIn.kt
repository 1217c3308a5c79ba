/*
 * Stand-in for the app's backend API. No real server can be had, so this small in-memory server
 * answers the endpoints the app's Retrofit services call (core/data/network, LayoutApiService,
 * AccountMenuApiService, MyTripsApiService), in the envelope {"status","message","result"} and the
 * error forms RequestHandler parses. State (accounts, sessions, codes, profile, preferences, trips,
 * orders, cards, credits) lives in memory and is computed from the requests; the catalogue is seed
 * data (Catalogue.kt). Built on OkHttp's MockWebServer with a Dispatcher, on a free loopback port.
 *
 * Use: val url = BackendStandIn().start()  // "http://127.0.0.1:<port>/"; point api_url at it.
 */
package com.bravaren.stubs.backend

import com.squareup.moshi.Moshi
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDate
import java.util.Base64
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

/**
 * Serves each HTTP request through handle. The path's non-empty segments are matched against the
 * registered routes in the order the init block adds them; a segment written in braces binds a
 * path parameter, and the first pattern with the same method and segment count wins. The body is
 * read as form fields or as Moshi's untyped JSON, and the handler then runs on a Call while
 * holding this object's lock, so the in-memory maps of users, sessions and codes see one request
 * at a time. Handlers return ok(...) for the 200 envelope, or throw through fail or typedFail,
 * whose ApiError becomes a reply with that code and body; any other exception becomes a 500
 * carrying the exception's message. A bearer token passes userOf and sameUser only while it is a
 * key in sessions, which session() fills on sign-in, sign-up, social sign-in and OTP, so one of
 * those must run before any per-user route.
 */
class ApiError(val code: Int, val body: Map<String, Any?>) : Exception(body["message"]?.toString())

class Call(
    val method: String,
    val params: Map<String, String>,
    private val query: Map<String, List<String>>,
    val body: Any?,
    val headers: okhttp3.Headers,
) {
    fun q(name: String): String? = query[name]?.firstOrNull()
    fun qAll(name: String): List<String> = query[name].orEmpty().filter { it.isNotBlank() }
    fun p(name: String): String = params.getValue(name)
    fun s(key: String): String? = (body as? Map<*, *>)?.get(key)?.let { if (it is Double && it == Math.floor(it)) it.toLong().toString() else it.toString() }
    fun str(key: String): String = s(key)?.takeIf { it.isNotBlank() } ?: fail(400, "$key is required")
    fun map(key: String): Map<*, *>? = (body as? Map<*, *>)?.get(key) as? Map<*, *>
    fun list(key: String): List<*> = (body as? Map<*, *>)?.get(key) as? List<*> ?: emptyList<Any>()
    fun num(key: String): Double? = ((body as? Map<*, *>)?.get(key) as? Number)?.toDouble()
    fun bool(key: String): Boolean? = (body as? Map<*, *>)?.get(key) as? Boolean
    val bearer: String? get() = headers["Authorization"]?.removePrefix("Bearer ")?.trim()?.takeIf { it.isNotEmpty() }
}

class Reply(val code: Int, val body: Any?, val headers: Map<String, String> = emptyMap())

fun fail(code: Int, message: String, errors: Any? = null): Nothing =
    throw ApiError(code, linkedMapOf<String, Any?>("status" to code, "message" to message).also { if (errors != null) it["errors"] = errors })

fun typedFail(code: Int, message: String, vararg errors: Map<String, Any?>): Nothing = fail(code, message, errors.toList())

fun ok(result: Any?): Reply = Reply(200, linkedMapOf("status" to 200, "message" to "OK", "result" to (result ?: emptyMap<String, Any?>())))

/** Date-time in the form the app's CosmosDateAdapter reads (yyyy-MM-dd'T'HH:mm:ss.SSSXXX). */
fun apiTime(instant: Instant): String =
    java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").withZone(java.time.ZoneOffset.UTC).format(instant)

fun Any?.m(key: String): Any? = (this as? Map<*, *>)?.get(key)
fun Any?.ms(key: String): String? = m(key)?.toString()
fun Any?.mi(key: String): Int? = (m(key) as? Number)?.toInt()

class CardRec(val source: String, val brand: String, val last4: String, val expMonth: Int, val expYear: Int, var isDefault: Boolean)

class UserRec(
    val memberId: String,
    var email: String,
    var password: String?,
    var givenName: String,
    var surname: String,
    var countryCode: String,
) {
    var phonePrefix = ""
    var phone = ""
    var dob = ""
    var postCode = ""
    var tier: String? = null
    var subscriptionRegion: String? = null
    var freePreviewUsed = false
    val partnerships = linkedMapOf<String, Map<*, *>>()
    val contactId = "sfmc-" + UUID.nameUUIDFromBytes(memberId.toByteArray())
    val userToken = "ut-" + UUID.randomUUID()
    var failedLogins = 0
    var lockedUntil = 0L
    var phoneModalDismissed = false
    var resubscribeDismissedAt: String? = null
    var subscribed = true
    val holidayTypes = linkedSetOf<String>()
    val brands = linkedSetOf<String>()
    var occupancy: Map<*, *>? = null
    var preferencesSaved = false // a member who never saved travel preferences has none to fetch
    var velocityPoints = 120000 // the member's Velocity account, linked on first sign-in
    val destinations = linkedMapOf<String, Boolean>()
    val subscriptions = linkedMapOf("newsletter" to "weekly", "sms" to "on")
    var credits = 0.0
    val cards = mutableListOf<CardRec>()
    val createdAt: String = apiTime(Instant.now())
    val trips = mutableListOf<TripRec>()
    val abandonedOffers = linkedMapOf<String, String>() // offerId -> booking token
    val viewed = linkedSetOf<String>() // offer ids whose page the user opened, latest last
}

class TripRec(val id: String, var name: String, var imageId: String?, val owner: String) {
    val bookmarks = mutableListOf<Pair<String, String>>() // itemId, offerId
    val planned = mutableListOf<Triple<String, String, String?>>() // itemId, offerIdAndMeta, roomTypeId
    val orderIds = mutableListOf<String>()
}

class BackendStandIn {
    private val server = MockWebServer()
    internal val moshi: Moshi = Moshi.Builder().build()
    private val json = moshi.adapter(Any::class.java)
    private val routes = mutableListOf<Triple<String, List<String>, (Call) -> Reply>>()
    private val ids = AtomicInteger(1000)

    internal val users = linkedMapOf<String, UserRec>() // memberId -> user
    internal val sessions = linkedMapOf<String, String>() // bearer -> memberId
    private val otpCodes = linkedMapOf<String, Pair<String, Long>>() // email -> code, expiry
    private val resetTokens = linkedMapOf<String, Pair<String, Long>>() // token -> memberId, expiry
    internal val emailCodes = linkedMapOf<String, String>() // memberId -> code
    internal val verificationTokens = linkedMapOf<String, String>() // token -> memberId
    private val saveTokens = linkedMapOf<String, String>() // saveToken -> memberId
    private val googleTokens = linkedMapOf<String, String>() // email -> ID token Google's sign-in issued

    @Volatile var lastOtp: String? = null; private set
    @Volatile var lastResetToken: String? = null; private set
    @Volatile var lastEmailCode: String? = null; internal set

    internal val booking = BookingRoutes(this)

    init {
        // A known account for manual runs: demo@example.com / Password123 (phone on file for SMS OTP).
        createUser("demo@example.com", "Password123", "Demo", "Traveller", "AU").apply {
            phonePrefix = "+61"; phone = "412345678"; credits = 500.0
            cards += CardRec("card_demo_visa", "visa", "4242", 12, LocalDate.now().year + 2, true)
        }
        authRoutes(); userRoutes(); layoutRoutes(); preferenceRoutes(); communicationRoutes()
        booking.register()
    }

    /** Starts on a free loopback port and returns the base URL with a trailing "/". */
    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return baseUrl()
    }

    fun baseUrl(): String = server.url("/").toString()

    fun shutdown() = server.shutdown()

    /** What a person would read from an SMS or e-mail. */
    fun lastOtpCode(): String? = lastOtp
    fun lastResetPasswordToken(): String? = lastResetToken
    fun lastEmailVerificationCode(): String? = lastEmailCode
    /** Google's sign-in (a plain stand-in): the ID token it hands the app for this account, which Google sign-in here checks. */
    fun googleIdToken(email: String): String = synchronized(this) { googleTokens.getOrPut(email) { "gid-" + UUID.randomUUID() } }
    /** The code the Velocity sign-in page hands back to the app's redirect URI. */
    fun lastVelocityAuthCode(): String? = booking.lastVelocityCode

    /**
     * For tests only, as the card network, PayPal or Velocity would: the payment the app asked for on the order with this
     * payment token is taken and the order completes. False while no payment was asked for (or it is already paid).
     */
    fun markOrderPaid(paymentToken: String): Boolean = synchronized(this) { booking.markPaid(paymentToken) }

    // ---------------------------------------------------------------- plumbing

    internal fun route(method: String, path: String, handler: (Call) -> Reply) {
        routes += Triple(method, path.trim('/').split('/'), handler)
    }

    internal fun nextId(prefix: String) = "$prefix-${ids.incrementAndGet()}"

    private fun handle(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val segments = url.pathSegments.filter { it.isNotEmpty() }
        val method = request.method ?: "GET"
        val reply = try {
            val (params, handler) = match(method, segments) ?: fail(404, "No route for $method /${segments.joinToString("/")}")
            val raw = request.body.readUtf8()
            val body: Any? = when {
                raw.isBlank() -> null
                request.getHeader("Content-Type")?.contains("form-urlencoded") == true ->
                    raw.split("&").filter { it.contains("=") }.associate {
                        URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
                    }
                else -> try { json.fromJson(raw) } catch (e: Exception) { fail(400, "Malformed JSON body") }
            }
            val query = url.queryParameterNames.associateWith { name -> url.queryParameterValues(name).filterNotNull() }
            synchronized(this) { handler(Call(method, params, query, body, request.headers)) }
        } catch (e: ApiError) {
            Reply(e.code, e.body)
        } catch (e: Exception) {
            Reply(500, mapOf("status" to 500, "message" to (e.message ?: e.javaClass.simpleName)))
        }
        return MockResponse().setResponseCode(reply.code)
            .setHeader("Content-Type", "application/json; charset=utf-8")
            .apply { reply.headers.forEach { (k, v) -> setHeader(k, v) } }
            .setBody(reply.body as? String ?: json.toJson(reply.body))
    }

    private fun match(method: String, segments: List<String>): Pair<Map<String, String>, (Call) -> Reply>? {
        for ((m, pattern, handler) in routes) {
            if (m != method || pattern.size != segments.size) continue
            val params = linkedMapOf<String, String>()
            val fits = pattern.indices.all { i ->
                val p = pattern[i]
                if (p.startsWith("{")) { params[p.trim('{', '}')] = segments[i]; true } else p == segments[i]
            }
            if (fits) return params to handler
        }
        return null
    }

    internal fun userOf(call: Call): UserRec {
        val token = call.bearer ?: throw ApiError(401, mapOf("status" to 401, "message" to "Unauthorized"))
        val memberId = sessions[token] ?: throw ApiError(401, mapOf("status" to 401, "message" to "ExpiredToken"))
        return users.getValue(memberId)
    }

    internal fun userOrNull(call: Call): UserRec? = call.bearer?.let { sessions[it] }?.let { users[it] }

    /** The path's user id must be the token's user. */
    internal fun sameUser(call: Call, name: String = "userId"): UserRec {
        val user = userOf(call)
        if (call.p(name) != user.memberId) fail(403, "Forbidden")
        return user
    }

    internal fun regionOf(code: String?): RegionSeed = Catalogue.region(code) ?: fail(400, "Unknown region ${code ?: ""}")

    private fun createUser(email: String, password: String?, given: String, surname: String, country: String): UserRec {
        val user = UserRec(UUID.randomUUID().toString(), email.lowercase(), password, given, surname, country)
        users[user.memberId] = user
        return user
    }

    private fun byEmail(email: String?): UserRec? = users.values.firstOrNull { it.email.equals(email?.trim(), ignoreCase = true) }

    private fun session(user: UserRec, isSignUp: Boolean): Map<String, Any?> {
        val token = "at-" + UUID.randomUUID().toString().replace("-", "")
        sessions[token] = user.memberId
        return linkedMapOf(
            "givenName" to user.givenName, "surname" to user.surname, "email" to user.email,
            "memberId" to user.memberId, "status" to "active", "isSignUp" to isSignUp, "accessToken" to token,
            "createdAt" to user.createdAt, "countryCode" to user.countryCode,
            "phonePrefix" to user.phonePrefix.ifEmpty { null }, "phone" to user.phone.ifEmpty { null },
        )
    }

    internal fun userJson(u: UserRec): Map<String, Any?> = linkedMapOf(
        "memberId" to u.memberId, "countryCode" to u.countryCode, "givenName" to u.givenName, "surname" to u.surname,
        "email" to u.email, "phonePrefix" to u.phonePrefix, "phone" to u.phone, "dob" to u.dob,
        "customerSupportCode" to u.memberId.take(6).uppercase(),
        "partnerships" to u.partnerships.values.map { mapOf("accountId" to it.ms("account_id"), "firstName" to it.ms("first_name"), "lastName" to it.ms("last_name")) },
        "initials" to "${u.givenName.take(1)}${u.surname.take(1)}".uppercase(), "userToken" to u.userToken,
        "subscriberTier" to u.tier, "subscriptionRegion" to u.subscriptionRegion, "isAnonymous" to false,
    )

    private val emailRegex = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")
    private fun strongPassword(p: String) = p.length >= 8 && p.any { it.isLetter() } && p.any { it.isDigit() }

    // ---------------------------------------------------------------- authentication

    private fun authRoutes() {
        route("GET", "api/mobile/auth/config") { ok(mapOf("recaptcha" to mapOf("enabled" to true, "siteKey" to "local-site-key"))) }

        route("GET", "api/mobile/auth/validate/email/{email}") { c ->
            val user = byEmail(c.p("email")) ?: fail(404, "No account for this email")
            val masked = user.phone.takeIf { it.length >= 3 }?.let { "${user.phonePrefix} ${"*".repeat(it.length - 3)}${it.takeLast(3)}" }
            ok(mapOf("id" to user.memberId, "maskedPhone" to masked))
        }

        route("POST", "api/mobile/v2/auth/signin") { c ->
            regionOf(c.s("region"))
            val user = byEmail(c.s("login"))
                ?: typedFail(400, "Invalid email or password", mapOf("type" to "invalid_credential", "remainingAttempts" to MAX_ATTEMPTS))
            val now = System.currentTimeMillis()
            if (user.lockedUntil > now) {
                typedFail(403, "Account locked", mapOf("type" to "account_locked", "remainingTime" to ((user.lockedUntil - now) / 1000).toInt()))
            }
            if (user.password == null || user.password != c.s("password")) {
                user.failedLogins++
                if (user.failedLogins >= MAX_ATTEMPTS) {
                    user.failedLogins = 0
                    user.lockedUntil = now + LOCK_MILLIS
                    typedFail(403, "Account locked", mapOf("type" to "account_locked", "remainingTime" to (LOCK_MILLIS / 1000).toInt()))
                }
                typedFail(400, "Invalid email or password", mapOf("type" to "invalid_credential", "remainingAttempts" to MAX_ATTEMPTS - user.failedLogins))
            }
            user.failedLogins = 0
            ok(session(user, false))
        }

        route("POST", "api/mobile/v2/auth/signup") { c ->
            regionOf(c.s("region"))
            val email = c.str("email").trim()
            if (!emailRegex.matches(email)) fail(400, "Please enter a valid email address")
            if (byEmail(email) != null) fail(409, "An account with this email already exists")
            val password = c.str("password")
            if (!strongPassword(password)) fail(422, "Password must be at least 8 characters with a letter and a number", listOf("weak_password"))
            val user = createUser(email, password, c.str("givenName"), c.str("surname"), regionOf(c.s("region")).code)
            ok(session(user, true))
        }

        fun social(c: Call, given: String?, surname: String?): Reply {
            if (c.s("accessToken").isNullOrBlank()) fail(401, "Missing social access token")
            val email = c.str("email")
            val existing = byEmail(email)
            val user = existing ?: createUser(email, null, given ?: "", surname ?: "", c.s("countryCode") ?: "AU")
            return ok(session(user, existing == null))
        }
        route("POST", "api/mobile/auth/facebook") { c -> social(c, c.s("givenName"), c.s("surname")) }
        route("POST", "api/mobile/auth/google") { c ->
            if (googleTokens[c.s("email")] != c.s("accessToken")) fail(401, "Invalid Google ID token")
            social(c, c.s("givenName"), null)
        }

        route("POST", "login/send-sms-otp") { c ->
            val user = byEmail(c.s("email")) ?: fail(404, "No account for this email")
            if (user.phone.isEmpty()) fail(400, "No phone number on this account")
            val code = (100000 + (Math.random() * 900000).toInt()).toString()
            otpCodes[user.email] = code to System.currentTimeMillis() + CODE_MILLIS
            lastOtp = code
            ok(mapOf("sent" to true))
        }

        route("POST", "api/mobile/auth/otp") { c ->
            val user = byEmail(c.s("email")) ?: fail(404, "No account for this email")
            val (code, expiry) = otpCodes[user.email] ?: typedFail(400, "Invalid code", mapOf("type" to "otp_invalid", "showHelp" to true))
            if (code != c.s("code") || expiry < System.currentTimeMillis()) {
                typedFail(400, "Invalid code", mapOf("type" to "otp_invalid", "showHelp" to (expiry < System.currentTimeMillis())))
            }
            otpCodes.remove(user.email)
            ok(session(user, false))
        }

        route("POST", "api/mobile/auth/emailReset") { c ->
            val user = byEmail(c.s("email")) ?: fail(404, "No account for this email")
            val token = UUID.randomUUID().toString().replace("-", "")
            resetTokens[token] = user.memberId to System.currentTimeMillis() + RESET_MILLIS
            lastResetToken = token
            ok(mapOf("token" to token))
        }

        route("GET", "api/mobile/auth/validateToken/{token}") { c ->
            val (_, expiry) = resetTokens[c.p("token")]?.takeIf { it.second > System.currentTimeMillis() } ?: fail(401, "Reset link expired")
            ok(mapOf("expireTime" to apiTime(Instant.ofEpochMilli(expiry))))
        }

        route("PUT", "api/mobile/auth/reset") { c ->
            val (memberId, expiry) = resetTokens[c.s("token")] ?: fail(401, "Reset link expired")
            if (expiry < System.currentTimeMillis()) fail(401, "Reset link expired")
            val password = c.str("password")
            if (!strongPassword(password)) fail(422, "Password must be at least 8 characters with a letter and a number", listOf("weak_password"))
            users.getValue(memberId).apply { this.password = password; failedLogins = 0; lockedUntil = 0 }
            resetTokens.remove(c.s("token"))
            ok(emptyMap<String, Any>())
        }
    }

    // ---------------------------------------------------------------- metadata, user, menu

    internal fun regionJson(r: RegionSeed): Map<String, Any?> = linkedMapOf(
        "code" to r.code, "name" to r.name, "flag" to mapOf("id" to "flag-${r.code.lowercase()}"), "hasFlight" to (r.code == "AU"),
        "currencyCode" to r.currency, "currencyPrefix" to r.prefix, "currencySymbol" to r.symbol,
    )

    internal fun currentRegionJson(r: RegionSeed): Map<String, Any?> {
        val syd = mapOf("code" to "SYD", "name" to "Sydney", "latitude" to -33.94, "longitude" to 151.17)
        val mel = mapOf("code" to "MEL", "name" to "Melbourne", "latitude" to -37.67, "longitude" to 144.84)
        val dps = mapOf("code" to "DPS", "name" to "Bali", "latitude" to -8.75, "longitude" to 115.17)
        return linkedMapOf(
            "code" to r.code, "name" to r.name, "flag" to mapOf("id" to "flag-${r.code.lowercase()}"), "hasFlight" to (r.code == "AU"),
            "lang" to r.lang, "phonePrefix" to r.phonePrefix,
            "phone" to mapOf("default" to "local", "local" to mapOf("humanReadable" to r.phone, "number" to r.phone.filter { it.isDigit() }),
                "international" to mapOf("humanReadable" to "${r.phonePrefix} 2 0000 0000", "number" to "${r.phonePrefix.filter { it.isDigit() }}200000000")),
            "mailingAddress" to "PO Box 1, ${r.name}",
            "currency" to mapOf("code" to r.currency, "prefix" to r.prefix, "symbol" to r.symbol, "formattingLocal" to r.lang),
            "giftCardOptions" to listOf(50, 100, 250, 500),
            "referral" to mapOf("amount" to (50 * r.rate).toInt(), "minSpendAmount" to (300 * r.rate).toInt()),
            "paymentMethods" to listOf("stripe", "le_credit", "braintree", "googlepay"),
            "flights" to if (r.code == "AU") mapOf("departurePorts" to listOf(syd, mel), "destinationPorts" to listOf(dps), "mainPort" to syd) else null,
            "whatsapp" to mapOf("enabled" to true, "number" to "${r.phonePrefix.filter { it.isDigit() }}400000000"),
            "lesaURL" to baseUrl() + "support/chat?region=${r.code}",
        )
    }

    private fun userRoutes() {
        route("GET", "api/mobile/metadata") { c ->
            val region = Catalogue.region(c.q("currentRegion")) ?: Catalogue.regions.first()
            ok(mapOf(
                "regions" to Catalogue.regions.map(::regionJson), "currentRegion" to currentRegionJson(region),
                "searchVerticals" to listOf(mapOf("title" to "Hotels", "urlPath" to "hotels"), mapOf("title" to "Tours", "urlPath" to "tours")),
                "brandLogo" to "default",
            ))
        }
        route("GET", "api/mobile/metadata/regions/{regionCode}") { c ->
            ok(currentRegionJson(Catalogue.region(c.p("regionCode")) ?: fail(404, "Unknown region")))
        }
        route("GET", "api/mobile/user") { c -> ok(userJson(userOf(c))) }
        route("POST", "api/mobile/user") { c ->
            val u = userOf(c)
            c.s("givenName")?.takeIf { it.isNotBlank() }?.let { u.givenName = it }
            c.s("surname")?.takeIf { it.isNotBlank() }?.let { u.surname = it }
            c.s("countryCode")?.takeIf { it.isNotBlank() }?.let { u.countryCode = it }
            c.s("dob")?.takeIf { it.isNotBlank() }?.let {
                try { LocalDate.parse(it.take(10)) } catch (e: Exception) { fail(400, "Date of birth must be yyyy-MM-dd") }
                u.dob = it.take(10)
            }
            c.s("phone")?.takeIf { it.isNotBlank() }?.let {
                if (!it.all { ch -> ch.isDigit() || ch == ' ' }) fail(400, "Phone number must be digits")
                u.phone = it.filter { ch -> ch.isDigit() }
            }
            c.s("phonePrefix")?.takeIf { it.isNotBlank() }?.let { u.phonePrefix = it }
            c.s("postCode")?.let { u.postCode = it }
            ok(userJson(u))
        }
        route("GET", "api/app-user-details") { c -> ok(mapOf("contact_id" to userOf(c).contactId)) }
        route("GET", "api/mobile/users/{userId}/membership") { c ->
            val u = sameUser(c)
            ok(mapOf("subscriberTier" to u.tier, "subscriptionRegion" to u.subscriptionRegion))
        }
        route("GET", "api/mobile/users/{userId}/free-preview/modal") { c ->
            val u = sameUser(c)
            if (u.tier != null || u.freePreviewUsed) fail(404, "Not eligible for a free preview")
            ok(mapOf("title" to "Try membership free", "description" to "Member prices and inclusions for 30 days.",
                "footer" to "No payment needed.", "actionTitle" to "Start free preview", "tags" to listOf("Member prices", "Early access")))
        }
        route("PUT", "api/mobile/users/{userId}/free-preview") { c ->
            val u = sameUser(c)
            if (u.tier != null || u.freePreviewUsed) fail(409, "Free preview already used")
            u.tier = "free_preview"; u.freePreviewUsed = true
            u.subscriptionRegion = regionOf(c.s("region") ?: u.countryCode).code
            ok(userJson(u))
        }
        route("GET", "api/mobile/menu/account") { c ->
            val region = regionOf(c.q("region"))
            val user = userOrNull(c)
            ok(mapOf(
                "tripPlanner" to mapOf("slug" to "trip-planner", "enabled" to (user != null), "title" to "Trip planner",
                    "subtitle" to user?.let { "${it.trips.size} trips" }),
                "luxPlus" to mapOf("slug" to "membership", "enabled" to true, "title" to if (user?.tier != null) "Your membership" else "Join membership",
                    "subtitle" to "Member prices in ${region.name}", "url" to "https://travel.example/${region.code.lowercase()}/membership"),
            ))
        }
    }

    // ---------------------------------------------------------------- layouts

    internal fun cardJson(o: OfferSeed, region: RegionSeed, index: Int, style: String = "medium"): Map<String, Any?> = linkedMapOf(
        "type" to "block:card", "title" to o.name, "description" to o.description, "category" to "offer",
        "image" to mapOf("id" to "img-${o.id}"), "style" to style, "slug" to "card:offer", "caption" to Catalogue.place(o.placeId)?.full,
        "contentId" to mapOf("id" to o.id), "analyticsParameters" to mapOf("cardIndex" to index),
        "actions" to listOf(mapOf("type" to "action:primary", "title" to "View offer", "route" to mapOf("category" to "offer:detail", "slug" to "/offer/${o.id}"))),
        "content" to mapOf("type" to "hotel", "subType" to "exclusive", "priceSummary" to booking.fromPrice(o, region),
            "propertySubCategory" to if (o.ultraLux) "Ultra Lux" else "", "isPromoted" to false,
            "ratingSummary" to mapOf("rating" to o.rating, "total" to o.reviews, "ratingLabel" to "Excellent", "source" to "bravaren")),
    )

    private fun carousel(title: String, category: String, slug: String?, offers: List<OfferSeed>, region: RegionSeed, style: String = "normal") =
        linkedMapOf("type" to "block:carousel", "style" to style, "title" to title, "category" to category, "slug" to slug,
            "cards" to offers.mapIndexed { i, o -> cardJson(o, region, i) })

    /** Offers a carousel slug stands for, worked out from the catalogue, the user and the request. */
    private fun carouselOffers(slug: String, user: UserRec?, body: Any?, filter: String?): List<OfferSeed> = when {
        slug.startsWith("recently") -> (body.m("recentlyViewedOffers") as? List<*>).orEmpty().mapNotNull { Catalogue.offer(it.ms("id")) }
        slug.startsWith("holiday-type") || slug.startsWith("featured-hotels") -> Catalogue.offers.filter { filter == null || filter in it.holidayTypes }.sortedByDescending { it.rating }
        slug.startsWith("ultra-lux") -> Catalogue.offers.filter { it.ultraLux }
        slug.startsWith("last-minute") -> Catalogue.offers.sortedBy { o -> o.rooms.minOf { it.nightly } }.take(3)
        slug.startsWith("recommended") -> {
            val liked = user?.holidayTypes.orEmpty()
            val places = user?.destinations?.keys.orEmpty()
            Catalogue.offers.filter { o -> o.holidayTypes.any { it in liked } || o.placeId in places }.ifEmpty { Catalogue.offers.sortedByDescending { it.rating } }
        }
        else -> Catalogue.offers.sortedByDescending { it.rating }
    }

    /** A story on an offer: its cover and video (served by the stand-in: a stream of the offer's own captions, it has no footage) and the offer. */
    private fun storyCard(o: OfferSeed, region: RegionSeed) = mapOf("type" to "block:card:story", "storyId" to "story-${o.id}", "content" to mapOf(
        "title" to o.name, "subtitle" to Catalogue.place(o.placeId)!!.full, "offerId" to o.id,
        "media" to mapOf("imageUrl" to baseUrl() + "media/${o.id}.jpg", "previewImageUrl" to null, "videoUrl" to baseUrl() + "media/${o.id}.m3u8"),
        "detail" to mapOf("link" to mapOf("path" to "/offer/${o.id}", "parameters" to null), "content" to mapOf("offerId" to o.id, "offerSlug" to o.id,
            "offerType" to "hotel", "title" to o.name, "description" to o.description, "caption" to Catalogue.place(o.placeId)!!.full,
            "priceSummary" to booking.fromPrice(o, region), "inclusions" to mapOf("title" to "Inclusions", "descriptions" to o.inclusions)))))

    /** A tour's page: its options as option rows, each opening the app's traveller count and tour dates. */
    private fun tourDetailsJson(t: TourSeed, region: RegionSeed): Map<String, Any?> {
        val place = Catalogue.place(t.placeId)!!
        return mapOf("type" to "screen:details", "slug" to t.name.lowercase().replace(' ', '-'), "contentId" to mapOf("id" to t.id, "category" to "tour"),
            "content" to mapOf("id" to t.id, "contentType" to "tour", "title" to t.name, "name" to t.name, "images" to listOf(mapOf("id" to "img-${t.id}")),
                "property" to mapOf("id" to t.id, "name" to t.name, "address" to place.full, "location" to mapOf("latitude" to place.lat, "longitude" to place.lng)),
                "allowBNBL" to false, "allowGifting" to false, "locationShortDescription" to place.full, "saleUnit" to "person",
                "durationLabel" to "${t.options.minOf { it.days }} to ${t.options.maxOf { it.days }} days", "panelImage" to mapOf("id" to "img-${t.id}"),
                "location" to mapOf("heading" to place.name, "subheading" to place.full, "description" to t.description)),
            "sections" to listOf(
                mapOf("type" to "section", "rows" to listOf(mapOf("type" to "block:title", "title" to t.name, "subtitle" to place.full, "caption" to t.description))),
                mapOf("type" to "section", "title" to "Tour options", "rows" to t.options.map { o ->
                    mapOf("type" to "block:option_detail", "title" to o.name, "duration" to "${o.days} days", "inclusions" to mapOf("description" to o.inclusions),
                        "content" to mapOf("offerId" to t.id, "optionId" to o.id, "packageId" to o.packageId),
                        "footnote" to listOf("${region.symbol}${"%,.0f".format(java.util.Locale.ROOT, o.perPerson * region.rate)} per traveller, leaves every ${
                            t.departureDay.name.lowercase().replaceFirstChar { it.uppercase() }}"))
                }),
            ))
    }

    private fun layoutRoutes() {
        // A story's video: an HLS stream of one WebVTT segment that shows the offer's name and place, for as long as a story plays.
        route("GET", "media/{file}") { c ->
            val file = c.p("file")
            val o = Catalogue.offer(file.substringBeforeLast('.')) ?: fail(404, "No media $file")
            when (file.substringAfterLast('.')) {
                "m3u8" -> Reply(200, "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:$STORY_SECONDS\n#EXT-X-PLAYLIST-TYPE:VOD\n" +
                    "#EXTINF:$STORY_SECONDS.0,\n${o.id}.vtt\n#EXT-X-ENDLIST\n", mapOf("Content-Type" to "application/vnd.apple.mpegurl"))
                "vtt" -> Reply(200, "WEBVTT\nX-TIMESTAMP-MAP=MPEGTS:0,LOCAL:00:00:00.000\n\n00:00:00.000 --> 00:00:0$STORY_SECONDS.000\n" +
                    "${o.name}\n${Catalogue.place(o.placeId)!!.full}\n", mapOf("Content-Type" to "text/vtt"))
                else -> fail(404, "No media $file")
            }
        }
        route("GET", "api/mobile/layout/{target}") { c ->
            val region = regionOf(c.q("region"))
            val user = userOrNull(c)
            val target = c.p("target")
            if (target != "explore" && target != "home") fail(404, "Unknown layout $target")
            val holidayTypes = c.q("preferredHolidayTypes")?.split(",")?.filter { it.isNotBlank() } ?: user?.holidayTypes?.toList().orEmpty()
            val lazy = c.q("lazyLoadOfferCarousels") == "true"
            val sections = mutableListOf<Map<String, Any?>>()
            sections += mapOf("title" to if (user != null) "Welcome back, ${user.givenName}" else "Welcome",
                "rows" to listOf(mapOf("type" to "block:welcome_message"), mapOf("type" to "block:title", "title" to "Handpicked escapes", "subtitle" to "Exclusive prices in ${region.name}")))
            // the member's unfinished bookings, under the greeting; the block fetches its carts itself (abandoned-cart-offers)
            if (user != null && user.abandonedOffers.isNotEmpty()) sections += mapOf("rows" to listOf(mapOf("type" to "block:abandoned_carts")))
            val promo = Catalogue.promoCodes.keys.first()
            val promoOffer = Catalogue.offers.first()
            sections += mapOf("rows" to listOf(mapOf("type" to "block:banner", "severity" to "normal", "slug" to "promo-${promo.lowercase()}",
                "title" to "${Catalogue.promoCodes.getValue(promo).toInt()}% off your first booking", "message" to "Use code $promo at checkout.",
                "maxDismissalCount" to 1, "maxInteractionCount" to 3, "actions" to listOf(mapOf("type" to "button:primary", "title" to "View offer",
                    "route" to mapOf("category" to "offer:detail", "slug" to "/offer/${promoOffer.id}"))))))
            sections += mapOf("rows" to listOf(mapOf("type" to "block:carousel:story", "title" to "Stories",
                "cards" to Catalogue.offers.filter { it.ultraLux || it.allowBNBL }.map { storyCard(it, region) })))
            sections += mapOf("rows" to listOf(mapOf("type" to "block:trending_destinations", "title" to "Trending destinations",
                "items" to booking.trending(region).map { d -> mapOf("type" to "block:item", "title" to d["name"], "subtitle" to "${Catalogue.offersIn(d["id"] as String).size} offers",
                    "placeId" to d["id"], "imageId" to d["imageId"], "actions" to listOf(mapOf("type" to "action:primary", "title" to "Search",
                        "route" to mapOf("category" to "listing", "slug" to d["slug"])))) })))
            sections += mapOf("rows" to listOf(
                if (lazy) mapOf("type" to "block:carousel:lazy-load", "slug" to "featured-hotels", "category" to "explore-featured-offers", "style" to "featured", "token" to region.code)
                else carousel("Featured hotels", "explore-featured-offers", "explore:featured-hotel-offers", Catalogue.offers.sortedByDescending { it.rating }, region, "featured")))
            sections += mapOf("rows" to listOf(
                if (lazy) mapOf("type" to "block:carousel:lazy-load", "slug" to "last-minute", "category" to "last-minute-escapes", "style" to "normal", "token" to region.code)
                else carousel("Last minute escapes", "last-minute-escapes", "featured-offers", carouselOffers("last-minute", user, null, null), region)))
            sections += mapOf("rows" to listOf(carousel("Ultra Lux", "explore-ultra-lux", "featured-offers", Catalogue.offers.filter { it.ultraLux }, region)))
            if (holidayTypes.isNotEmpty()) {
                sections += mapOf("title" to "For you", "slug" to "explore:recommendations:holiday-types", "rows" to holidayTypes.map { ht ->
                    carousel(Catalogue.holidayTypes.firstOrNull { it.first == ht }?.second ?: ht, "holiday-types", "common-tagged-offers",
                        Catalogue.offers.filter { ht in it.holidayTypes }, region)
                })
            }
            if (user != null && user.viewed.isNotEmpty()) {
                sections += mapOf("rows" to listOf(mapOf("type" to "block:carousel:recently-viewed", "slug" to "recently_viewed_offers", "title" to "Recently viewed",
                    "style" to "normal", "cards" to user.viewed.reversed().map { mapOf("style" to "recentlyViewed", "slug" to "card:offer", "token" to it) })))
            }
            if (user != null && booking.upcomingOrders(user).isNotEmpty()) {
                sections += mapOf("rows" to listOf(mapOf("type" to "block:bookings:upcoming", "title" to "Your upcoming trips")))
            }
            ok(mapOf("type" to "screen", "title" to "Explore", "sections" to sections))
        }
        route("POST", "api/mobile/layout/components/carousel/{slug}") { c ->
            val region = regionOf(c.q("region") ?: c.s("token")?.takeIf { Catalogue.region(it) != null } ?: userOrNull(c)?.countryCode ?: "AU")
            val slug = c.p("slug")
            val filter = c.s("filterValue")
            val offers = carouselOffers(slug, userOrNull(c), c.body, filter)
            if (slug.startsWith("featured-hotels")) {
                // The featured hotels carousel offers its holiday types as filters; a chosen one comes back as filterValue.
                return@route ok(carousel("Featured hotels", "explore-featured-offers", "explore:featured-hotel-offers", offers, region, "featured") +
                    mapOf("filters" to Catalogue.holidayTypes.map { (id, name) -> mapOf("title" to name, "value" to id, "icon" to null, "selected" to (id == filter)) }))
            }
            ok(carousel(slug.replace('-', ' ').replace('_', ' ').replaceFirstChar { it.uppercase() }, if (slug.startsWith("last-minute")) "last-minute-escapes" else "explore-featured-offers",
                "featured-offers", offers, region))
        }
        route("POST", "api/mobile/layout/components/card/{slug}") { c ->
            val region = regionOf(c.s("region"))
            val offer = Catalogue.offer(c.s("token")) ?: fail(404, "Unknown card")
            ok(cardJson(offer, region, 0))
        }
        route("GET", "api/mobile/layout/offers/{offerId}") { c ->
            val region = regionOf(c.q("region"))
            Catalogue.tour(c.p("offerId"))?.let { return@route ok(tourDetailsJson(it, region)) }
            val o = Catalogue.offer(c.p("offerId")) ?: typedFail(404, "Offer not found", mapOf("type" to "offer_expired", "message" to "This offer has ended"))
            val place = Catalogue.place(o.placeId)!!
            userOrNull(c)?.viewed?.let { it.remove(o.id); it.add(o.id) }
            // the app sends plain dates or the date-times it keeps (a cart's, a link's): the day counts
            val checkIn = c.q("checkIn")?.takeIf { it.isNotBlank() }?.take(10); val checkOut = c.q("checkOut")?.takeIf { it.isNotBlank() }?.take(10)
            val occ = booking.occupancyFromSlugs(c.qAll("occupancy[]"))
            val stayIn = checkIn?.let { LocalDate.parse(it) }; val stayOut = checkOut?.let { LocalDate.parse(it) }
            val offer = booking.offerJson(o, region, stayIn, stayOut, occ)
            val content = offer.filterKeys { it in listOf("id", "name", "images", "property", "price", "allowBNBL", "locationShortDescription", "durationLabel", "context", "ratingSummary") } +
                mapOf("contentType" to "hotel", "title" to o.name, "propertySubCategory" to offer["propertySubCategory"], "allowGifting" to o.allowGifting, "saleUnit" to "room",
                    "panelImage" to mapOf("id" to "img-${o.id}"), "location" to mapOf("heading" to place.name, "subheading" to place.full, "description" to o.address),
                    "enableSupportLinks" to true, "flights" to booking.flightPerGuest(o, region)?.let { mapOf("available" to true, "price" to it) })
            ok(mapOf("type" to "screen:details", "slug" to o.name.lowercase().replace(' ', '-'), "contentId" to mapOf("id" to o.id, "category" to "offer"),
                "link" to mapOf("path" to "/${region.code.lowercase()}/offer/${o.id}", "parameters" to listOf(mapOf("name" to "utm_source", "value" to "share"))),
                "searchParameters" to if (checkIn == null && occ.isEmpty()) null else mapOf("checkIn" to checkIn, "checkOut" to checkOut, "occupancy" to occ),
                "content" to content, "sections" to listOf(
                mapOf("type" to "section", "rows" to listOf(mapOf("type" to "block:title", "title" to o.name, "subtitle" to place.full, "caption" to o.description))),
                mapOf("type" to "section", "slug" to "offer:details:tabs", "rows" to emptyList<Any>(), "children" to listOf(
                    mapOf("type" to "section", "title" to "Overview", "slug" to "offer:property:offer", "rows" to
                        listOf(mapOf("type" to "block:text", "text" to o.description)) + o.inclusions.map { mapOf("type" to "block:text", "text" to it) }),
                    mapOf("type" to "section", "title" to "Location", "slug" to "offer:details:location", "rows" to listOf(
                        mapOf("type" to "block:map", "latitude" to o.lat, "longitude" to o.lng, "address" to o.address, "offerType" to "hotel"))),
                    mapOf("type" to "section", "title" to "Amenities", "slug" to "offer:property:hotel", "rows" to o.amenities.map { mapOf("type" to "block:text", "text" to it) }),
                    mapOf("type" to "section", "title" to "Reviews", "slug" to "offer:details:sections:reviews", "rows" to listOf(
                        mapOf("type" to "block:text", "text" to "${o.rating} out of 5 from ${o.reviews} reviews"))),
                )),
                mapOf("type" to "section", "rows" to listOf(mapOf("type" to "block:room_options", "title" to "Choose your room", "items" to o.rooms.map { r ->
                    // priced for the dates and rooms asked for, as the availability routes do (the offer's minimum stay for one room without them)
                    val dated = stayIn != null && stayOut != null
                    val nights = if (dated) java.time.temporal.ChronoUnit.DAYS.between(stayIn, stayOut).toInt() else o.minNights
                    val rooms = occ.size.coerceAtLeast(1)
                    val left = if (dated) booking.availableRooms(o, r, stayIn!!, stayOut!!) else r.inventory
                    val context = when { occ.any { booking.guests(it) > r.maxGuests } -> "exceedMaxGuestCapacity"; left < rooms -> "soldOut"; else -> "available" }
                    mapOf("contentId" to mapOf("id" to r.id, "category" to "offer"), "content" to mapOf("id" to r.id, "offerId" to o.id, "title" to r.name,
                        "description" to "Sleeps ${r.maxGuests}", "context" to context, "images" to listOf(mapOf("id" to "img-${r.id}")),
                        "price" to booking.priceJson(r.nightly * region.rate * nights * rooms, r.value * region.rate * nights * rooms, nights, rooms, region),
                        "allowBNBL" to o.allowBNBL, "allowGifting" to o.allowGifting, "durationLabel" to "$nights nights", "availableRooms" to left,
                        "flightPackage" to mapOf("available" to (booking.flightPerGuest(o, region) != null), "price" to booking.flightPerGuest(o, region)),
                        "packageWithPrice" to booking.flightPackage(o, r, nights, occ, region)))
                }))),
                mapOf("type" to "section", "title" to "You may also like", "rows" to listOf(carousel("Similar offers", "offer-page-recommendations", "featured-offers",
                    Catalogue.offers.filter { it.id != o.id && it.holidayTypes.any { h -> h in o.holidayTypes } }, region))),
            )))
        }
        route("GET", "api/mobile/abandoned-cart-offers") { c -> ok(booking.abandonedCarts(userOf(c), regionOf(c.q("region")))) }
        route("GET", "api/mobile/layout/components/orders") { c ->
            val u = userOf(c)
            if (c.q("customerId") != null && c.q("customerId") != u.memberId) fail(403, "Forbidden")
            val list = if (c.q("status") == "upcoming") booking.upcomingOrders(u) else booking.ordersOf(u).filter { it.status == "completed" }
            ok(mapOf("orders" to list.map { booking.upcomingOrderJson(it) }))
        }
        route("GET", "api/mobile/layout/orders/{orderId}") { c ->
            val u = userOf(c)
            val order = booking.ordersOf(u).firstOrNull { it.id == c.p("orderId") } ?: fail(404, "Order not found")
            ok(booking.inStayJson(order))
        }
    }

    // ---------------------------------------------------------------- travel preferences

    private fun entries(list: List<*>, key: String) = list.mapNotNull { it.ms(key) }

    private fun destinationsJson(u: UserRec) = mapOf("destinations" to u.destinations.map { (id, alert) -> mapOf("placeId" to id, "hasAlert" to alert) })

    /** The member's saved travel preferences; none (404) for a member who never saved any. */
    private fun savedPreferences(c: Call): UserRec = sameUser(c).takeIf { it.preferencesSaved } ?: fail(404, "No travel preferences saved")

    private fun preferenceRoutes() {
        val base = "api/mobile/travel-preferences/{userId}"
        route("GET", "$base/questions") { c ->
            val u = sameUser(c)
            regionOf(c.q("region"))
            val q = mutableListOf<Map<String, Any?>>()
            q += mapOf("type" to "holidayTypes", "content" to mapOf("title" to "What kind of holidays do you like?", "description" to "Pick as many as you like",
                "options" to Catalogue.holidayTypes.map { (id, name) -> mapOf("id" to id, "name" to name, "imageId" to "ht-$id") }))
            q += mapOf("type" to "destinations", "content" to mapOf("title" to "Where would you like to go?", "description" to null,
                "options" to Catalogue.places.map { p -> mapOf("id" to p.id, "name" to p.name, "imageId" to "place-${p.id}", "hasAlert" to (u.destinations[p.id] == true)) },
                "supportedDestinationTypes" to listOf("city", "country", "province")))
            q += mapOf("type" to "hotelBrands", "selections" to u.brands.toList(), "content" to mapOf("title" to "Favourite hotel brands", "description" to null,
                "options" to Catalogue.hotelBrands.map { (id, name) -> mapOf("id" to id, "name" to name, "imageId" to "brand-$id") }))
            q += mapOf("type" to "occupancies", "content" to mapOf("title" to "Who do you travel with?", "description" to "We'll tailor prices", "subtitle" to "Travellers",
                "options" to listOf(
                    mapOf("id" to "solo", "name" to "Solo", "icon" to "person", "defaultRooms" to listOf(mapOf("numberOfAdults" to 1, "childrenAges" to emptyList<Int>()))),
                    mapOf("id" to "couple", "name" to "Couple", "icon" to "people", "defaultRooms" to listOf(mapOf("numberOfAdults" to 2, "childrenAges" to emptyList<Int>()))),
                    mapOf("id" to "family", "name" to "Family", "icon" to "family", "defaultRooms" to listOf(mapOf("numberOfAdults" to 2, "childrenAges" to listOf(6, 9)))),
                    mapOf("id" to "group", "name" to "Group", "icon" to "group", "defaultRooms" to listOf(mapOf("numberOfAdults" to 2, "childrenAges" to emptyList<Int>()), mapOf("numberOfAdults" to 2, "childrenAges" to emptyList<Int>()))),
                )))
            if (c.q("mode") == "onboarding") q += mapOf("type" to "alerts", "content" to mapOf("title" to "Price alerts", "description" to "Get alerts for your destinations", "selectionLimit" to MAX_ALERTS))
            ok(q)
        }
        route("GET", "$base/holiday-types") { c -> ok(mapOf("types" to savedPreferences(c).holidayTypes.map { mapOf("id" to it) })) }
        route("PUT", "$base/holiday-types") { c ->
            val u = sameUser(c)
            val ids = entries(c.list("types"), "id")
            ids.firstOrNull { id -> Catalogue.holidayTypes.none { it.first == id } }?.let { fail(400, "Unknown holiday type $it") }
            u.holidayTypes.clear(); u.holidayTypes += ids; u.preferencesSaved = true
            ok(emptyMap<String, Any>())
        }
        route("DELETE", "$base/holiday-types") { c -> sameUser(c).holidayTypes.removeAll(c.qAll("holidayTypeIds[]").toSet()); ok(emptyMap<String, Any>()) }
        route("GET", "$base/brands") { c -> ok(mapOf("brands" to savedPreferences(c).brands.map { mapOf("id" to it) })) }
        route("PUT", "$base/brands") { c ->
            val u = sameUser(c)
            val ids = entries(c.list("brands"), "id")
            ids.firstOrNull { id -> Catalogue.hotelBrands.none { it.first == id } }?.let { fail(400, "Unknown brand $it") }
            u.brands.clear(); u.brands += ids; u.preferencesSaved = true
            ok(emptyMap<String, Any>())
        }
        route("DELETE", "$base/brands") { c -> sameUser(c).brands.removeAll(c.qAll("brandIds[]").toSet()); ok(emptyMap<String, Any>()) }
        route("GET", "$base/occupancy") { c -> ok(mapOf("occupancy" to savedPreferences(c).occupancy)) }
        route("PUT", "$base/occupancy") { c ->
            val u = sameUser(c)
            val occ = c.map("occupancy") ?: fail(400, "occupancy is required")
            val rooms = occ.m("rooms") as? List<*> ?: fail(400, "rooms are required")
            rooms.forEach { r ->
                if ((r.mi("numberOfAdults") ?: 0) < 1) fail(400, "Each room needs an adult")
                if ((r.m("childrenAges") as? List<*>).orEmpty().any { (it as Number).toInt() !in 0..17 }) fail(400, "Child ages are 0 to 17")
            }
            u.occupancy = occ; u.preferencesSaved = true
            ok(emptyMap<String, Any>())
        }
        route("DELETE", "$base/occupancy") { c -> sameUser(c).occupancy = null; ok(emptyMap<String, Any>()) }
        route("GET", "$base/destinations") { c -> ok(destinationsJson(savedPreferences(c))) }
        route("PUT", "$base/destinations") { c ->
            val u = sameUser(c)
            for (d in c.list("destinations")) {
                val id = d.ms("placeId") ?: continue
                if (Catalogue.place(id) == null) fail(400, "Unknown place $id")
                val alert = d.m("hasAlert") == true
                if (alert && u.destinations[id] != true && u.destinations.values.count { it } >= MAX_ALERTS) fail(400, "You can have at most $MAX_ALERTS alerts")
                u.destinations[id] = alert
            }
            u.preferencesSaved = true
            ok(destinationsJson(u))
        }
        route("DELETE", "$base/destinations") { c ->
            val u = sameUser(c)
            c.qAll("placeIds[]").forEach { u.destinations.remove(it) }
            ok(destinationsJson(u))
        }
    }

    // ---------------------------------------------------------------- communication, watchlist

    private fun event(name: String) = mapOf("schema" to "iglu:com.bravaren/$name/jsonschema/1-0-0", "content" to "{}")

    private fun communicationRoutes() {
        route("GET", "api/mobile/phone-number/modal") { c ->
            val u = userOf(c)
            if (u.phone.isNotEmpty() || u.phoneModalDismissed) fail(404, "Nothing to show")
            ok(mapOf("title" to "Add your phone number", "description" to "Sign in faster with a code by SMS.", "checkboxDescription" to "Send me SMS offers",
                "successMessage" to mapOf("title" to "Saved", "message" to "Your phone number was added"),
                "primaryAction" to mapOf("type" to "submit", "label" to "Save"), "exitAction" to mapOf("type" to "dismiss", "label" to "Not now"),
                "analytics" to mapOf("onViewEvent" to event("phone_modal_view"))))
        }
        route("PUT", "api/mobile/phone-number/dismiss") { c -> userOf(c).phoneModalDismissed = true; ok(emptyMap<String, Any>()) }
        route("PUT", "api/mobile/phone-number/add") { c ->
            val u = userOf(c)
            val phone = c.str("phone").filter { !it.isWhitespace() }
            // The app sends the calling code's digits ("61"), as its profile update does; kept as sent.
            val prefix = c.str("phonePrefix")
            val digits = prefix.removePrefix("+")
            if (phone.length < 6 || !phone.all { it.isDigit() } || digits.isEmpty() || !digits.all { it.isDigit() }) fail(400, "Please enter a valid phone number")
            u.phone = phone; u.phonePrefix = prefix
            ok(mapOf("analytics" to mapOf("onSuccessEvent" to event("phone_added"))))
        }
        route("GET", "api/mobile/resubscribe/modal") { c ->
            val u = userOf(c)
            val recent = u.resubscribeDismissedAt?.let { Instant.parse(it).isAfter(Instant.now().minusSeconds(30L * 86400)) } == true
            if (u.subscribed || recent) fail(404, "Nothing to show")
            ok(mapOf("type" to "resubscribe", "title" to "Miss our offers?", "description" to "Choose how often to hear from us.",
                "selections" to listOf("weekly", "monthly").map { mapOf("label" to it.replaceFirstChar { ch -> ch.uppercase() }, "value" to it, "isDefault" to (it == "weekly"), "confirmationEvent" to event("resubscribe_$it")) },
                "successMessage" to mapOf("message" to "You're subscribed again"), "onViewEvent" to event("resubscribe_view"),
                "primaryAction" to mapOf("type" to "submit", "label" to "Subscribe"), "exitAction" to mapOf("type" to "dismiss", "label" to "No thanks")))
        }
        route("PUT", "api/mobile/resubscribe/dismiss") { c ->
            val u = userOf(c)
            u.resubscribeDismissedAt = apiTime(Instant.now())
            ok(mapOf("userId" to u.memberId, "brand" to Catalogue.BRAND, "resubscribeModal" to mapOf("lastDismissedAt" to u.resubscribeDismissedAt)))
        }
        route("POST", "api/mobile/resubscribe/confirm") { c ->
            val u = userOf(c)
            val value = c.str("selectedValue")
            if (value !in listOf("weekly", "monthly")) fail(400, "Unknown option $value")
            u.subscribed = true; u.subscriptions["newsletter"] = value
            ok(mapOf("userId" to u.memberId, "brand" to Catalogue.BRAND))
        }
        route("GET", "api/mobile/communications/{userId}/preferences") { c ->
            val u = sameUser(c)
            val token = UUID.randomUUID().toString()
            saveTokens[token] = u.memberId
            ok(mapOf("saveToken" to token,
                "sections" to listOf(
                    mapOf("title" to "Destination alerts", "rows" to listOf(mapOf("type" to "alerts", "content" to mapOf("items" to
                        u.destinations.filterValues { it }.keys.map { mapOf("id" to it, "name" to (Catalogue.place(it)?.name ?: it), "imageId" to "place-$it") })))),
                    mapOf("title" to "Emails and SMS", "rows" to listOf(
                        option("newsletter", "Newsletter", listOf("daily", "weekly", "monthly", "off"), u.subscriptions["newsletter"], u.subscribed),
                        option("sms", "SMS offers", listOf("on", "off"), u.subscriptions["sms"], u.phone.isNotEmpty()),
                    ))),
                "unsubscribe" to mapOf("title" to "Unsubscribe from everything", "description" to "You'll still get booking emails")))
        }
        route("POST", "api/mobile/communications/{userId}/preferences") { c ->
            val u = sameUser(c)
            if (saveTokens.remove(c.s("saveToken")) != u.memberId) fail(400, "Preferences changed elsewhere; reload them")
            for (d in c.list("destinations")) d.ms("placeId")?.let { u.destinations[it] = d.m("hasAlert") == true }
            for (s in c.list("subscriptions")) {
                val id = s.ms("id") ?: continue
                val v = s.ms("value") ?: continue
                u.subscriptions[id] = v
                if (id == "newsletter") u.subscribed = v != "off"
            }
            Reply(200, mapOf("status" to 200, "message" to "Saved"))
        }
        route("POST", "api/mobile/watchlist/onboarding") { c ->
            val u = userOf(c)
            val place = booking.placeOfAlertToken(c.str("alertToken"))
            val suggestions = (listOfNotNull(place) + Catalogue.places.filter { it.type != "country" && it != place })
                .filter { u.destinations[it.id] != true }.take(4)
            ok(mapOf("suggestedDestinations" to suggestions.map { mapOf("placeId" to it.id, "placeName" to it.name) }))
        }
        route("POST", "api/mobile/watchlist/alert/summary") { c ->
            val u = userOf(c)
            val place = booking.placeOfAlertToken(c.str("alertToken")) ?: fail(404, "Unknown alert token")
            ok(mapOf("maxAlertsLimit" to MAX_ALERTS, "userTotalCreatedAlerts" to u.destinations.values.count { it },
                "searchedDestinationAlert" to mapOf("placeID" to place.id, "placeName" to place.name, "isOn" to (u.destinations[place.id] == true))))
        }
        route("GET", "api/recommendation/watchlist/{userId}") { c ->
            val u = sameUser(c)
            Reply(200, mapOf("batch_id" to (c.q("batch_id") ?: ""), "user_id" to u.memberId,
                "recommendations" to u.destinations.filterValues { it }.keys.mapNotNull { Catalogue.place(it) }.map { p ->
                    mapOf("place_id" to p.id, "place_name" to p.name, "offer_ids" to Catalogue.offersIn(p.id).map { it.id })
                }))
        }
    }

    private fun option(id: String, title: String, values: List<String>, selected: String?, enabled: Boolean) =
        values.map { mapOf("name" to it, "text" to it.replaceFirstChar { ch -> ch.uppercase() }, "value" to it) }.let { options ->
            mapOf("type" to "option", "content" to mapOf("id" to id, "title" to title, "isEnabled" to enabled.toString(),
                "choice" to mapOf("id" to id, "selectedOption" to options.firstOrNull { it["value"] == selected }, "options" to options)))
        }

    internal fun encodeToken(data: Map<String, Any?>): String = Base64.getEncoder().encodeToString(json.toJson(data).toByteArray())
    internal fun decodeToken(token: String?): Map<*, *>? = try {
        token?.let { json.fromJson(String(Base64.getDecoder().decode(it))) as? Map<*, *> }
    } catch (e: Exception) { null }
    internal fun toJson(any: Any?): String = json.toJson(any)

    companion object {
        const val MAX_ATTEMPTS = 5
        const val LOCK_MILLIS = 15 * 60 * 1000L
        const val CODE_MILLIS = 10 * 60 * 1000L
        const val RESET_MILLIS = 60 * 60 * 1000L
        const val MAX_ALERTS = 5
        const val STORY_SECONDS = 6
    }
}
