/*
 * Drives the choice of travel insurance or refund protection for an order at checkout. When an
 * order loads, it requests a regular or a protection quote, maps the result into UI state flows,
 * and reports the selection to a parent listener. onAttach must run first, because it sets parent
 * and starts the collectors that report to it. The region observer sets currentRegion, which the
 * mapping and selection code read. Screens for refund protect, dates and traveller details are
 * reached the same way: a Moshi-encoded model goes into the destination bundle, the call suspends
 * on waitForResult, and the reply is decoded. Choices of dates, seniors or the US answer call
 * fetchInsuranceQuotes again, and its result flows back through mergeQuotes.
 */
package com.bravaren.feature.insurance

import android.net.Uri
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.InsuranceContent
import com.bravaren.core.domain.model.InsuranceProduct
import com.bravaren.core.domain.model.InsuranceQuote
import com.bravaren.core.domain.model.InsuranceQuoteRequest
import com.bravaren.core.domain.model.InsuranceType
import com.bravaren.core.domain.model.ProtectionQuote
import com.bravaren.core.domain.model.order.Order
import com.bravaren.core.domain.model.order.RegularOrder
import com.bravaren.core.domain.orZero
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.repository.InsuranceRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.core.domain.utils.formatCosmosDate
import com.bravaren.core.domain.utils.isSameDate
import com.bravaren.core.domain.utils.parseCosmosDate
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.NavigationDestination.TravellerDetails.TravellerNavModel
import com.bravaren.core.ui.navigation.NavigationDestination.TravellerDetails.TravellersNavModel
import com.bravaren.core.ui.utils.amount
import com.bravaren.core.ui.utils.launch
import com.bravaren.core.ui.utils.observeCurrentRegionChange
import com.bravaren.core.ui.viewmodel.ChildViewModel
import com.bravaren.feature.InsuranceResources
import com.squareup.moshi.Moshi
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import timber.log.Timber

/**
 * Two Moshi instances are in play: luxNavController.moshi encodes models sent to a screen, and the
 * injected moshi decodes the results that come back.
 */
