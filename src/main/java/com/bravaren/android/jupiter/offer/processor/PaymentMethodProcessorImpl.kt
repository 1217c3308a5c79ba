/*
 * Keeps one observable snapshot of the user's payment details for the current region: non-expired
 * saved cards, payment config, chosen payment method, default card and token. getPaymentDetails
 * fetches the config on the IO-dispatcher scope and builds the snapshot in createPaymentDetails.
 * setDefaultPaymentMethod and cards added from a completed payment sheet rewrite that snapshot in
 * place. Two collectors started at construction re-run checkCards on every metadata or
 * user-profile change, clearing the remembered default card once the server no longer lists it.
 * The mutable defaultCard field is read and written by all of these paths, from coroutines and
 * from the Stripe callback.
 */
package com.bravaren.android.jupiter.offer.processor

import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.model.offer.CardStatus
import com.bravaren.core.domain.model.offer.PaymentConfig
import com.bravaren.core.domain.model.offer.StripeCard
import com.bravaren.core.domain.model.order.PaymentMethodCondition
import com.bravaren.core.domain.model.payment.DefaultPaymentMethod
import com.bravaren.core.domain.model.payment.PaymentDetails
import com.bravaren.core.domain.model.payment.StripeSetupIntent
import com.bravaren.core.domain.provider.StripeProvider
import com.bravaren.core.domain.repository.BookingRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.stripe.android.ApiResultCallback
import com.stripe.android.model.SetupIntent
import com.stripe.android.paymentsheet.PaymentSheetResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import timber.log.Timber

