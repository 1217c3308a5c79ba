package com.bravaren.feature.map.search.filter

import com.bravaren.core.domain.model.search.SearchFilter

/**
 * UI model for a search filter.
 */
data class FilterUiModel(
	val name: String,
	val displayName: String,
	val type: SearchFilter.Type,
	val numberOfEntries: Int,
	val showFilterOfferCount: Boolean
) {

	/**
	 * With displayName "Pool" and 12 entries, the flag on gives "Pool (12)"; off gives "Pool".
	 */
	val title = if (showFilterOfferCount) "$displayName ($numberOfEntries)" else displayName

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other == null || javaClass != other.javaClass) return false

		other as FilterUiModel

		// Equality compares name and type; the other fields are ignored.
		return name == other.name && type == other.type
	}

	override fun hashCode(): Int {
		return name.hashCode() * 31 + type.hashCode()
	}


}
