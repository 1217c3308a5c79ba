/*
 * A no-op lambda for any place that needs a dismiss callback.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common.summary

val PreviewSheetSummaryDismiss = {}