class PaymentMethodProcessorImpl(
    ioDispatcher: CoroutineDispatcher,
    private val stripeProvider: StripeProvider,
    private val localUserDataStorage: LocalUserDataStorage,
    private val bookingRepository: BookingRepository,
    private val metadataRepository: MetadataRepository,
    private val userProfileRepository: UserProfileRepository,
) : PaymentMethodProcessor {

    private val scope = CoroutineScope(ioDispatcher)
    /**
     * Starts as loading and stays so until a fetch succeeds, so setDefaultPaymentMethod called
     * before then updates storage and fields but not this flow.
     */
    private val _paymentDetails: MutableStateFlow<Resource<PaymentDetails, String>> =
        MutableStateFlow(Resource.loading())

    override val paymentDetails: StateFlow<Resource<PaymentDetails, String>> =
        _paymentDetails

    /**
     * Survives refreshes because createPaymentDetails only picks a card while this is null; only
     * checkCards clears it.
     */
    private var defaultCard: StripeCard? = null
    override var isPaymentDetailsSet: Boolean = false
    override var updateJob: Job? = null

    /**
     * Throws IllegalStateException when metadata or its current region is absent. The scope has no
     * handler, so such a failure is not contained: read it only once metadata has loaded.
     */
    private val region: CurrentRegion
        get() = checkNotNull(metadataRepository.metadata.value?.currentRegion)

    init {
        scope.launch {
            // filterNotNull holds the check back until metadata has loaded; the equality lambda
            // matches the default comparison.
            metadataRepository.metadata.distinctUntilChanged { old, new ->
                new == old
            }.filterNotNull()
                .collect { metadata ->
                    Timber.d("Current region: ${metadata.currentRegion.code}")
                    checkCards()
                }
        }

        scope.launch {
            userProfileRepository.userProfile.distinctUntilChanged { old, new ->
                new == old
            }
                .collect {
                    Timber.d("Current user changed")
                    checkCards()
                }
        }
    }

    /**
     * Launched and not awaited. If the region is unknown nothing happens; if the config fetch
     * yields no data, savedCard is null and a set default card is cleared, the same as when its
     * source is no longer listed.
     */
    private fun checkCards(): Job = scope.launch {
        val regionCode = metadataRepository.metadata.value?.currentRegion?.code ?: return@launch
        val paymentConfig = bookingRepository.paymentConfig(regionCode).data
        val savedCard = paymentConfig?.savedCards?.firstOrNull { card ->
            card.source == defaultCard?.source
        }

        if (defaultCard != null && savedCard == null) {
            defaultCard = null
            setDefaultPaymentMethod(null)
        }
    }

    override fun setDefaultPaymentMethod(defaultPaymentMethod: DefaultPaymentMethod?) {
        // Stores the method name, or null when the method is cleared.
        localUserDataStorage.lastPaymentMethod = defaultPaymentMethod?.paymentMethod?.name

        when (defaultPaymentMethod) {
            is DefaultPaymentMethod.CardPaymentMethod -> {
                defaultCard = defaultPaymentMethod.card
                localUserDataStorage.lastUsedCard = defaultPaymentMethod.card.source
            }
            null -> { /* do nothing */
            }
            else -> {
                // Only non-card methods mark details as set; a card choice leaves the flag
                // unchanged.
                isPaymentDetailsSet = true
            }
        }

        // Copies the existing snapshot only; defaultCard is the current field, so choosing a
        // non-card method keeps the last card alongside it.
        _paymentDetails.value.data?.let { data ->
            _paymentDetails.value = Resource.success(
                data.copy(defaultPaymentMethod = defaultPaymentMethod, defaultCard = defaultCard),
            )
        }
    }

    override fun getPaymentDetails(forceUpdate: Boolean, token: String?, orderValue: Double?) {
        // A token that differs from the snapshot's forces a refetch even after success. Otherwise,
        // without forceUpdate, an error or loading status refetches only when no job is running.
        val shouldCheck = forceUpdate ||
            (_paymentDetails.value.status != ResourceStatus.SUCCESS && updateJob?.isActive != true)

        if (shouldCheck || _paymentDetails.value.data?.token != token) {
            // Cancelling the earlier fetch keeps an older response from overwriting a newer one.
            updateJob?.cancel()
            updateJob = scope.launch {
                // region throws when metadata is absent, and this scope has no handler to catch
                // it.
                bookingRepository.paymentConfig(region.code, token = token).data?.let { paymentConfig ->
                    _paymentDetails.value =
                        Resource.success(createPaymentDetails(paymentConfig, token, orderValue))
                } ?: run {
                    _paymentDetails.value = Resource.error("Failed to retrieve cards")
                }
            }
        }
    }

    override fun retrievePaymentMethod(
        intent: StripeSetupIntent,
        result: PaymentSheetResult,
    ) {
        // Canceled re-validates the default card; Failed is ignored.
        when (result) {
            is PaymentSheetResult.Canceled -> checkCards()
            is PaymentSheetResult.Completed -> {
                // The sheet result carries no payment method, so the setup intent is fetched again
                // to read its id; errors are only logged.
                stripeProvider.getStripe(intent.publishableKey, intent.accountId)
                    .retrieveSetupIntent(intent.clientSecret, intent.accountId, callback = object : ApiResultCallback<SetupIntent> {
                        override fun onError(e: Exception) {
                            Timber.e(e)
                        }

                        override fun onSuccess(result: SetupIntent) {
                            addCard(result)
                        }
                    })
            }
            is PaymentSheetResult.Failed -> {}
        }
    }

    private fun addCard(result: SetupIntent) {
        result.paymentMethodId?.let { paymentMethodId ->
            scope.launch {
                // Card details are priced in the region currency; when no data comes back the
                // default stays as it was.
                bookingRepository.cardDetails(paymentMethodId, region.currency.code).data?.let { card ->
                    val newCard = card.copy(isNew = isNewCard(card))
                    setDefaultPaymentMethod(DefaultPaymentMethod.CardPaymentMethod(newCard))
                }
            }
        }
    }

    /**
     * A card is new when the current snapshot lists no card with its source; with no snapshot yet,
     * every card counts as new.
     */
    private fun isNewCard(card: StripeCard): Boolean {
        val currentCards = paymentDetails.value.data?.stripeCards
        return currentCards?.firstOrNull { it.source == card.source } == null
    }

    override fun setDefaultCardAsUsed() {
        defaultCard = defaultCard?.copy(isNew = false)
    }

    private fun createPaymentDetails(
        paymentConfig: PaymentConfig,
        token: String?,
        orderValue: Double?,
    ): PaymentDetails {
        // Dropping expired cards first means the fallbacks below can only pick a usable card.
        val cards = paymentConfig.savedCards.filterNot { card ->
            card.status == CardStatus.Expired
        }

        // Fallback order: an already chosen card, then the locally stored last-used source, then
        // the card flagged as default source, then the first card; it stays null when the list is
        // empty.
        if (defaultCard == null) {
            defaultCard = localUserDataStorage.lastUsedCard?.let { lastUsedCard ->
                cards.firstOrNull { card ->
                    card.source == lastUsedCard
                }
            }
        }

        if (defaultCard == null) {
            defaultCard = cards.firstOrNull { card ->
                card.isDefaultSource
            } ?: cards.firstOrNull()
        }

        var defaultPaymentMethod = DefaultPaymentMethod.from(
            localUserDataStorage.lastPaymentMethod,
            defaultCard,
        )

        val method: PaymentMethodCondition? = paymentConfig.paymentMethodConditions.firstOrNull { condition ->
            condition.name == defaultPaymentMethod?.paymentMethod
        }

        // A stored method that this config lists no condition for cannot be the default.
        if (defaultPaymentMethod != null && method == null) defaultPaymentMethod = null

        // The payment method is not offered when the order exceeds its limit
        val threshold = method?.limit
        // With a limit of 500.0, an order of 650.0 clears the method, while an order of exactly
        // 500.0 keeps it.
        if (orderValue != null && threshold != null && orderValue > threshold) {
            defaultPaymentMethod = null
        }

        return PaymentDetails(
            cards,
            paymentConfig,
            defaultPaymentMethod,
            defaultCard,
            token,
        )
    }
}
