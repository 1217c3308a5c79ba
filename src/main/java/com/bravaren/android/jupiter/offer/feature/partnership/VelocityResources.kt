/*
 * Builds the user-facing texts for applying Velocity points. These are plain titles and buttons,
 * messages with point counts or a money amount formatted through amount(), and AnnotatedString
 * notes that render the Velocity number after its label. Each val text is resolved once, when the
 * object is constructed. Each function reads Resources on every call.
 */
package com.bravaren.android.jupiter.offer.feature.partnership

import android.content.res.Resources
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.domain.model.Currency
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.utils.amount

class VelocityResources(
    private val resources: Resources,
    private val metadataRepository: MetadataRepository
) {
    private fun getCurrency(): Currency {
        // Throws a NullPointerException when the metadata, its current region or that region's
        // currency is absent, so appliedSubtitle needs metadata loaded first.
        return metadataRepository.metadata.value?.currentRegion?.currency!!
    }

    val preLoginTitle = resources.getString(R.string.velocity_pre_login_title)
    fun preLoginMessage(minPoints: Int) = resources.getString(
        R.string.velocity_pre_login_message,
        minPoints.amount()
    )

    val preLoginButton = resources.getString(R.string.velocity_pre_login_button)

    val preBurnTitle = resources.getString(R.string.velocity_pre_burn_title)

    /**
     * Appends the label, then a space, then the number in a medium-weight span. For the number
     * "1234", the span covers only those four characters and not the label.
     */
    fun preBurnNote(number: String) = buildAnnotatedString {
        append(resources.getString(R.string.label_velocity_number))
        append(' ')
        withStyle(style = SpanStyle(fontWeight = FontWeight.Medium)) { append(number) }
    }

    fun preBurnMessage(minPoints: Int) = resources.getString(
        R.string.velocity_pre_burn_message,
        minPoints.amount()
    )

    val preBurnUnlink = resources.getString(R.string.velocity_pre_burn_unlink)
    val preBurnUsePoints = resources.getString(R.string.velocity_pre_burn_use_points)

    val notEnoughPointsTitle = resources.getString(R.string.velocity_not_enough_points_title)
    /**
     * The balance is passed first and the minimum second, in the order the format arguments
     * expect.
     */
    fun notEnoughPointsMessage(pointBalance: Int, minPoints: Int) = resources.getString(
            R.string.velocity_not_enough_points_message,
            pointBalance.amount(),
            minPoints.amount()
    )

    val notEnoughPointsButton = resources.getString(R.string.velocity_not_enough_points_button)

    fun appliedTitle(points: Int) = resources.getString(
        R.string.velocity_applied_title,
        points.amount()
    )

    /**
     * Unlike the point texts, this formats a money amount in the current region's currency, which
     * is looked up on each call.
     */
    fun appliedSubtitle(amount: Double) = resources.getString(
        R.string.velocity_applied_subtitle, amount.amount(getCurrency())
    )

    /**
     * Builds the same label-and-number text as preBurnNote.
     */
    fun appliedNote(number: String) = buildAnnotatedString {
        append(resources.getString(R.string.label_velocity_number))
        append(' ')
        withStyle(style = SpanStyle(fontWeight = FontWeight.Medium)) { append(number) }
    }

    val amountTooLowTitle = resources.getString(R.string.velocity_amount_too_low_title)
    val amountTooLowMessage = resources.getString(R.string.velocity_amount_too_low_message)
    val amountTooLowButton = resources.getString(R.string.velocity_amount_too_low_button)

    fun velocityAppliedWithPayPal(points: Int) = resources.getString(
        R.string.velocity_applied_with_paypal,
        points.amount()
    )

    fun velocityAppliedWithoutPayPal(points: Int) = resources.getString(
        R.string.velocity_applied_without_paypal,
        points.amount()
    )

    val cantUseWithDeposit = resources.getString(R.string.velocity_cant_use_with_deposit)
}
