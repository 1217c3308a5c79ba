/*
 * Drives the payment-method part of a booking screen: one button starts Stripe card setup, and a
 * set of Velocity states lets part of the bill be paid by burning points. The Velocity flow moves
 * from NotAvailable to InitialState, PreLoginState, PreBurnState and AppliedState as the user
 * acts, and each step is emitted into a StateFlow the UI observes. The lateinit state fields are
 * filled in that same order and are later reused as targets to return to. Two collectors on the
 * parent listener hide Velocity while a deposit is selected and keep the applied amount in sync.
 * Login and point-selection screens get their parameters as URL-encoded JSON under "nav_model" in
 * the destination bundle and return results the same way through waitForResult.
 */
package com.bravaren.android.jupiter.offer.feature.payment

import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.offer.feature.partnership.VelocityResources
import com.bravaren.android.jupiter.offer.processor.PaymentMethodProcessor
import com.bravaren.android.jupiter.offer.processor.PaymentProcessor
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.booking.VelocityMember
import com.bravaren.core.domain.model.offer.VelocityConfig
import com.bravaren.core.domain.model.payment.PaymentDetails
import com.bravaren.core.domain.model.payment.StripeSetupIntent
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.domain.repository.PartnershipRepository
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.model.AlertDialogUiModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.launch
import com.squareup.moshi.Moshi
import com.stripe.android.paymentsheet.PaymentSheetResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