class InsuranceViewModel(
    metadataRepository: MetadataRepository,
    private val luxNavController: LuxNavController,
    private val mapper: InsuranceMapper,
    private val moshi: Moshi,
    private val repository: InsuranceRepository,
    internal val resources: InsuranceResources,
    internal val snackbarProvider: SnackbarProvider,
    internal val snowplowRepository: SnowplowRepository,
    private val analyticsManager: AnalyticsManager,
    private val offerHolder: OfferHolder,
) : ViewModel(), ChildViewModel<InsuranceListener> {

    /**
     * Set through onAttach, which then starts the collectors that report to it.
     */
    lateinit var parent: InsuranceListener

    /** State up */
    private val _insuranceFlow = MutableStateFlow<InsuranceQuotesUiModel?>(null)
    /**
     * A null value means there is no quote to show, and the onAttach collector turns that into
     * hasData false.
     */
    val insuranceFlow = _insuranceFlow.asStateFlow()
    private val _protectionFlow = MutableStateFlow<ProtectionQuotesUiModel?>(null)
    val protectionFlow = _protectionFlow.asStateFlow()
    /**
     * sendSelection sets this back to false whenever an option is applied, so an error shown by
     * showError lasts only until the next selection.
     */
    internal val _showError = MutableStateFlow<Boolean>(false)
    val showError = _showError.asStateFlow()
    private val _seniorsFlow = MutableStateFlow<Int?>(null)
    /**
     * The index is turned into its label when it is emitted, so null or an index past
     * seniorTravellers gives an empty string.
     */
    val seniorsFlow: Flow<String> = _seniorsFlow.map { it.textOrEmpty(seniorTravellers) }
    private val _usQuestionFlow = MutableStateFlow<Int?>(null)
    /**
     * The stored value is an index into usQuestionAnswers; isTravelToUSSelected treats index 0 as
     * travelling to the US.
     */
    val usQuestionFlow: Flow<String> = _usQuestionFlow.map { it.textOrEmpty(usQuestionAnswers) }
    /**
     * The same requester is handed to the mapper's UI model, so onClickInsuranceAdd can scroll the
     * US question into view.
     */
    private val usQuestionBringIntoView = BringIntoViewRequester()
    /**
     * Null means no dialog is open; both onSelect and onCancel of each dialog reset it to null.
     */
    internal val _insuranceDialog = MutableStateFlow<InsuranceUiDialog?>(null)
    val insuranceDialog = _insuranceDialog.asStateFlow()
    /**
     * Holds the last applied option; mergeQuotes looks up its productId in a fresh quote to send
     * the selection again with new prices.
     */
    internal val _optionFlow = MutableStateFlow<InsuranceOptionUiModel?>(null)
    val optionFlow = _optionFlow.asStateFlow()

    /** State navigation down */
    val insuranceSelection = MutableStateFlow<InsuranceSelection>(InsuranceSelection.NotSelected)

    /** Local Data */
    private var travellers: List<TravellerNavModel> = listOf()
    /**
     * Filled once, from the adult count of the first regular quote, and kept for all later quotes.
     */
    internal var seniorTravellers: List<String> = listOf()
    internal val usQuestionAnswers = resources.usQuestionAnswers
    /**
     * Set only for a RegularOrder; when these stay null, isUSQuestionRequired cannot see a date
     * difference.
     */
    private var checkIn: Date? = null
    private var checkOut: Date? = null
    /**
     * Chooses which repository call fetchInsuranceQuotes makes and which travellers flow
     * onClickEditTravellerDetails edits.
     */
    var insuranceType: InsuranceType? = null
    /**
     * lateinit, so reading it before the region observer has delivered a value throws
     * UninitializedPropertyAccessException; mergeQuotes, applyProtection and sendSelection all
     * read it.
     */
    private lateinit var currentRegion: CurrentRegion
    private var insuranceToken: String? = null
    internal var insuranceQuote: InsuranceQuote? = null
    private var protectionQuote: ProtectionQuote? = null
    /**
     * Limits the automatic US question dialog in mergeQuotes to one showing for the life of this
     * view model.
     */
    private var isUSQuestionDialogWasShownOnce: Boolean = false
    /**
     * Set by the first sendRefundProtectEvent call and also passed to the refund protect screen in
     * its nav model.
     */
    private var refundProtectAnalyticsEventWasSentOnce: Boolean = false

    init {
        // Each region change replaces the value, so the currency used in later mapping and
        // selections follows the current region.
        observeCurrentRegionChange(metadataRepository) {
            currentRegion = it
        }
    }

    /**
     * Each launch block starts a collector that runs for as long as the launch helper keeps it
     * alive.
     */
    override fun onAttach(parent: InsuranceListener) {
        this.parent = parent
        launch {
            insuranceSelection.collectLatest {
                // The insuranceFlow collector below calls the same parent method with hasData, so
                // whichever emits last sets the state the parent sees.
                parent.onUpdateInsuranceState(it is InsuranceOption)
                // The current insuranceType goes to the parent with every selection change, not
                // only when the type changes.
                parent.onInsuranceTypeChanged(this@InsuranceViewModel.insuranceType)
                when (it) {
                    InsuranceSelection.NotSelected,
                    InsuranceSelection.NotRequired -> parent.onRemoveInsurance()
                    is InsuranceOption -> parent.onApplyInsurance(it)
                }
            }
        }
        launch {
            insuranceFlow.collectLatest {
                parent.onUpdateInsuranceState(it.hasData)
            }
        }
        launch {
            protectionFlow.collectLatest {
                parent.onUpdateProtectionState(it.hasData)
            }
        }
    }

    /**
     * An order without an insurance type marks insurance NotRequired; an unsupported type returns
     * with all state left as it was.
     */
    fun onOrderLoaded(order: Order) {
        val insuranceType = order.insuranceType
        if (insuranceType == null) {
            insuranceSelection.value = InsuranceSelection.NotRequired
            return
        }
        if (!insuranceType.isSupported()) {
            return
        }
        if (order is RegularOrder) {
            // Booking dates are parsed from the order item and later compared with cover dates to
            // decide whether the US question is needed.
            checkIn = order.item.checkIn.parseCosmosDate()
            checkOut = order.item.checkOut.parseCosmosDate()
        }
        insuranceToken = order.insuranceQuoteToken
        this.insuranceType = insuranceType

        // On the first load _seniorsFlow is still null, so the first request goes out without a
        // senior count.
        fetchInsuranceQuotes(checkIn, checkOut, _seniorsFlow.value)
    }

    /**
     * Null unless the current selection is an applied InsuranceOption.
     */
    fun getInsuranceOption(): InsuranceOption? = insuranceSelection.value as? InsuranceOption

    /**
     * Evaluates to null and navigates nowhere when no protection quote has been loaded yet.
     */
    suspend fun onClickRefundProtectTooltip() = protectionQuote?.let { quote ->
        showProtectionModal(
            content = quote.cancellationPolicyContent,
            showProducts = quote.canShowComparison,
            products = quote.products,
            trigger = "flash_cancellation_overlay"
        )
    }

    private suspend fun showProtectionModal(
        content: InsuranceContent,
        showProducts: Boolean,
        products: List<InsuranceProduct>?,
        trigger: String,
    ) {
        // The shared bundle of the destination carries the model, so any earlier "nav_model" entry
        // is removed before the new one is put in.
        val destination: NavigationDestination = NavigationDestination.RefundProtect
        val navModel = NavigationDestination.RefundProtect.NavModel(
            content,
            if (showProducts) products else null,
            getInsuranceOption()?.productId,
            TravellersNavModel(travellers, resources.travellerProtectionAddButton),
            trigger,
            refundProtectAnalyticsEventWasSentOnce
        )
        destination.bundle.remove("nav_model")
        destination.bundle.putString(
            "nav_model",
            Uri.encode(
                luxNavController.moshi
                    .adapter(NavigationDestination.RefundProtect.NavModel::class.java)
                    .toJson(navModel)
            )
        )
        luxNavController.navigate(destination)

        // Suspends until the screen returns; a missing result or key ends the function without
        // changing any state.
        val result = luxNavController.waitForResult()
            ?.getString("nav_model")
            ?.let {
                // A parse failure is logged and then thrown again, so it ends the calling
                // coroutine instead of being swallowed.
                try {
                    moshi.adapter(NavigationDestination.RefundProtect.NavResult::class.java)
                        .fromJson(Uri.decode(it))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    throw e
                }
            }
            ?: return
        // Traveller names returned by the screen are written into the protection flow's travellers
        // text.
        val traveller = result.travellers?.list

        if (traveller != null) {
            saveTravellerDetails(protectionFlow.value?.travellers, traveller)
        }

        // A null product means protection was declined, which resets the selection to NotSelected;
        // otherwise protection is applied and fromDialog true keeps the analytics event from being
        // sent.
        if (result.product == null) {
            removeProtection()
        } else {
            applyProtection(true)
        }
    }

    suspend fun showError() {
        _showError.emit(true)
    }

    /**
     * Clears the selection and both quote flows, which the onAttach collectors report to the
     * parent as having no data.
     */
    fun resetInsuranceSelection() {
        insuranceSelection.value = InsuranceSelection.NotSelected
        _insuranceFlow.value = null
        _protectionFlow.value = null
    }

    /**
     * Runs in a new coroutine and returns at once; results reach the UI only through mergeQuotes.
     */
    internal fun fetchInsuranceQuotes(
        startDate: Date?,
        endDate: Date?,
        numberOfSeniors: Int?,
    ) {
        launch {
            // A null token is sent through orEmpty, and isTravellingToUSA is true only when the
            // user answered with index 0 and the US question is required.
            val input = InsuranceQuoteRequest(
                insuranceQuoteToken = insuranceToken.orEmpty(),
                isTravellingToUSA = isTravellingToUS(startDate, endDate),
                numberOfSeniors = numberOfSeniors,
                coverDateStart = startDate?.formatCosmosDate(),
                coverDateEnd = endDate?.formatCosmosDate()
            )
            // Clears the insurance flow when the repository returns no data.
            val noQuote: suspend () -> Unit = {
                _insuranceFlow.emit(null)
            }

            when (insuranceType) {
                InsuranceType.Regular -> {
                    repository.regularQuote(input).data
                        ?.let {
                            insuranceQuote = it
                            // The senior count is stored only after a quote comes back, so a pick
                            // from the senior dialog is kept only when its request succeeds.
                            _seniorsFlow.tryEmit(numberOfSeniors)
                            // Overload resolution on the argument type picks the InsuranceQuote
                            // version of mergeQuotes.
                            mergeQuotes(it)
                        }
                        ?: noQuote()
                }

                InsuranceType.Protection -> {
                    repository.protectionQuote(input).data
                        ?.let {
                            protectionQuote = it
                            mergeQuotes(it)
                        }
                        ?: noQuote()
                }

                else -> {}
            }
        }
    }

    /**
     * Launches its own coroutine, so the UI flows update after the quote call has returned.
     */
    private fun mergeQuotes(quote: InsuranceQuote) {
        launch {
            // Seeds one blank traveller per quoted traveller; a travellerCount of 2 gives two
            // empty models, and 0 gives an empty list.
            if (travellers.isEmpty()) {
                travellers = (0..<quote.travellerCount).map {
                    TravellerNavModel()
                }
            }

            // The first quote builds the senior labels and selects index 0 as the default.
            if (seniorTravellers.isEmpty()) {
                seniorTravellers = resources.seniorTravellers(quote.numberOfAdults)
                _seniorsFlow.emit(0)
            }

            // Takes the travellers text from the model currently shown, so names entered earlier
            // carry over to the new model.
            val uiModel = mapper.toUI(
                quote = quote,
                travellers = _insuranceFlow.value?.travellers?.value,
                isUSQuestionRequired = isUSQuestionRequired(quote.coverStartDate, quote.coverEndDate),
                currency = currentRegion.currency,
                usErrorBringIntoView = usQuestionBringIntoView
            )
            _insuranceFlow.emit(uiModel)
            // The cover date range goes into the new model's own coverPeriod, which sendSelection
            // later reads for dateRange.
            uiModel.coverPeriod.dataRange.emit(mapper.dateRange(quote.coverStartDate, quote.coverEndDate))

            // When the previously applied product is in the new quote, it is sent again so the
            // selection carries the new quote's values; with no match the selection stays as it
            // was.
            uiModel.options.find { it.productId == optionFlow.value?.productId }
                ?.let { sendSelection(it) }

            // The dialog opens automatically only once, even if later quotes still require the
            // answer.
            if (_insuranceFlow.value?.isUSQuestionRequired == true && !isUSQuestionDialogWasShownOnce) {
                isUSQuestionDialogWasShownOnce = true
                showUSTravelDialog()
            }
        }
    }

    private fun mergeQuotes(quote: ProtectionQuote) {
        launch {
            if (travellers.isEmpty()) {
                // Same seeding as the regular path, using numberOfTravellers.
                travellers = (0..<quote.numberOfTravellers).map { TravellerNavModel() }
            }

            // Also passes travellers through from the model shown, and links in the protection
            // model call onClickUri.
            val uiModel = mapper.toUI(
                quote = quote,
                travellers = _protectionFlow.value?.travellers?.value,
                currency = currentRegion.currency,
                onClickUri = ::onClickUri
            )
            _protectionFlow.emit(uiModel)
        }
    }

    /**
     * The uri argument is not read; any link opens the protection modal with modalContent and the
     * "flash_protection_overlay" trigger.
     */
    internal fun onClickUri(uri: String) {
        launch {
            protectionQuote
                ?.let {
                    showProtectionModal(
                        content = it.modalContent,
                        showProducts = it.canShowComparison,
                        products = it.products,
                        trigger = "flash_protection_overlay"
                    )
                }
        }
    }

    /**
     * False without a regular quote; otherwise the options must flag the question and a booking
     * date must differ from its cover date. For example, check-out on the 15th against a cover end
     * on the 17th gives true.
     */
    private fun isUSQuestionRequired(
        coverStartDate: Date?,
        coverEndDate: Date?
    ): Boolean {
        val options = insuranceQuote?.options ?: return false
        val checkIn = this.checkIn
        val checkOut = this.checkOut

        return options.isRequiredUSAQuestion && (
            (checkIn != null && !checkIn.isSameDate(coverStartDate)) ||
                (checkOut != null && !checkOut.isSameDate(coverEndDate))
            )
    }

    fun onClickCalendar() {
        launch {
            val destination: NavigationDestination = NavigationDestination.Select.Dates
            // Passes the labels, the current cover dates and the booking dates, in the order
            // DatesParam takes them.
            val navModel = NavigationDestination.Select.DatesParam(
                resources.coverPeriod,
                resources.coverNote,
                insuranceQuote?.coverStartDate,
                insuranceQuote?.coverEndDate,
                checkIn,
                checkOut
            )
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi
                        .adapter(NavigationDestination.Select.DatesParam::class.java)
                        .toJson(navModel)
                )
            )
            luxNavController.navigate(destination)

            val result = luxNavController.waitForResult()
                ?.getString("nav_model")
                ?.let {
                    try {
                        moshi.adapter(NavigationDestination.Select.DatesResult::class.java)
                            .fromJson(Uri.decode(it))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Timber.e(e, "Failed to parse nav model")
                        throw e
                    }
                }
                ?: return@launch

            // A new date range keeps the current senior count and re-quotes; the US question uses
            // these dates through isTravellingToUS.
            fetchInsuranceQuotes(result.startDate, result.endDate, _seniorsFlow.value)
        }
    }

    /**
     * Picking an entry re-quotes with the current cover dates and the chosen index as the senior
     * count, then closes the dialog.
     */
    fun onClickSeniorTraveller() {
        launch {
            _insuranceDialog.emit(
                InsuranceUiDialog(
                    title = resources.seniorDialogTitle,
                    options = seniorTravellers,
                    selected = _seniorsFlow.value,
                    onSelect = {
                        fetchInsuranceQuotes(
                            insuranceQuote?.coverStartDate,
                            insuranceQuote?.coverEndDate,
                            it
                        )
                        _insuranceDialog.tryEmit(null)
                    },
                    onCancel = {
                        _insuranceDialog.tryEmit(null)
                    }
                )
            )
        }
    }

    fun onClickUSQuestion() {
        launch {
            showUSTravelDialog()
        }
    }

    /**
     * Choosing an answer stores its index, clears the required-question error on the shown model,
     * re-quotes with the current dates and senior count, and closes the dialog.
     */
    private suspend fun showUSTravelDialog() {
        _insuranceDialog.emit(
            InsuranceUiDialog(
                title = resources.usQuestionDialogTitle,
                options = usQuestionAnswers,
                selected = _usQuestionFlow.value,
                onSelect = {
                    _usQuestionFlow.tryEmit(it)
                    _insuranceFlow.update {
                        it?.copy(isUSQuestionRequired = false)
                    }
                    fetchInsuranceQuotes(
                        insuranceQuote?.coverStartDate,
                        insuranceQuote?.coverEndDate,
                        _seniorsFlow.value
                    )
                    _insuranceDialog.tryEmit(null)
                },
                onCancel = {
                    _insuranceDialog.tryEmit(null)
                }
            )
        )
    }

    fun onClickInsuranceAdd(option: InsuranceOptionUiModel) {
        launch {
            // Adding the product that is already applied does nothing.
            if (getInsuranceOption()?.productId == option.productId) return@launch

            // An unanswered but required US question blocks the add: the screen scrolls to the
            // question and the model is marked to show it as required.
            if (isUSQuestionRequired(
                    insuranceQuote?.coverStartDate,
                    insuranceQuote?.coverEndDate
                ) && !isTravelToUSAnswered()
            ) {
                usQuestionBringIntoView.bringIntoView()
                _insuranceFlow.update { it?.copy(isUSQuestionRequired = true) }
                return@launch
            }

            // Applies at once only when traveller text is already present and the selection is not
            // NotSelected; otherwise traveller details are collected first and the option is
            // applied afterwards.
            if (_insuranceFlow.value?.travellers?.value != null &&
                insuranceSelection.value != InsuranceSelection.NotSelected
            ) {
                applyInsurance(option)
            } else {
                openTravellerDetails(
                    buttonText = resources.travellerInsuranceAddButton,
                    onTravellersSelected = {
                        saveTravellerDetails(_insuranceFlow.value?.travellers, it)
                        applyInsurance(option)
                    }
                )
            }
        }
    }

    fun onClickInsuranceRemove() {
        launch {
            insuranceSelection.emit(InsuranceSelection.NotRequired)
        }
    }

    fun onClickEditTravellerDetails() {
        launch {
            // Picks the travellers flow of the current insurance type; with no matching flow
            // nothing opens.
            val travellersFlow = when (insuranceType) {
                InsuranceType.Regular -> insuranceFlow.value?.travellers
                InsuranceType.Protection -> protectionFlow.value?.travellers
                else -> null
            } ?: return@launch

            openTravellerDetails(
                buttonText = resources.travellerEditButton,
                onTravellersSelected = { saveTravellerDetails(travellersFlow, it) }
            )
        }
    }

    fun onClickProtectionAdd() {
        launch {
            // While an InsuranceOption is applied, this clears it to NotSelected; otherwise it
            // collects traveller details and then applies protection with fromDialog false.
            when (insuranceSelection.value) {
                is InsuranceOption -> {
                    insuranceSelection.emit(InsuranceSelection.NotSelected)
                }
                else -> {
                    openTravellerDetails(
                        buttonText = resources.travellerProtectionAddButton,
                        onTravellersSelected = {
                            saveTravellerDetails(protectionFlow.value?.travellers, it)
                            applyProtection(false)
                        }
                    )
                }
            }
        }
    }

    fun onClickProtectionRemove() {
        launch {
            insuranceSelection.emit(InsuranceSelection.NotRequired)
        }
    }

    /**
     * A missing result, missing key or null decode leaves onTravellersSelected uncalled.
     */
    private suspend fun openTravellerDetails(
        buttonText: String,
        onTravellersSelected: suspend (List<TravellerNavModel>) -> Unit
    ) {
        val destination: NavigationDestination = NavigationDestination.TravellerDetails
        val navModel = TravellersNavModel(travellers, buttonText)
        destination.bundle.remove("nav_model")
        destination.bundle.putString(
            "nav_model",
            Uri.encode(
                luxNavController.moshi
                    .adapter(TravellersNavModel::class.java)
                    .toJson(navModel)
            )
        )
        luxNavController.navigate(destination)

        val result = luxNavController.waitForResult()
            ?.getString("nav_model")
            ?.let {
                try {
                    // The reply is decoded as the same TravellersNavModel type that was sent, and
                    // only its list goes to the callback.
                    moshi.adapter(TravellersNavModel::class.java)
                        .fromJson(Uri.decode(it))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    throw e
                }
            }

        result?.let {
            onTravellersSelected(it.list)
        }
    }

    /**
     * 1. Apply Insurance
     * 2. Send Insurance option
     */
    internal suspend fun applyInsurance(option: InsuranceOptionUiModel) {
        _optionFlow.emit(option)
        sendSelection(option)
    }

    /**
     * Uses the product that is both purchasable and recommended, and returns without effect when
     * there is no such product.
     */
    internal suspend fun applyProtection(fromDialog: Boolean) {
        val option = protectionQuote?.products
            ?.find { it.type?.isPurchasable() == true && it.isRecommended == true }
            ?: return
        val numberOfTravellers = protectionQuote?.numberOfTravellers

        // A total string is built only for more than one traveller: three travellers give the
        // formatted amount followed by priceUnit, while one traveller or a null count gives null.
        val total = if (numberOfTravellers.orZero() > 1) {
            option.price?.price?.amount(currentRegion.currency) +
                (option.price?.priceUnit.orEmpty())
        } else {
            null
        }

        // Arguments are positional, and productTotal is set after construction from the product's
        // total price, with 0 when it is null.
        val uiModel = InsuranceOptionUiModel(
            option.productId.orEmpty(),
            option.productToken.orEmpty(),
            option.title,
            option.description,
            emptyList(),
            null,
            null,
            total,
            null,
            null,
            option.price?.promotion?.type,
            null,
            null,
            null,
            InsuranceType.Protection,
            option.price?.item,
        ).apply { productTotal = option.price?.totalPrice.orZero() }

        // The model above is always built with type Protection, so this check passes on every
        // call.
        if (uiModel.type == InsuranceType.Protection) sendRefundProtectEvent(fromDialog)
        _optionFlow.emit(uiModel)
        sendSelection(uiModel)
    }

    private fun sendRefundProtectEvent(fromDialog: Boolean) {
        // The flag is set before the fromDialog check, so a first add made from the dialog means
        // the event is never sent later either.
        if (refundProtectAnalyticsEventWasSentOnce) return
        refundProtectAnalyticsEventWasSentOnce = true

        if (fromDialog) return

        // Reports checkout as the trigger, together with the offer type from offerHolder.
        analyticsManager.send(
            AnalyticEvent.ADD_CANCELLATION_PROTECTION,
            mapOf(
                AnalyticsParam.ADD_PROTECTION_TRIGGER to "checkout",
                AnalyticsParam.ITEM_CATEGORY2 to offerHolder.get().type.toAnalytics()
            )
        )
    }

    private suspend fun removeProtection() {
        insuranceSelection.emit(InsuranceSelection.NotSelected)
    }

    /**
     * 1. Send Insurance id + selected travellers
     * 2. Update flow
     */
    private suspend fun sendSelection(option: InsuranceOptionUiModel) {
        // Clears any shown error before the new selection goes out.
        _showError.emit(false)
        // dateRange and country come from the regular insurance model even for a protection
        // option; with no such model dateRange falls back through orEmpty and country is null.
        val option = InsuranceOption(
            productToken = option.productToken,
            productId = option.productId,
            productName = option.name,
            productTotal = option.productTotal,
            productCurrency = currentRegion.currency.code,
            dateRange = insuranceFlow.value?.coverPeriod?.dataRange?.value.orEmpty(),
            country = insuranceFlow.value?.coverPeriod?.country,
            travellers = travellers,
            type = option.type,
            insuranceItem = option.insuranceItem,
            promotionType = option.promotionType
        )
        // The onAttach collector passes this to the parent as the applied insurance.
        insuranceSelection.emit(option)
    }

    internal suspend fun saveTravellerDetails(
        flow: MutableStateFlow<String?>?,
        list: List<TravellerNavModel>
    ) {
        // Replaces the stored travellers list used by later navigation and selections, even when
        // flow is null.
        travellers = list
        // Traveller text is the full names joined with the default ", " separator.
        flow?.emit(list.joinToString { it.fullName })
    }

    /**
     * Only index 0 of the US answers counts as travelling to the US.
     */
    private fun isTravelToUSSelected(): Boolean = _usQuestionFlow.value?.let { it == 0 } == true
    /**
     * Any stored index, 0 or otherwise, counts as answered.
     */
    private fun isTravelToUSAnswered(): Boolean = _usQuestionFlow.value != null
    /**
     * Feeds isTravellingToUSA in the quote request, so both the answer and a date difference are
     * needed.
     */
    private fun isTravellingToUS(
        coverStartDate: Date?,
        coverEndDate: Date?
    ): Boolean = isTravelToUSSelected() && isUSQuestionRequired(coverStartDate, coverEndDate)
}

/**
 * The item at this index, or "" when nothing is picked or the index is past the list.
 */
private fun Int?.textOrEmpty(items: List<String>): String =
    this?.let { items.getOrNull(it) }.orEmpty()

/** A quote has been mapped for the booking. */
private val InsuranceQuotesUiModel?.hasData: Boolean
    get() = this != null

/**
 * Same rule as for the regular model: a protection model has data whenever one has been mapped.
 */
private val ProtectionQuotesUiModel?.hasData: Boolean
    get() = this != null
