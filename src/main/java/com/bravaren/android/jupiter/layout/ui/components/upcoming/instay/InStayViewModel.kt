/*
 * Runs the in-stay screen for one booked order. It loads the order for the current region, maps
 * the response into an InStayUiModel held in a StateFlow, and wires every button, long press and
 * checkbox in that model to navigation, analytics, the clipboard or local storage. Each region
 * emission sets currentRegion and launches refresh, which stores the repository result in
 * latestData and rebuilds the whole model. Builders read currentRegion and click handlers read
 * latestData, so both must be set before either runs. A stay-progress float decides which header
 * texts, phone number, actions and carousel appear; room names and checked inclusions are read
 * back from per-order local storage on every rebuild.
 */
package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import android.os.Bundle
import timber.log.Timber
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowContextBuilder
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowPage
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.base.ui.gallery.FullscreenGalleryViewModel
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.domain.CarouselLazyLoadSpec
import com.bravaren.android.jupiter.layout.domain.InStayBlockInclusionSpec
import com.bravaren.android.jupiter.layout.domain.InStayChecklistInclusionSpec
import com.bravaren.android.jupiter.layout.domain.InStayCustomerServiceSpec
import com.bravaren.android.jupiter.layout.domain.InStayInclusionSpec
import com.bravaren.android.jupiter.layout.domain.InStayListInclusionSpec
import com.bravaren.android.jupiter.layout.domain.InStayMapSpec
import com.bravaren.android.jupiter.layout.domain.InStayOrderResponse
import com.bravaren.android.jupiter.layout.domain.InStayRoom
import com.bravaren.android.jupiter.layout.domain.InStayRoomsSpec
import com.bravaren.android.jupiter.layout.model.InStayAddonsUiModel
import com.bravaren.android.jupiter.layout.model.InStayBlockInclusionUiModel
import com.bravaren.android.jupiter.layout.model.InStayCheckboxInclusionUiModel
import com.bravaren.android.jupiter.layout.model.InStayCustomerServiceUiModel
import com.bravaren.android.jupiter.layout.model.InStayDisclaimerUiModel
import com.bravaren.android.jupiter.layout.model.InStayErrorUiModel
import com.bravaren.android.jupiter.layout.model.InStayHeaderUiModel
import com.bravaren.android.jupiter.layout.model.InStayInclusionUiModel
import com.bravaren.android.jupiter.layout.model.InStayInclusionsUiModel
import com.bravaren.android.jupiter.layout.model.InStayMapUiModel
import com.bravaren.android.jupiter.layout.model.InStayNumberUiModel
import com.bravaren.android.jupiter.layout.model.InStayProgressUiModel
import com.bravaren.android.jupiter.layout.model.InStayPropertyUiModel
import com.bravaren.android.jupiter.layout.model.InStayRoomUiModel
import com.bravaren.android.jupiter.layout.model.InStayRoomsUiModel
import com.bravaren.android.jupiter.layout.model.InStayUiModel
import com.bravaren.android.jupiter.layout.model.InStayWeatherUiModel
import com.bravaren.android.jupiter.layout.repository.LayoutRepository
import com.bravaren.android.jupiter.layout.ui.components.upcoming.UpcomingEscapesResources
import com.bravaren.android.jupiter.offer.feature.availability.MediaUiModel
import com.bravaren.android.jupiter.offer.feature.availability.NavRoomDetails
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.DetailedInclusion
import com.bravaren.core.domain.model.PhoneOptions
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.analytics.SnowplowScreen
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.core.domain.repository.UserProfileDataController
import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.core.domain.utils.formatCheckInCheckOutDate
import com.bravaren.core.domain.utils.formatCheckInCheckOutTime
import com.bravaren.core.domain.utils.parseCosmosDate
import com.bravaren.core.domain.utils.rangeInDays
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.mappers.IconMapper
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.observeCurrentRegionChange
import com.murgupluoglu.flagkit.FlagKit
import com.squareup.moshi.Moshi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import kotlin.math.roundToInt
import kotlin.math.abs

/**
 * Holds the state of one order's in-stay page. param supplies orderId, offerId, offerType and
 * trigger, which are reused for the repository call, the navigation models and nearly every
 * analytics event.
 */
