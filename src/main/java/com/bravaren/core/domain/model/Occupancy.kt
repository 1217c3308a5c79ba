/*
 * Holds a room's guest mix, with adults as a count and children and infants as lists of ages, and
 * converts it to and from JSON, a dash-separated URL slug and an analytics label. The defaults
 * describe two adults with no children. Both parsers return null instead of throwing when input is
 * malformed.
 */
package com.bravaren.core.domain.model

import com.bravaren.core.domain.utils.toObject
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class Occupancy(
    val adults: Int,
    val children: List<Int>,
    val infants: List<Int> = emptyList(),
) : Serializable {
    /**
     * Computed once at construction, so each infant and each child age adds one guest; 2 adults
     * with [5, 7] gives 4.
     */
    val guests: Int = adults + children.size + infants.size

    /**
     * Groups are joined by "-" and ages within a group by ", ", and empty groups at the end are dropped. For
     * example, 2 adults with children [5, 7] gives "2-5, 7".
     */
    fun toApiSlugParam(): String {
        // An empty middle group stays in place, so 2 adults with no children and infants [1] gives
        // "2--1".
        val paramList = listOf(listOf(adults), children, infants)
            .dropLastWhile { it.isEmpty() }
            .map { it.joinToString { it.toString() } }
        return paramList.joinToString("-")
    }

    /**
     * Infants are counted as children, so 2 adults, children [5] and infants [1] gives "2 adult, 2
     * child". With neither list filled, the blank part is filtered out and the result is "2
     * adult".
     */
    fun toAnalyticsParam(): String {
        return listOf(
            "$adults adult",
            if (children.isEmpty() && infants.isEmpty()) ""
            else "${children.size + infants.size} child",
        ).filterNot { it.isEmpty() }.joinToString(", ")
    }

    companion object {
        val defaultRoomOccupancy = Occupancy(
            adults = 2,
            children = emptyList(),
            infants = emptyList(),
        )
        val defaultRoomOccupancies = listOf(defaultRoomOccupancy)

        fun fromJson(string: String): Occupancy? {
            // Any exception raised while parsing ends in null, not a crash.
            return try {
                val moshi = Moshi.Builder().build()
                moshi.toObject(string, Occupancy::class.java)
            } catch (e: Exception) {
                null
            }
        }

        /**
         * A null string or a non-numeric part leads to null, for example "x-5". "2-5, 7" splits
         * into "2" and "5, 7", giving 2 adults and children [5, 7].
         */
        fun fromApiSlugParam(string: String?): Occupancy? {
            return try {
                val list = string?.split("-")
                val adults = list?.getOrNull(0)?.toInt()
                // Ages may be joined with ", " by toApiSlugParam, so surrounding spaces are ignored.
                val children = list?.getOrNull(1)?.takeIf { it.isNotBlank() }?.split(",")?.map { it.trim().toInt() }
                val infants = list?.getOrNull(2)?.split(",")?.map { it.trim().toInt() }
                adults?.let {
                    Occupancy(
                        adults = it,
                        children = children ?: emptyList(),
                        infants = infants ?: emptyList(),
                    )
                }
            } catch (e: Exception) {
                null
            }
        }
    }
}
