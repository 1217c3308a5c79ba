/*
 * Pairs a section title with the click handler run for that section.
 */
package com.bravaren.android.jupiter.offer.ui

data class UltraLuxSectionAction(val title: String, val action: () -> Unit)
