/*
 * Holds one calendar day's data and the Compose colour states that a calendar cell reads, deriving
 * them from the disabled flag, the note colour and the selection. Assigning selected recolours the
 * background, note and promotion label, while dateColor and disabled are fixed at construction.
 * highlight replaces only the background, and the next selected assignment overrides it.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.ui.theme.Palette

class MonthDayUiModel(
    val year: Int,
    val monthNumber: Int,
    val date: Int,
    val minPrice: Double? = null,
    val loyaltyPrice: Double? = minPrice,
    val color: Color = Color.Unspecified,
    val context: AvailabilityContext? = null,
    var superscript: String? = null,
    var next: MonthDayUiModel? = null,
    val formatted: String? = null,
    val onSelection: ((Boolean, MonthDayUiModel, MonthDayUiModel?) -> CalendarFooterUiModel)? = null,
    val availableRooms: String? = null,
    val isPromoted: Boolean = false
) {
    /**
     * Builds a day with only its date and the MAX_GUEST_EXCEEDED context; prices, colour and
     * callbacks stay at their defaults.
     */
    constructor(year: Int, month: Int, date: Int) : this(
        year = year,
        monthNumber = month,
        date = date,
        context = AvailabilityContext.MAX_GUEST_EXCEEDED
    )

    /**
     * A null context counts as not disabled; this is read once, so dateColor and noteColor start
     * from it.
     */
    val disabled = context?.isCapacityExceeded() == true
    private val defaultColor = Color.Unspecified
    val dateColor = mutableStateOf(
        if (disabled) {
            Palette.black48
        } else {
            defaultColor
        }
    )
    val noteColor = mutableStateOf(
        if (disabled) {
            Palette.black48
        } else {
            color
        }
    )
    val background = mutableStateOf(defaultColor)
    val promotionLabelColor = mutableStateOf<Color?>(null)

    /**
     * Three states: true, false, and null for untouched. The setter reads superscript at
     * assignment, so set superscript first. Example: false on an enabled day gives a
     * fluorescentLight background, a note matching it, and no label colour.
     */
    var selected: Boolean? = null
        set(value) {
            field = value
            if (value == true) {
                background.value = if (disabled) {
                    Palette.black16
                } else {
                    Palette.fluorescent
                }
                // With a superscript the note blends into the background
                noteColor.value = if (superscript != null) {
                    background.value
                } else if (disabled) {
                    Palette.black48
                } else {
                    defaultColor
                }
                promotionLabelColor.value = if (superscript == null) {
                    PromotionLabelSelectedColor
                } else {
                    null
                }
            } else {
                background.value = if (value == false) {
                    if (disabled) {
                        Palette.black8
                    } else {
                        Palette.fluorescentLight
                    }
                } else {
                    defaultColor
                }
                noteColor.value = if (value == false) {
                    background.value
                } else if (disabled) {
                    Palette.black48
                } else {
                    color
                }
                promotionLabelColor.value = if (value != false) {
                    PromotionLabelDefaultColor
                } else {
                    null
                }
            }
        }

    /**
     * Overwrites only the background and returns the same instance so calls can chain.
     */
    fun highlight(): MonthDayUiModel {
        background.value = Palette.white100
        return this
    }

    companion object {
        val PromotionLabelDefaultColor = Palette.redDark
        val PromotionLabelSelectedColor = Palette.black100
    }
}