internal class BookingPaymentViewModel(
    paymentResources: PaymentResources,
    private val luxNavController: LuxNavController,
    private val moshi: Moshi,
    private val parent: BookingPaymentListener,
    private val partnershipRepository: PartnershipRepository,
    private val paymentMethodProcessor: PaymentMethodProcessor,
    private val paymentProcessor: PaymentProcessor,
    private val snackbarProvider: SnackbarProvider,
    private val velocityResources: VelocityResources,
) : ViewModel() {

    /**
     * The Job that onStripeSetup returns is discarded here, so a click is never cancelled or
     * awaited.
     */
    val newCreditCardButton: UIButton<Unit> = UIButton(paymentResources.paymentMethodCreditCard, onClick = { onStripeSetup() })

    /**
     * Holds the setup intent and its result callback; it is non-null only between a successful
     * createSetupIntent and onStripeResult, which resets it to null.
     */
    private val _stripeSetup = MutableStateFlow<StripSetupUiModel?>(null)
    val stripeSetup: StateFlow<StripSetupUiModel?> = _stripeSetup.asStateFlow()

    val paymentDetails: StateFlow<Resource<PaymentDetails, String>> = paymentMethodProcessor.paymentDetails

    /**
     * Holds the state to restore when a deposit is deselected; it is written only by
     * disableVelocity.
     */
    private var _velocityCachedState: VelocityUiModel? = null

    /**
     * These lateinit fields throw if read before they are set. velocityConfig and
     * velocityInitialState are set only in init when a config exists, velocityPreLoginState in
     * onVelocityInitial, and velocityPreBurnState only after a member lookup succeeds.
     */
    private lateinit var velocityConfig: VelocityConfig
    private lateinit var velocityInitialState: VelocityUiModel.InitialState
    private lateinit var velocityPreLoginState: VelocityUiModel.PreLoginState
    private lateinit var velocityPreBurnState: VelocityUiModel.PreBurnState

    private val _velocity = MutableStateFlow<VelocityUiModel>(VelocityUiModel.NotAvailable)
    val velocity: StateFlow<VelocityUiModel> = _velocity.asStateFlow()

    private val _dialog = MutableStateFlow<AlertDialogUiModel?>(null)
    val dialog: StateFlow<AlertDialogUiModel?> = _dialog.asStateFlow()

    init {
        // Only the value present at construction is read. Later emissions of paymentDetails are
        // not collected here, so without a config at this moment Velocity stays NotAvailable.
        paymentDetails.value.data
            ?.paymentConfig
            ?.velocityConfig
            ?.let { config ->
                velocityConfig = config
                velocityInitialState = VelocityUiModel.InitialState(UIButton(paymentResources.paymentMethodVelocity, onClick = { onVelocityInitial() }))
                _velocity.tryEmit(velocityInitialState)
            }

        // Velocity points can't be combined with a deposit payment
        launch {
            // isDepositPaymentSelected is a StateFlow, so collect receives its current value
            // first. If that value is false and nothing is cached, no emission happens.
            parent.isDepositPaymentSelected
                .collect { selected ->
                    if (selected) {
                        val current = _velocity.value
                        // Initial and PreLogin both cache the initial state, so deselecting the
                        // deposit brings back the entry button, not the login prompt. PreBurn and
                        // Applied cache the PreBurn state, so an applied burn is not restored and
                        // the user has to pick points again; the snackbar warns about this.
                        if (current is VelocityUiModel.InitialState || current is VelocityUiModel.PreLoginState) {
                            disableVelocity(velocityInitialState)
                        } else if (current is VelocityUiModel.PreBurnState || current is VelocityUiModel.AppliedState) {
                            disableVelocity(velocityPreBurnState)
                            snackbarProvider.show(
                                message = velocityResources.cantUseWithDeposit,
                                config = SnackbarConfig(severity = SnackbarSeverity.Warning),
                            )
                        } else {
                            disableVelocity(VelocityUiModel.NotAvailable)
                        }
                    } else {
                        // The cache is not cleared after restoring, so later toggles replay the
                        // same state.
                        _velocityCachedState?.let {
                            _velocity.tryEmit(it)
                        }
                    }
                }
        }

        launch {
            // A positive amount rewrites the applied state. Zero or less falls back to PreBurn,
            // but only when no deposit is selected and a member was already linked, which the
            // isInitialized check guards.
            parent.appliedVelocityAmount.collect { amount ->
                if (amount > 0.0) {
                    updateAppliedVelocityAmount(amount)
                } else if (!parent.isDepositPaymentSelected.value && ::velocityPreBurnState.isInitialized) {
                    _velocity.emit(velocityPreBurnState)
                }
            }
        }
    }

    /**
     * The cache is written before NotAvailable is emitted, so the deselect branch always finds the
     * state to restore.
     */
    private suspend fun disableVelocity(cacheState: VelocityUiModel) {
        _velocityCachedState = cacheState
        _velocity.emit(VelocityUiModel.NotAvailable)
    }

    private fun onStripeSetup(): Job =
        viewModelScope.launch {
            // A null setup intent leaves stripeSetup unchanged, so no payment sheet is shown.
            paymentProcessor.createSetupIntent()?.let {
                _stripeSetup.value = StripSetupUiModel(it) { result ->
                    onStripeResult(it, result)
                }
            }
        }

    internal fun onStripeResult(intent: StripeSetupIntent, result: PaymentSheetResult) {
        // The model is cleared before the result is handed on, so the UI stops presenting the
        // sheet whatever the outcome.
        _stripeSetup.tryEmit(null)
        paymentMethodProcessor.retrievePaymentMethod(intent, result)
    }

    private fun canUseVelocity(): Boolean {
        val amountLeftToPay = parent.amountLeftToPay
        // Compares the remaining balance with the value of the minimum burn. For example, 1000
        // minimum points at a rate of 0.01 is 10.0, so a balance of 8.5 makes Velocity unusable.
        val minimumBurnableAmount = velocityConfig.burnMinimumPoints * velocityConfig.burnRate
        return amountLeftToPay >= minimumBurnableAmount
    }

    private fun onVelocityInitial() {
        launch {
            // onClose returns to the entry button; the loading flag is a Compose state that is
            // switched on only around the member lookup below.
            velocityPreLoginState = VelocityUiModel.PreLoginState(
                title = velocityResources.preLoginTitle,
                message = velocityResources.preLoginMessage(velocityConfig.burnMinimumPoints),
                button = UIButton(velocityResources.preLoginButton, onClick = { onVelocityLogin() }),
                onClose = { _velocity.tryEmit(velocityInitialState) },
                loading = mutableStateOf(false),
            )
            _velocity.emit(velocityPreLoginState)
        }
    }

    internal fun onVelocityLogin() {
        launch {
            // Checked before navigating, so the login screen is never opened when the balance is
            // below the minimum burn value.
            if (!canUseVelocity()) {
                onVelocityAmountTooLow()
                return@launch
            }

            // The nav param travels as encoded JSON in the destination bundle
            val destination: NavigationDestination = NavigationDestination.Velocity.Login
            val navParam = NavigationDestination.Velocity.NavParam(velocityConfig)
            // The destination is referenced statically, so its bundle persists across calls and
            // the parameter key is reset before each write.
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(luxNavController.moshi.adapter(NavigationDestination.Velocity.NavParam::class.java).toJson(navParam)),
            )
            luxNavController.navigate(destination)

            // A null result bundle, a missing key, a null parse or a missing code all end the flow
            // quietly and leave the pre-login state on screen.
            val bundle = luxNavController.waitForResult() ?: return@launch
            val resultParam = bundle.getString("nav_model")?.let {
                try {
                    moshi.adapter(NavigationDestination.Velocity.NavParam::class.java).fromJson(Uri.decode(it))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    throw e
                }
            } ?: return@launch
            val code = resultParam.code ?: return@launch
            // The loading flag is reset even when the lookup returns null, but only if the call
            // returns instead of throwing.
            velocityPreLoginState.loading.value = true
            val member = partnershipRepository.velocityMember(velocityConfig, code)
            velocityPreLoginState.loading.value = false
            member ?: return@launch

            // The member is captured in the usePoints closure, so later clicks reuse this lookup
            // without fetching again.
            velocityPreBurnState = VelocityUiModel.PreBurnState(
                title = velocityResources.preBurnTitle,
                note = velocityResources.preBurnNote(member.membershipId),
                message = velocityResources.preBurnMessage(velocityConfig.burnMinimumPoints),
                unlink = UIButton(velocityResources.preBurnUnlink, onClick = { onVelocityUnlink() }),
                usePoints = UIButton(velocityResources.preBurnUsePoints, onClick = { onVelocityUsePoints(member) }),
            )
            _velocity.emit(velocityPreBurnState)
            // The flow goes straight on to point selection, so PreBurn is shown under the modal
            // and remains if the modal is dismissed.
            onVelocityUsePoints(member)
        }
    }

    internal fun onVelocityUsePoints(member: VelocityMember) {
        launch {
            if (!canUseVelocity()) {
                onVelocityAmountTooLow()
            } else if (member.pointBalance >= velocityConfig.burnMinimumPoints) {
                onVelocityPointsModal(member)
            } else {
                onVelocityNotEnoughPoints(member)
            }
        }
    }

    private suspend fun onVelocityPointsModal(member: VelocityMember) {
        if (!canUseVelocity()) {
            onVelocityAmountTooLow()
            return
        }
        val destination: NavigationDestination = NavigationDestination.Velocity.PointSelection
        // The balance to pay is passed so the selection screen gets the limit alongside the burn
        // bounds.
        val navParam = NavigationDestination.Velocity.PointSelectionNavParam(
            pointsAvailable = member.pointBalance,
            minPointsToBurn = velocityConfig.burnMinimumPoints,
            burnRate = velocityConfig.burnRate,
            balanceToPay = parent.amountLeftToPay,
        )
        destination.bundle.remove("nav_model")
        destination.bundle.putString(
            "nav_model",
            Uri.encode(luxNavController.moshi.adapter(NavigationDestination.Velocity.PointSelectionNavParam::class.java).toJson(navParam)),
        )
        luxNavController.navigate(destination)

        val bundle = luxNavController.waitForResult()
        val navResult = bundle?.getString("nav_model")?.let {
            try {
                moshi.adapter(NavigationDestination.Velocity.PointSelectionNavResult::class.java).fromJson(Uri.decode(it))
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e(e, "Failed to parse nav model")
                throw e
            }
        }
        // A missing or null result leaves the PreBurn state unchanged. Otherwise the points are
        // turned into money: 2000 points at a rate of 0.5 is 1000.0.
        navResult?.let { result ->
            val amount = velocityConfig.burnRate * result.pointsToBurn
            parent.onVelocityApplied(member, amount, result.pointsToBurn)
            _velocity.emit(
                VelocityUiModel.AppliedState(
                    title = velocityResources.appliedTitle(result.pointsToBurn),
                    subtitle = velocityResources.appliedSubtitle(amount),
                    note = velocityResources.appliedNote(member.membershipId),
                    onRemove = ::onVelocityRemove,
                ),
            )
        }
    }

    internal fun updateAppliedVelocityAmount(amount: Double) {
        // This reverses the burn rate and truncates toward zero: 10.3 at a rate of 0.5 gives 20.6,
        // so 20 points.
        val pointsToBurn: Int = (amount / velocityConfig.burnRate).toInt()
        _velocity.update {
            // The current state must be AppliedState or the cast throws; the membership note is
            // carried over from it.
            val current = it as VelocityUiModel.AppliedState
            VelocityUiModel.AppliedState(
                title = velocityResources.appliedTitle(pointsToBurn),
                subtitle = velocityResources.appliedSubtitle(amount),
                note = current.note,
                onRemove = ::onVelocityRemove,
            )
        }
    }

    /**
     * The UI goes back to PreBurn before the parent is told, so the member stays linked and can
     * burn again.
     */
    internal fun onVelocityRemove() {
        launch {
            _velocity.emit(velocityPreBurnState)
            parent.onVelocityRemoved()
        }
    }

    /**
     * Unlinking only resets the UI to the entry button; nothing here clears the member from the
     * repository.
     */
    internal fun onVelocityUnlink() {
        launch {
            _velocity.emit(velocityInitialState)
        }
    }

    private suspend fun onVelocityNotEnoughPoints(member: VelocityMember) {
        // Both dialogs dismiss themselves by setting the dialog flow back to null from their
        // button.
        _dialog.emit(
            AlertDialogUiModel(
                title = velocityResources.notEnoughPointsTitle,
                message = velocityResources.notEnoughPointsMessage(member.pointBalance, velocityConfig.burnMinimumPoints),
                button = UIButton(velocityResources.notEnoughPointsButton, onClick = { _dialog.tryEmit(null) }),
            ),
        )
    }

    private suspend fun onVelocityAmountTooLow() {
        _dialog.emit(
            AlertDialogUiModel(
                title = velocityResources.amountTooLowTitle,
                message = velocityResources.amountTooLowMessage,
                button = UIButton(velocityResources.amountTooLowButton, onClick = { _dialog.tryEmit(null) }),
            ),
        )
    }
}
