/*
 * Keeps the traveller count as text starting at "1", normalizes each edit, and checks counts
 * against the shared limits.
 */
package com.bravaren.android.jupiter.offer.feature.availability.tour

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SelectTourTravelerCountViewModel : ViewModel() {
    private val _travellerCount = MutableLiveData("1")
    val travellerCount: LiveData<String>
        get() = _travellerCount

    /**
     * Parsing turns "007" into "7", and turns empty or overflowing input into "".
     */
    fun setTravellerCountValue(input: String) {
        _travellerCount.value = try {
            input.toInt().toString()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Null, unparsable input, 0 and 11 all give false.
     */
    fun isValid(travellerCount: String?): Boolean = try {
        travellerCount?.toInt()?.takeIf { it in MIN_TRAVELLER_COUNT..MAX_TRAVELLER_COUNT } != null
    } catch (e: Exception) {
        false
    }
}
