/*
 * Lets the user choose how many points to spend against a balance and publishes the chosen count,
 * the balance left to pay and the points left over as state flows. init must run first. It sets
 * the available points, the allowed spend range and the rate from the navigation parameter, and
 * then calculate derives the other values. Typed input and slider input both go through
 * validateUserInput and calculate. onApply sends the chosen count back to the previous screen only
 * when no error message is set.
 */
package com.bravaren.android.jupiter.offer.feature.partnership.velocity

import android.net.Uri
import androidx.lifecycle.ViewModel
import com.bravaren.core.domain.model.Metadata
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.amount
import com.bravaren.core.ui.utils.launch
import com.bravaren.core.ui.utils.observeCurrentRegionChange
import java.math.BigDecimal
import java.math.RoundingMode.HALF_UP
import kotlin.math.ceil
import kotlin.math.floor
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class VelocityPointSelectionViewModel(
    private val metadataRepository: MetadataRepository,
    private val resources: VelocityPointsSelectionResources,
    private val navController: LuxNavController,
) : ViewModel() {

    /**
     * Currency value of one point. init replaces it with the rate from the navigation parameter
     * before any calculation uses it.
     */
    private var burnRate = 0.0075
    /**
     * Makes init run its body once per view model, so later calls cannot reset the user's
     * selection.
     */
    private var initialized = false
    private val _pointsAvailable = MutableStateFlow<Int>(0)
    val uiPointsAvailableValue: StateFlow<Int> = _pointsAvailable.asStateFlow()

    private val _pointsBurnRange = MutableStateFlow(0F..1F)
    val pointsSpendRange: StateFlow<ClosedFloatingPointRange<Float>> = _pointsBurnRange.asStateFlow()

    private val _pointsRemaining = MutableStateFlow(0)
    val uiPointsRemaining: StateFlow<Int> = _pointsRemaining.asStateFlow()

    private val _pointsToBurn = MutableStateFlow(0)
    val uiPointsToSpend: StateFlow<Int> = _pointsToBurn.asStateFlow()

    private val _totalBalanceToPay = MutableStateFlow(0.0)
    private val _remainingBalanceToPay = MutableStateFlow<Double>(_totalBalanceToPay.value)
    private val _uiBalanceToPay = MutableStateFlow(0.0)
    val uiBalanceToPay = _uiBalanceToPay.asStateFlow()

    /**
     * Read once at construction and used only for the terms link. The region observer in init
     * updates only _currency.
     */
    private val _region = (metadataRepository.metadata.value as Metadata).currentRegion

    private val _uiUserInput = MutableStateFlow("")
    val uiUserInput: StateFlow<String> = _uiUserInput.asStateFlow()

    private val _uiPointsInputError = MutableStateFlow("")
    val uiPointsInputError: StateFlow<String> = _uiPointsInputError.asStateFlow()

    internal val _currency = MutableStateFlow((metadataRepository.metadata.value as Metadata).currentRegion.currency)
    val currency = _currency.asStateFlow()

    fun init(navParam: NavigationDestination.Velocity.PointSelectionNavParam) {
        if (initialized) return
        initialized = true
        launch {
            observeCurrentRegionChange(metadataRepository) {
                _currency.value = it.currency
            }
        }
        // The most points that can be spent is the balance converted to points (see toPoints),
        // capped at the points the user holds.
        val maximumPointsUserCanBurn = navParam.balanceToPay.toPoints(navParam.burnRate).coerceAtMost(navParam.pointsAvailable)
        _pointsAvailable.value = navParam.pointsAvailable
        _pointsToBurn.value = navParam.minPointsToBurn
        _totalBalanceToPay.value = navParam.balanceToPay
        // The slider range runs from the minimum spend to that maximum.
        _pointsBurnRange.value = navParam.minPointsToBurn.toFloat()..maximumPointsUserCanBurn.toFloat()
        burnRate = navParam.burnRate
        _uiUserInput.value = navParam.minPointsToBurn.toString()
        calculate()
    }

    private fun calculate() {
        // The currency value of the points is rounded to cents with HALF_UP before it is
        // subtracted. For example, 1000 points at 0.0075 is 7.50, so a balance of 10.00 leaves
        // 2.50.
        _remainingBalanceToPay.value = _totalBalanceToPay.value - BigDecimal(_pointsToBurn.value.toDouble().times(burnRate)).setScale(2, HALF_UP).toDouble()
        _uiBalanceToPay.value = _remainingBalanceToPay.value
        _pointsRemaining.value = _pointsAvailable.value - _pointsToBurn.value
    }

    fun onClose() {
        navController.navigateBack()
    }

    fun onDirectInputFocusLost() {
        // Replaces the typed text with the stored, already clamped value and checks it again, so
        // an out-of-range entry is overwritten and its error cleared.
        _uiUserInput.value = _pointsToBurn.value.toString()
        validateUserInput(_pointsToBurn.value)
    }

    fun onDirectInput(input: String) {
        _uiUserInput.value = input
        // Empty or non-numeric text counts as 0, which fails the minimum check whenever the
        // minimum is above 0.
        val pointsInput = input.toIntOrNull() ?: 0
        // Validation runs on the raw value before clamping. The error therefore describes what was
        // typed, while the stored value stays in range. With a range of 100..1333, typing 5000
        // shows an error and stores 1333.
        validateUserInput(pointsInput)
        _pointsToBurn.value = pointsInput.coerceAtMost((_pointsBurnRange.value.endInclusive).toInt()).coerceAtLeast(_pointsBurnRange.value.start.toInt())
        calculate()
    }

    fun onSeekerInput(input: Float) {
        // The slider value is truncated toward zero and is not clamped here.
        _pointsToBurn.value = input.toInt()
        _uiUserInput.value = _pointsToBurn.value.toString()
        validateUserInput(_pointsToBurn.value)
        calculate()
    }

    /**
     * The checks run in order. Because the range maximum never exceeds the available points, input
     * above the available points gets the exceeds-available message, not the exceeds-value one.
     */
    private fun validateUserInput(input: Int) {
        _uiPointsInputError.value = when {
            input < _pointsBurnRange.value.start -> resources.errorMinimum(_pointsBurnRange.value.start.toInt().amount())
            input > _pointsAvailable.value -> resources.errorExceedsAvailable
            input > _pointsBurnRange.value.endInclusive -> resources.errorExceedsValue
            else -> ""
        }
    }

    fun onTermsClick() {
        val destination: NavigationDestination = NavigationDestination.WebLink.Enter
        val url = resources.termsAndConditionsUrl(_region.code)
        // The URL is handed to the web link screen as a JSON-encoded nav model
        destination.bundle.remove("nav_model")
        destination.bundle.putString("nav_model", Uri.encode(navController.moshi.adapter(String::class.java).toJson(url)))
        navController.navigate(destination)
    }

    fun onApply() {
        // When an error is showing, the screen stays open and the input is reset to the stored
        // value instead.
        if (_uiPointsInputError.value.isEmpty()) {
            navController.navigateBack(
                NavigationDestination.Velocity.PointSelectionNavResult(
                    pointsToBurn = _pointsToBurn.value,
                )
            )
        } else onDirectInputFocusLost()
    }

    companion object {
        /**
         * Divides the amount by the rate. It uses the rounded-up point count only if that count,
         * priced at the rate and rounded to cents, equals the amount in cents. Otherwise it rounds
         * down. At rate 0.5, an amount of 10.25 gives 20.5 points, and 21 points cost 10.50, so
         * the result is 20. An amount of 10.00 gives exactly 20.
         */
        private fun Double.toPoints(burnRate: Double): Int {
            val points = this.div(burnRate)
            val maximumRoundedValue = BigDecimal(ceil(points).toInt().times(burnRate).toString()).setScale(2, HALF_UP)
            val pointsRepresentedInCurrencyLikeThis = BigDecimal(this.toString()).setScale(2, HALF_UP)
            return if (maximumRoundedValue == pointsRepresentedInCurrencyLikeThis) {
                ceil(points).toInt()
            } else {
                floor(points).toInt()
            }
        }
    }
}
