/*
 * Names the cases where no insurance option applies: not chosen yet, or not needed.
 */
package com.bravaren.feature.insurance

sealed class InsuranceSelection {
    data object NotSelected : InsuranceSelection()

    data object NotRequired : InsuranceSelection()
}
