/*
 * Holds an in-stay order's title, content and sections.
 */
package com.bravaren.android.jupiter.layout.domain

data class InStayOrderResponse(
    val title: String,
    val contentId: OfferContentIdSpec,
    val content: InStayOrderContentSpec,
    val sections: List<SectionSpec>,
) {
    fun <T : UiElementSpec> findSpecByType(type: Class<T>): T? {
        // Returns the first row, in section order, that is an instance of type, or null if no row
        // matches.
        return sections
            .flatMap { it.rows }
            .filter { type.isInstance(it) }
            .map { type.cast(it) }
            .firstOrNull()
    }
}