class InStayViewModel(
    internal val param: NavigationDestination.InStay.Param,
    private val context: Context,
    private val layoutRepository: LayoutRepository,
    private val metadataRepository: MetadataRepository,
    private val upcomingEscapesResources: UpcomingEscapesResources,
    internal val luxNavController: LuxNavController,
    private val fullscreenGalleryViewModel: FullscreenGalleryViewModel,
    private val webUriBuilder: WebUriBuilder,
    internal val moshi: Moshi,
    internal val userDataStorage: LocalUserDataStorage,
    private val userProfileDataController: UserProfileDataController,
    private val snackbarProvider: SnackbarProvider,
    internal val analyticsManager: AnalyticsManager,
    private val snowplowRepository: SnowplowRepository,
) : ViewModel() {
    /**
     * Assigned only inside the region observer in loadData. toCustomerServiceUiModel,
     * toLocalNumberUiModel and the weather temperature all read it, so no model can be built
     * before the first region emission without an UninitializedPropertyAccessException.
     */
    private lateinit var currentRegion: CurrentRegion
    /**
     * Set by refresh and kept as the source for later rebuilds and for the item type sent with
     * analytics from click handlers. renameRoomFromList rebuilds from this value instead of
     * fetching again.
     */
    internal lateinit var latestData: Resource<InStayOrderResponse, CosmosError>

    /**
     * Starts in the loading state so the screen has something to draw before the first fetch
     * finishes. Each rebuild replaces the whole value, but checkbox checks and the retry button's
     * loading flag are changed in place through Compose state inside the current value.
     */
    internal val _uiModel = MutableStateFlow(InStayUiModel(loading = true))
    val uiModel = _uiModel.asStateFlow()

    /**
     * Region observation is registered first and the screen view is reported once per ViewModel
     * instance. Retrying through the error model calls loadData again but does not resend the
     * screen view.
     */
    init {
        loadData()
        sendScreenViewEvent()
    }

    /**
     * currentRegion is updated before refresh is launched, so each fetch and each rebuild uses the
     * region that was just emitted. The retry button also calls this method.
     */
    private fun loadData() {
        observeCurrentRegionChange(metadataRepository) {
            currentRegion = it

            // refresh suspends on the repository call, so it runs in viewModelScope and is
            // cancelled together with the ViewModel.
            viewModelScope.launch {
                refresh()
            }
        }
    }

    /**
     * Reports the screen in two places: an analytics event tagged with the navigation parameters,
     * and a screen-tracking call whose page context marks it as the in-stay type under the account
     * category.
     */
    private fun sendScreenViewEvent() {
        analyticsManager.send(
            AnalyticEvent.VIEW_IN_STAY_PAGE,
            mapOf(
                AnalyticsParam.IN_STAY_PAGE_TRIGGER to param.trigger,
                AnalyticsParam.ITEM_TYPE to param.offerType,
                AnalyticsParam.ITEM_ID to param.offerId,
                AnalyticsParam.ORDER_ID to param.orderId,
            ),
        )

        snowplowRepository.trackScreen(
            SnowplowScreen.InStay,
            listOf(
                SnowplowContextBuilder.page(
                    SnowplowPage.Type.InStay,
                    SnowplowPage.Category.Account,
                ),
            ),
        )
    }

    /**
     * Fetches the order for param.orderId in the current region's code, keeps the result in
     * latestData, and publishes a freshly built model. A result with no data turns into the error
     * model.
     */
    internal suspend fun refresh() {
        latestData = layoutRepository.getInStayOrder(
            orderId = param.orderId,
            regionCode = currentRegion.code,
        )

        // Both parts of the resource are passed through. toUiModel takes the success branch
        // whenever data is non-null, even if errorData is also set.
        _uiModel.value = toUiModel(
            orderData = latestData.data,
            errorData = latestData.errorData,
        )
    }

    /**
     * Builds the complete screen state from one response. Progress is how far "now" lies between
     * check-in and check-out. For example, check-in on day 1 at 15:00 and check-out on day 4 at
     * 10:00 span 67 h = 241200 s. At day 2 15:00, 86400 s have passed, so progress ≈ 0.358. Below
     * 0 means before check-in, 0 to 1 means during the stay, and above 1 means after check-out.
     */
    internal fun toUiModel(
        orderData: InStayOrderResponse?,
        errorData: CosmosError?,
    ): InStayUiModel {
        val uiModel = if (orderData != null) {
            // ZonedDateTime.parse needs ISO-8601 text with an offset or zone. A string it cannot
            // parse throws DateTimeParseException out of toUiModel, and so out of refresh.
            val checkOutZonedDateTime = ZonedDateTime.parse(orderData.content.checkOut)
            val checkInZonedDateTime = ZonedDateTime.parse(orderData.content.checkIn)
            // Whole seconds, truncated, so the value lines up with toEpochSecond on the two stay
            // boundaries.
            val currentTimeSeconds = (Instant.now().toEpochMilli() / 1000)
            val checkInTimeSeconds = checkInZonedDateTime.toEpochSecond()
            val checkOutTimeSeconds = checkOutZonedDateTime.toEpochSecond()
            // The subtractions are done on Long values and only the numerator is turned into a
            // Float before dividing, so the result keeps its fraction.
            val progress =
                (currentTimeSeconds - checkInTimeSeconds).toFloat() / (checkOutTimeSeconds - checkInTimeSeconds)

            val headerUiModel = toHeaderUiModel(orderData, checkInZonedDateTime, checkOutZonedDateTime, progress)
            val mapUiModel = toMapUiModel(orderData)
            // Experiences show only strictly before check-in. At exactly the check-in second,
            // progress is 0 and the carousel is hidden.
            val showExperiences = progress < 0f

            val roomsUiModel = toRoomsUiModel(orderData)

            val customerServiceUiModel = toCustomerServiceUiModel(orderData, progress)
            val experiencesUiModel = toExperienceCarouselUiModel(orderData)

            // The success model has no error part. The carousel spec is computed every time but
            // only kept while showExperiences is true.
            InStayUiModel(
                loading = false,
                headerUiModel = headerUiModel,
                mapUiModel = mapUiModel,
                roomsUiModel = roomsUiModel,
                customerServiceUiModel = customerServiceUiModel,
                experienceCarouselSpec = experiencesUiModel.takeIf { showExperiences },
            )
        } else {
            // The error state carries only the retry and close actions. Every other section is
            // left at its default in InStayUiModel.
            val errorUiModel = toErrorUiModel(errorData)

            InStayUiModel(
                loading = false,
                errorUiModel = errorUiModel,
            )
        }

        return uiModel
    }

    /**
     * The retry click first sets the loading flag of the retry button found in the current model,
     * then runs loadData again. The next refresh replaces the whole model, which discards this
     * error model together with its loading flag. Close simply navigates back.
     */
    private fun toErrorUiModel(errorData: CosmosError?): InStayErrorUiModel {
        return InStayErrorUiModel(
            retryButton = UIButton(
                text = upcomingEscapesResources.retryButtonText,
                onClick = {
                    uiModel.value.errorUiModel?.retryButton?.loading?.value = true

                    loadData()
                },
            ),
            closeClick = {
                luxNavController.navigateBack()
            },
        )
    }

    /**
     * Returns null, hiding the whole customer service section, when the order has no
     * InStayCustomerServiceSpec. Otherwise the global number is always present, and the support
     * code, WhatsApp button, local number and property contacts are filled in as described below.
     */
    private fun toCustomerServiceUiModel(order: InStayOrderResponse, progress: Float): InStayCustomerServiceUiModel? {
        val content = order.findSpecByType(InStayCustomerServiceSpec::class.java)?.content
            ?: return null
        // Falls back to an empty code when there is no user profile yet or it has no support code,
        // so the caption is still built.
        val importantInformationUiModel = upcomingEscapesResources.customerSupportCode(
            userProfileDataController.userProfile.value?.customerSupportCode.orEmpty(),
        )

        // A button is produced only when the order has a chat URL and the region's config has
        // enabled set to true. A missing config or a null flag counts as disabled.
        val whatsAppButtonUiModel =
            content.whatsAppURL.takeIf { currentRegion.whatsAppConfig?.enabled == true }?.let { whatsAppUrl ->
                UIButton<Unit>(
                    text = upcomingEscapesResources.whatsAppButton,
                    onClick = {
                        luxNavController.navigateToBrowser(whatsAppUrl)

                        analyticsManager.send(
                            AnalyticEvent.INITIATE_SUPPORT_CHAT,
                            mapOf(
                                AnalyticsParam.SUPPORT_TRIGGER to "in_stay_page",
                            ),
                        )
                    },
                )
            }

        // progress in 0.0f..1.0f is inclusive at both ends, so the exact check-in and check-out
        // instants count as in-stay for picking the local number.
        val inStayLocalNumberUiModel = toLocalNumberUiModel(
            content.localPhoneNumber,
            content.localCountryCode,
            progress in 0.0f..1.0f,
        )

        // The global number always comes from the region and always shows the globe icon. Its
        // caption prefers the human-readable form and falls back to the raw number.
        val globalPhoneNumberUiModel = currentRegion.phone.international.let { phone ->
            InStayNumberUiModel(
                button = UIButton(
                    text = upcomingEscapesResources.globalPhoneNumberCaption(phone.humanReadable ?: phone.number),
                    onClick = {
                        luxNavController.navigateToDial(phone)

                        analyticsManager.send(
                            AnalyticEvent.INITIATE_SUPPORT_CALL,
                            mapOf(
                                AnalyticsParam.SUPPORT_NUMBER to "support",
                                AnalyticsParam.SUPPORT_TRIGGER to "in_stay_page",
                            ),
                        )
                    },
                ),
                icon = R.drawable.ic_globe,
            )
        }

        // The property block appears when at least one of email or phone exists. Each of the two
        // buttons is null on its own when its value is missing.
        val propertyUiModel = if (content.vendorEmail != null || content.vendorPhoneNumber != null) {
            InStayPropertyUiModel(
                propertyName = content.offerName,
                hotelNumberButton = content.vendorPhoneNumber?.let { phoneNumber ->
                    UIButton(
                        text = phoneNumber,
                        onClick = {
                            analyticsManager.send(
                                AnalyticEvent.CONTACT_HOTEL,
                                mapOf(
                                    AnalyticsParam.HOTEL_NAME to content.offerName,
                                    AnalyticsParam.CONTACT_OPTION to "phone",
                                    AnalyticsParam.ITEM_TYPE to latestData.data?.content?.offerType?.toAnalytics(),
                                    AnalyticsParam.ORDER_ID to param.orderId,
                                ),
                            )

                            luxNavController.navigateToDial(
                                PhoneOptions(
                                    humanReadable = phoneNumber,
                                    number = phoneNumber,
                                ),
                            )
                        },
                    )
                },
                hotelNumberLongClick = { copyToClipboard("Number", content.vendorPhoneNumber) },
                hotelEmailButton = content.vendorEmail?.let { email ->
                    UIButton(
                        text = email,
                        onClick = {
                            analyticsManager.send(
                                AnalyticEvent.CONTACT_HOTEL,
                                mapOf(
                                    AnalyticsParam.HOTEL_NAME to content.offerName,
                                    AnalyticsParam.CONTACT_OPTION to "email",
                                    AnalyticsParam.ITEM_TYPE to latestData.data?.content?.offerType?.toAnalytics(),
                                    AnalyticsParam.ORDER_ID to param.orderId,
                                ),
                            )

                            luxNavController.navigateToSendToEmail(context, email)
                        },
                    )
                },
                hotelEmailLongClick = { copyToClipboard("Email", content.vendorEmail) },
            )
        } else {
            // With neither a vendor email nor a vendor phone, the property block is left out
            // entirely.
            null
        }

        // Here the WhatsApp button and the property block may be null. The local number, built in
        // toLocalNumberUiModel, is never null.
        return InStayCustomerServiceUiModel(
            customerSupportCode = importantInformationUiModel,
            whatsAppButton = whatsAppButtonUiModel,
            localNumberUiModel = inStayLocalNumberUiModel,
            globalNumberUiModel = globalPhoneNumberUiModel,
            propertyUiModel = propertyUiModel,
        )
    }

    /**
     * Starts from the region's local sales number with the region's flag. It swaps in the order's
     * own local number and that country's flag only while in-stay and when both values exist. For
     * example, with an in-stay progress of 0.4 and both order values present, the order number and
     * the localCountryCode flag are shown. At progress -0.2 the region number and the region flag
     * stay.
     */
    private fun toLocalNumberUiModel(
        localPhoneNumber: PhoneOptions?,
        localCountryCode: String?,
        isInStay: Boolean,
    ): InStayNumberUiModel? {
        // Declared as var because the let block below assigns it. After that block it is always
        // non-null, so the copy in the in-stay branch always runs.
        var numberUiModel: InStayNumberUiModel?

        currentRegion.phone.local.let { phone ->
            numberUiModel = InStayNumberUiModel(
                button = UIButton(
                    text = upcomingEscapesResources.localPhoneNumberCaption(phone.humanReadable ?: phone.number),
                    onClick = {
                        luxNavController.navigateToDial(phone)

                        analyticsManager.send(
                            AnalyticEvent.INITIATE_SUPPORT_CALL,
                            mapOf(
                                AnalyticsParam.SUPPORT_NUMBER to "sales",
                                AnalyticsParam.SUPPORT_TRIGGER to "in_stay_page",
                            ),
                        )
                    },
                ),
                icon = FlagKit.getResId(context, currentRegion.code),
            )
        }
        // All three conditions must hold. A local number without a country code, or a country code
        // without a number, keeps the region's number.
        if (isInStay && localCountryCode != null && localPhoneNumber != null) {
            // copy keeps every other field and replaces only the button and the icon. Both
            // variants report SUPPORT_NUMBER as "sales" in analytics.
            numberUiModel = numberUiModel?.copy(
                button = UIButton(
                    text = upcomingEscapesResources.localPhoneNumberCaption(
                        localPhoneNumber.humanReadable ?: localPhoneNumber.number,
                    ),
                    onClick = {
                        luxNavController.navigateToDial(localPhoneNumber)

                        analyticsManager.send(
                            AnalyticEvent.INITIATE_SUPPORT_CALL,
                            mapOf(
                                AnalyticsParam.SUPPORT_NUMBER to "sales",
                                AnalyticsParam.SUPPORT_TRIGGER to "in_stay_page",
                            ),
                        )
                    },
                ),
                icon = FlagKit.getResId(context, localCountryCode),
            )
        }
        return numberUiModel
    }

    /**
     * Puts a plain-text clip on the system clipboard under the given label, then shows a success
     * snackbar whose text is built from that same label. The callers pass "Number", "Email" or
     * "Address".
     */
    private fun copyToClipboard(label: String, text: String?) {
        val clipboard: ClipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(label, text)
        clipboard.setPrimaryClip(clip)
        snackbarProvider.show(
            message = upcomingEscapesResources.clipboardSnackBarText(label),
            config = SnackbarConfig(
                severity = SnackbarSeverity.Success,
            ),
        )
    }

    /**
     * Builds the header from the parsed stay boundaries and the progress value, including the
     * progress bar texts, the status line, weather, add-ons and the three page actions.
     */
    private fun toHeaderUiModel(
        order: InStayOrderResponse,
        checkInZonedDateTime: ZonedDateTime,
        checkOutZonedDateTime: ZonedDateTime,
        progress: Float,
    ): InStayHeaderUiModel {
        val checkInDate = checkInZonedDateTime.toLocalDate()
        val checkOutDate = checkOutZonedDateTime.toLocalDate()
        // "Today" is taken in the property's timezone identifier, so day counts follow the
        // calendar at the property rather than on the device. ZoneId.of throws for an identifier
        // it does not know.
        val currentLocalDate =
            LocalDate.now(ZoneId.of(order.content.timezoneIdentifier))

        val checkInFormatted = checkInZonedDateTime.formatCheckInCheckOutDate()

        val checkOutFormatted = checkOutZonedDateTime.formatCheckInCheckOutDate()

        // An exact 00:00 time yields null, so a boundary given as a bare date shows no time. The
        // same rule applies to check-out just below.
        val checkInTime = if (checkInZonedDateTime.hour == 0 && checkInZonedDateTime.minute == 0) {
            null
        } else {
            checkInZonedDateTime.formatCheckInCheckOutTime()
        }
        val checkOutTime = if (checkOutZonedDateTime.hour == 0 && checkOutZonedDateTime.minute == 0) {
            null
        } else {
            checkOutZonedDateTime.formatCheckInCheckOutTime()
        }
        // The check-in date and time appear only before check-in, and the check-out date and time
        // only until progress reaches 1. At progress 0.36 only the check-out side shows a date; at
        // 1.2 both sides show just their status texts.
        val flightDate = if (progress < 0) checkInFormatted else null
        val flightTime = if (progress < 0) checkInTime else null
        // Status texts are produced for every progress value; only the dates and times above are
        // hidden.
        val flightStatus = upcomingEscapesResources.checkInStatus(progress = progress)
        val locationDate = if (progress < 1) checkOutFormatted else null
        val locationTime = if (progress < 1) checkOutTime else null
        val locationStatus = upcomingEscapesResources.checkOutStatus(progress = progress)

        // Positive while check-in is still ahead, negative once it has passed. For check-in three
        // days ago this is -3, which makes stayDay = abs(-3) + 1 = 4. Before arrival, abs turns 2
        // days ahead into 3 as well.
        val daysSinceCheckinDay = ChronoUnit.DAYS.between(currentLocalDate, checkInDate).toInt()

        // Occupancy counts everyone on the booking. For example, 2 adults, 1 child and 1 infant
        // give 4. checkedIn and checkedOut use strict comparisons, so exactly 0 is not yet checked
        // in and exactly 1 is not yet checked out.
        return InStayHeaderUiModel(
            images = order.content.images,
            title = order.content.name,
            duration = upcomingEscapesResources.lengthOfStay(
                parseCosmosDate(order.content.checkIn).rangeInDays(
                    parseCosmosDate(order.content.checkOut),
                ),
            ),
            occupancy = upcomingEscapesResources.occupancy(
                order.content.numberOfAdults + order.content.numberOfChildren +
                    order.content.numberOfInfants,
            ),
            status = upcomingEscapesResources.inStayStatus(
                checkInRange = daysSinceCheckinDay,
                checkOutRange = ChronoUnit.DAYS.between(currentLocalDate, checkOutDate).toInt(),
                checkInTime = checkInTime,
                checkOutTime = checkOutTime,
                checkedIn = progress > 0,
                checkedOut = progress > 1,
                stayDay = abs(daysSinceCheckinDay) + 1,
            ),
            weather = InStayWeatherUiModel(
                temperature = upcomingEscapesResources.temperature(
                    order.content.weatherData.temperature.roundToInt(),
                    currentRegion,
                ),
                icon = upcomingEscapesResources.weatherIcon(order.content.weatherData.condition),
            ),
            addons = order.content.addonLabels?.let {
                // Built only when the order has addonLabels. Each label's icon name goes through
                // IconMapper; a null list leaves out the add-ons section.
                InStayAddonsUiModel(
                    title = upcomingEscapesResources.addonsSectionTitle,
                    items = it.map { addon ->
                        InStayAddonsUiModel.InStayAddonItemUiModel(
                            iconResId = IconMapper.mapIcon(addon.icon),
                            label = addon.label,
                        )
                    },
                )
            },
            progressUiModel = InStayProgressUiModel(
                checkInText = flightDate,
                checkInTimeText = flightTime,
                checkInStatusText = flightStatus,
                checkOutText = locationDate,
                checkOutTimeText = locationTime,
                checkOutStatusText = locationStatus,
                progress = progress,
            ),
            backButton = UIButton(
                text = "",
                onClick = {
                    luxNavController.navigateBack()
                },
            ),
            imageButton = UIButton(
                text = "",
                onClick = {
                    it?.let { index ->
                        val config = FullscreenGalleryViewModel.FullscreenGalleryConfig(
                            media = order.content.images,
                            startWithIndex = index,
                        )
                        // The shared gallery ViewModel is given the images and the start index
                        // before navigating, so the gallery opens on the tapped image. A null
                        // index navigates without passing a new config.
                        fullscreenGalleryViewModel.init(config)
                    }
                    luxNavController.navigateTo(NavigationDestination.FullscreenGalleryActivity)
                },
            ),
            actions = toActions(progress >= 0),
        )
    }

    /**
     * Passes the order's lazy-load carousel spec through unchanged. toUiModel keeps it only before
     * check-in.
     */
    private fun toExperienceCarouselUiModel(order: InStayOrderResponse): CarouselLazyLoadSpec? {
        return order.findSpecByType(CarouselLazyLoadSpec::class.java)
    }

    /**
     * Returns null when the order has no rooms spec. Otherwise there is one room model per room,
     * with names, actions and three inclusion groups, and an optional fine-print disclaimer.
     */
    private fun toRoomsUiModel(order: InStayOrderResponse): InStayRoomsUiModel? {
        return order.findSpecByType(InStayRoomsSpec::class.java)?.let { spec ->
            var showDisclaimer = false

            // Kotlin evaluates call arguments in the order they are written. rooms, which sets
            // showDisclaimer while mapping, therefore runs before disclaimerUiModel reads it, and
            // one room with a checklist inclusion is enough to show the disclaimer.
            InStayRoomsUiModel(
                title = spec.title,
                rooms = spec.rooms.mapIndexed { index, inStayRoom ->
                    showDisclaimer = showDisclaimer || inStayRoom.inclusions?.any { it is InStayChecklistInclusionSpec } == true

                    // Names are looked up by order id and room position, with the server name as
                    // the default. A rename saved for index 1 therefore applies to whichever room
                    // sits second in the list.
                    InStayRoomUiModel(
                        image = inStayRoom.images.firstOrNull(),
                        overview = inStayRoom.overview,
                        roomName = userDataStorage.getRoomName(
                            orderId = param.orderId,
                            index = index,
                            defaultRoomName = inStayRoom.roomName,
                        ),
                        packageName = inStayRoom.packageName,
                        actions = toRoomActions(
                            inStayRoom = inStayRoom,
                            roomIndex = index,
                        ),
                        blockInclusions = toBlockInclusionsUiModel(inStayRoom.inclusions),
                        listInclusions = toListInclusionsUiModel(inStayRoom.inclusions),
                        checkboxInclusions = toCheckboxInclusionsUiModel(inStayRoom.inclusions, index),
                    )
                },
                disclaimerUiModel = if (!showDisclaimer) {
                    null
                } else {
                    // Tapping the disclaimer opens the fine print for param.offerId. Any nav_model
                    // already in the destination bundle is removed before the new one is written.
                    InStayDisclaimerUiModel(
                        text = upcomingEscapesResources.disclaimerText(),
                        onClick = {
                            val destination: NavigationDestination = NavigationDestination.FinePrint.Enter
                            val navModel = NavigationDestination.FinePrint.Param(param.offerId)
                            // The nav model travels as URL-encoded JSON in the destination bundle
                            destination.bundle.remove("nav_model")
                            destination.bundle.putString(
                                "nav_model",
                                Uri.encode(
                                    luxNavController.moshi
                                        .adapter(NavigationDestination.FinePrint.Param::class.java)
                                        .toJson(navModel),
                                ),
                            )
                            luxNavController.navigate(destination)
                        },
                    )
                },
            )
        }
    }

    /**
     * Gives each room two buttons. Rename runs in a coroutine because renameRoomFromList suspends
     * until the rename modal returns. View details reports the action, then opens room details
     * built from the in-stay room with an empty id, no available rooms, and media carrying only
     * each image id.
     */
    private fun toRoomActions(inStayRoom: InStayRoom, roomIndex: Int): List<UIButton<Unit>> {
        return listOf(
            UIButton(
                text = upcomingEscapesResources.renameRoomButton,
                onClick = {
                    viewModelScope.launch {
                        // This coroutine ends when the modal result comes back or viewModelScope
                        // is cancelled.
                        renameRoomFromList(roomIndex = roomIndex, inStayRoom = inStayRoom)
                    }
                },
            ),
            UIButton(
                text = upcomingEscapesResources.viewRoomDetailsButton,
                onClick = {
                    analyticsManager.send(
                        AnalyticEvent.CHOOSE_IN_STAY_ROOM_ACTION,
                        mapOf(
                            AnalyticsParam.IN_STAY_PAGE_ROOM_ACTION to "view_room_details",
                            AnalyticsParam.ITEM_TYPE to latestData.data?.content?.offerType?.toAnalytics(),
                            AnalyticsParam.ITEM_ID to param.offerId,
                            AnalyticsParam.ORDER_ID to param.orderId,
                        ),
                    )

                    val destination: NavigationDestination = NavigationDestination.OfferAvailability.RoomDetails
                    val navModel = NavRoomDetails(
                        id = "",
                        name = inStayRoom.roomName,
                        details = inStayRoom.roomDetails,
                        images = inStayRoom.images.map { MediaUiModel(it.id) },
                        availableRooms = null,
                    )
                    destination.bundle.remove("nav_model")
                    destination.bundle.putString(
                        "nav_model",
                        Uri.encode(luxNavController.moshi.adapter(NavRoomDetails::class.java).toJson(navModel)),
                    )
                    luxNavController.navigate(destination)
                },
            ),
        )
    }

    /**
     * Three page actions. Each one reports CHOOSE_IN_STAY_ACTION with its own action name before
     * acting. checkedIn, passed as progress >= 0, changes only the manage-booking label and its
     * web page title. At exactly progress 0 it is true, while the header status gets checkedIn
     * false.
     */
    private fun toActions(checkedIn: Boolean): List<UIButton<Unit>> {
        return listOf(
            UIButton(
                text = upcomingEscapesResources.viewOfferButton,
                onClick = {
                    analyticsManager.send(
                        AnalyticEvent.CHOOSE_IN_STAY_ACTION,
                        mapOf(
                            AnalyticsParam.IN_STAY_PAGE_ACTION to "view_offer",
                            AnalyticsParam.ITEM_TYPE to latestData.data?.content?.offerType?.toAnalytics(),
                            AnalyticsParam.ITEM_ID to param.offerId,
                            AnalyticsParam.ORDER_ID to param.orderId,
                        ),
                    )

                    val destination: NavigationDestination = NavigationDestination.OfferDetailsApiLayoutModal()
                    val navModel = NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel(
                        offerId = param.offerId,
                        isModal = true,
                    )
                    destination.bundle.remove("nav_model")
                    destination.bundle.putString(
                        "nav_model",
                        Uri.encode(
                            luxNavController.moshi
                                .adapter(NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel::class.java)
                                .toJson(navModel),
                        ),
                    )
                    luxNavController.navigate(destination)
                },
            ),
            UIButton(
                text = upcomingEscapesResources.manageBookingButton(checkedIn),
                onClick = {
                    analyticsManager.send(
                        AnalyticEvent.CHOOSE_IN_STAY_ACTION,
                        mapOf(
                            AnalyticsParam.IN_STAY_PAGE_ACTION to "manage_booking",
                            AnalyticsParam.ITEM_TYPE to latestData.data?.content?.offerType?.toAnalytics(),
                            AnalyticsParam.ITEM_ID to param.offerId,
                            AnalyticsParam.ORDER_ID to param.orderId,
                        ),
                    )

                    val destination: NavigationDestination = NavigationDestination.WebLink.EnterModalFullscreen
                    val navModel = NavigationDestination.WebLink.EnterNavModel(
                        url = buildMyEscapeUrl(param.orderId),
                        title = upcomingEscapesResources.manageBookingButton(checkedIn),
                    )
                    destination.bundle.remove("nav_model")
                    destination.bundle.putString(
                        "nav_model",
                        Uri.encode(
                            luxNavController.moshi
                                .adapter(NavigationDestination.WebLink.EnterNavModel::class.java)
                                .toJson(navModel),
                        ),
                    )
                    luxNavController.navigate(destination)
                },
            ),
            UIButton(
                text = upcomingEscapesResources.addToCalendarButton,
                onClick = {
                    analyticsManager.send(
                        AnalyticEvent.CHOOSE_IN_STAY_ACTION,
                        mapOf(
                            AnalyticsParam.IN_STAY_PAGE_ACTION to "create_calendar_event",
                            AnalyticsParam.ITEM_TYPE to latestData.data?.content?.offerType?.toAnalytics(),
                            AnalyticsParam.ITEM_ID to param.offerId,
                            AnalyticsParam.ORDER_ID to param.orderId,
                        ),
                    )

                    latestData.data?.content?.calendarEvent?.let {
                        // Opens the calendar only when the loaded order has a calendarEvent.
                        // Without one, the click only sends the analytics event.
                        luxNavController.navigateToCalendar(
                            eventName = it.eventName,
                            startDate = it.startDate,
                            endDate = it.endDate,
                            timeZoneId = it.timeZoneId,
                            address = it.location.address,
                            deeplinkURL = it.additionalContent.deeplinkURL,
                        )
                    }
                },
            ),
        )
    }

    /**
     * Returns null when the order has no map spec. Long-pressing the address copies it, and
     * expanding the map only reports analytics; the spec itself is passed through for drawing.
     */
    private fun toMapUiModel(order: InStayOrderResponse): InStayMapUiModel? {
        return order.findSpecByType(InStayMapSpec::class.java)?.let {
            InStayMapUiModel(
                mapSpec = it,
                title = it.title,
                locationName = it.locationName,
                addressLongClick = { copyToClipboard("Address", it.address) },
                onExtend = {
                    analyticsManager.send(
                        AnalyticEvent.EXPAND_DESTINATION_MAP,
                        mapOf(
                            AnalyticsParam.ITEM_TYPE to latestData.data?.content?.offerType?.toAnalytics(),
                            AnalyticsParam.ITEM_ID to param.offerId,
                            AnalyticsParam.EXPAND_MAP_TRIGGER to "in_stay_location_section",
                        ),
                    )
                },
            )
        }
    }

    /**
     * Only the first block-style inclusion spec is used, and any further ones are ignored. Each
     * item keeps the full DetailedInclusion next to its mapped icon and name.
     */
    private fun toBlockInclusionsUiModel(inclusions: List<InStayInclusionSpec>): InStayInclusionsUiModel<InStayBlockInclusionUiModel>? {
        return inclusions.filterIsInstance<InStayBlockInclusionSpec>().firstOrNull()?.let {
            InStayInclusionsUiModel(
                title = it.title,
                subtitle = it.subtitle,
                inclusions = it.items.map { inclusion ->
                    InStayBlockInclusionUiModel(
                        icon = IconMapper.mapIcon(inclusion.icon),
                        title = inclusion.name,
                        detailedInclusion = inclusion,
                    )
                },
            )
        }
    }

    /**
     * Only the first list-style spec is used, and items carry just a mapped icon and a name.
     */
    private fun toListInclusionsUiModel(inclusions: List<InStayInclusionSpec>): InStayInclusionsUiModel<InStayInclusionUiModel>? {
        return inclusions.filterIsInstance<InStayListInclusionSpec>().firstOrNull()?.let {
            InStayInclusionsUiModel(
                title = it.title,
                subtitle = it.subtitle,
                inclusions = it.items.map { inclusion ->
                    InStayInclusionUiModel(
                        icon = IconMapper.mapIcon(inclusion.icon),
                        title = inclusion.name,
                    )
                },
            )
        }
    }

    /**
     * Only the first checklist spec is used. Check states come from the marks saved for the whole
     * order and are matched by inclusion name. Items are sorted by title after mapping, and each
     * onChecked keeps its room index for the in-place update.
     */
    private fun toCheckboxInclusionsUiModel(
        inclusions: List<InStayInclusionSpec>,
        roomIndex: Int,
    ): InStayInclusionsUiModel<InStayCheckboxInclusionUiModel>? {
        return inclusions.filterIsInstance<InStayChecklistInclusionSpec>().firstOrNull()?.let {
            // Stored marks are keyed by order, not by room, so two rooms listing the same
            // inclusion name start with the same check state.
            val markedInclusions = userDataStorage.getMarkedInclusions(param.orderId)

            InStayInclusionsUiModel(
                title = it.title,
                subtitle = it.subtitle,
                inclusions = it.items.map { inclusion ->
                    InStayCheckboxInclusionUiModel(
                        icon = IconMapper.mapIcon(inclusion.icon),
                        title = inclusion.name,
                        checked = mutableStateOf(markedInclusions.contains(inclusion.name)),
                        onChecked = { updateCheckboxInclusion(inclusion, roomIndex, it) },
                    )
                }.sortedBy { it.title },
            )
        }
    }

    /**
     * Persists the mark first, then flips the matching checkbox's Compose state inside the current
     * model. It finds the room by index and the item by title, so the screen updates without a
     * full rebuild.
     */
    private fun updateCheckboxInclusion(inclusion: DetailedInclusion, roomIndex: Int, isChecked: Boolean) {
        userDataStorage.markInclusion(param.orderId, inclusion.name, isChecked)

        uiModel.value.roomsUiModel?.rooms?.get(roomIndex)?.checkboxInclusions?.inclusions
            ?.find { it.title == inclusion.name }
            ?.checked
            ?.value = isChecked
    }

    /**
     * Reads the region code from metadata rather than from currentRegion, lowercases it, and
     * prefixes the account path. For example, region "AU" and order "123" give
     * "au/account/my-escapes/order/123" before webUriBuilder builds it. Missing metadata leaves an
     * empty prefix.
     */
    private fun buildMyEscapeUrl(orderId: String): String {
        val currentRegion = metadataRepository.metadata.value?.currentRegion?.code?.lowercase().orEmpty()
        val url = "$currentRegion/account/my-escapes/order/$orderId"

        return webUriBuilder.build(url)
    }

    /**
     * Reports the rename action, opens the rename modal with the current name, and suspends until
     * the modal returns. When a name comes back, it is saved and the model is rebuilt.
     */
    private suspend fun renameRoomFromList(
        roomIndex: Int,
        inStayRoom: InStayRoom
    ) {
        analyticsManager.send(
            AnalyticEvent.CHOOSE_IN_STAY_ROOM_ACTION,
            mapOf(
                AnalyticsParam.IN_STAY_PAGE_ROOM_ACTION to "rename_room",
                AnalyticsParam.ITEM_TYPE to latestData.data?.content?.offerType?.toAnalytics(),
                AnalyticsParam.ITEM_ID to param.offerId,
                AnalyticsParam.ORDER_ID to param.orderId
            )
        )
        val destination: NavigationDestination = NavigationDestination.InStay.RenameRoomModal
        // Uses the same lookup as the room card, so the modal opens with the name the user
        // currently sees.
        val currentRoomName = userDataStorage.getRoomName(
            orderId = param.orderId,
            index = roomIndex,
            defaultRoomName = inStayRoom.roomName
        )
        // The room name travels to and from the modal as URI-encoded JSON under "nav_model"
        destination.bundle.remove("nav_model")
        // A null name leaves nav_model out, and the modal then starts with no name.
        if (currentRoomName != null) {
            destination.bundle.putString(
                "nav_model",
                Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(currentRoomName))
            )
        }
        // Navigation must come before waitForResult; waiting first would suspend with no modal
        // open to return a result.
        luxNavController.navigate(destination)
        // A null bundle or a missing nav_model key means no new name, and nothing more happens.
        val result: Bundle? = luxNavController.waitForResult()

        // The reply is decoded and parsed with this ViewModel's moshi instance. A parse failure is
        // logged and rethrown, so it leaves the coroutine launched by the rename button.
        val newRoomName = result?.getString("nav_model")?.let { encoded ->
            try {
                moshi.adapter(String::class.java).fromJson(Uri.decode(encoded))
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e(e, "Failed to parse nav model")
                throw e
            }
        }

        // Runs only for a non-null parsed name. The analytics room index is 1-based, so roomIndex
        // 0 is sent as 1.
        newRoomName?.let {
            analyticsManager.send(
                AnalyticEvent.RENAME_ROOM_IN_STAY_PAGE,
                mapOf(
                    AnalyticsParam.ITEM_TYPE to latestData.data?.content?.offerType?.toAnalytics(),
                    AnalyticsParam.ITEM_ID to param.offerId,
                    AnalyticsParam.ORDER_ID to param.orderId,
                    AnalyticsParam.ROOM_INDEX to 1 + roomIndex,
                    AnalyticsParam.ROOM_NAME to it
                )
            )
            // Saving before the rebuild lets getRoomName in toRoomsUiModel return the new name.
            userDataStorage.saveRoomName(
                orderId = param.orderId,
                index = roomIndex,
                roomName = it
            )
            // Rebuilds from the cached latestData instead of calling refresh, so no network
            // request is made. Inclusion check states are read again from storage.
            _uiModel.value = toUiModel(
                orderData = latestData.data,
                errorData = latestData.errorData,
            )
        }
    }
}
