package com.bravaren.feature.insurance

import com.bravaren.core.domain.model.InsuranceType

interface InsuranceListener {

    /**
     * Receives the insurance choice the user made.
     */
    fun onInsuranceSelected(selection: InsuranceSelection)

    /** An insurance option was chosen; by default it is reported as the selection. */
    fun onApplyInsurance(option: InsuranceOption) = onInsuranceSelected(option)

    /** Insurance was declined or cleared; by default reported as "not required". */
    fun onRemoveInsurance() = onInsuranceSelected(InsuranceSelection.NotRequired)

    /** Whether an insurance quote (or a chosen option) is there to show. */
    fun onUpdateInsuranceState(hasData: Boolean) {}

    /** Whether a refund protection quote is there to show. */
    fun onUpdateProtectionState(hasData: Boolean) {}

    /** The kind of the chosen cover, null when none. */
    fun onInsuranceTypeChanged(type: InsuranceType?) {}
}
