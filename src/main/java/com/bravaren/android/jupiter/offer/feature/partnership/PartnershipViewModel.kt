/*
 * Backs the partnership membership form. The three text fields start from the last linked
 * partnership, and each edit passes through a length cap and clears stale errors. onApply
 * validates the form locally before asking the repository to check the account, and checkAccount
 * relies on that order. Compose reads the MutableState fields directly, so the errors and the
 * loading flag are observable state rather than events. A successful check navigates back with a
 * PartnershipResult that carries the trimmed PartnershipEarn, while onClose navigates back with a
 * null result.
 */
package com.bravaren.android.jupiter.offer.feature.partnership

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.bravaren.core.domain.model.booking.PartnershipEarn
import com.bravaren.core.domain.repository.PartnershipRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.launch

class PartnershipViewModel(
    private val navParam: NavigationDestination.PartnershipParam,
    private val repository: PartnershipRepository,
    private val luxNavController: LuxNavController,
    private val resources: PartnershipResources
) : ViewModel() {

    companion object {
        /**
         * An input longer than these caps is dropped whole rather than truncated, so the field
         * keeps its previous value.
         */
        private const val ID_MAX_LENGTH = 50
        private const val NAME_MAX_LENGTH = 60
    }

    val isLoading = mutableStateOf(false)
    val membershipId = mutableStateOf(navParam.lastLinkedPartnership?.accountId.orEmpty())
    val firstName = mutableStateOf(navParam.lastLinkedPartnership?.firstName.orEmpty())
    val lastName = mutableStateOf(navParam.lastLinkedPartnership?.lastName.orEmpty())
    val membershipIdError: MutableState<String?> = mutableStateOf(null)
    val firstNameError: MutableState<String?> = mutableStateOf(null)
    val lastNameError: MutableState<String?> = mutableStateOf(null)
    val accountCheckError: MutableState<String?> = mutableStateOf(null)

    fun onApply() {
        if (verifyForm()) checkAccount()
    }

    fun onClose() {
        luxNavController.navigateBack(NavigationDestination.PartnershipResult(null))
    }

    fun onChangeMembershipId(newValue: String) {
        membershipIdError.value = null
        accountCheckError.value = null
        // A 51-character paste leaves membershipId unchanged, yet both error fields above are
        // still cleared.
        if (newValue.length <= ID_MAX_LENGTH) membershipId.value = newValue
    }

    fun onChangeFirstname(newValue: String) {
        firstNameError.value = null
        accountCheckError.value = null
        if (newValue.length <= NAME_MAX_LENGTH) firstName.value = newValue
    }

    fun onChangeLastname(newValue: String) {
        lastNameError.value = null
        accountCheckError.value = null
        if (newValue.length <= NAME_MAX_LENGTH) lastName.value = newValue
    }

    private suspend fun validateAccount(data: PartnershipEarn) = repository.validateAccount(data)

    /**
     * Recomputes every error from scratch and returns true only when all four are null. A field
     * holding only whitespace counts as empty.
     */
    private fun verifyForm(): Boolean {
        accountCheckError.value = null
        membershipIdError.value =
            if (membershipId.value.trim().isEmpty()) resources.membershipRequired else null
        firstNameError.value =
            if (firstName.value.trim().isEmpty()) resources.firstnameRequired else null
        lastNameError.value =
            if (lastName.value.trim().isEmpty()) resources.lastnameRequired else null
        // With a primary guest set, both names must equal the guest's names exactly as typed,
        // without trimming. The check is skipped while either name is already missing, so the
        // required error is not joined by a mismatch error.
        navParam.primaryGuest?.let {
            if (firstNameError.value == null && lastNameError.value == null && (firstName.value != it.firstName || lastName.value != it.lastName)) {
                accountCheckError.value = resources.primaryGuestError
            }
        }
        return listOf(membershipIdError, firstNameError, lastNameError, accountCheckError).all { it.value == null }
    }

    private fun checkAccount() {
        // isLoading is raised before the repository call and lowered after it. The data sent, and
        // returned on success, is built from trimmed values.
        launch {
            isLoading.value = true
            val data = PartnershipEarn(
                navParam.partnerCode,
                membershipId.value.trim(),
                firstName.value.trim(),
                lastName.value.trim()
            )
            val result = validateAccount(data)
            isLoading.value = false
            // On failure the form stays open with the account-check error, which the next edit to
            // any field clears.
            if (result) {
                accountCheckError.value = null
                luxNavController.navigateBack(NavigationDestination.PartnershipResult(data))
            } else {
                accountCheckError.value = resources.accountCheckError
            }
        }
    }
}
