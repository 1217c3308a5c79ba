/*
 * JSON model that groups departure and destination airport lists with one main airport.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Flights(
    val departurePorts: List<Airport>,
    val destinationPorts: List<Airport>,
    val mainPort: Airport
)
