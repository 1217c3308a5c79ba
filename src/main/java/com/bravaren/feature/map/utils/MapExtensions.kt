/*
 * Converts offer locations and coordinate rectangles to map bounds, formats bounds as text, and
 * draws vector drawables, with an optional corner badge, into bitmaps for marker icons.
 */
package com.bravaren.feature.map.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.LayerDrawable

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.bravaren.core.domain.model.CoordinateRectangle
import com.bravaren.core.domain.model.offer.Offer

/**
 * With one included point the bounds shrink to that point, so northeast equals southwest and
 * isFocused returns true.
 */
fun Offer.Location.toLocationBounds(): LatLngBounds = LatLngBounds.builder().apply {
    include(LatLng(latitude, longitude))
}.build()

/**
 * The rectangle is split evenly around its center: center (10, 20) with changeInLatitude 4 and
 * changeInLongitude 6 gives southwest (8, 17) and northeast (12, 23).
 */
fun CoordinateRectangle.toLocationBounds(): LatLngBounds {
    val center = this.centerCoordinate
    return LatLngBounds(
        LatLng(center.latitude - changeInLatitude / 2, center.longitude - changeInLongitude / 2),
        LatLng(center.latitude + changeInLatitude / 2, center.longitude + changeInLongitude / 2)
    )
}

fun LatLngBounds.isFocused(): Boolean = northeast == southwest

/**
 * Output order is south latitude, west longitude, north latitude, east longitude, joined by commas
 * with no spaces.
 */
fun LatLngBounds.asString(): String = "${southwest.latitude},${southwest.longitude},${northeast.latitude},${northeast.longitude}"

fun Context.bitmapDescriptorFromVector(vectorResId: Int): BitmapDescriptor {
    // A missing resource throws here through the non-null assertion.
    val vectorDrawable = ContextCompat.getDrawable(this, vectorResId)!!
    // A drawable has empty bounds until they are set, and would draw nothing into the bitmap.
    vectorDrawable.setBounds(0, 0, vectorDrawable.intrinsicWidth, vectorDrawable.intrinsicHeight)
    val bitmap = Bitmap.createBitmap(
        vectorDrawable.intrinsicWidth,
        vectorDrawable.intrinsicHeight,
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    vectorDrawable.draw(canvas)
    return BitmapDescriptorFactory.fromBitmap(bitmap)
}

fun Context.bitmapDescriptorFromVector(
    vectorResId: Int,
    badgeResId: Int
): BitmapDescriptor {
    val compositeDrawable = ContextCompat.getDrawable(this, vectorResId)!!
    val badgeDrawable = ContextCompat.getDrawable(this, badgeResId)!!
    // Layers are drawn in array order, so the badge paints over the pin.
    val layerDrawable = LayerDrawable(arrayOf(compositeDrawable, badgeDrawable))
    compositeDrawable.setBounds(
        0,
        0,
        compositeDrawable.intrinsicWidth,
        compositeDrawable.intrinsicHeight
    )
    // Badge sits in the top-right corner of the pin
    badgeDrawable.setBounds(
        compositeDrawable.intrinsicWidth - badgeDrawable.intrinsicWidth,
        0,
        compositeDrawable.intrinsicWidth,
        badgeDrawable.intrinsicHeight
    )
    val bitmap = Bitmap.createBitmap(
        layerDrawable.intrinsicWidth,
        layerDrawable.intrinsicHeight,
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    // The layer drawable's own bounds are never set, because LayerDrawable recomputes its
    // children's bounds when its own change; leaving them alone keeps the pin and badge bounds set
    // above.
    layerDrawable.draw(canvas)
    return BitmapDescriptorFactory.fromBitmap(bitmap)
}

/**
 * Offers without a property or location are skipped. If none remain, build() throws
 * IllegalStateException, since the builder needs at least one point.
 */
fun boundsFromOffers(offers: List<Offer>): LatLngBounds {
    return LatLngBounds.builder().apply {
        offers.mapNotNull { it.property?.location }
            .forEach { location ->
                include(LatLng(location.latitude, location.longitude))
            }
    }.build()
}
