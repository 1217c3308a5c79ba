package com.bravaren.feature.insurance

interface InsuranceListener {

    /**
     * Receives the insurance choice the user made.
     */
    fun onInsuranceSelected(selection: InsuranceSelection)
}
