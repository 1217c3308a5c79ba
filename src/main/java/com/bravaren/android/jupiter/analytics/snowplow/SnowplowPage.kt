/*
 * Describes a page as an optional type and category and turns that pair into a Snowplow page
 * context. SnowplowContextBuilder.page wraps this conversion.
 */
package com.bravaren.android.jupiter.analytics.snowplow

import com.bravaren.core.domain.model.analytics.SnowplowContext

data class SnowplowPage(val type: Type? = null, val category: Category? = null) {
    /**
     * Keys are literal strings that match SnowplowProperty.Type and Category. An unset type or
     * category is stored as a null value, not omitted.
     */
    fun toContext(): SnowplowContext {
        return SnowplowContext(
            "iglu:com.luxgroup/page/jsonschema/1-0-0",
            mapOf(
                "type" to type?.value,
                "category" to category?.value
            )
        )
    }

    /**
     * Enum names need not match the values sent: LastMinuteEscapes sends last_minute_hotel and
     * UltraLUX sends ultralux.
     */
    enum class Category(val value: String) {
        Account("account"),
        CarHire("car_hire"),
        Cruise("cruise"),
        Experience("experience"),
        Flight("flight"),
        GiftCard("gift_card"),
        Hotel("hotel"),
        Inspiration("inspiration"),
        Insurance("insurance"),
        LastMinuteEscapes("last_minute_hotel"),
        Refer("refer"),
        Support("support"),
        TV("tv"),
        Tour("tour"),
        TripPlanner("trip_planner"),
        UltraLUX("ultralux"),
        Velocity("velocity");
    }

    enum class Type(val value: String) {
        Account("account"),
        Checkout("checkout"),
        Home("home"),
        InStay("in_stay"),
        Inflow("inflow"),
        Marketing("marketing"),
        NotificationCenter("notification_center"),
        Offer("offer"),
        OrderConfirmation("order_confirmation"),
        Search("search"),
        TravelPreferences("travel_preferences"),
        Vertical("vertical");
    }
}
