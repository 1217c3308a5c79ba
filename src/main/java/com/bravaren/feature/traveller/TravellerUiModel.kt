/*
 * Keeps one traveller's first and last names as observable state with an error flag for each. The
 * change handlers store the new value and revalidate at once.
 */
package com.bravaren.feature.traveller

import kotlinx.coroutines.flow.MutableStateFlow

class TravellerUiModel(
    val firstName: MutableStateFlow<String?> = MutableStateFlow(null),
    val lastName: MutableStateFlow<String?> = MutableStateFlow(null)
) {
    val showErrorFirstName = MutableStateFlow(false)
    val showErrorLastName = MutableStateFlow(false)

    fun onChangeFirstname(value: String) {
        firstName.tryEmit(value)
        validateFirstName()
    }

    fun onChangeLastname(value: String) {
        lastName.tryEmit(value)
        validateLastName()
    }

    /**
     * Sets the error flag when the name is null or blank, and returns the opposite of it.
     */
    fun validateFirstName(): Boolean {
        return (firstName.value.isNullOrBlank()).also {
            showErrorFirstName.tryEmit(it)
        }.not()
    }

    fun validateLastName(): Boolean {
        return (lastName.value.isNullOrBlank()).also {
            showErrorLastName.tryEmit(it)
        }.not()
    }
}
