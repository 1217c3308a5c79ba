/*
 * Pairs a temperature with a weather condition. Each condition's @Json name is the string Moshi
 * reads and writes for that constant.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.Json

data class InStayWeatherData(
    val temperature: Float,
    val condition: WeatherCondition
) {
    /**
     * The names used in JSON differ from the constant names; for example, SUNNY appears as
     * sunnyClear.
     */
    enum class WeatherCondition {
        @Json(name = "sunnyClear")
        SUNNY,

        @Json(name = "overcastHeavy")
        OVERCAST_HEAVY,

        @Json(name = "overcastLight")
        OVERCAST_LIGHT,

        @Json(name = "wind")
        WIND,

        @Json(name = "showersHeavy")
        SHOWERS_HEAVY,

        @Json(name = "showersLight")
        SHOWERS_LIGHT,

        @Json(name = "thunderstorm")
        THUNDERSTORM,

        @Json(name = "snow")
        SNOW,

        @Json(name = "hail")
        HAIL,
    }
}
