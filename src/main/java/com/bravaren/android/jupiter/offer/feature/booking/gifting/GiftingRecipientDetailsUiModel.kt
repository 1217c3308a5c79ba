/*
 * Holds one immutable snapshot of the gifting recipient form. It carries the current field values,
 * error text for each field (null when there is none), the date bounds in epoch milliseconds, and
 * the callbacks the screen invokes as the user edits each field.
 */
package com.bravaren.android.jupiter.offer.feature.booking.gifting

import com.bravaren.core.domain.model.order.OrderRecipientDetails
import java.util.Calendar

data class GiftingRecipientDetailsUiModel(
    val isValidForm: Boolean,
    val recipientDetails: OrderRecipientDetails,
    val dateFieldDescription: String,
    val finePrint: String,
    val firstName: String,
    val firstNameError: String?,
    val lastName: String,
    val lastNameError: String?,
    val email: String,
    val emailError: String?,
    val date: Calendar,
    val minDateInMillis: Long,
    val maxDateInMillis: Long,
    val personalMessage: String?,
    val onFirstNameInput: (String) -> Unit,
    val onLastNameInput: (String) -> Unit,
    val onEmailInput: (String) -> Unit,
    val onDateInput: (Int, Int, Int) -> Unit,
    val onPersonalMessage: () -> Unit
)
