/*
 * Bundles an offer's details spec with its region, optional booking token, alert and
 * recommendations, a saved-in-trip StateFlow and a support-link flag. Equality, hashing and
 * toString are overridden to use only a subset of these fields.
 */
package com.bravaren.android.jupiter.layout.model

import com.bravaren.android.jupiter.layout.domain.OfferDetailsSpec
import com.bravaren.android.jupiter.layout.viewmodel.RecommendedLereUiModel
import kotlinx.coroutines.flow.StateFlow

data class OfferDetailsUiModel(
    val offerDetailsSpec: OfferDetailsSpec,
    val regionCode: String,
    val instantBookingToken: String?,
    val alert: Alert?,
    val recommendedLereUiModel: RecommendedLereUiModel?,
    val savedInTrip: StateFlow<Boolean>,
    val isSupportLinkEnabled: Boolean
) {
    /**
     * Prints the content id, search parameters, region code and recommendations, each on its own
     * line; trimIndent strips the shared leading indentation.
     */
    override fun toString(): String = """
            ${offerDetailsSpec.contentId.id}:
            searchParameters=${offerDetailsSpec.searchParameters},
            regionCode=$regionCode,
            recommendations=$recommendedLereUiModel
        """.trimIndent()

    data class Alert(
        val title: String,
        val text: String,
        val button: String,
    )

    /**
     * Compares only spec, regionCode, instantBookingToken and recommendedLereUiModel, so models
     * differing only in alert, savedInTrip or isSupportLinkEnabled are equal; the javaClass check
     * also rejects null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as OfferDetailsUiModel

        if (offerDetailsSpec != other.offerDetailsSpec) return false
        if (regionCode != other.regionCode) return false
        if (instantBookingToken != other.instantBookingToken) return false
        if (recommendedLereUiModel != other.recommendedLereUiModel) return false

        return true
    }

    /**
     * Hashes the same four fields as equals, so equal models get equal hashes; a null field
     * contributes 0.
     */
    override fun hashCode(): Int {
        var result = offerDetailsSpec.hashCode()
        result = 31 * result + regionCode.hashCode()
        result = 31 * result + (instantBookingToken?.hashCode() ?: 0)
        result = 31 * result + (recommendedLereUiModel?.hashCode() ?: 0)
        return result
    }
}
