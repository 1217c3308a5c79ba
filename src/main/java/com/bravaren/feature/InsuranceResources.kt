/*
 * Exposes the insurance and protection screen texts as properties and helpers that read Android
 * string and plural resources. Nothing is cached: each getter looks the string up again on every
 * read.
 */
package com.bravaren.feature

import android.content.res.Resources
import com.bravaren.feature.insurance.R

class InsuranceResources(private val resources: Resources) {
    val usQuestionPlaceholder: String
        get() = resources.getString(R.string.insurance_us_question_select)

    /**
     * Yes is always at index 0 and no at index 1.
     */
    val usQuestionAnswers: List<String>
        get() = listOf(
            resources.getString(R.string.insurance_us_question_yes),
            resources.getString(R.string.insurance_us_question_no)
        )

    val quotesError: String
        get() = resources.getString(R.string.insurance_quotes_error)

    val coverPeriod: String
        get() = resources.getString(R.string.insurance_cover_period)

    val coverNote: String
        get() = resources.getString(R.string.insurance_cover_note)

    val seniorDialogTitle: String
        get() = resources.getString(R.string.insurance_senior_dialog_title)

    val usQuestionDialogTitle: String
        get() = resources.getString(R.string.insurance_us_dialog_title)

    val travellerInsuranceAddButton: String
        get() = resources.getString(R.string.traveller_insurance_add_button)

    val travellerProtectionAddButton: String
        get() = resources.getString(R.string.traveller_protection_add_button)

    val travellerEditButton: String
        get() = resources.getString(R.string.traveller_details_edit_button)

    /**
     * Builds the senior-traveller choices as a "none" entry followed by one entry per adult, each
     * with the count before its plural form. For 2 adults that gives three entries: none, "1 …"
     * and "2 …". For 0 adults it gives only the none entry.
     */
    fun seniorTravellers(numberOfAdults: Int): List<String> = buildList {
        add(resources.getString(R.string.insurance_senior_travellers_none))
        repeat(numberOfAdults) { i ->
            add("${i + 1} ${resources.getQuantityString(R.plurals.insurance_senior_travellers, (i + 1))}")
        }
    }

    fun viewWording(pds: String): String = resources.getString(R.string.insurance_view_wording, pds)

    val trustPilot: String
        get() = resources.getString(R.string.protection_trust_pilot)
    val totalSuffix: String
        get() = resources.getString(R.string.price_total_suffix)
}
