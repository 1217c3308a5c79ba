/*
 * Registers UI JSON adapters on a Moshi builder: enum parsing for JavascriptEvent.Type, and
 * decoding of availability parameters into a subtype chosen by their "type" field.
 */
package com.bravaren.core.ui

import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.webview.JavascriptEvent
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.EnumJsonAdapter
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

fun Moshi.Builder.addUiAdapters(): Moshi.Builder =
  this.add(
    JavascriptEvent.Type::class.java,
    EnumJsonAdapter.create(JavascriptEvent.Type::class.java)
      .withUnknownFallback(JavascriptEvent.Type.Unknown),
  )
    .add(
      PolymorphicJsonAdapterFactory.of(
        NavigationDestination.OfferAvailability.CheckAvailabilityParam::class.java,
        "type",
      ).withSubtype(
        NavigationDestination.OfferAvailability.Check::class.java,
        "Check"
      )
        .withSubtype(
          NavigationDestination.OfferAvailability.EditDates::class.java,
          "EditDates"
        )
        .withSubtype(
          NavigationDestination.OfferAvailability.EditOccupancy::class.java,
          "AddMoreRooms"
        ),
    )
