/*
 * Turns icon names received from the API into drawable resource ids for the UI. A single read-only
 * lookup table serves as the source, and any name that is missing, unrecognised or null falls back
 * to the check-mark drawable, so callers always receive a usable resource id and never need to
 * handle a missing icon themselves.
 */
package com.bravaren.core.ui.mappers

import androidx.annotation.DrawableRes
import com.bravaren.core.ui.R

/**
 * To map icon name from the API to a resource
 */
object IconMapper {

    /**
     * Returns a drawable id for the given icon name. It never returns null and never throws for an
     * unknown name, so the result can be passed straight to image views or painters.
     */
    @DrawableRes
    fun mapIcon(icon: String?): Int {
        // A null name skips the lookup, and a name missing from the table yields null, which the
        // elvis operator replaces with ic_check. For example, "pool" gives ic_swimmer, while
        // "Pool", "" and null all give ic_check, because the lookup is an exact, case-sensitive
        // key match.
        return icon?.let { ICON_MAP[it] } ?: R.drawable.ic_check
    }

    /**
     * The keys must match the API names exactly, including their mix of hyphens and underscores,
     * such as "check-circle" and "checkmark-circle-selected". Several names may share one
     * drawable. For example, "balcony", "garden", "outdoor" and "terrace" all map to ic_trees.
     * Adding an entry needs only a new key and an existing drawable, and a duplicate key would
     * silently keep only the later value.
     */
    private val ICON_MAP = mapOf(
        "air_conditioning" to R.drawable.ic_snowflake,
        "apple" to R.drawable.ic_apple,
        "award" to R.drawable.ic_award,
        "balcony" to R.drawable.ic_trees,
        "bathtub" to R.drawable.ic_bath,
        "beach" to R.drawable.ic_water,
        "bed" to R.drawable.ic_bed_double,
        "bed_with_upwards_arrow" to R.drawable.ic_room_upgrade,
        "beverage" to R.drawable.ic_glass,
        "blender" to R.drawable.ic_blender,
        "breakfast" to R.drawable.ic_coffee,
        "bus" to R.drawable.ic_bus,
        "car" to R.drawable.ic_car,
        "check" to R.drawable.ic_check,
        "checkmark-circle-selected" to R.drawable.ic_check_circle,
        "check-circle" to R.drawable.ic_check_circle,
        "childs_face" to R.drawable.ic_child,
        "childs_face_with_plus" to R.drawable.ic_child_with_plus,
        "cloche" to R.drawable.ic_cloche,
        "clock_with_check" to R.drawable.ic_clock_check,
        "coffee" to R.drawable.ic_coffee,
        "coffee_cup" to R.drawable.ic_coffee,
        "cook" to R.drawable.ic_cooking_pan,
        "cutlery" to R.drawable.ic_utensils,
        "crossed_utensils" to R.drawable.ic_crossed_utensils,
        "crossed_utensils_with_plus" to R.drawable.ic_crossed_utensils_credit,
        "desk" to R.drawable.ic_desktop,
        "dining_area" to R.drawable.ic_utensils,
        "dollar_sign_in_circle" to R.drawable.ic_dollar,
        "dollar_sign_in_circle_with_line_through" to R.drawable.ic_dollar_crossed,
        "drink_tray" to R.drawable.ic_drinks_tray,
        "dryer" to R.drawable.ic_dryer,
        "ensuite" to R.drawable.ic_bath,
        "fridge" to R.drawable.ic_fridge,
        "garden" to R.drawable.ic_trees,
        "golf" to R.drawable.ic_golf,
        "gym" to R.drawable.ic_dumbbell,
        "hair_dryer" to R.drawable.ic_hair_dryer,
        "heat" to R.drawable.ic_fire_alt,
        "heating" to R.drawable.ic_fire_alt,
        "internet_connection" to R.drawable.ic_wifi_router,
        "iron" to R.drawable.ic_iron,
        "juice" to R.drawable.ic_glass,
        "kettle" to R.drawable.ic_kettle,
        "king_size_bed" to R.drawable.ic_bed_double,
        "kitchen" to R.drawable.ic_oven,
        "laundry" to R.drawable.ic_washing_machine,
        "line_bed" to R.drawable.ic_bed,
        "line_check" to R.drawable.ic_check,
        "line_iconic_landmark" to R.drawable.ic_university,
        "line_mountains_road" to R.drawable.ic_mountains_road,
        "line_price_tag" to R.drawable.ic_pricetag_alt,
        "line_room_upgrade" to R.drawable.ic_room_upgrade,
        "line_ship" to R.drawable.ic_ship,
        "line_sightseeing" to R.drawable.ic_sightseeing,
        "line_university" to R.drawable.ic_university,
        "lotus" to R.drawable.ic_lotus,
        "lotus_with_plus" to R.drawable.ic_lotus_credit,
        "martini_glass" to R.drawable.ic_martini,
        "microwave" to R.drawable.ic_microwave,
        "ocean" to R.drawable.ic_water,
        "oven" to R.drawable.ic_oven,
        "outdoor" to R.drawable.ic_trees,
        "p_in_circle" to R.drawable.ic_parking_circle,
        "parking" to R.drawable.ic_parking_circle,
        "plane-fly" to R.drawable.ic_plane_fly,
        "plane_with_arrow" to R.drawable.ic_plane_with_arrow,
        "plane_with_arrows" to R.drawable.ic_plane_with_arrows,
        "plane_with_plus" to R.drawable.ic_plane_credit,
        "pool" to R.drawable.ic_swimmer,
        "receipt" to R.drawable.ic_receipt,
        "seat_with_plane" to R.drawable.ic_chair_with_airplane,
        "shield-check" to R.drawable.ic_shield_check,
        "shower" to R.drawable.ic_shower,
        "ski_lift" to R.drawable.ic_ski_lift,
        "stereo" to R.drawable.ic_wifi_router,
        "stove" to R.drawable.ic_cooking_pan,
        "sun" to R.drawable.ic_sun,
        "tag" to R.drawable.ic_tag,
        "taxi" to R.drawable.ic_taxi,
        "tennis_ball" to R.drawable.ic_tennis_ball,
        "terrace" to R.drawable.ic_trees,
        "ticket" to R.drawable.ic_ticket,
        "toaster" to R.drawable.ic_toaster,
        "toiletries" to R.drawable.ic_sanitizer,
        "tv" to R.drawable.ic_tv_retro,
        "underground_parking" to R.drawable.ic_parking_circle,
        "wardrobe" to R.drawable.ic_box,
        "washer" to R.drawable.ic_washing_machine,
        "washing_machine" to R.drawable.ic_washing_machine,
        "wheelchair" to R.drawable.ic_wheelchair,
        "wifi" to R.drawable.ic_wifi,
        "wifi_signal" to R.drawable.ic_wifi,
        "wind" to R.drawable.ic_wind,
        "wine_glass" to R.drawable.ic_wine,
        "wine_glass_and_beer_glass" to R.drawable.ic_wine_beer,
        "wine_glass_with_clock" to R.drawable.ic_wine_glass_with_clock,
        "line_key_skeleton" to R.drawable.ic_key_skeleton_alt,
        "key" to R.drawable.ic_key_skeleton_alt,
    )
}
